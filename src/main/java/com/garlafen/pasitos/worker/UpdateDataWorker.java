package com.garlafen.pasitos.worker;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garlafen.pasitos.services.UpdateTasksService;
import com.garlafen.pasitos.utils.ServiceUtils;

public class UpdateDataWorker extends Worker {
    public static final String TAG = UpdateDataWorker.class.getSimpleName();

    public UpdateDataWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            if (ServiceUtils.isMyServiceRunning(getApplicationContext(), UpdateTasksService.class)) {
                getApplicationContext().stopService(new Intent(getApplicationContext(), UpdateTasksService.class));
                Log.d("Stopped", "Schedule Service stopped");
            } else {
                Log.d("Not running", "Schedule Service is not running");
            }
            Intent i = new Intent(getApplicationContext(), UpdateTasksService.class);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Para ejecutar un service en background
                getApplicationContext().startForegroundService(i);
            } else {
                getApplicationContext().startService(i);
            }
            return Result.success();
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure();
        }
    }
}
