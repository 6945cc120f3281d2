/*
 * Shows a change whose old and new values are drawn as icons. Each binder sets the caption, then
 * gives entry 0 of the change's progress or priority list to oldIV and entry 1 to newIV.
 */
package com.braranex.veloDev.history.holders;

import android.view.View;
import android.widget.ImageView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.task.models.Progress;

import java.util.List;

public class HolderSimpleImageChange extends BaseHolder
{
    private ImageView oldIV, newIV;

    HolderSimpleImageChange(View v)
    {
        super(v);

        descriptionTV.setText("Zmieniono postęp zadania");

        oldIV = v.findViewById(R.id.oldIV);
        newIV = v.findViewById(R.id.newIV);

    }

    public List<Integer> getPriority()
    {
        return history.getChange().getPriority();
    }

    public List<Integer> getProgress()
    {
        return history.getChange().getProgress();
    }

    public void bindHolderChangeTaskProgress(int position)
    {
        descriptionTV.setText("Zmieniono postęp zadania");
        // The list needs at least two entries. For example, progress [1, 3] puts the icon of
        // Progress id 1 on oldIV and the icon of id 3 on newIV.
        Progress.fromId(getProgress().get(0)).setIcon(oldIV);
        Progress.fromId(getProgress().get(1)).setIcon(newIV);
    }

    public void bindHolderChangeIssuePriority(int position)
    {
        descriptionTV.setText("Priorytet został zmieniony");

        Priority.fromId(getPriority().get(0)).setIcon(oldIV);
        Priority.fromId(getPriority().get(1)).setIcon(newIV);
    }

    public void bindChangeTaskPriority(int position)
    {
        descriptionTV.setText("Zmieniono priorytet zadania");

        Priority.fromId(getPriority().get(0)).setIcon(oldIV);
        Priority.fromId(getPriority().get(1)).setIcon(newIV);
    }


}
