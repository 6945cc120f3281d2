package com.braranex.veloDev.task.fragments;

import android.content.Context;

import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.task.models.TaskResponse;

/**
 * Tab of the task screen. The host activity ({@link com.braranex.veloDev.task.TaskActivity})
 * implements {@link Callback}; tabs read the loaded task through it.
 */
public abstract class BaseFragment extends com.braranex.veloDev.common.base.BaseFragment {

    private Callback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Callback, so getCallback() is non-null from attach onward.
        if (context instanceof Callback) {
            this.callback = (Callback) context;
        } else {
            throw new ClassCastException("Context must implement " + Callback.class.getSimpleName());
        }
    }

    /**
     * Redraws the tab from the data the host holds now.
     */
    public abstract void refresh();

    public Callback getCallback() {
        return callback;
    }

    /**
     * Contract the host activity must fulfil.
     */
    public interface Callback {

        TaskResponse getTaskResponse();

        Task getTask();
    }
}
