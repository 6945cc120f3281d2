/*
 * Shows warehouse stock state: assortment totals and per-item results, narrowed by filters in a
 * swipe-out panel. Six filter dictionaries load in parallel when the view is created. Each
 * response marks its own loaded flag, and the last one lets checkFiltersLoaded preselect the
 * filter named by the fragment arguments and run reload. reload sends two location-state requests
 * in sequence. The first fills the types tab and header counts; the second fills the items tab.
 * Closing the filter panel triggers reload; availability buttons and type-list clicks trigger it
 * directly.
 */
package com.braranex.veloDev.warehouse.screen.localization_state;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.SwipeViewHelper;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;
import com.braranex.veloDev.warehouse.configuration.AssortmentTypeListItem;
import com.braranex.veloDev.warehouse.model.AssortmentState;
import com.braranex.veloDev.warehouse.model.base.Dictionary;
import com.braranex.veloDev.warehouse.screen.BaseFragment;
import com.braranex.veloDev.warehouse.screen.assortment_list.SectionsPagerAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives type-row clicks from the types tab through setCallback in onCreateView, turning a click
 * into an assortment-type filter.
 */
public class LocalizationStateFragment extends BaseFragment implements LocalizationStateTypeListFragment.LocalizationStateTypeListFragmentCallback {

    private static final String ARG_STATE_TYPE = "ARG_STATE_TYPE";
    private static final String ARG_ID = "ARG_ID";
    /**
     * Holds the dictionary id read from the arguments; checkFiltersLoaded matches it against the
     * list of the spinner chosen by type.
     */
    private Long id = null;
    /**
     * Decides which spinner the argument id preselects, or whether the filter panel opens instead.
     */
    private StateType type = null;
    /**
     * Sent as the first argument of both location-state requests in reload.
     */
    private String barcode = null;

    private SectionsPagerAdapter adapter = null;
    /**
     * Both child fragments are created once with the fragment and reused by the pager adapter, so
     * reload updates the same instances every time.
     */
    private LocalizationStateTypeListFragment typeListFragment = LocalizationStateTypeListFragment.newInstance();
    private LocalizationStateItemListFragment itemListFragment = LocalizationStateItemListFragment.newInstance();

    /**
     * One flag per filter dictionary request. loadFilters clears all six, and each response sets
     * its own flag. reload and checkFiltersLoaded do nothing until all six are true.
     */
    private boolean isWarehouseFilterLoaded = false;
    private boolean isAreaFilterLoaded = false;
    private boolean isLocalizationFilterLoaded = false;
    private boolean isAssortmentAndServiceFilterLoaded = false;
    private boolean isAssortmentTypeFilterLoaded = false;
    private boolean isContractorsFilterLoaded = false;

    private LoadingAnimation loadingAnimation;
    private SwipeViewHelper swipeViewHelper;

    /**
     * The reserved value is passed straight to the request: null leaves availability unfiltered,
     * false asks for available stock, true for reserved stock.
     */
    private Availability filterAvailability_all       = new Availability("Wszystko", null);
    private Availability filterAvailability_available = new Availability("Dostępne", false);
    private Availability filterAvailability_reserved  = new Availability("Zarezerwowane", true);
    /**
     * Typed as Object so the Availability options can be handed to AutoSpinner.setList; filled
     * once in onCreateView.
     */
    private List<Object> filterAvailabilityList = new ArrayList<>();

    /**
     * Builds the arguments read in onViewCreated. The type is stored by its enum name so valueOf
     * can restore it. type is dereferenced and id is unboxed here, so both must be non-null.
     */
    public static Bundle getBundle(StateType type, Long id) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_STATE_TYPE, type.name());
        bundle.putLong(ARG_ID, id);
        return bundle;
    }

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
    @BindView(R.id.sContractors)
    AutoSpinner sContractors;
    @BindView(R.id.sAvailability)
    AutoSpinner sAvailability;

    @BindView(R.id.etSymbol)
    EditText etSymbol;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.etSerialNumber)
    EditText etSerialNumber;
    @BindView(R.id.etState)
    EditText etState;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.tvAvailableCount)
    TextView tvAvailableCount;
    @BindView(R.id.tvReservedCount)
    TextView tvReservedCount;
    @BindView(R.id.tvStateCount)
    TextView tvStateCount;

    @BindView(R.id.toolbar_imageView_barcode)
    ImageView btnToolbarScanBarcode;
    @BindView(R.id.toolbar_imageView_filter)
    ImageView btnFilter;
    @BindView(R.id.viewFilterSwipe)
    View viewFilterSwipe;
    @BindView(R.id.filtersContent)
    View filtersContent;
    @BindView(R.id.filtersBackground)
    View filtersBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warehouse_localization_state, container, false);

        bindButterKnife(view);

        setupToolbarWithBackButton(view, getString(R.string.warehouse_menu_show_state));
        // The barcode icon calls selectStateType rather than scanning directly.
        btnToolbarScanBarcode.setOnClickListener(v -> selectStateType());
        btnToolbarScanBarcode.setVisibility(View.VISIBLE);
        btnFilter.setVisibility(View.VISIBLE);
        btnFilter.setOnClickListener(v -> toggleFilters());

        // Hiding the panel is what applies the filters: closing it by any route, including bApply2
        // or toggleFilters, runs reload. Opening it only hides the keyboard, and only while an
        // activity is attached.
        swipeViewHelper = new SwipeViewHelper(
                viewFilterSwipe,
                filtersContent,
                filtersBackground,
                visible -> {
                    if (!visible)
                        reload();
                    else if (isActivityAvailable())
                        Helper.hideKeyboard(getActivity());
                }
        );

        loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);

        typeListFragment.setCallback(this);
        // Tab order is types then items; reload fills them in that order from its two responses.
        adapter = new SectionsPagerAdapter(getChildFragmentManager());
        adapter.addFrag(typeListFragment, getString(R.string.types));
        adapter.addFrag(itemListFragment, getString(R.string.items));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        adapter.setupTabs(tabLayout);

        // Cleared first so that recreating the view does not append the three options a second
        // time. All is selected by default, which leaves availability unfiltered.
        filterAvailabilityList.clear();
        filterAvailabilityList.add(filterAvailability_all);
        filterAvailabilityList.add(filterAvailability_available);
        filterAvailabilityList.add(filterAvailability_reserved);
        sAvailability.setList(filterAvailabilityList);
        sAvailability.setSelected(filterAvailability_all);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //check arguments exist
        if (        getArguments() != null
                &&  getArguments().containsKey(ARG_ID)
                &&  getArguments().containsKey(ARG_STATE_TYPE))
        {
            // A missing id falls back to -1.
            id = getArguments().getLong(ARG_ID, -1);
            // valueOf throws if the stored name is not a StateType constant.
            type = StateType.valueOf(getArguments().getString(ARG_STATE_TYPE, null));

            loadFilters();
        }
        else
            openMenu();
    }

    @Override
    public boolean onBackPressedInterception() {
        // Back first goes to the swipe helper; the default handling runs only if the helper did
        // not use it. Returning true reports the press as handled in both cases.
        if(!swipeViewHelper.onBackPressed())
            super.onBackPressedInterception();

        return true;
    }

    /**
     * Joins the ids of the selected dictionaries with "&": selecting ids 3 and 7 gives "3&7". With
     * no selection, or a null selection list, it returns null, so that filter is left out of the
     * request. Every selected item must be a Dictionary or the cast fails.
     */
    private String getStringParam(AutoSpinner spinner) {
        StringBuilder param = new StringBuilder();

        if(spinner.getSelectedList() != null) {
            for(int i = 0; i < spinner.getSelectedList().size(); i++) {
                param.append(((Dictionary) spinner.getSelectedList().get(i)).getId());

                if(i < (spinner.getSelectedList().size() - 1))
                    param.append("&");
            }
        }

        return param.toString().isEmpty() ? null : param.toString();
    }

    private void reload() {
        // Does nothing until all six filter dictionaries have answered, so a panel closed early
        // cannot send a request built from partly loaded spinners.
        if(     isWarehouseFilterLoaded
                && isAreaFilterLoaded
                && isLocalizationFilterLoaded
                && isAssortmentAndServiceFilterLoaded
                && isAssortmentTypeFilterLoaded
                && isContractorsFilterLoaded
        ) {



            String
                    warehouses = getStringParam(sWarehouses),
                    areas = getStringParam(sArea),
                    localizations = getStringParam(sLocalization),
                    assortminentAndServices = getStringParam(sAssortmentAndServices),
                    assortmentTypes = getStringParam(sAssortmentType),
                    contractors = getStringParam(sContractors);

            // Empty text fields are sent as null rather than "", so blank inputs apply no filter.
            // Surrounding whitespace is trimmed first.
            final String
                    symbol = etSymbol.getText().toString().trim(),
                    code = etCode.getText().toString().trim(),
                    serialNumber = etSerialNumber.getText().toString().trim(),
                    state = etState.getText().toString().trim();


            // Shown once for both requests. The first response hides it, so the second request
            // runs with no indicator and onAssortmentTypeItemClick accepts clicks during it.
            loadingAnimation.show(true);
            // The second argument null marks the first request, whose results fill the types tab
            // and the header counts.
            Api.getInstance().warehouse().getLocationState(
                    barcode,
                    null,
                    getFilterReserved(),
                    warehouses,
                    areas,
                    localizations,
                    assortminentAndServices,
                    assortmentTypes,
                    contractors,
                    symbol.isEmpty() ? null : symbol,
                    code.isEmpty() ? null : code,
                    serialNumber.isEmpty() ? null : serialNumber,
                    state.isEmpty() ? null : state
            ).enqueue(
                    new SimpleCallback(getContext()) {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                            loadingAnimation.show(false);

                            // An explicit success=false in the body opens the menu instead of
                            // showing results. A body with no success key at all falls through to
                            // the HTTP status check.
                            if (response != null && response.has("success") && !success) {
                                openMenu();
                            } else if (isSuccessHTTP) {
                                try {
                                    List<AssortmentState> assortment = new Gson().fromJson(response.getJSONArray("results").toString(), new TypeToken<List<AssortmentState>>() {}.getType());
                                    typeListFragment.setAssortment(assortment);
                                    adapter.updateTabs(tabLayout);
                                    // The header totals come from the type rows of this first
                                    // response, not from the item rows.
                                    updateHeaderCounts(assortment);

                                    // Sent only after the first response parses, with the same
                                    // captured filter values and the second argument true. Its
                                    // results go to the items tab. If the first request fails, the
                                    // items tab keeps its previous contents.
                                    Api.getInstance().warehouse().getLocationState(
                                            barcode,
                                            true,
                                            getFilterReserved(),
                                            warehouses,
                                            areas,
                                            localizations,
                                            assortminentAndServices,
                                            assortmentTypes,
                                            contractors,
                                            symbol.isEmpty() ? null : symbol,
                                            code.isEmpty() ? null : code,
                                            serialNumber.isEmpty() ? null : serialNumber,
                                            state.isEmpty() ? null : state
                                    ).enqueue(
                                            new SimpleCallback(LocalizationStateFragment.this.getContext()) {
                                                @Override
                                                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                                                    loadingAnimation.show(false);

                                                    if (isSuccessHTTP) {
                                                        try {
                                                            List<AssortmentState> assortment = new Gson().fromJson(response.getJSONArray("results").toString(), new TypeToken<List<AssortmentState>>() {
                                                            }.getType());
                                                            itemListFragment.setAssortment(assortment);
                                                            adapter.updateTabs(tabLayout);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure() {
                                                    super.onFailure();
                                                    loadingAnimation.show(false);
                                                }
                                            }
                                    );
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            loadingAnimation.show(false);
                        }
                    }
            );
        }
    }

    /**
     * Sums the three quantities over all returned rows. Rows with available 2 and 5 show 7. An
     * empty list shows 0 in all three views.
     */
    private void updateHeaderCounts(List<AssortmentState> assortment) {
        int available = 0;
        int reserved = 0;
        int state = 0;

        for(AssortmentState assortmentState : assortment) {
            available += assortmentState.getAvailable();
            reserved += assortmentState.getReserve();
            state += assortmentState.getState();
        }

        tvAvailableCount.setText(String.valueOf(available));
        tvReservedCount.setText(String.valueOf(reserved));
        tvStateCount.setText(String.valueOf(state));
    }

    /**
     * Builds the response handler for one filter request. The handler knows which flag to set by
     * comparing its spinner with each of the six fields.
     */
    private SimpleCallback getCallback(AutoSpinner autoSpinner) {
        return new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                // The flag is set before the HTTP result is checked. A failed or non-2xx response
                // still counts as loaded, and its spinner keeps its previous list, so one broken
                // dictionary cannot block the screen.
                setFilterStatus();

                if(isSuccessHTTP) {
                    // Every "name" key in the raw JSON text is renamed to "title" before Gson
                    // reads it, so the server's name key arrives as title. Values and other keys
                    // stay as they are.
                    List<Dictionary> dictionaries = new Gson().fromJson(response.getJSONArray("data").toString().replace("\"name\":", "\"title\":"), new TypeToken<List<Dictionary>>() {}.getType());
                    autoSpinner.setList(dictionaries, true);
                }

                // Each response checks the gate; only the one that completes the set passes it.
                checkFiltersLoaded();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // Failures also mark the flag and check the gate, for the same reason as in
                // onResponse.
                setFilterStatus();
                checkFiltersLoaded();
            }

            // Only the six dictionary spinners are matched. A spinner outside them, such as
            // sAvailability, sets no flag.
            private void setFilterStatus() {
                if(sWarehouses.equals(autoSpinner))
                    isWarehouseFilterLoaded = true;
                else if(sArea.equals(autoSpinner))
                    isAreaFilterLoaded = true;
                else if(sLocalization.equals(autoSpinner))
                    isLocalizationFilterLoaded = true;
                else if(sAssortmentAndServices.equals(autoSpinner))
                    isAssortmentAndServiceFilterLoaded = true;
                else if(sAssortmentType.equals(autoSpinner))
                    isAssortmentTypeFilterLoaded = true;
                else if(sContractors.equals(autoSpinner))
                    isContractorsFilterLoaded = true;
            }
        };
    }

    /**
     * Flags are reset before any request is queued, so a response from an earlier round cannot
     * complete the gate for this one. The six requests run concurrently and may answer in any
     * order.
     */
    private void loadFilters() {
        isWarehouseFilterLoaded = false;
        isAreaFilterLoaded = false;
        isLocalizationFilterLoaded = false;
        isAssortmentAndServiceFilterLoaded = false;
        isAssortmentTypeFilterLoaded = false;
        isContractorsFilterLoaded = false;

        Api.getInstance().warehouse().getWarehouseList().enqueue(getCallback(sWarehouses));
        Api.getInstance().warehouse().getAreaList().enqueue(getCallback(sArea));
        Api.getInstance().warehouse().getLocationsList().enqueue(getCallback(sLocalization));
        Api.getInstance().warehouse().getAssortmentList().enqueue(getCallback(sAssortmentAndServices));
        Api.getInstance().warehouse().getAssortmentTypes().enqueue(getCallback(sAssortmentType));
        Api.getInstance().warehouse().getContractorList().enqueue(getCallback(sContractors));
    }

    private void checkFiltersLoaded() {
        if(     isWarehouseFilterLoaded
                && isAreaFilterLoaded
                && isLocalizationFilterLoaded
                && isAssortmentAndServiceFilterLoaded
                && isAssortmentTypeFilterLoaded
                && isContractorsFilterLoaded
        ) {

            // With no type the screen reloads with no preselected filter.
            if(type == null) {
                reload();
            } else {
                switch (type) {
                    case WAREHOUSE:
                        // Searches the loaded list on a computation thread and selects the entry
                        // with the argument id on the main thread, then reloads. If no entry
                        // matches, nothing is selected and no reload runs. Each matching entry
                        // triggers its own reload.
                        Observable.fromIterable(sWarehouses.getList())
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(dictionary -> dictionary.getId().equals(id))
                                .doOnNext(dictionary -> {
                                    sWarehouses.setSelected(Collections.singletonList(dictionary));
                                    reload();
                                })
                                .subscribe();
                        break;

                    case AREA:
                        Observable.fromIterable(sArea.getList())
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(dictionary -> dictionary.getId().equals(id))
                                .doOnNext(dictionary -> {
                                    sArea.setSelected(Collections.singletonList(dictionary));
                                    reload();
                                })
                                .subscribe();
                        break;

                    case LOCATION:
                        Observable.fromIterable(sLocalization.getList())
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(dictionary -> dictionary.getId().equals(id))
                                .doOnNext(dictionary -> {
                                    sLocalization.setSelected(Collections.singletonList(dictionary));
                                    reload();
                                })
                                .subscribe();
                        break;

                    case ASSORTMENT:
                        Observable.fromIterable(sAssortmentAndServices.getList())
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(dictionary -> dictionary.getId().equals(id))
                                .doOnNext(dictionary -> {
                                    sAssortmentAndServices.setSelected(Collections.singletonList(dictionary));
                                    reload();
                                })
                                .subscribe();
                        break;

                    // FILTER opens the panel instead of loading. The first data appears when the
                    // user closes it, through the swipe helper callback.
                    case FILTER:
                        swipeViewHelper.onVisibilityChanged(true);
                        break;
                }
            }
        }
    }

    private void toggleFilters() {
        swipeViewHelper.onVisibilityChanged(!swipeViewHelper.isFiltersShown());
    }

    @OnClick(R.id.bApply2)
    void onApplyFilters() {
        // Hiding the panel is enough, because the swipe helper callback reloads on hide.
        swipeViewHelper.onVisibilityChanged(false);
    }

    /**
     * Clears all six dictionary selections and the text fields, but sets the state field to "1"
     * rather than empty. It does not reload; the new values apply when the panel closes.
     */
    @OnClick(R.id.bReset)
    void onResetFilters() {
        sWarehouses.setSelected(null);
        sArea.setSelected(null);
        sLocalization.setSelected(null);
        sAssortmentAndServices.setSelected(null);
        sAssortmentType.setSelected(null);
        sContractors.setSelected(null);

        etSymbol.setText(null);
        etCode.setText(null);
        etSerialNumber.setText(null);
        etState.setText("1");
    }

    @Override
    public void onAssortmentTypeItemClick(AssortmentTypeListItem item) {
        // Clicks are ignored while the loading indicator shows, so a request cannot be started on
        // top of a running first request.
        if(loadingAnimation.isLoading())
            return;

        // Looks up the clicked row's assortment type id in the type spinner. A match replaces any
        // previous type selection with that single entry and reloads; no match changes nothing.
        Observable.fromIterable(sAssortmentType.getList())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(dictionary -> dictionary.getId().equals(item.getAssortmentTypeId()))
                .doOnNext(dictionary -> {
                    sAssortmentType.setSelected(Collections.singletonList(dictionary));
                    reload();
                })
                .subscribe();
    }

    /**
     * Maps the selected availability option to the reserved request flag: All gives null,
     * Available false, Reserved true. Assumes an Availability is selected, as onCreateView
     * ensures.
     */
    private Boolean getFilterReserved() {
        Availability select = (Availability) sAvailability.getSelected();
        return select.reserved;
    }

    /* Availability filter option shown in the spinner */
    private static class Availability {
        String title;
        Boolean reserved;

        Availability(String title, Boolean reserved) {
            this.title = title;
            this.reserved = reserved;
        }

        @Override
		public String toString() {
            return title;
        }
    }

    /**
     * Each availability button selects its option and reloads at once, without going through the
     * filter panel.
     */
    @OnClick(R.id.bFilterAvailability_available)
    public void onButtonFilterAvailability_available() {
        sAvailability.setSelected(filterAvailability_available);
        reload();
    }

    @OnClick(R.id.bFilterAvailability_reserved)
    public void onButtonFilterAvailability_reserved() {
        sAvailability.setSelected(filterAvailability_reserved);
        reload();
    }

    @OnClick(R.id.bFilterAvailability_all)
    public void onButtonFilterAvailability_all() {
        sAvailability.setSelected(filterAvailability_all);
        reload();
    }

    /**
     * Sent through getBundle by enum name. WAREHOUSE, AREA, LOCATION and ASSORTMENT preselect the
     * argument id in the matching spinner; FILTER opens the filter panel instead.
     */
    public enum StateType {
        WAREHOUSE,
        AREA,
        LOCATION,
        ASSORTMENT,
        FILTER
    }

}
