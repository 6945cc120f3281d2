package com.braranex.veloDev.timers.stopwach;

import android.os.SystemClock;

/**
 * An immutable state of the stopwatch. The elapsed time is the time accumulated by the earlier
 * runs plus, while counting, the time since the last start (measured with elapsedRealtime, so
 * changes of the wall clock do not affect it). Every change returns a new instance.
 */
public final class Stopwatch {

    public enum State {
        RUNNING, PAUSED, RESET, WAITING_FOR_REMOTE_RESPONSE
    }

    /**
     * Marks a stopwatch that is not counting.
     */
    private static final long UNUSED = Long.MIN_VALUE;

    static final Stopwatch RESET_STOPWATCH = new Stopwatch(State.RESET, UNUSED, 0);

    private final State state;
    /**
     * elapsedRealtime of the last start while counting, otherwise UNUSED.
     */
    private final long lastStartTime;
    /**
     * Time of the earlier runs in milliseconds.
     */
    private final long accumulatedTime;

    Stopwatch(State state, long lastStartTime, long accumulatedTime) {
        this.state = state;
        this.lastStartTime = lastStartTime;
        this.accumulatedTime = accumulatedTime;
    }

    /**
     * A stopwatch that shows totalTime now and counts on from it.
     */
    static Stopwatch running(long totalTime) {
        return new Stopwatch(State.RUNNING, now(), Math.max(0, totalTime));
    }

    /**
     * A stopwatch stopped at totalTime.
     */
    static Stopwatch paused(long totalTime) {
        return new Stopwatch(State.PAUSED, UNUSED, Math.max(0, totalTime));
    }

    public State getState() {
        return state;
    }

    public boolean isRunning() {
        return state == State.RUNNING;
    }

    public boolean isPaused() {
        return state == State.PAUSED;
    }

    public boolean isReset() {
        return state == State.RESET;
    }

    public boolean isWaitingForRemoteResponse() {
        return state == State.WAITING_FOR_REMOTE_RESPONSE;
    }

    /**
     * Elapsed time in milliseconds. A stopwatch waiting for the server keeps counting if it was
     * counting before.
     */
    public long getTotalTime() {
        if (lastStartTime == UNUSED) {
            return accumulatedTime;
        }
        return accumulatedTime + Math.max(0, now() - lastStartTime);
    }

    /**
     * Counting resumes from the current total.
     */
    Stopwatch start() {
        if (state == State.RUNNING) {
            return this;
        }
        return new Stopwatch(State.RUNNING, now(), getTotalTime());
    }

    /**
     * The time of the current run is added to the accumulated time.
     */
    Stopwatch pause() {
        if (state == State.PAUSED) {
            return this;
        }
        return new Stopwatch(State.PAUSED, UNUSED, getTotalTime());
    }

    /**
     * Same time and counting as before, only the state tells that a request is pending.
     */
    Stopwatch waitForRemoteResponse() {
        if (state == State.WAITING_FOR_REMOTE_RESPONSE) {
            return this;
        }
        return new Stopwatch(State.WAITING_FOR_REMOTE_RESPONSE, lastStartTime, accumulatedTime);
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public String toString() {
        return "Stopwatch{state=" + state + ", totalTime=" + getTotalTime() + "}";
    }
}
