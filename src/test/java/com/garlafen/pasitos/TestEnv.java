package com.garlafen.pasitos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.garlafen.pasitos.receivers.AlarmReceiver;
import com.garlafen.pasitos.ui.activities.MainActivity;
import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: the stand-in server, Retrofit delivering on the main thread as it does on
 * a device, and a wait that runs the main looper, its clock moving, until a condition holds.
 */
public final class TestEnv {

    private TestEnv() {
    }

    /**
     * Starts the stand-in server and makes Retrofit pick its Android platform, which it chooses
     * only on a VM named Dalvik, so that callbacks come on the main looper.
     */
    public static void start() {
        // Frames only when the clock moves, so endless animations do not spin the looper.
        ShadowChoreographer.setPaused(true);
        StubServer.ensureStarted();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestEnv.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * From the app's start: logs in as cuidador, ticks patient 0 (Lucia), grants the permissions,
     * presses Sync and runs the DexterActivity it starts. Returns the intent that opens
     * CalendarActivity.
     */
    public static Intent logInAndSync() {
        start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) activity.findViewById(R.id.et_user)).setText("cuidador");
        ((EditText) activity.findViewById(R.id.et_password)).setText("secreto1");
        activity.findViewById(R.id.btn_IniciarSesion).performClick();
        waitUntil("patient rows", () -> activity.findViewById(R.id.rv_patients) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_patients)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) activity.findViewById(R.id.rv_patients)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.iv_patient_check).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.btn_Sincronizar).performClick();
        Robolectric.buildActivity(DexterActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Intent[] calendar = new Intent[1];
        waitUntil("calendar", () -> (calendar[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return calendar[0];
    }

    /**
     * The alarms scheduled for AlarmReceiver, leaving out the libraries' own.
     */
    public static List<ShadowAlarmManager.ScheduledAlarm> taskAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (alarm.operation != null && AlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
