/*
 * Shows a paged task list in one of five analysis modes, given as a serialized enum in the
 * fragment arguments. The mode chooses the title, the API call for each page, the total count
 * reported to the list, and a flag passed to the adapter configuration. AutoRecyclerView asks the
 * listener set in reloadList for each page, parses replies with Task.getList, and reports download
 * state, which drives the refresh spinner. Pull-to-refresh clears the adapter and reloads.
 */
package com.braranex.veloDev.analyze;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.task.adapters.TaskConfiguration;
import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.views.AutoRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class AnalyzeTaskListFragment extends BaseFragment {

    /**
     * komponenty
     */
    @BindView(R.id.list)
    AutoRecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout_task_users)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.emptyView)
    View emptyView;

    /**
     * adapter listy
     */
    private AutoAdapter<Task> adapter;

    /**
     * argumenty, etc.
     */
    private static final String TAG = "AnalyzeFragment";
    private static final String REQUEST_SETTINGS = "requestSettings";
    private RequestSettings requestSettings;
    /**
     * Read once in onCreate and then used by getTitle, by the adapter setup and by every page
     * request.
     */
    public enum RequestSettings {
        NEWEST_TASKS,
        RECENTLY_CLOSED_TASKS,
        TASKS_ACTIVITIES,
        TERM_TASKS_OVERDUE,
        TERM_TASKS_UPCOMING
    }
    /**
     * Builds the arguments this fragment needs. Without them requestSettings stays null, and the
     * switches on it throw NullPointerException.
     */
    public static Bundle getBundle(RequestSettings requestSettings) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(REQUEST_SETTINGS, requestSettings);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            requestSettings = (RequestSettings) getArguments().getSerializable(REQUEST_SETTINGS);
        }
    }

    /**
     * tworzenie widoku fragmentu
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_analyze_tasks, container, false);
        // getTitle depends on requestSettings, which onCreate has already set by this point.
        setupDefaultWithBackButton(view, getTitle());

        // The lambda uses adapter, which is assigned a few lines below; this works because the
        // lambda only runs on a later refresh gesture.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            Log.d(TAG, "onRefresh() called");
            // Clearing first keeps rows from the old load from mixing with the reloaded pages.
            adapter.clear();
            reloadList();
        });

        // The second argument is true only in the TASKS_ACTIVITIES mode.
        adapter = new AutoAdapter<>(new TaskConfiguration(getContext(), requestSettings == RequestSettings.TASKS_ACTIVITIES));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        reloadList();
        scrollToTopBehavior();

        return view;
    }


    public void reloadList() {
        // Turns the spinner on at once; after that the synchronization listener below controls it.
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setListDownloaderListener(new AutoRecyclerView.ListDownloaderListener() {
            @Override
            public Call<String> getCall(int offset, int limit) {
                // Dashboard calls get a start and an end index: offset 20 and limit 10 give (20,
                // 30). NEWEST_TASKS instead passes limit and offset to the filtered task query,
                // sorted by last_updated descending.
                switch (requestSettings) {
                    case NEWEST_TASKS:
                        return Api.getInstance().task().getWithFilters(true, limit, offset, "last_updated", "desc", "", "0=0&1=1&2=2&3=5&4=7", "0=0&1=1&2=4", "", false, "all", false);
                    case TASKS_ACTIVITIES:
                        return Api.getInstance().dashboard().getTaskActivities(offset, offset + limit);
                    case TERM_TASKS_OVERDUE:
                        return Api.getInstance().dashboard().getTasksOverdue(offset, offset + limit);
                    case TERM_TASKS_UPCOMING:
                        return Api.getInstance().dashboard().getTasksUpcoming(offset, offset + limit);
                    case RECENTLY_CLOSED_TASKS:
                        return Api.getInstance().dashboard().getRecentlyClosedTasks(offset, offset + limit);
                }
                return null;
            }

            @Override
            public int getTotalCount() {
                // In TERM_TASKS_OVERDUE mode the reported total equals the number of rows already
                // loaded; every other mode reports a fixed 1000.
                return requestSettings == RequestSettings.TERM_TASKS_OVERDUE
                        ? adapter.getItemCount()
                        : 1000;
            }

            @Override
            public List parseArrayList(JSONObject object) {
                try {
                    // A reply that cannot be parsed gives an empty page instead of an error.
                    return Task.getList(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();
            }
        });
        // Only the downloading flag is used; listEmpty is ignored here.
        recyclerView.setOnSynchronizationListener((boolean downloading, boolean listEmpty) -> {
            swipeRefreshLayout.setRefreshing(downloading);
        });
        recyclerView.reload(true);
    }


    /**
     * Przewijanie listy do góry po kliknięciu przycisku.
     */
    private void scrollToTopBehavior() {
        // The go-up button is hooked only when the fragment's context is MainActivity. Its click
        // scrolls to the first row and hides the button.
        if(getContext() instanceof MainActivity) {
            ((MainActivity) getContext())
                    .findViewById(R.id.goUpFAB)
                    .setOnClickListener((View button) -> {
                        recyclerView.scrollToPosition(0);
                        button.setVisibility(View.INVISIBLE);
                    });
        }
    }

    /**
     * Zwraca odpowiedni tytuł w zależności od kontekstu wyboru listy zadań
     * @return Tytuł zadań przypisany dla kontekstu
     */
    private String getTitle(){
        // Maps each mode to its string resource; a mode not listed gives null.
        switch (requestSettings) {
            case NEWEST_TASKS:
                return getString(R.string.newest_tasks);
            case RECENTLY_CLOSED_TASKS:
                return getString(R.string.ostatnio_zamkni_te_zadania);
            case TASKS_ACTIVITIES:
                return getString(R.string.najnowsze_aktywno_ci_w_zadaniach);
            case TERM_TASKS_OVERDUE:
                return getString(R.string.zadania_po_terminie);
            case TERM_TASKS_UPCOMING:
                return getString(R.string.zadania_z_up_ywaj_cym_terminem);
        }
        return null;
    }

}
