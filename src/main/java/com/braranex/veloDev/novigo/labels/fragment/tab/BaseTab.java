/*
 * Marks a fragment tab as ready once its view exists and notifies an optional ReadyTabListener at
 * that moment. A listener set after the view was created is not called, so callers can poll
 * isReady() instead.
 */
package com.braranex.veloDev.novigo.labels.fragment.tab;

import android.os.Bundle;
import android.view.View;

import com.braranex.veloDev.novigo.labels.fragment.BaseFragment;

public class BaseTab extends BaseFragment {

    private ReadyTabListener readyTabListener;
    private boolean isReady = false;

    public void setReadyTabListener(ReadyTabListener listener) {
        readyTabListener = listener;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        isReady = true;
        if (readyTabListener != null) {
            readyTabListener.onAvailable();
        }
    }

    public boolean isReady() {
        return isReady;
    }
}
