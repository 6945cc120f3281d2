/*
 * Shows one warehouse assortment item looked up by barcode, together with its paged history. The
 * fragment arguments or a scan result with REQUEST_CODE_SCAN_NEW_ASSORTMENT start
 * downloadAssortment. A failed or unsuccessful response falls back to openMenu. On success,
 * fillData fills the detail labels and wires the two collapsible sections. It then configures the
 * history list and its page downloader, both keyed by the item code. Last, loadFilters fetches the
 * spinner entries. The history list reloads once that spinner request ends, whichever way it ends,
 * and again each time the swipe-in filter panel closes.
 */
package com.braranex.veloDev.warehouse.screen.show_assortment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.braranex.veloDev.warehouse.model.AssortmentHistory;
import com.braranex.veloDev.warehouse.model.base.Dictionary;
import com.braranex.veloDev.warehouse.screen.BaseFragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Relies on onCreateView running before onViewCreated, so that loadingAnimation, swipeViewHelper
 * and the bound views exist when the first download starts.
 */
public class AssortmentFragment extends BaseFragment {

    /**
     * Bundle keys written by getBundle and read back in onViewCreated.
     */
    private static final String ARG_BARCODE = "ARG_BARCODE";
    private static final String ARG_MANUALLY = "ARG_MANUALLY";

    /**
     * Builds the arguments that onViewCreated reads. A null barcode still stores the key, so
     * containsKey is true and a download is attempted with a null barcode.
     */
    public static Bundle getBundle(String barcode, boolean inputManually) {
        Bundle args = new Bundle();

        args.putString(ARG_BARCODE, barcode);
        args.putBoolean(ARG_MANUALLY, inputManually);
        return args;
    }

    /**
     * Duration of the collapse and expand animation for both sections; the arrow rotation below
     * uses its own, shorter duration.
     */
    private static final long ANIMATION_TIME_EXPAND = 250; // ms
    private static final long ANIMATION_TIME_ARROW = 150; // ms

    /**
     * onScanned reacts only to scan results that carry this code.
     */
    private static final int REQUEST_CODE_SCAN_NEW_ASSORTMENT = 345;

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

    @BindView(R.id.sHistoryType)
    AutoSpinner sHistoryType;

    /**
     * Set to false when loadFilters starts and to true when the spinner callback ends on either
     * path; checkFiltersLoaded reloads the history only while it is true.
     */
    private boolean isHistoryTypeFilter = false;

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvSerialNumber)
    TextView tvSerialNumber;
    @BindView(R.id.tvBarcode)
    TextView tvBarcode;
    @BindView(R.id.tvWarehouse)
    TextView tvWarehouse;
    @BindView(R.id.tvCurrentLocation)
    TextView tvCurrentLocation;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvLastActivity)
    TextView tvLastActivity;

    @BindView(R.id.viewAssortmentDataExpand)
    View viewAssortmentDataExpand;
    @BindView(R.id.viewAssortmentDataArrow)
    View viewAssortmentDataArrow;
    @BindView(R.id.viewAssortmentData)
    View viewAssortmentData;

    @BindView(R.id.viewHistoryExpand)
    View viewHistoryExpand;
    @BindView(R.id.viewHistoryArrow)
    View viewHistoryArrow;

    @BindView(R.id.recyclerView)
    AutoRecyclerView recyclerView;
    private LoadingAnimation loadingAnimation;
    private SwipeViewHelper swipeViewHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_warehouse_assortment, container, false);
        // Binding must happen before any bound field is used below, or the listener setup would
        // hit null views.
        bindButterKnife(root);
        setupToolbarWithBackButton(root, R.string.warehouse_menu_show_assortment);
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), root);

        btnToolbarScanBarcode.setOnClickListener(v -> selectAssortment());
        btnToolbarScanBarcode.setVisibility(View.VISIBLE);

        // filters
        btnFilter.setVisibility(View.GONE);
        btnFilter.setOnClickListener(v -> toggleFilters());

        // Runs when the panel visibility changes. Closing the panel reloads the history list so
        // the current spinner choice is applied. Opening it hides the keyboard, but only while an
        // activity is still attached.
        swipeViewHelper = new SwipeViewHelper(viewFilterSwipe, filtersContent, filtersBackground, isFiltersShown -> {
            if (!isFiltersShown) {
                recyclerView.reload(true);
            } else if (isActivityAvailable()) {
                Helper.hideKeyboard(getActivity());
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The barcode key starts a download, and ARG_MANUALLY defaults to true when absent.
        // Missing arguments or a missing key open the menu instead.
        if (getArguments() != null && getArguments().containsKey(ARG_BARCODE))
            downloadAssortment(getArguments().getString(ARG_BARCODE, null), getArguments().getBoolean(ARG_MANUALLY, true));
        else
            openMenu();
    }

    @Override
    public boolean onBackPressedInterception() {
        // The filter panel gets the first chance to consume back, and only when it doesn't does
        // the base handling run. Returning true in both cases reports the press as handled here.
        if (!swipeViewHelper.onBackPressed())
            super.onBackPressedInterception();
        return true;
    }

    private void loadFilters() {
        // Clearing the flag before enqueueing means the reload in checkFiltersLoaded follows only
        // the end of this request.
        this.isHistoryTypeFilter = false;
        Api.getInstance().warehouse().getWarehouseList().enqueue(getCallback(sHistoryType));
    }

    /**
     * The returned callback fills the given spinner from the response data array. On success and
     * on failure alike, it marks the load as done and then calls checkFiltersLoaded.
     */
    private SimpleCallback getCallback(final AutoSpinner autoSpinner) {
        return new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, final JSONObject response, boolean success, String message, String bodyString) throws JSONException {

                // Must run before checkFiltersLoaded at the end of this method, which reads the
                // flag it sets.
                setFilterStatus();

                // Only the HTTP status is checked here, not the body's success field; on an HTTP
                // error the spinner is left untouched.
                if (isSuccessHTTP) {
                    // Renames every "name" key in the raw JSON text to "title" before parsing,
                    // leaving values and other keys as they are.
                    List<Dictionary> list = new Gson().fromJson(response.getJSONArray("data").toString().replace("\"name\":", "\"title\":"), new TypeToken<List<Dictionary>>() {
                    }.getType());
                    autoSpinner.setList(list, true);
                }

                checkFiltersLoaded();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                setFilterStatus();
                checkFiltersLoaded();
            }

            private void setFilterStatus() {
                // Only a callback built for sHistoryType flips the flag; one built for any other
                // spinner leaves it as it is.
                if (sHistoryType.equals(autoSpinner))
                    isHistoryTypeFilter = true;
            }
        };
    }

    private void checkFiltersLoaded() {
        if (isHistoryTypeFilter) {
            recyclerView.reload(true);
        }
    }

    private void downloadAssortment(String barcode, boolean inputManually) {
        // The animation is hidden again on each of the three exits: success, unsuccessful response
        // and failure.
        loadingAnimation.show(true);
        Call<String> assortmentCall = Api.getInstance().warehouse().getAssortment(barcode, inputManually);
        assortmentCall.enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                loadingAnimation.show(false);
                // Both HTTP success and a true success field are needed; anything else, including
                // a body with success false, opens the menu.
                if (isSuccessHTTP && success) {
                    // The data value is read as a JSON string and parsed into AssortmentToShow;
                    // its fields keep null for keys the server omits.
                    AssortmentToShow assortment = new Gson().fromJson(response.getString("data"), AssortmentToShow.class);
                    fillData(assortment);
                } else {
                    openMenu();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                loadingAnimation.show(false);
                openMenu();
            }
        });
    }

    @Override
    public void onScanned(int requestCode, String barcode) {
        super.onScanned(requestCode, barcode);
        if (requestCode == REQUEST_CODE_SCAN_NEW_ASSORTMENT) {
            // The flag false marks the barcode as scanned rather than typed, as opposed to the
            // true default in onViewCreated.
            downloadAssortment(barcode, false);
        }
    }

    private void fillData(final AssortmentToShow assortment) {

        // assortment
        tvName.setText(assortment.getAssortmentTitle());
        tvSerialNumber.setText(assortment.getAssortmentSymbol());
        tvBarcode.setText(assortment.getCode());
        tvWarehouse.setText(assortment.getWarehouseTitle());
        tvCurrentLocation.setText(assortment.getLocationTitle());
        // Status and last activity fall back to the brak_danych string resource when null; the
        // other labels receive the raw value, null included.
        tvStatus.setText(assortment.getAssortmentStatusTitle() != null ? assortment.getAssortmentStatusTitle() : getString(R.string.brak_danych));
        tvLastActivity.setText(assortment.getAssortmentActivityTitle() != null ? assortment.getAssortmentActivityTitle() : getString(R.string.brak_danych));

        // Each tap flips the section by its current visibility: expanding turns the arrow to 180
        // degrees and collapsing turns it back to 0. Calling fillData again replaces this listener
        // rather than adding a second one.
        viewAssortmentDataExpand.setOnClickListener(v -> {
            if (viewAssortmentData.getVisibility() == View.VISIBLE) {
                Helper.collapse(viewAssortmentData, ANIMATION_TIME_EXPAND);
                viewAssortmentDataArrow.animate().rotation(0).setDuration(ANIMATION_TIME_ARROW).start();
            } else {
                Helper.expand(viewAssortmentData, ANIMATION_TIME_EXPAND);
                viewAssortmentDataArrow.animate().rotation(180).setDuration(ANIMATION_TIME_ARROW).start();
            }
        });
        // Same toggle as above, but driven by the visibility of the history list itself.
        viewHistoryExpand.setOnClickListener(v -> {
            if (recyclerView.getVisibility() == View.VISIBLE) {
                Helper.collapse(recyclerView, ANIMATION_TIME_EXPAND);
                viewHistoryArrow.animate().rotation(0).setDuration(ANIMATION_TIME_ARROW).start();
            } else {
                Helper.expand(recyclerView, ANIMATION_TIME_EXPAND);
                viewHistoryArrow.animate().rotation(180).setDuration(ANIMATION_TIME_ARROW).start();
            }
        });

        // history
        recyclerView.setConfiguration(new Configuration<AssortmentHistory>() {
            @Override
            public void setHolder(int position, AutoViewHolder holder) {
                final AssortmentHistory item = getList().get(position);

                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so each item's color must be in a form it accepts.
                holder.getView(R.id.viewHistoryItemColor).setBackgroundColor(Color.parseColor(item.getColor()));
                holder.getView(R.id.tvTypeTitle, TextView.class).setText(item.getTitle());
                holder.getView(R.id.tvDate, TextView.class).setText(Helper.getPrettyDateCreated(item.getDateCreated()));
                holder.getView(R.id.tvName, TextView.class).setText(item.getDescription());
                // A null or empty user name shows the brak_danych string instead.
                fillUser(holder.getView(R.id.user), item.getUserDisplayName() != null && !item.getUserDisplayName().isEmpty() ? item.getUserDisplayName() : getString(R.string.brak_danych));

                // day header shown only above the first entry of each day
                AssortmentHistory previousItem = position - 1 < 0 ? null : getList().get(position - 1);
                // Position 0 always gets a header. For a later item, the header appears when its
                // date differs from the previous item's date, or when either date fails to parse,
                // since isSameDay then returns false.
                boolean showSection = !(previousItem != null && isSameDay(item.getDateCreated(), previousItem.getDateCreated()));
                TextView tvSection = (TextView) holder.getView(R.id.tvDaySection);
                if (showSection) {
                    tvSection.setText(getBannerTitle(item.getDateCreated()));
                    tvSection.setVisibility(View.VISIBLE);
                } else
                    tvSection.setVisibility(View.GONE);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_assortment_history;
            }
        });
        recyclerView.setListDownloaderListener(new AutoRecyclerView.ListDownloaderListener() {
            // Starts unbounded, so the list keeps asking for pages until a short page arrives. For
            // example, with a limit of 20, a page of 7 items sets totalCount to 7.
            private int totalCount = Integer.MAX_VALUE;

            @Override
            public Call<String> getCall(int offset, int limit) {
                // Each page is requested by the item code, with the offset and limit chosen by the
                // recycler.
                return Api.getInstance().warehouse().getAssortmentHistory(assortment.getCode(), offset, limit);
            }

            @Override
            public int getTotalCount() {
                return this.totalCount;
            }

            // Returns null when success is false, or when the success or data keys are missing or
            // malformed, since the JSONException is caught here.
            @Override
            public List parseArrayList(JSONObject data) {

                try {
                    // The message is shown as a long toast whether or not the page succeeded.
                    if (data.has("message")) {
                        String msg = data.getString("message");
                        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                    }

                    if (data.getBoolean("success")) {
                        List<AssortmentHistory> list = new ArrayList<>((Collection<AssortmentHistory>) new Gson().fromJson(data.getString("data"), new TypeToken<List<AssortmentHistory>>() {
                        }.getType()));
                        // a page shorter than the limit is the last one
                        if (list.size() != recyclerView.getLimitPerDownload())
                            this.totalCount = list.size();
                        return list;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }
        });

        // Started last, so the reload it triggers finds the configuration and downloader already
        // set.
        loadFilters();
    }

    /**
     * Parses both dates with remoteFormat and compares year and day-of-year in the device's
     * default time zone. An unparsable date gives false.
     */
    private boolean isSameDay(String date1, String date2) {
        try {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(Helper.remoteFormat.parse(date1));
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(Helper.remoteFormat.parse(date2));
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * A date in another calendar year gets the full display date. A date in the current year gets
     * the Dzisiaj, Wczoraj or Przed wczoraj label for 0, 1 or 2 days ago, and otherwise the date
     * without the year. A parse failure returns null.
     */
    private String getBannerTitle(String date) {
        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();

        try {
            cal.setTime(Helper.remoteFormat.parse(date));

            if (calNow.get(Calendar.YEAR) != cal.get(Calendar.YEAR)) {
                return Helper.displayFormatDate.format(cal.getTime());
            } else {
                // Whole days since the epoch, counted in the device time zone. For example, with a
                // zero offset, now = 3*86400000 + 1000 ms (day 3) and item = 86400000 + 5000 ms
                // (day 1) give daysAgo 2, the "Przed wczoraj" label.
                int daysAgo = (int) (((calNow.getTimeInMillis() + calNow.get(Calendar.ZONE_OFFSET) + calNow.get(Calendar.DST_OFFSET)) / (1000 * 60 * 60 * 24)) - ((cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (1000 * 60 * 60 * 24)));
                String dateWithoutYear = Helper.displayFormatDateWithoutYear.format(cal.getTime());

                if (daysAgo == 0) {
                    return "Dzisiaj (" + dateWithoutYear + ")";
                } else if (daysAgo == 1) {
                    return "Wczoraj (" + dateWithoutYear + ")";
                } else if (daysAgo == 2) {
                    return "Przed wczoraj (" + dateWithoutYear + ")";
                } else
                    return dateWithoutYear;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void toggleFilters() {
        // Flips the panel, so the visibility callback from onCreateView decides whether to reload.
        swipeViewHelper.onVisibilityChanged(!swipeViewHelper.isFiltersShown());
    }

    @OnClick(R.id.btnApplyFilters)
    void onApplyFilters() {
        // Closing the panel makes the swipe callback reload the history with the chosen filter.
        swipeViewHelper.onVisibilityChanged(false);
    }

    @OnClick(R.id.btnResetFilters)
    void onResetFilters() {
        // Only clears the selection; the history reloads later, when the panel closes.
        sHistoryType.setSelected(null);
    }
}
