/*
 * Lists assortment states from the location minimal-state query, each row showing current against
 * minimal state, narrowed by warehouse, area, location, assortment, assortment type, symbol and
 * EAN. After the view is created, five dictionary requests for the filter spinners run in
 * parallel. Each callback sets its own loaded flag, and only when all five are set does
 * checkFiltersLoaded choose the first action from the optional state type and id passed in the
 * arguments. reload reads the current filter widgets, requests the state list and fills either the
 * recycler view or the empty view. Closing the filter panel triggers a reload; reset only clears
 * the values that the next fetch reads.
 */
package com.braranex.veloDev.warehouse.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.SwipeViewHelper;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.views.AutoRecyclerView;
import com.braranex.veloDev.warehouse.model.AssortmentState;
import com.braranex.veloDev.warehouse.model.base.Dictionary;
import com.braranex.veloDev.warehouse.screen.localization_state.LocalizationStateFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnderMinimalStateFragment extends BaseFragment {

    /**
     * Argument keys. getBundle(StateType, Long) writes both keys, and onViewCreated reads them
     * back only when both are present.
     */
    private static final String ARG_STATE_TYPE = "ARG_STATE_TYPE";
    private static final String ARG_ID = "ARG_ID";

    @BindView(R.id.toolbar_imageView_barcode)
    ImageView btnToolbarScanBarcode;

    @BindView(R.id.toolbar_imageView_filter)
    ImageView btnFilter;

    @BindView(R.id.viewFilterSwipe)
    View viewFilterSwipe;

    @BindView(R.id.filtersBackground)
    View filtersBackground;

    @BindView(R.id.filtersContent)
    View filtersContent;

    @BindView(R.id.sWarehouses)
    AutoSpinner sWarehouses;

    @BindView(R.id.sArea)
    AutoSpinner sArea;

    @BindView(R.id.sLocalization)
    AutoSpinner sLocalization;

    @BindView(R.id.sAssortmentAndServices)
    AutoSpinner sAssortmentAndServices;

    @BindView(R.id.sAssortmentType)
    AutoSpinner sAssortmentType;

    @BindView(R.id.etSymbol)
    EditText etSymbol;

    @BindView(R.id.etEan)
    EditText etEan;

    @BindView(R.id.tvUnderMinimalStateCount)
    TextView tvUnderMinimalStateCount;

    @BindView(R.id.recyclerView)
    AutoRecyclerView recyclerView;

    @BindView(android.R.id.empty)
    View viewEmptyInfo;

    /**
     * List configuration attached to recyclerView. reload replaces its list, and setHolder binds
     * rows from it.
     */
    private Configuration<AssortmentState> configuration;
    private LoadingAnimation loadingAnimation;
    private SwipeViewHelper swipeViewHelper;

    /**
     * Preselection taken from the arguments. Both stay null when the fragment is opened with the
     * empty bundle, so checkFiltersLoaded then loads the list with no filter.
     */
    private Long id = null;
    private LocalizationStateFragment.StateType type = null;
    /**
     * One flag per filter spinner. loadFilters clears them, and that spinner's callback sets its
     * flag whether the request succeeded or failed. All five must be true before the first list
     * load starts.
     */
    private boolean isWarehouseFilterLoaded = false;
    private boolean isAreaFilterLoaded = false;
    private boolean isLocalizationFilterLoaded = false;
    private boolean isAssortmentAndServiceFilterLoaded = false;
    private boolean isAssortmentTypeFilterLoaded = false;

    /**
     * Bundle without a preselection, so the list loads unfiltered once the dictionaries arrive.
     */
    public static Bundle getBundle() {
        return new Bundle();
    }

    /**
     * Bundle that preselects the dictionary entry with this id in the spinner matching the state
     * type. FILTER opens the filter panel instead and ignores the id. The enum is stored by name
     * and restored with valueOf.
     */
    public static Bundle getBundle(LocalizationStateFragment.StateType stateType, Long id) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_STATE_TYPE, stateType.name());
        bundle.putLong(ARG_ID, id);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warehouse_under_minimal_state, container, false);
        bindButterKnife(view);
        // Any line breaks in the menu label are turned into spaces, so the toolbar title reads on
        // one line.
        setupToolbarWithBackButton(view, getString(R.string.warehouse_menu_under_minimal_state).replace("\n", " "));
        // The configuration is attached here, before any reload can set its list.
        configuration = getListConfiguration();
        recyclerView.setConfiguration(configuration);
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);
        btnToolbarScanBarcode.setOnClickListener(view1 -> selectLocationForMinimalState());
        btnToolbarScanBarcode.setVisibility(View.VISIBLE);
        btnFilter.setVisibility(View.VISIBLE);
        btnFilter.setOnClickListener(view1 -> toggleFilters());
        // Panel visibility listener. Closing the panel refetches with the chosen filters. Opening
        // it hides the soft keyboard, but only while the activity is available.
        swipeViewHelper = new SwipeViewHelper(viewFilterSwipe, filtersContent, filtersBackground, isShown -> {
            if (!isShown) {
                reload();
            } else if (isActivityAvailable()) {
                Helper.hideKeyboard(getActivity());
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both keys are required. With only one of them present, the fragment behaves as if it was
        // opened without arguments.
        if (getArguments() != null && getArguments().containsKey(ARG_ID) && getArguments().containsKey(ARG_STATE_TYPE)) {
            id = getArguments().getLong(ARG_ID, -1);
            type = LocalizationStateFragment.StateType.valueOf(getArguments().getString(ARG_STATE_TYPE, null));
        }

        // Filters load after the arguments are read, because their callbacks use type and id to
        // choose the first action.
        loadFilters();
    }

    @Override
    public boolean onBackPressedInterception() {
        // Back first goes to the filter panel helper. When the helper does not handle it, the
        // press falls through to the base behaviour. Returning true reports the press as consumed
        // in both cases.
        if (!swipeViewHelper.onBackPressed()) {
            super.onBackPressedInterception();
        }
        return true;
    }

    @OnClick(R.id.btnApplyFilters)
    void onApplyFilters() {
        // Hides the filter panel. The visibility listener set in onCreateView then reloads with
        // the current selections.
        swipeViewHelper.onVisibilityChanged(false);
    }

    @OnClick(R.id.btnResetFilters)
    void onResetFilters() {
        // Clears every filter without reloading. The list changes only when the panel is closed.
        sWarehouses.setSelected(null);
        sArea.setSelected(null);
        sLocalization.setSelected(null);
        sAssortmentAndServices.setSelected(null);
        sAssortmentType.setSelected(null);
        etSymbol.setText(null);
        etEan.setText(null);
    }

    private void loadFilters() {
        // Flags are cleared before the requests are queued, since each response sets one of them
        // and checkFiltersLoaded waits for all five. The five requests can finish in any order.
        isWarehouseFilterLoaded = false;
        isAreaFilterLoaded = false;
        isLocalizationFilterLoaded = false;
        isAssortmentAndServiceFilterLoaded = false;
        isAssortmentTypeFilterLoaded = false;
        Api.getInstance().warehouse().getWarehouseList().enqueue(getCallback(sWarehouses));
        Api.getInstance().warehouse().getAreaList().enqueue(getCallback(sArea));
        Api.getInstance().warehouse().getLocationsList().enqueue(getCallback(sLocalization));
        Api.getInstance().warehouse().getAssortmentList().enqueue(getCallback(sAssortmentAndServices));
        Api.getInstance().warehouse().getAssortmentTypes().enqueue(getCallback(sAssortmentType));
    }

    /**
     * Builds a callback bound to one spinner. The callback fills that spinner from the response's
     * data array and marks its flag. Which flag is set depends on the spinner passed in, not on
     * the request.
     */
    private SimpleCallback getCallback(AutoSpinner autoSpinner) {
        return new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                // The flag is set before parsing, so an unsuccessful HTTP status still counts as
                // loaded and does not hold back the list load.
                setFilterStatus();
                if (isSuccessHTTP) {
                    // Dictionary expects "title" where the API sends "name"
                    List<Dictionary> list = new Gson().fromJson(response.getJSONArray("data").toString().replace("\"name\":", "\"title\":"),
                            new TypeToken<List<Dictionary>>() {
                            }.getType());
                    autoSpinner.setList(list, true);
                }
                // Every callback runs this check, but only the response that sets the last missing
                // flag gets past the all-flags test.
                checkFiltersLoaded();
            }

            @Override
            public void onFailure() {
                // A failed request leaves the spinner without entries but still marks it as
                // loaded.
                super.onFailure();
                setFilterStatus();
                checkFiltersLoaded();
            }

            private void setFilterStatus() {
                // The spinner is matched with equals against each field. A spinner other than
                // these five would set no flag.
                if (sWarehouses.equals(autoSpinner)) {
                    isWarehouseFilterLoaded = true;
                } else if (sArea.equals(autoSpinner)) {
                    isAreaFilterLoaded = true;
                } else if (sLocalization.equals(autoSpinner)) {
                    isLocalizationFilterLoaded = true;
                } else if (sAssortmentAndServices.equals(autoSpinner)) {
                    isAssortmentAndServiceFilterLoaded = true;
                } else if (sAssortmentType.equals(autoSpinner)) {
                    isAssortmentTypeFilterLoaded = true;
                }
            }
        };
    }

    private void checkFiltersLoaded() {
        if (isWarehouseFilterLoaded && isAreaFilterLoaded && isLocalizationFilterLoaded && isAssortmentAndServiceFilterLoaded && isAssortmentTypeFilterLoaded) {
            // With a state type, the first load waits for a preselection or for the panel. Without
            // one, the list loads unfiltered right away.
            if (type != null) {
                switch (type) {
                    case WAREHOUSE:
                        // Selects only the warehouse whose id equals the argument id, then
                        // reloads. If no entry matches, nothing is selected and no load happens.
                        // For example, id 12 with warehouses 4, 12 and 30 selects 12, and the
                        // request gets warehouse parameter "12". Because observeOn comes before
                        // filter, the filtering, selection and reload all run on the main thread,
                        // where views are touched.
                        Observable.fromIterable(sWarehouses.getList())
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(dictionary -> dictionary.getId().equals(id))
                                .doOnNext(dictionary -> {
                                    sWarehouses.setSelected(Collections.singletonList(dictionary));
                                    reload();
                                }).subscribe();
                        break;
                    case AREA:
                        // Same lookup and reload against the area list.
                        Observable.fromIterable(sArea.getList())
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(dictionary -> dictionary.getId().equals(id))
                                .doOnNext(dictionary -> {
                                    sArea.setSelected(Collections.singletonList(dictionary));
                                    reload();
                                }).subscribe();
                        break;
                    case LOCATION:
                        // Same lookup and reload against the location list.
                        Observable.fromIterable(sLocalization.getList())
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(dictionary -> dictionary.getId().equals(id))
                                .doOnNext(dictionary -> {
                                    sLocalization.setSelected(Collections.singletonList(dictionary));
                                    reload();
                                }).subscribe();
                        break;
                    case ASSORTMENT:
                        // Same lookup and reload against the assortment list. No case here uses
                        // the assortment type spinner.
                        Observable.fromIterable(sAssortmentAndServices.getList())
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(dictionary -> dictionary.getId().equals(id))
                                .doOnNext(dictionary -> {
                                    sAssortmentAndServices.setSelected(Collections.singletonList(dictionary));
                                    reload();
                                }).subscribe();
                        break;
                    case FILTER:
                        // No preselection. The panel opens, and the first load happens when the
                        // user closes it.
                        swipeViewHelper.onVisibilityChanged(true);
                        break;
                    // Any other state type leaves the list unloaded until the panel is closed.
                    default:
                        break;
                }
            } else {
                reload();
            }
        }
    }

    /**
     * Reads every filter at call time, so each request reflects the current widgets. Spinners with
     * no selection give null parameters, and the text fields are trimmed.
     */
    private void reload() {
        String warehouseParam = getStringParam(sWarehouses);
        String areaParam = getStringParam(sArea);
        String localizationParam = getStringParam(sLocalization);
        String assortmentAndService = getStringParam(sAssortmentAndServices);
        String assortmentType = getStringParam(sAssortmentType);
        String etSymbolText = etSymbol.getText().toString().trim();
        String etEanText = etEan.getText().toString().trim();

        // The loading indicator is hidden again in both the response path and the failure path.
        loadingAnimation.show(true);
        Api.getInstance().warehouse().getLocationMinimalState(warehouseParam, areaParam, localizationParam, assortmentAndService, assortmentType, etSymbolText, etEanText)
                .enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        loadingAnimation.show(false);
                        // On an unsuccessful HTTP status, only the loading indicator changes. The
                        // previous rows and count stay as they were.
                        if (isSuccessHTTP) {
                            // The results field is taken as JSON text and parsed by Gson into a
                            // list of AssortmentState.
                            List<AssortmentState> list = new Gson().fromJson(
                                    response.getString("results"),
                                    new TypeToken<List<AssortmentState>>() {
                                    }.getType());

                            // An empty result keeps the previous list in the configuration, but
                            // hides the recycler view behind the empty view.
                            if (!list.isEmpty()) {
                                configuration.setList(list);
                                viewEmptyInfo.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                viewEmptyInfo.setVisibility(View.VISIBLE);
                            }

                            if (recyclerView.getAdapter() != null) {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }

                            // The counter shows how many rows were received, including 0.
                            tvUnderMinimalStateCount.setText(String.valueOf(list.size()));
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        loadingAnimation.show(false);
                    }
                });
    }

    /**
     * Joins the selected dictionary ids with "&". For example, ids 3 and 7 give "3&7", a single id
     * 5 gives "5", and a null or empty selection gives null.
     */
    private String getStringParam(AutoSpinner autoSpinner) {
        StringBuilder stringBuilder = new StringBuilder();
        if (autoSpinner.getSelectedList() != null) {
            for (int i = 0; i < autoSpinner.getSelectedList().size(); i++) {
                Dictionary dictionary = (Dictionary) autoSpinner.getSelectedList().get(i);
                stringBuilder.append(dictionary.getId());
                if (i < autoSpinner.getSelectedList().size() - 1) {
                    stringBuilder.append("&");
                }
            }
        }
        String param = stringBuilder.toString();
        return param.isEmpty() ? null : param;
    }

    /**
     * Row binder for the results. Each row shows "#" plus the id, the assortment type title, the
     * state as current/minimal (current 2 with minimal 5 gives "2/5") and the warehouse title.
     */
    private Configuration<AssortmentState> getListConfiguration() {
        return new Configuration<AssortmentState>() {
            @Override
            public void setHolder(int position, AutoViewHolder holder) {
                AssortmentState stateAssortmentType = (AssortmentState) getList().get(position);
                holder.getView(R.id.tvId, TextView.class).setText("#" + stateAssortmentType.getId());
                holder.getView(R.id.tvTitle, TextView.class).setText(stateAssortmentType.getAssortmentTypeTitle());
                holder.getView(R.id.tvState, TextView.class).setText(stateAssortmentType.getCurrentState() + "/" + stateAssortmentType.getMinimalState());
                holder.getView(R.id.tvWarehouse, TextView.class).setText(stateAssortmentType.getWarehouseTitle());

                // The location text and its arrow are shown only for a non-empty location title.
                // They are hidden otherwise, so a recycled row does not keep the previous row's
                // location.
                if (stateAssortmentType.getLocationTitle() != null && !stateAssortmentType.getLocationTitle().isEmpty()) {
                    holder.getView(R.id.ivLocalizationArrow, View.class).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tvLocalization, TextView.class).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tvLocalization, TextView.class).setText(stateAssortmentType.getLocationTitle());
                } else {
                    holder.getView(R.id.ivLocalizationArrow, View.class).setVisibility(View.GONE);
                    holder.getView(R.id.tvLocalization, TextView.class).setVisibility(View.GONE);
                }
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_minimal_state_assortment_type;
            }
        };
    }

    /**
     * Flips the panel state. Closing the panel this way also reloads, through the visibility
     * listener.
     */
    private void toggleFilters() {
        swipeViewHelper.onVisibilityChanged(!swipeViewHelper.isFiltersShown());
    }

}
