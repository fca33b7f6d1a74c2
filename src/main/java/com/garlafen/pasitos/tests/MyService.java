/*
 * A started service that does no work: each start is logged with its startId, and
 * stopSelf(startId) ends the service only if no newer start has arrived since. START_NOT_STICKY
 * keeps the system from restarting it.
 */
package com.garlafen.pasitos.tests;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * The test screen's service: logs each start and stops again.
 */
public class MyService extends Service {

    private static final String TAG = MyService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG + " Dars", "Service started, request " + startId);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
