package com.braranex.veloDev.timers.stopwach;

import android.view.View;

/**
 * The stopwatch screen: its buttons, its look for each state and the time display.
 */
public interface StopwatchView {

    void onStartStopClick(View view);

    void onResetButtonClick(View view);

    void onSaveButtonClick(View view);

    void setFabAppearance();

    void setLeftRightButtonAppearance();

    void doStart();

    void doPause();

    void doReset();

    void toggleStopwatchState();

    Stopwatch getStopwatch();

    void updateTime();
}
