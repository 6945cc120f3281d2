/*
 * Shared base for the warehouse screens. It gives navigation helpers that pass a title, a fragment
 * class and an argument bundle to MainActivity, plus dialog flows that let the user pick a
 * warehouse, area, location or assortment by camera scan, typed barcode or list. Camera scans go
 * through the ZXing IntentIntegrator with a request code, and onActivityResult hands the text to
 * onScanned, which routes it by that code to the matching open method. Location codes are resolved
 * with the warehouse scan API, whose "type" field picks the state type and whose "data.id" gives
 * the identifier. The state type chosen before a scan is kept in a field and saved with the
 * instance state, so a result that arrives after the fragment is recreated still opens the right
 * screen.
 */
package com.braranex.veloDev.warehouse.screen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;
import com.braranex.veloDev.warehouse.dialog.EnterBarcodeDialog;
import com.braranex.veloDev.warehouse.dialog.SelectAssortmentDialog;
import com.braranex.veloDev.warehouse.dialog.SelectAssortmentTypeDialog;
import com.braranex.veloDev.warehouse.dialog.state.SelectLocationTypingDialog;
import com.braranex.veloDev.warehouse.dialog.state.SelectStateTypeDialog;
import com.braranex.veloDev.warehouse.dialog.tree.LocationsTreeDialog;
import com.braranex.veloDev.warehouse.model.Activity;
import com.braranex.veloDev.warehouse.model.Assortment;
import com.braranex.veloDev.warehouse.model.AssortmentState;
import com.braranex.veloDev.warehouse.model.Location;
import com.braranex.veloDev.warehouse.model.base.Dictionary;
import com.braranex.veloDev.warehouse.screen.localization_state.LocalizationStateFragment;
import com.braranex.veloDev.warehouse.screen.move.MoveFragment;
import com.braranex.veloDev.warehouse.screen.perform_action.PerformActionFragment;
import com.braranex.veloDev.warehouse.screen.perform_action.select_reasons.SelectReasonsFragment;
import com.braranex.veloDev.warehouse.screen.show_assortment.AssortmentFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Extends the common base fragment of the same simple name, so the superclass is written with its
 * full package name.
 */
public class BaseFragment extends com.braranex.veloDev.common.base.BaseFragment {

    /**
     * Request codes given to the scanner and matched in onScanned; they must stay distinct from
     * each other and from codes used by subclasses, such as 306 in ChangeAssortmentStatusFragment.
     */
    private static final int REQUEST_CODE_SHOW_ASSORTMENT = 302;
    private static final int REQUEST_CODE_SHOW_LOCATION_STATE = 303;
    private static final int REQUEST_CODE_SHOW_UNDER_MINIMAL_STATE = 304;
    /**
     * Holds the list dialog shown last, so its item click handler can dismiss it; each list load
     * replaces it.
     */
    private ListDialog dialogSelectLocation = null;
    /**
     * State type picked in selectLocation and read when a REQUEST_CODE_SHOW_LOCATION_STATE scan
     * comes back; null until a selection starts.
     */
    private LocalizationStateFragment.StateType type = null;
    private static final String KEY_STATE_TYPE = "state_type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending state type only on recreation; on first creation it stays null.
        if (savedInstanceState != null) {
            type = (LocalizationStateFragment.StateType) savedInstanceState.getSerializable(KEY_STATE_TYPE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the target type of a scan survives the fragment being recreated while the
        // scanner activity is in front.
        outState.putSerializable(KEY_STATE_TYPE, type);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onBackPressedInterception() {
        // Returning false lets default back handling run on the menu itself or when there is no
        // MainActivity host; any other warehouse screen goes back to the menu instead of popping.
        if (this instanceof MenuFragment || !isActivityAvailable() || !(getActivity() instanceof MainActivity)) {
            return false;
        }
        openMenu();
        return true;
    }

    protected void openFragment(int title, Class<? extends BaseFragment> fragmentClass, Bundle arguments) {
        // Does nothing when the fragment is detached or hosted by another activity.
        if (isActivityAvailable() && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openFragment(title, fragmentClass, arguments);
        }
    }

    protected void openMenu() {
        openFragment(R.string.warehouse_title, MenuFragment.class, MenuFragment.getBundle());
    }

    /**
     * The like flag goes to AssortmentFragment unchanged: typed barcodes pass true, camera scans
     * pass false.
     */
    protected void openAssortmentFragment(String code, boolean like) {
        openFragment(R.string.warehouse_menu_move, AssortmentFragment.class, AssortmentFragment.getBundle(code, like));
    }

    protected void openMoveFragment() {
        openFragment(R.string.warehouse_menu_move, MoveFragment.class, MoveFragment.getBundle());
    }

    protected void openLocationStateFragment(LocalizationStateFragment.StateType type, Long id) {
        openFragment(R.string.warehouse_menu_show_location_state, LocalizationStateFragment.class,
                LocalizationStateFragment.getBundle(type, id));
    }

    protected void openPerformActionFragment() {
        openFragment(R.string.warehouse_menu_take_action, PerformActionFragment.class,
                PerformActionFragment.getBundle());
    }

    protected void openPerformActionFragment(Activity activity, List<AssortmentState> states, Location location) {
        openFragment(R.string.warehouse_menu_take_action, PerformActionFragment.class,
                PerformActionFragment.getBundle(activity, states, location));
    }

    protected void openSelectReasonsFragment(Activity activity, List<AssortmentState> states, Location location) {
        openFragment(R.string.choose_reasons, SelectReasonsFragment.class,
                SelectReasonsFragment.getBundle(activity, states, location));
    }

    protected void openUnderMinimalStateFragment() {
        openFragment(R.string.warehouse_menu_under_minimal_state, UnderMinimalStateFragment.class,
                UnderMinimalStateFragment.getBundle());
    }

    /**
     * Resolves a scanned or typed code to a warehouse, area or location via the scan API and opens
     * the under-minimal-state screen for it. An unsuccessful response or any other "type" value
     * opens nothing.
     */
    protected void openUnderMinimalStateFragment(String code) {
        Api.getInstance().warehouse().scan(code).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP && success) {
                    String type = response.getString("type");
                    // The id comes from data.id; getLong throws JSONException when it is missing,
                    // which onResponse is declared to throw.
                    Long id = response.getJSONObject("data").getLong("id");
                    switch (type) {
                        case "Warehouse":
                            openUnderMinimalStateFragment(LocalizationStateFragment.StateType.WAREHOUSE, id);
                            break;
                        case "Area":
                            openUnderMinimalStateFragment(LocalizationStateFragment.StateType.AREA, id);
                            break;
                        case "Location":
                            openUnderMinimalStateFragment(LocalizationStateFragment.StateType.LOCATION, id);
                            break;
                        default:
                    }
                }
            }
        });
    }

    protected void openUnderMinimalStateFragment(LocalizationStateFragment.StateType type, Long id) {
        openFragment(R.string.warehouse_menu_under_minimal_state, UnderMinimalStateFragment.class,
                UnderMinimalStateFragment.getBundle(type, id));
    }

    /**
     * Offers three routes: camera scan with REQUEST_CODE_SHOW_UNDER_MINIMAL_STATE, typed barcode,
     * or a list of all locations. Each route ends in openUnderMinimalStateFragment(String), so a
     * list pick is also resolved through the scan API by its code.
     */
    protected void selectLocationForMinimalState() {
        new SelectLocationTypingDialog(getContext(), new SelectLocationTypingDialog.Listener() {
            @Override
            public void onScan() {
                scan(REQUEST_CODE_SHOW_UNDER_MINIMAL_STATE);
            }

            @Override
            public void onEnterBarcode() {
                new EnterBarcodeDialog(getContext(), BaseFragment.this::openUnderMinimalStateFragment).show();
            }

            @Override
            public void onSelectFromList() {
                Api.getInstance().warehouse().getLocationsList().enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        // Only the HTTP status is checked here, not the success flag.
                        if (isSuccessHTTP) {
                            // Gson parses the "data" array into Location objects through a
                            // TypeToken, because the generic list type is erased at runtime.
                            List<Location> list = new Gson().fromJson(response.getJSONArray("data").toString(), new TypeToken<List<Location>>(){}.getType());
                            dialogSelectLocation = new ListDialog(BaseFragment.this.getContext(), "", new SimpleItemConfiguration<Location>(list) {
                                @Override
                                public void setTitle(Location item, TextView view) {
                                    view.setText(item.getTitle());
                                }

                                @Override
                                public void onItemClick(int position, Location item) {
                                    // The screen is opened first, then the dialog is dismissed.
                                    // dialogSelectLocation already points at this dialog because
                                    // it is assigned before show().
                                    super.onItemClick(position, item);
                                    openUnderMinimalStateFragment(item.getCode());
                                    dialogSelectLocation.dismiss();
                                }

                                @Override
                                public boolean shouldShowItem(Location item, String query) {
                                    // An item stays visible when the query occurs in its
                                    // lowercased title or its lowercased code.
                                    return item.getTitle().toLowerCase().contains(query) || item.getCode().toLowerCase().contains(query);
                                }
                            });
                            dialogSelectLocation.show();
                        }
                    }
                });
            }
        }).show();
    }

    /**
     * A camera scan uses REQUEST_CODE_SHOW_ASSORTMENT and opens the assortment with like false; a
     * typed barcode opens it with like true.
     */
    protected void selectAssortment() {
        new SelectAssortmentTypeDialog(getContext(), new SelectAssortmentTypeDialog.Listener() {
            @Override
            public void onScan() {
                scan(REQUEST_CODE_SHOW_ASSORTMENT);
            }

            @Override
            public void onEnterBarcode() {
                new EnterBarcodeDialog(getContext(), barcode -> openAssortmentFragment(barcode, true)).show();
            }
        }).show();
    }

    /**
     * Accepts every barcode format, leaves rotation free and keeps no barcode image; the request
     * code travels with the scan so onScanned can route the result.
     */
    protected void scan(int request) {
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setBarcodeImageEnabled(false);
        integrator.setOrientationLocked(false);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setRequestCode(request);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is parsed against IntentIntegrator.REQUEST_CODE, while the original
        // requestCode is what onScanned receives for routing.
        IntentResult result = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data);
        if (result != null) {
            String contents = result.getContents();
            // Null contents, as from a cancelled scan, are dropped without calling onScanned.
            if (contents != null) {
                onScanned(requestCode, contents);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Public so subclasses can override it and call super; codes this class does not know fall to
     * the empty default branch.
     */
    public void onScanned(int requestCode, String contents) {
        switch (requestCode) {
            case REQUEST_CODE_SHOW_ASSORTMENT:
                openAssortmentFragment(contents, false);
                break;
            case REQUEST_CODE_SHOW_LOCATION_STATE:
                // Uses the type field set in selectLocation or restored in onCreate, not a value
                // carried by the scan.
                openLocationStateFragment(type, contents);
                break;
            case REQUEST_CODE_SHOW_UNDER_MINIMAL_STATE:
                openUnderMinimalStateFragment(contents);
                break;
            default:
        }
    }

    /**
     * LOCATION goes through selectLocation, which offers scan, typing or list. FILTER opens the
     * state screen at once with id -1L. All other types go straight to selectFromList.
     */
    protected void selectStateType() {
        new SelectStateTypeDialog(getContext(), type -> {
            switch (type) {
                case LOCATION:
                    selectLocation(LocalizationStateFragment.StateType.LOCATION);
                    break;
                case FILTER:
                    openLocationStateFragment(LocalizationStateFragment.StateType.FILTER, -1L);
                    break;
                default:
                    selectFromList(type);
                    break;
            }
        }).show();
    }

    private void selectLocation(LocalizationStateFragment.StateType type) {
        // Stored before the dialog is shown, so a camera scan started from it can read the type in
        // onScanned.
        this.type = type;
        new SelectLocationTypingDialog(getContext(), new SelectLocationTypingDialog.Listener() {
            @Override
            public void onScan() {
                scan(REQUEST_CODE_SHOW_LOCATION_STATE);
            }

            @Override
            public void onEnterBarcode() {
                new EnterBarcodeDialog(getContext(), code -> openLocationStateFragment(type, code)).show();
            }

            @Override
            public void onSelectFromList() {
                selectFromList(type);
            }
        }).show();
    }

    /**
     * WAREHOUSE and AREA each choose an API call and fall through to the shared list dialog below.
     * LOCATION shows a tree dialog, ASSORTMENT an assortment picker, and FILTER nothing; these
     * three return early.
     */
    private void selectFromList(LocalizationStateFragment.StateType type) {
        Call<String> call = null;
        switch (type) {
            case WAREHOUSE:
                call = Api.getInstance().warehouse().getWarehouseList();
                break;
            case AREA:
                call = Api.getInstance().warehouse().getAreaList();
                break;
            case LOCATION:
                new LocationsTreeDialog(getContext(), BaseFragment.this::openLocationStateFragment).show();
                return;
            case ASSORTMENT:
                new SelectAssortmentDialog(getContext(), new SelectAssortmentDialog.Listener() {
                    @Override
                    public void onAssortmentSelected(Assortment item) {
                        // The picked assortment's id is passed with the ASSORTMENT type.
                        openLocationStateFragment(LocalizationStateFragment.StateType.ASSORTMENT, item.getId());
                    }
                }).show();
                return;
            case FILTER:
                return;
            default:
                break;
        }

        // Shared handling of the warehouse or area list response: only the HTTP status is checked,
        // then the items are shown in a filterable list.
        call.enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP) {
                    // Each Dictionary item supplies the title shown and the id passed on.
                    List<Dictionary> list = new Gson().fromJson(response.getJSONArray("data").toString(), new TypeToken<List<Dictionary>>(){}.getType());
                    dialogSelectLocation = new ListDialog(BaseFragment.this.getContext(), "", new SimpleItemConfiguration<Dictionary>(list) {
                        @Override
                        public void setTitle(Dictionary item, TextView view) {
                            view.setText(item.getTitle());
                        }

                        @Override
                        public void onItemClick(int position, Dictionary item) {
                            super.onItemClick(position, item);
                            // Uses the type parameter captured from selectFromList, so a warehouse
                            // pick opens a WAREHOUSE state screen and an area pick an AREA one.
                            openLocationStateFragment(type, item.getId());
                            dialogSelectLocation.dismiss();
                        }

                        @Override
                        public boolean shouldShowItem(Dictionary item, String query) {
                            // Unlike the location list, this filter matches the lowercased title
                            // only.
                            return item.getTitle().toLowerCase().contains(query);
                        }
                    });
                    dialogSelectLocation.show();
                }
            }
        });
    }

    /**
     * Handles only LOCATION: the code is resolved through the scan API, and the screen type comes
     * from the response, so a scanned warehouse or area code opens that kind of screen.
     */
    private void openLocationStateFragment(LocalizationStateFragment.StateType type, String contents) {
        if (type == LocalizationStateFragment.StateType.LOCATION) {
            Api.getInstance().warehouse().scan(contents).enqueue(new SimpleCallback(getContext()) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                    if (isSuccessHTTP && success) {
                        String type = response.getString("type");
                        Long id = response.getJSONObject("data").getLong("id");
                        switch (type) {
                            case "Warehouse":
                                openLocationStateFragment(LocalizationStateFragment.StateType.WAREHOUSE, id);
                                break;
                            case "Area":
                                openLocationStateFragment(LocalizationStateFragment.StateType.AREA, id);
                                break;
                            case "Location":
                                openLocationStateFragment(LocalizationStateFragment.StateType.LOCATION, id);
                                break;
                            default:
                        }
                    }
                }
            });
        }
    }
}
