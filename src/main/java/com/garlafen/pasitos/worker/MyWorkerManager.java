package com.garlafen.pasitos.worker;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class MyWorkerManager {

    public static final String UPDATE_TASK_TAG = "update_taks";

    public static void initUpdateDataWorker(Long time_sync) {
        if (time_sync >= 15) {
            PeriodicWorkRequest.Builder updateRequestBuilder =
                    new PeriodicWorkRequest.Builder(UpdateDataWorker.class, time_sync, TimeUnit.MINUTES,
                            2, TimeUnit.MINUTES);

            PeriodicWorkRequest updateWork = updateRequestBuilder
                    .setConstraints(new Constraints.Builder().build())
                    .addTag(UPDATE_TASK_TAG)
                    .build();

            /**
             * ExistingPeriodicWorkPolicy.REPLACE: y si ya existe otro que reemplace generando otro trabajo y cancele el anterior.
             */
            WorkManager.getInstance().enqueueUniquePeriodicWork(UPDATE_TASK_TAG, ExistingPeriodicWorkPolicy.REPLACE, updateWork);
        } else {
            WorkManager.getInstance().cancelAllWorkByTag(UPDATE_TASK_TAG);
        }
    }

}
