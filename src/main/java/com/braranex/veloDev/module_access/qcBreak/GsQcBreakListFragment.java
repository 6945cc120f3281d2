/*
 * Shows a paged, filterable list of QC breaks fetched from the server, 15 rows per request. Filter
 * spinners for corporations, areas, work shifts, statuses and types, plus a start and end date,
 * feed every request; each spinner change saves its selection on the current account and reloads
 * from offset 0. The three server-loaded filter lists arrive through separate callbacks, and the
 * first load waits until all three hold entries. Scrolling to the bottom fetches the next page.
 * The loading and reloadPending flags allow one list request at a time, and a reload asked for
 * meanwhile is replayed after it.
 */
package com.braranex.veloDev.module_access.qcBreak;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.module_access.qcBreak.models.Area;
import com.braranex.veloDev.module_access.qcBreak.models.Corporation;
import com.braranex.veloDev.module_access.qcBreak.models.Permission;
import com.braranex.veloDev.module_access.qcBreak.models.QcBreak;
import com.braranex.veloDev.module_access.qcBreak.models.QcBreakStatus;
import com.braranex.veloDev.module_access.qcBreak.models.QcBreakType;
import com.braranex.veloDev.module_access.qcBreak.models.WorkShift;
import com.braranex.veloDev.views.EmptyRecyclerView;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;
import com.braranex.veloDev.views.spinner.MultiSpinnerSearch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class GsQcBreakListFragment extends BaseFragment {

    private static final String TAG = "GsBkAsortmentAmountFrag";
    private LinearLayoutManager linearLayoutManager;
    /**
     * Index of the last page loaded. The request offset is page times 15, so page 2 means offset
     * 30.
     */
    private int page = 0;
    private GsQcBreakAdapter adapter;
    /**
     * Rows shown by the adapter. reloadList clears and appends to this same instance and then
     * notifies the adapter that was built with it.
     */
    private List<QcBreak> qcBreaks = new ArrayList<>();
    private OnListFragmentInteractionListener mListener;
    /**
     * Spinner entries for each filter; reloadList turns the selected ones into request parameters.
     * corporations, areas and workShifts start empty and are filled from server responses, while
     * statuses and types are built locally from saved params.
     */
    private List<KeyPairBoolData> corporations = new ArrayList<>();
    private List<KeyPairBoolData> areas = new ArrayList<>();
    private List<KeyPairBoolData> statuses = new ArrayList<>();
    private List<KeyPairBoolData> types = new ArrayList<>();
    private List<KeyPairBoolData> workShifts = new ArrayList<>();
    private AccountClass user;

    /**
     * Formats the range bounds as year-month-day for the request. Being static, it is shared by
     * every instance.
     */
    private static SimpleDateFormat remoteFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private EmptyRecyclerView recyclerView;

    /**
     * Paging trigger. It is detached while a page request runs and attached again when that
     * request ends, so one scroll gesture cannot start two page loads.
     */
    private RecyclerView.OnScrollListener onScrollListener;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Bounds of the date filter, created in bindStartDate and bindEndDate and read by reloadList.
     * The pickers change only year, month and day, so the time of day set at creation stays.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Row count the server reports for the current filters (recordsFiltered). The scroll listener
     * uses it to tell whether more pages exist.
     */
    private int totalCount = 0;
    /**
     * True while a list request is in flight. A reload asked for meanwhile runs once a response
     * clears it; other calls are ignored.
     */
    private boolean loading = false;
    /**
     * Set when reloadList(true) is called while a request runs. The response or failure handler
     * then discards its own result and starts a fresh reload.
     */
    private boolean reloadPending = false;

    public static GsQcBreakListFragment newInstance() {
        return new GsQcBreakListFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here but it only fires once the response handler attaches it to the recycler view,
        // by which point onCreateView has created linearLayoutManager.
        onScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // This local count is the rows already in the adapter; the field of the same name
                // read below is the server total.
                int totalCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                Log.d(TAG, "onScrollStateChanged() called with: lastVisibleItem = [" + lastVisibleItem + "], totalCount = [" + GsQcBreakListFragment.this.totalCount + "]");

                // Loads more only when the list is laid out, the last row is the last adapter item
                // and fully on screen, and the server has rows beyond it. With 15 rows loaded and
                // a total of 40, 14 < 39, so offset 15 is requested. With a total of 15, 14 < 14
                // fails and nothing is requested.
                if (recyclerView.getBottom() != 0
                        && lastVisibleItem > 0
                        && (lastVisibleItem == totalCount - 1)
                        && (recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom() <= recyclerView.getHeight())
                        && (lastVisibleItem < GsQcBreakListFragment.this.totalCount - 1)) {

                    // Removed before requesting, so further scroll events do nothing until the
                    // response handler adds it back.
                    GsQcBreakListFragment.this.recyclerView.removeOnScrollListener(GsQcBreakListFragment.this.onScrollListener);
                    // Skips the load when the fragment is no longer attached to an activity.
                    if (getActivity() != null) {
                        reloadList(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_module_access_qc_break, container, false);
        setupDefault(view, "Produkcja");

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Pull to refresh restarts from the first page with the current filters.
        swipeRefreshLayout.setOnRefreshListener(() -> reloadList(true));

        // Set the adapter
        Context context = view.getContext();
        linearLayoutManager = new LinearLayoutManager(context);

        // mListener was set in onAttach, which runs before onCreateView.
        adapter = new GsQcBreakAdapter(qcBreaks, mListener, getActivity());
        recyclerView = view.findViewById(R.id.empty_recycler_view_access_GsBkAsortmentAmount);
        recyclerView.setLayoutManager(linearLayoutManager);
        View emptyView = view.findViewById(android.R.id.empty);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        // Read before the bind calls, because they read filter selections from this account and
        // save new ones to it.
        user = AccountClass.getCurrentAccount();


        // The first three binds start network requests whose callbacks trigger the first load
        // through callbackHellGate. The date binds create the calendars that reloadList formats.
        bindCorporations(view);
        bindAreas(view);
        bindStatuses(view);
        bindTypes(view);
        bindWorkShifts(view);
        bindStartDate(view);
        bindEndDate(view);

        return view;
    }

    /**
     * Defaults the start to six days ago so that, with the end at today, the range covers seven
     * calendar days; opened on a Friday, it starts on the previous Saturday.
     */
    private void bindStartDate(View view) {
        TextView startDateView = view.findViewById(R.id.startDateB);

        startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.DAY_OF_YEAR, -6); // spans one week
        startDateView.setText(String.format("od %s", Helper.displayFormatDate.format(startCalendar.getTime())));
        // The picker opens on the current start date. Picking a date updates the label and reloads
        // from the first page.
        startDateView.setOnClickListener(v -> {
            DatePickerDialog.OnDateSetListener date = (view1, year, monthOfYear, dayOfMonth) -> {
                startCalendar.set(Calendar.YEAR, year);
                startCalendar.set(Calendar.MONTH, monthOfYear);
                startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                startDateView.setText(String.format("od %s", Helper.displayFormatDate.format(startCalendar.getTime())));
                reloadList(true);
            };
            int year = startCalendar.get(Calendar.YEAR);
            int month = startCalendar.get(Calendar.MONTH);
            int day = startCalendar.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(getContext(), date, year, month, day).show();
        });
    }

    /**
     * Same flow as bindStartDate; the end defaults to the current moment.
     */
    private void bindEndDate(View view) {
        TextView endDateView = view.findViewById(R.id.endDateB);

        endCalendar = Calendar.getInstance();

        endDateView.setText(String.format("do %s", Helper.displayFormatDate.format(endCalendar.getTime())));
        endDateView.setOnClickListener(v -> {
            DatePickerDialog.OnDateSetListener date = (view1, year, monthOfYear, dayOfMonth) -> {
                endCalendar.set(Calendar.YEAR, year);
                endCalendar.set(Calendar.MONTH, monthOfYear);
                endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                endDateView.setText(String.format("do %s", Helper.displayFormatDate.format(endCalendar.getTime())));
                reloadList(true);
            };
            int year = endCalendar.get(Calendar.YEAR);
            int month = endCalendar.get(Calendar.MONTH);
            int day = endCalendar.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(getContext(), date, year, month, day).show();
        });
    }

    /**
     * Fetches the work shift options and marks those whose ids are saved on the account as
     * selected. On each change it saves the selected ids as a comma-terminated string, such as
     * "2,5," for ids 2 and 5, then reloads.
     */
    private void bindWorkShifts(View view) {
        MultiSpinnerSearch workShiftsMSS = view.findViewById(R.id.workShiftsMSS);

        workShiftsMSS.showSelectedItem(true);
        workShiftsMSS.hideSearch(true);
        workShiftsMSS.setTextColorWhite(true);
        workShiftsMSS.setShowOnlyFirstItem(false);
        workShiftsMSS.setDefaultText("Zmiany");

        Api.getInstance().moduleAccess()
                .getGsQcBreakWorkShiftFilter()
                .enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        // On an HTTP failure workShifts stays empty, so callbackHellGate cannot
                        // pass and the automatic first load does not start.
                        if (isSuccessHTTP) {
                            workShifts = WorkShift.getForSpinner(WorkShift.getList(response), user.getQcBreakFilterWorkShiftIds());
                            workShiftsMSS.setItems(workShifts, -1, selected -> {
                                // Takes the spinner's current entries, so the field matches what
                                // reloadList will send.
                                workShifts = workShiftsMSS.getItems();
                                StringBuilder filterWorkShifts = new StringBuilder();
                                for (KeyPairBoolData keyPairBoolData : workShifts) {
                                    if (keyPairBoolData.isSelected()) {
                                        filterWorkShifts.append(keyPairBoolData.getId());
                                        filterWorkShifts.append(",");
                                    }
                                }
                                user.setQcBreakFilterWorkShiftIds(filterWorkShifts.toString());
                                user.save();

                                reloadList(true);
                            });


                            callbackHellGate();
                        }
                    }
                });
    }

    /**
     * Types are built locally from the params saved on the account, so no request is needed. The
     * selection is saved as a comma-terminated list of each selected type's param.
     */
    private void bindTypes(View view) {
        types = QcBreakType.getForSpinner(user.getQcBreakFilterTypeParams());
        MultiSpinnerSearch typesMSS = view.findViewById(R.id.typesMSS);

        typesMSS.showSelectedItem(true);
        typesMSS.hideSearch(true);
        typesMSS.setTextColorWhite(true);
        typesMSS.setShowOnlyFirstItem(false);
        typesMSS.setDefaultText("Typ");

        typesMSS.setItems(types, -1, selected -> {
            types = typesMSS.getItems();
            StringBuilder filterTypeParams = new StringBuilder();
            for (KeyPairBoolData keyPairBoolData : types) {
                if (keyPairBoolData.isSelected()) {
                    filterTypeParams.append(((QcBreakType) keyPairBoolData.getObject()).getParam());
                    filterTypeParams.append(",");
                }
            }
            user.setQcBreakFilterTypeParams(filterTypeParams.toString());
            user.save();

            reloadList(true);
        });
    }

    /**
     * Same flow as bindTypes, for statuses.
     */
    private void bindStatuses(View view) {
        statuses = QcBreakStatus.getForSpinner(user.getQcBreakFilterStatusParams());
        MultiSpinnerSearch statusMSS = view.findViewById(R.id.statusMSS);

        statusMSS.showSelectedItem(true);
        statusMSS.hideSearch(true);
        statusMSS.setTextColorWhite(true);
        statusMSS.setShowOnlyFirstItem(false);
        statusMSS.setDefaultText("Statusy");

        statusMSS.setItems(statuses, -1, selected -> {
            statuses = statusMSS.getItems();
            StringBuilder filterStatusParams = new StringBuilder();
            for (KeyPairBoolData keyPairBoolData : statuses) {
                if (keyPairBoolData.isSelected()) {
                    filterStatusParams.append(((QcBreakStatus) keyPairBoolData.getObject()).getParam());
                    filterStatusParams.append(",");
                }
            }
            user.setQcBreakFilterStatusParams(filterStatusParams.toString());
            user.save();

            reloadList(true);
        });
    }

    /**
     * Same flow as bindWorkShifts, for areas, with the search box shown.
     */
    private void bindAreas(View view) {
        MultiSpinnerSearch areaMSS = view.findViewById(R.id.areaMSS);

        areaMSS.showSelectedItem(true);
        areaMSS.hideSearch(false);
        areaMSS.setTextColorWhite(true);
        areaMSS.setShowOnlyFirstItem(false);
        areaMSS.setDefaultText("Obszary");

        Api.getInstance().moduleAccess()
                .getGsQcBreakAreaFilter()
                .enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        if (isSuccessHTTP) {
                            areas = Area.getForSpinner(Area.getList(response), user.getQcBreakFilterAreaIds());
                            areaMSS.setItems(areas, -1, selected -> {
                                areas = areaMSS.getItems();
                                StringBuilder filterAreaIds = new StringBuilder();
                                for (KeyPairBoolData keyPairBoolData : areas) {
                                    if (keyPairBoolData.isSelected()) {
                                        filterAreaIds.append(keyPairBoolData.getId());
                                        filterAreaIds.append(",");
                                    }
                                }
                                user.setQcBreakFilterAreaIds(filterAreaIds.toString());
                                user.save();

                                reloadList(true);
                            });
                            callbackHellGate();
                        }
                    }
                });
    }

    /**
     * Starts the first load only once corporations, work shifts and areas all hold entries. Each
     * of their callbacks calls this, so the check passes only after the last of the three
     * responses arrives; if any of them comes back empty, it never passes.
     */
    private void callbackHellGate() {
        if (corporations.size() > 0 && workShifts.size() > 0 && areas.size() > 0)
            reloadList(true);
    }

    private void bindCorporations(View view) {
        MultiSpinnerSearch corporationMSS = view.findViewById(R.id.corporationMSS);

        corporationMSS.showSelectedItem(true);
        corporationMSS.hideSearch(false);
        corporationMSS.setTextColorWhite(true);
        corporationMSS.setShowOnlyFirstItem(false);
        corporationMSS.setDefaultText("Spółki");

        Api.getInstance().moduleAccess()
                .getGsQcBreakCorporationFilter()
                .enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        if (isSuccessHTTP) {
                            corporations = Corporation.getForSpinner(Corporation.getList(response), user.getQcBreakFilterCorporationIds());
                            // With one corporation or none there is nothing to choose, so the
                            // spinner is hidden. The list is still used by the gate and the
                            // request filter.
                            if (corporations.size() > 1) {
                                corporationMSS.setItems(corporations, -1, selected -> {
                                    corporations = corporationMSS.getItems();
                                    StringBuilder filterCorporationIds = new StringBuilder();
                                    for (KeyPairBoolData keyPairBoolData : corporations) {
                                        if (keyPairBoolData.isSelected()) {
                                            filterCorporationIds.append(keyPairBoolData.getId());
                                            filterCorporationIds.append(",");
                                        }
                                    }
                                    user.setQcBreakFilterCorporationIds(filterCorporationIds.toString());
                                    user.save();

                                    reloadList(true);
                                });
                            } else {
                                corporationMSS.setVisibility(View.GONE);
                            }
                            callbackHellGate();
                        }
                    }
                });
    }

    /**
     * reload true starts again at offset 0 and replaces the rows. False appends the next 15. Calls
     * made before the view exists, or page calls while a request is running, are dropped.
     */
    public void reloadList(boolean reload) {
        // Only reloads are deferred, because newer filters must replace the running result. A page
        // call here falls through to the !loading check below.
        if (loading && reload) {
            reloadPending = true;
            return;
        }
        if (swipeRefreshLayout != null
                && adapter != null
                && qcBreaks != null
                && !loading) {
            // Set before the request so that every reloadList call until the response sees it.
            loading = true;
            swipeRefreshLayout.setRefreshing(true);

            String corporationIds = KeyPairBoolData.getForRequest(corporations);
            String areaIds = KeyPairBoolData.getForRequest(areas);
            String workShiftIds = KeyPairBoolData.getForRequest(workShifts);
            // Null when nothing is selected; see the helpers below.
            String parsedStatuses = getStatusesForRequest();
            String parsedTypes = getTypesForRequest();

            String startDate = remoteFormat.format(startCalendar.getTime());
            String endDate = remoteFormat.format(endCalendar.getTime());

            // After a reload page is 0; the next two page calls give offsets 15 and 30, and a
            // reload resets both to 0.
            int offset;
            if (reload) {
                page = 0;
                offset = 0;
            } else
                offset = (++page) * 15;


            // Asks for 15 rows starting at offset, sorted by id descending; 15 matches the page
            // size used for the offset above.
            Api.getInstance().moduleAccess()
                    .getGsQcBreak(corporationIds,
                                  areaIds,
                                  parsedStatuses,
                                  parsedTypes,
                                  workShiftIds,
                                  startDate,
                                  endDate,
                                  true,
                                  15,
                                  offset,
                                  "id",
                            "desc", "")
                    .enqueue(new SimpleCallback(getContext()) {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                            // Cleared first so the replay below and any later call are accepted.
                            loading = false;
                            // Filters changed while this request ran, so its rows are discarded
                            // and a fresh reload starts. The refresh indicator stays on for that
                            // request.
                            if (reloadPending) {
                                reloadPending = false;
                                reloadList(true);
                                return;
                            }
                            swipeRefreshLayout.setRefreshing(false);
                            if (isSuccessHTTP) {
                                // A reload replaces the rows; a page appends to them.
                                if (reload) qcBreaks.clear();
                                try {
                                    List<QcBreak> tmp = QcBreak.getList(response);
                                    Permission perms = Permission.get(response);
                                    // getInt throws JSONException when recordsFiltered is missing.
                                    // The finally block still refreshes the adapter and
                                    // re-attaches the scroll listener before the exception leaves.
                                    totalCount = response.getInt("recordsFiltered");
                                    Log.e(TAG, "reload: " + perms);
                                    adapter.setPermission(perms);
                                    if (tmp != null)
                                        qcBreaks.addAll(tmp);
                                } finally {
                                    adapter.notifyDataSetChanged();
                                    recyclerView.addOnScrollListener(onScrollListener);
                                }

                            } else if (!reload) {
                                // A failed page request steps page back, so the next scroll asks
                                // for the same offset again.
                                page--;
                                recyclerView.addOnScrollListener(onScrollListener);
                            }
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            // A failure ends the load too, so later reloads are not ignored.
                            loading = false;
                            if (reloadPending) {
                                reloadPending = false;
                                reloadList(true);
                                return;
                            }
                            swipeRefreshLayout.setRefreshing(false);
                            // Same rollback as a non-success HTTP response, for transport
                            // failures.
                            if (!reload) {
                                page--;
                                recyclerView.addOnScrollListener(onScrollListener);
                            }
                        }
                    });
        } else {
            // Reached when the view is not created yet or a request is already running.
            Log.e(TAG, "reloadList: has null fields");
        }
    }

    /**
     * Collects the param of each selected status for the request and skips null entries. Returns
     * null when the list is empty or nothing is selected.
     */
    private String getStatusesForRequest() {
        String parsedStatuses = null;
        if (statuses != null && statuses.size() > 0) {

            ArrayList<String> params = new ArrayList<>();

            for (KeyPairBoolData keyPairBoolData : statuses) {
                if (keyPairBoolData != null && keyPairBoolData.isSelected()) {
                    QcBreakStatus status = (QcBreakStatus) keyPairBoolData.getObject();
                    params.add(status.getParam());
                }
            }
            if (params.size() > 0) {
                parsedStatuses = Helper.getParsedParams(params);
            }
        }
        return parsedStatuses;
    }

    /**
     * Same as getStatusesForRequest, for types.
     */
    private String getTypesForRequest() {
        String parsedTypes = null;
        if (types != null && types.size() > 0) {

            ArrayList<String> params = new ArrayList<>();

            for (KeyPairBoolData keyPairBoolData : types) {
                if (keyPairBoolData != null && keyPairBoolData.isSelected()) {
                    QcBreakType type = (QcBreakType) keyPairBoolData.getObject();
                    params.add(type.getParam());
                }
            }
            if (params.size() > 0) {
                parsedTypes = Helper.getParsedParams(params);
            }
        }
        return parsedTypes;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails at attach time with
        // a RuntimeException.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the field no longer refers to the detached activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(QcBreak item);
    }

}
