/*
 * A menu screen with eight buttons, each opening one analysis list. Each button's height is set to
 * a fifth of the screen height, so the eight together are 8/5 of the screen tall. Each click is
 * passed to a loader method on the hosting MainActivity, which shows the chosen list.
 */
package com.braranex.veloDev.analyze;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.common.base.BaseFragment;

public class AnalyzeFragment extends BaseFragment {

    /**
     * tworzenie widoku fragmentu
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analyze, container, false);
        // Sets up the shared fragment chrome with the title "Analiza".
        setupDefault(view, "Analiza");

        Button recentTaskActivitiesBtn = view.findViewById(R.id.recent_task_activitiesB);
        Button recentIssueActivitiesBtn = view.findViewById(R.id.recent_issue_activitiesB);
        Button newestIssuesBtn = view.findViewById(R.id.newest_issuesB);
        Button newestTasksBtn = view.findViewById(R.id.newest_tasksB);
        Button recentlyClosedIssuesBtn = view.findViewById(R.id.recently_closed_issuesB);
        Button recentlyClosedTasksBtn = view.findViewById(R.id.recently_closed_tasksB);
        Button tasksOverdueBtn = view.findViewById(R.id.term_task_overdue);
        Button tasksUpcomingBtn = view.findViewById(R.id.term_task_upcoming);

        // Full display height in pixels. For example, a 1920 px screen gives each button 1920 / 5
        // = 384 px.
        int height = getResources().getDisplayMetrics().heightPixels;

        // The layout params are changed before the view's first layout pass, so the new height
        // applies without an extra layout request.
        recentTaskActivitiesBtn.getLayoutParams().height = height / 5;
        recentIssueActivitiesBtn.getLayoutParams().height = height / 5;
        newestIssuesBtn.getLayoutParams().height = height / 5;
        newestTasksBtn.getLayoutParams().height = height / 5;
        recentlyClosedTasksBtn.getLayoutParams().height = height / 5;
        recentlyClosedIssuesBtn.getLayoutParams().height = height / 5;
        tasksOverdueBtn.getLayoutParams().height = height / 5;
        tasksUpcomingBtn.getLayoutParams().height = height / 5;

        // The host activity is cast to MainActivity each time a button is clicked, so this
        // fragment must be hosted by MainActivity or the cast throws at click time.
        recentTaskActivitiesBtn.setOnClickListener((View recentTaskActivitiesBtnView) -> {
            ((MainActivity)getActivity()).loadTaskActivities();
        });

        recentIssueActivitiesBtn.setOnClickListener((View recentIssueActivitiesBtnView) -> {
            ((MainActivity)getActivity()).loadIssueActivities();
        });

        newestIssuesBtn.setOnClickListener((View recentIssueActivitiesBtnView) -> {
            ((MainActivity)getActivity()).loadNewestIssues();
        });

        newestTasksBtn.setOnClickListener((View newestTasksBtnView) -> {
            ((MainActivity)getActivity()).loadNewestTasks();
        });

        recentlyClosedTasksBtn.setOnClickListener((View newestTasksBtnView) -> {
            ((MainActivity)getActivity()).loadRecentlyClosedTasks();
        });

        recentlyClosedIssuesBtn.setOnClickListener((View newestTasksBtnView) -> {
            ((MainActivity)getActivity()).loadRecentlyClosedIssues();
        });

        tasksOverdueBtn.setOnClickListener((View tasksOverdueBtnView) -> {
            ((MainActivity)getActivity()).loadTermTasksOverdue();
        });

        tasksUpcomingBtn.setOnClickListener((View tasksOverdueBtnView) -> {
            ((MainActivity)getActivity()).loadTermTasksUpcoming();
        });



        return view;
    }



}
