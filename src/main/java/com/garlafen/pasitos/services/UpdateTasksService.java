/*
 * A foreground service that runs two server refreshes in parallel and counts them down.
 * pendingParts starts at 2 on each start: the patient callback always finishes one part, and the
 * tasks callback finishes the other at once when the response failed or nothing was queued, or
 * later through onFinishAll when the downloads end. When the count reaches zero the service drops
 * its notification and stops. START_NOT_STICKY keeps the system from restarting a sync that was
 * killed.
 */
package com.garlafen.pasitos.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.data.events.CompleteSyncEvent;
import com.garlafen.pasitos.interfaces.ScheduledDownloadServiceInterface;
import com.garlafen.pasitos.interfaces.retrofit.RetrofitAPI;
import com.garlafen.pasitos.utils.Alarm;
import com.garlafen.pasitos.utils.AndroidUtilities;
import com.garlafen.pasitos.utils.MyDownloadManager;
import com.garlafen.pasitos.utils.Preferences;
import com.garlafen.pasitos.worker.EncodeWorker;
import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Refreshes the current patient's information and tasks from the server, resets the tasks' alarms,
 * queues their media and tells the open screens to reload. It stops itself once the patient, the
 * tasks and their downloads are done.
 */
public class UpdateTasksService extends Service implements ScheduledDownloadServiceInterface, MyDownloadManager.AudioDownLoadServiceInterface {

    private static final String TAG = UpdateTasksService.class.getSimpleName();
    private static final String CHANNEL_ID = "channel_sync";
    private static final int NOTIFICATION_ID = 35;
    private int pendingParts;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the service runs in the foreground with the sync notification; on
            // older versions it runs without one.
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        synchronized (this) {
            // Set under the same lock partDone uses, since the callbacks may arrive on other
            // threads. A new start sets the count back to 2 even if an earlier run still has
            // callbacks pending.
            pendingParts = 2;
        }
        // Both requests are only launched here; their results come back through the callback
        // methods below.
        RetrofitAPI.updateInfoPatient(this, this);
        RetrofitAPI.updateTaskComplex(this, this, this);
        return START_NOT_STICKY;
    }

    @Override
    public void onTasksUpdated(Call<JsonElement> call, Response<JsonElement> response) {
        boolean downloading = false;
        if (response.isSuccessful()) {
            List<Task> tasks = RetrofitAPI.getTaskFromResponse(response);
            // Cancelling comes before creating, as in the patient list's sync.
            Alarm.cancelAndDeleteByTasks(tasks, this);
            Alarm.setUpList(tasks, this);
            MyDownloadManager manager = AndroidUtilities.downloadMedia(tasks, this, this);
            // An empty queue means no download will close this part, so downloading stays false
            // and partDone runs below; otherwise onFinishAll does it.
            downloading = !manager.getArrayList().isEmpty();
            // Posted before the downloads finish, so open screens reload while media may still be
            // arriving.
            EventBus.getDefault().post(new CompleteSyncEvent());
        } else {
            // A failed response changes no alarms or media and still counts as one finished part.
            Log.w(TAG, "onTasksUpdated: code " + response.code());
        }
        if (!downloading) {
            partDone();
        }
    }

    @Override
    public void onPatientUpdated() {
        EventBus.getDefault().post(new CompleteSyncEvent());
        // The geofence service is started only when Preferences marks a geofence as pending;
        // otherwise no geofence work runs.
        if (new Preferences(this).isPendingGeofence()) {
            startService(new Intent(this, CreateGeofenceIntentService.class));
        }
        partDone();
    }

    @Override
    public void onFileDownloaded(MyDownloadManager.MyFile myFile) {
    }

    @Override
    public void onFinishAll(List<MyDownloadManager.MyFile> myFileList) {
        // One EncodeWorker job is queued through WorkManager, and the part is finished without
        // waiting for that job.
        WorkManager.getInstance().enqueue(new OneTimeWorkRequest.Builder(EncodeWorker.class).build());
        partDone();
    }

    private synchronized void partDone() {
        // From 2, the first call leaves 1 and the second reaches 0; stopForeground(true) removes
        // the notification before stopSelf ends the service.
        pendingParts--;
        if (pendingParts == 0) {
            stopForeground(true);
            stopSelf();
        }
    }

    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from O on; creating the same id again keeps a single channel.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_sn)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.sync_running))
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound: returning null refuses binding.
        return null;
    }
}
