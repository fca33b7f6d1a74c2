package com.garlafen.pasitos.ui;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.evernote.android.job.JobManager;
import com.garlafen.pasitos.worker.MyJobCreator;
import com.karumi.dexter.Dexter;
import com.orm.SugarContext;

/**
 * Starts the database, WorkManager, the periodic job manager with the app's job creator, and Dexter, and keeps
 * the application context for classes that have none of their own.
 */
public class MyApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SugarContext.init(this);
        WorkManager.initialize(this, new Configuration.Builder().build());
        JobManager.create(this).addJobCreator(new MyJobCreator());
        Dexter.initialize(this);
    }
}
