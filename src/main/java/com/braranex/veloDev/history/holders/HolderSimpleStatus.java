/*
 * Shows an old and a new status. Each binder sets its caption, clears both status views, then maps
 * entry 0 of the change's status list to oldStatusTV and entry 1 to newStatusTV. The mapping uses
 * IssueStatus, TaskStatus or TaskUserStatus. Issue statuses style the view through setLook, while
 * the two task variants set text and need a Context.
 */
package com.braranex.veloDev.history.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.issue.models.IssueStatus;
import com.braranex.veloDev.task.models.TaskStatus;
import com.braranex.veloDev.task.models.TaskUserStatus;

import java.util.List;

public class HolderSimpleStatus extends BaseHolder
{
    private TextView oldStatusTV, newStatusTV;

    HolderSimpleStatus(View v)
    {
        super(v);

        // Default caption only; every binder overwrites it.
        descriptionTV.setText("Zmieniono status zadania");

        oldStatusTV = v.findViewById(R.id.oldStatusTV);
        newStatusTV = v.findViewById(R.id.newStatusTV);

    }

    /**
     * Holds status ids, old at index 0 and new at index 1. The binders check the size before each
     * read.
     */
    public List<Integer> getStatus()
    {
        return history.getChange().getStatus();
    }

    /**
     * A recycled holder keeps the previous row's text and background, so each binder clears them.
     */
    private void clearStatusViews()
    {
        oldStatusTV.setText("");
        oldStatusTV.setBackground(null);
        newStatusTV.setText("");
        newStatusTV.setBackground(null);
    }

    public void bindHolderChangeIssueStatus(int position)
    {
        descriptionTV.setText("Zmieniono status zgłoszenia");

        // Both status views are cleared first, so a missing entry leaves its view empty. With
        // one entry, only the old view is updated.
        clearStatusViews();
        if(getStatus().size() > 0)
        {
            IssueStatus.fromId(getStatus().get(0)).setLook(oldStatusTV);

            if (getStatus().size() > 1)
                IssueStatus.fromId(getStatus().get(1)).setLook(newStatusTV);
        }
    }

    public void bindHolderChangeTaskStatus(int position, Context context)
    {
        descriptionTV.setText("Zmieniono status zadania");

        clearStatusViews();
        if(getStatus().size() > 0)
        {
            // An empty list leaves both views blank under the caption. For a list [2, 5],
            // TaskStatus 2 goes to oldStatusTV and TaskStatus 5 goes to newStatusTV.
            TaskStatus.fromId(getStatus().get(0)).setText(oldStatusTV, context);

            if (getStatus().size() > 1)
                TaskStatus.fromId(getStatus().get(1)).setText(newStatusTV, context);
        }
    }

    public void bindHolderChangeTaskUserStatus(int position, Context context)
    {
        descriptionTV.setText("Status użytkownika w zadaniu został zmieniony");

        clearStatusViews();
        if(getStatus().size() > 0)
        {
            TaskUserStatus.fromId(getStatus().get(0)).setText(oldStatusTV, context);

            if (getStatus().size() > 1)
                TaskUserStatus.fromId(getStatus().get(1)).setText(newStatusTV, context);
        }
    }
}
