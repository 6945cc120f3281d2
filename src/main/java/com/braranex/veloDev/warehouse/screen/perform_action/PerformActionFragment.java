/*
 * Lets the user assemble a list of warehouse items and pick one action to perform on them,
 * optionally tied to a scanned location. Items arrive through the child
 * AssortmentActionListFragment callbacks or the child serial scanner, and each is checked against
 * the server before it is added. Any change to the list or the location leads to
 * updateActivitiesWithLocation, which asks the server again and hands the returned activities JSON
 * to updateActivities to fill the action spinner. The location and desiredActivity fields are
 * shared by these callbacks, and confirming hands the chosen action, the list and the location on
 * to the reasons step.
 */
package com.braranex.veloDev.warehouse.screen.perform_action;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;
import com.braranex.veloDev.common.scanner.SerialScannerFragment;
import com.braranex.veloDev.warehouse.model.Activity;
import com.braranex.veloDev.warehouse.model.AssortmentState;
import com.braranex.veloDev.warehouse.model.Location;
import com.braranex.veloDev.warehouse.screen.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformActionFragment extends BaseFragment implements AssortmentActionListFragment.Callback, SerialScannerFragment.SerialScannerListener {


    /**
     * Keys into the fragment arguments; getBundle writes them and
     * onAssortmentListFragmentViewCreated reads them back as JSON.
     */
    private static final String ARG_ACTIVITY_JSON = "ARG_ACTIVITY_JSON";
    private static final String ARG_ASSORTMENT_LIST_JSON = "ARG_ASSORTMENT_LIST";
    private static final String ARG_LOCATION = "ARG_LOCATION";

    private static final int REQUEST_CODE_SCAN_LOCATION = 305;

    private LoadingAnimation loadingAnimation;

    @BindView(R.id.layoutSuggestedActions)
    View layoutSuggestedActions;

    @BindView(R.id.sActivities)
    AutoSpinner sActivities;

    @BindView(R.id.tvAvailableActionsInfo)
    TextView tvAvailableActionsInfo;

    @BindView(R.id.sLocation)
    AutoSpinner sLocation;

    @BindView(R.id.btnClearLocation)
    View btnClearLocation;

    @BindView(R.id.tvSuggestedActivitiesList)
    TextView tvSuggestedActivitiesList;

    /**
     * Holds an activity read from the arguments until the first activities list arrives.
     * updateActivities then selects it and clears it.
     */
    private Activity desiredActivity = null;
    /**
     * Null means no location is chosen, and activities are then looked up through the first listed
     * item instead.
     */
    private Location location = null;

    private AssortmentActionListFragment assortmentListFragment;
    private SerialScannerFragment serialScanner;

    /**
     * Yields empty arguments, so the screen starts with an empty list.
     */
    public static Bundle getBundle() {
        return new Bundle();
    }

    /**
     * Stores the location only when it is non-null, so the presence of ARG_LOCATION alone tells
     * the reader that a location exists.
     */
    public static Bundle getBundle(Activity activity, List<AssortmentState> assortment, Location location) {
        Bundle b = new Bundle();
        b.putString(ARG_ACTIVITY_JSON, new Gson().toJson(activity, new TypeToken<Activity>() {
        }.getType()));
        b.putString(ARG_ASSORTMENT_LIST_JSON, new Gson().toJson(assortment, new TypeToken<List<AssortmentState>>() {
        }.getType()));
        if (location != null) {
            b.putString(ARG_LOCATION, new Gson().toJson(location, new TypeToken<Location>() {
            }.getType()));
        }
        return b;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warehouse_perform_action, container, false);
        bindButterKnife(view);
        setupToolbarWithBackButton(view, getString(R.string.warehouse_menu_take_action));
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both child fragments report back to this fragment. Argument restore waits for
        // onAssortmentListFragmentViewCreated on the Callback registered here.
        assortmentListFragment = AssortmentActionListFragment.newInstance(true, true);
        assortmentListFragment.setCallback(this);
        getChildFragmentManager().beginTransaction().replace(R.id.assortment_list_container, assortmentListFragment).commit();
        serialScanner = SerialScannerFragment.newInstance();
        serialScanner.setCallback(this);
        getChildFragmentManager().beginTransaction().replace(R.id.serial_scanner_container, serialScanner).commit();
    }

    @Override
    public boolean onBackPressedInterception() {
        // The serial scanner gets the first chance to consume the back press.
        if (serialScanner.onBackInterception()) return true;
        return super.onBackPressedInterception();
    }

    @OnClick(R.id.btnConfirm)
    public void onConfirm() {
        // The list is checked before the action, and location may be null when it is passed on.
        if (assortmentListFragment.getList().isEmpty()) {
            Toast.makeText(getContext(), "Dodaj asortyment", Toast.LENGTH_SHORT).show();
            return;
        }
        if (sActivities.getSelected() == null) {
            Toast.makeText(getContext(), "Wybierz akcję", Toast.LENGTH_SHORT).show();
            return;
        }
        openSelectReasonsFragment((Activity) sActivities.getSelected(), assortmentListFragment.getList(), location);
    }

    @Override
    public void onAssortmentListFragmentViewCreated() {
        // Tapping the location field starts a scan whose result comes back through onScanned with
        // this request code.
        sLocation.setOnClickListener(v -> scan(REQUEST_CODE_SCAN_LOCATION));

        // Posting to the main looper with a 50 ms delay runs the restore after this callback
        // returns. Without assortment arguments the child only gets an empty list.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (getArguments().containsKey(ARG_ASSORTMENT_LIST_JSON)) {
                List<AssortmentState> assortment = new Gson().fromJson(getArguments().getString(ARG_ASSORTMENT_LIST_JSON), new TypeToken<List<AssortmentState>>() {
                }.getType());
                assortmentListFragment.setAssortment(assortment);

                if (getArguments().containsKey(ARG_LOCATION)) {
                    location = new Gson().fromJson(getArguments().getString(ARG_LOCATION), new TypeToken<Location>() {
                    }.getType());
                    btnClearLocation.setVisibility(View.VISIBLE);
                    sLocation.setText(location.getTitle());
                }
                if (getArguments().containsKey(ARG_ACTIVITY_JSON)) {
                    desiredActivity = new Gson().fromJson(getArguments().getString(ARG_ACTIVITY_JSON), new TypeToken<Activity>() {
                    }.getType());
                }
                // The location and desiredActivity are set first, so the refetch uses the location
                // and the spinner can preselect the wanted action.
                updateActivitiesWithLocation();
            } else {
                assortmentListFragment.setAssortment(new ArrayList<>());
            }
        }, 50);
    }

    @Override
    public void onScanned(int requestCode, String code) {
        if (requestCode == REQUEST_CODE_SCAN_LOCATION) {
            Api.getInstance().warehouse().getLocationByCode(code, getAssortmentTypeIds()).enqueue(new SimpleCallback(getContext()) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                    if (success) {
                        // Activities from this response are shown at once. Then location is taken
                        // from the same data object, and updateActivitiesWithLocation fetches them
                        // again through the stored code.
                        updateActivities(response.getJSONObject("data").getString("assortment_activities"));
                        location = new Gson().fromJson(response.getString("data"), Location.class);
                        btnClearLocation.setVisibility(View.VISIBLE);
                        sLocation.setText(location.getTitle());
                        updateActivitiesWithLocation();
                    }
                }
            });
        }
    }

    @OnClick(R.id.btnClearLocation)
    public void onClearLocation() {
        location = null;
        // Resets the field to its scan prompt, and the refetch then falls back to the first listed
        // item.
        sLocation.setText(getString(R.string.click_for_scan_code));
        btnClearLocation.setVisibility(View.GONE);
        updateActivitiesWithLocation();
    }

    @Override
    public void onAssortmentListClear() {
        // Emptying the spinner here, then calling onClearLocation, leaves every action view
        // hidden, because the list is now empty.
        assortmentListFragment.onListCleared();
        sActivities.setList(new ArrayList<>());
        onClearLocation();
    }

    @Override
    public void onAssortmentListDelete(String code, boolean byVinCode) {
        loadingAnimation.show(true);
        // The scanned code may be a VIN, so the item is first fetched to learn its code, and the
        // match against the list is made on that code.
        Api.getInstance().warehouse().getAssortment(code, byVinCode).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                loadingAnimation.show(false);
                if (isSuccessHTTP && success) {
                    AssortmentState assortmentState = new Gson().fromJson(response.getString("data"), AssortmentState.class);

                    boolean exists = false;
                    for (AssortmentState a : assortmentListFragment.getList()) {
                        if (assortmentState.getCode().equals(a.getCode())) {
                            exists = true;
                            assortmentListFragment.removeAssortment(a);
                            updateActivitiesWithLocation();
                            Toast.makeText(getContext(), "Usunięto z listy asortyment z kodem: " + code, Toast.LENGTH_SHORT).show();
                            // Leaves the loop right after the removal, so the list is not walked
                            // again once it has changed.
                            break;
                        }
                    }
                    if (!exists) {
                        Toast.makeText(getContext(), "Nie ma takiej pozycji na liście", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onAssortmentAdd(String code, boolean byVinCode) {
        loadingAnimation.show(true);
        Api.getInstance().warehouse().getAssortment(code, getAssortmentTypeIds(), byVinCode).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                loadingAnimation.show(false);
                if (isSuccessHTTP && success) {
                    // Activities from this response are shown only if the item is added. A refetch
                    // for the list then follows.
                    AssortmentState assortmentState = new Gson().fromJson(response.getString("data"), AssortmentState.class);
                    // The flag turns false when any listed item has a different location title,
                    // and the add is then refused. With an empty list it stays true, so the first
                    // item is always accepted.
                    boolean wrongLocation = true;
                    for (AssortmentState a : assortmentListFragment.getList()) {
                        if (!assortmentState.getLocationTitle().equals(a.getLocationTitle())) wrongLocation = false;
                    }
                    if (!wrongLocation) {
                        Toast.makeText(getContext(), "Asortyment musi znajdować się na tej samej lokalizacji", Toast.LENGTH_SHORT).show();
                    } else {
                        boolean exists = false;
                        for (AssortmentState a : assortmentListFragment.getList()) {
                            if (assortmentState.getCode().equals(a.getCode())) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            // The activities are applied before the item is added. The refetch in
                            // updateActivitiesWithLocation then reflects the whole list.
                            updateActivities(response.getJSONObject("data").getString("assortment_activities"));
                            assortmentListFragment.addAssortment(assortmentState);
                            updateActivitiesWithLocation();
                            Toast.makeText(getContext(), "Dodano do listy asortyment z kodem: " + code, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "Asortyment znajduje się już na liście", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onAssortmentAddButtonClickInterception() {
        // Returning true tells the child list that the scanner now handles the add button.
        serialScanner.triggerScan();
        return true;
    }

    @Override
    public void onNextSerialScan(String code) {
        // Continuous scanning: every code is added as a non-VIN code. After 500 ms the scanner is
        // triggered again unless the user has left it.
        onAssortmentAdd(code, false);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!serialScanner.hasExit()) serialScanner.triggerScan();
        }, 500);
    }

    /**
     * Parses a JSON array of activities and fills the spinner. An empty array shows the info text
     * and leaves the suggestions panel as it was.
     */
    private void updateActivities(String activitiesJson) {
        List<Activity> list = new Gson().fromJson(activitiesJson, new TypeToken<List<Activity>>() {
        }.getType());
        sActivities.setList(list);
        if (list.isEmpty()) {
            tvAvailableActionsInfo.setVisibility(View.VISIBLE);
        } else {
            tvAvailableActionsInfo.setVisibility(View.GONE);
            List<Activity> suggested = new ArrayList<>();
            for (Activity a : list)
                if (a.getSuggested())
                    suggested.add(a);
            if (suggested.isEmpty()) {
                layoutSuggestedActions.setVisibility(View.GONE);
            } else {
                layoutSuggestedActions.setVisibility(View.VISIBLE);
                // Builds one line per suggested activity with no trailing newline. For example,
                // suggested titles A and B give "- A", a newline, then "- B".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < suggested.size(); i++) {
                    Activity a = suggested.get(i);
                    sb.append("- ").append(a.getTitle());
                    if (i < suggested.size() - 1)
                        sb.append("\n");
                }
                tvSuggestedActivitiesList.setText(sb.toString());
            }
        }
        // The wanted action is matched by id against the spinner's new list and selected if found.
        // It is cleared either way, so later refreshes leave the user's choice alone.
        if (desiredActivity != null) {
            for (Activity a : (List<Activity>) sActivities.getList())
                if (desiredActivity.getId().equals(a.getId())) {
                    sActivities.setSelected(a);
                    break;
                }
            desiredActivity = null;
        }
    }

    private void updateActivitiesWithLocation() {
        List<String> codes = getAssortmentCodes();
        // With no items there is nothing to ask the server, so all three action views are reset
        // locally.
        if (codes.isEmpty()) {
            tvAvailableActionsInfo.setVisibility(View.GONE);
            sActivities.setList(new ArrayList<>());
            layoutSuggestedActions.setVisibility(View.GONE);
        } else {
            if (location == null) {
                // Without a location, the activities come from the first listed code and the type
                // ids of all listed items.
                Api.getInstance().warehouse().getAssortment(codes.isEmpty() ? null : codes.get(0), getAssortmentTypeIds(), false).enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        loadingAnimation.show(false);
                        if (isSuccessHTTP && success) {
                            updateActivities(response.getJSONObject("data").getString("assortment_activities"));
                        }
                    }
                });
            } else {
                // With a location, its code is looked up again together with the current type ids,
                // so the activities follow the list.
                Api.getInstance().warehouse().getLocationByCode(location.getCode(), getAssortmentTypeIds()).enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        if (success) {
                            updateActivities(response.getJSONObject("data").getString("assortment_activities"));
                        }
                    }
                });
            }
        }
    }

    /**
     * Gathers the distinct type ids in list order. For example, items of types 3, 3 and 7 give [3,
     * 7], and an empty list gives [].
     */
    private List<Long> getAssortmentTypeIds() {
        List<Long> ids = new ArrayList<>();
        for (AssortmentState a : assortmentListFragment.getList()) {
            Long id = a.getAssortmentTypeId();
            if (!ids.contains(id))
                ids.add(id);
        }
        return ids;
    }

    /**
     * Gathers the distinct item codes in list order. Only its first entry, and whether it is
     * empty, are used above.
     */
    private List<String> getAssortmentCodes() {
        List<String> codes = new ArrayList<>();
        for (AssortmentState a : assortmentListFragment.getList()) {
            String code = a.getCode();
            if (!codes.contains(code))
                codes.add(code);
        }
        return codes;
    }

}
