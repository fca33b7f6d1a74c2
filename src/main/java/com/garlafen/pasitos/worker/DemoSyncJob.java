package com.garlafen.pasitos.worker;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.services.UpdateTasksService;
import com.garlafen.pasitos.ui.activities.CalendarActivity;
import com.garlafen.pasitos.utils.ServiceUtils;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

public class DemoSyncJob extends Job {

    public static final String TAG = "job_demo_tag";

    @NonNull
    @Override
    protected Result onRunJob(Job.Params params) {
        Log.d(TAG, "onRunJob: Job running");

        if (ServiceUtils.isMyServiceRunning(getContext(), UpdateTasksService.class)) {
            getContext().stopService(new Intent(getContext(), UpdateTasksService.class));
            Log.d("Stopped", "Schedule Service stopped");
        } else {
            Log.d("Not running", "Schedule Service is not running");
        }
        Intent i = new Intent(getContext(), UpdateTasksService.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Para ejecutar un service en background
            getContext().startForegroundService(i);
        } else {
            getContext().startService(i);
        }

        return Result.SUCCESS;
    }

    public static void schedulePeriodicJob(int duration) {
        JobRequest myJob = new JobRequest.Builder(TAG)
                .setPeriodic(TimeUnit.MINUTES.toMillis(duration), TimeUnit.MINUTES.toMillis(5))
                .setUpdateCurrent(true) // Esto cancela todos los jobs anteriores
                .setRequiredNetworkType(JobRequest.NetworkType.ANY)
                .build();

        myJob.schedule();
    }

    private void sendNotiication() {
        Intent resultIntent = new Intent(getContext(), CalendarActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getContext());
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getContext().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            @SuppressLint("WrongConstant") NotificationChannel mChannel = new NotificationChannel("channel_33", name, importance);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }


        NotificationCompat.Builder builder1 = new NotificationCompat.Builder(getContext(), "channel_33");

        builder1.setSmallIcon(R.drawable.ic_launcher_sn)
                .setColor(Color.BLACK)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle("Periodic")
                .setContentText("Periodic Job");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder1.setChannelId("channel_33");
        }

        builder1.setContentIntent(resultPendingIntent);
        builder1.setAutoCancel(true);
        Notification notification = builder1.build();

        if (mNotificationManager != null) {
            mNotificationManager.cancel(34);
            mNotificationManager.notify(34, notification);
        }

    }
}
