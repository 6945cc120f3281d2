/*
 * Keeps the socket and notification services running through a periodic JobScheduler job. setup
 * builds and schedules the job under a fixed id, and cancel removes it by that id. Each run of
 * onStartJob checks for a signed-in account and starts whichever of the two services is not
 * running.
 */
package com.braranex.veloDev.services;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.braranex.veloDev.MainApplication;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.services.logs.GS_NotificationService;
import com.braranex.veloDev.services.sockets.SocketService;

import java.util.concurrent.TimeUnit;

/**
 * Periodic platform job (JobScheduler) that starts the background services again when the
 * system has stopped them while a user is signed in. setup() schedules it, cancel() removes it
 * (log out, closing the app).
 */
public class RestartWorker extends JobService {
    private static final String TAG = "RestartWorker";
    /**
     * Scheduling again with this fixed id replaces the pending job instead of adding a second one,
     * and cancel finds the job by this id.
     */
    private static final int JOB_ID = 7301;
    /**
     * The shortest period JobScheduler allows.
     */
    private static final long PERIOD_MS = TimeUnit.MINUTES.toMillis(15);

    public static void setup() {
        Context context = MainApplication.getAppContext();
        JobScheduler scheduler = getScheduler(context);
        // When there is no app context or no scheduler service, nothing is scheduled.
        if (scheduler == null) return;
        // Each run waits until some network is connected.
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, RestartWorker.class))
                .setPeriodic(PERIOD_MS)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        if (scheduler.schedule(job) != JobScheduler.RESULT_SUCCESS) {
            Log.w(TAG, "setup: the job was not scheduled");
        }
    }

    public static void cancel() {
        JobScheduler scheduler = getScheduler(MainApplication.getAppContext());
        if (scheduler != null) scheduler.cancel(JOB_ID);
    }

    private static JobScheduler getScheduler(Context context) {
        if (context == null) return null;
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Without a signed-in account nothing is started. ServiceUtils may still skip the socket
        // service when it is switched off, or log and give up when the platform forbids the start.
        if (AccountClass.getCurrentAccount() != null) {
            if (!ServiceUtils.isServiceRunning(this, SocketService.class)) {
                ServiceUtils.startWebSocketService(this);
            }
            if (!ServiceUtils.isServiceRunning(this, GS_NotificationService.class)) {
                ServiceUtils.startGSNotificationService(this);
            }
        }
        // Nothing keeps running after this call.
        return false;
    }

    /**
     * Returning false tells the scheduler not to retry this run. The periodic schedule continues.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
