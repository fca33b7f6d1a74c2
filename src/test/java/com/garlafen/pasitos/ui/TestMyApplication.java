package com.garlafen.pasitos.ui;

import androidx.work.impl.WorkManagerImpl;

import com.garlafen.pasitos.interfaces.retrofit.models.Patient;
import com.evernote.android.job.JobManager;
import com.karumi.dexter.Dexter;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

/**
 * Robolectric's stand-in for MyApplication in the tests: each test gets a new Application in the
 * same process, so the libraries' process-wide singletons and the patient list's static selection
 * are cleared first and MyApplication's start runs as in a fresh process.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(JobManager.class, "instance");
        clear(Dexter.class, "instance");
        set(DebouncingOnClickListener.class, "enabled", true);
        set(Patient.class, "selected", -1);
        set(Patient.class, "checked", -1);
        super.onCreate();
    }

    private static void clear(Class<?> owner, String name) {
        set(owner, name, null);
    }

    private static void set(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
