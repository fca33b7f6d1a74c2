package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.garlafen.pasitos.data.db.contollers.TaskManager;
import com.garlafen.pasitos.data.db.models.SubTask;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.ui.activities.CalendarActivity;
import com.garlafen.pasitos.ui.activities.MainActivity;
import com.garlafen.pasitos.utils.Preferences;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestEnv.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) activity.findViewById(R.id.et_user)).setText("cuidador");
        ((EditText) activity.findViewById(R.id.et_password)).setText("secreto1");
        activity.findViewById(R.id.btn_IniciarSesion).performClick();
        TestEnv.waitUntil("patients", () -> activity.findViewById(R.id.rv_patients) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_patients)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void syncStoresTasksSetsAlarmsAndOpensCalendar() {
        RecyclerView patients = activity.findViewById(R.id.rv_patients);
        TestEnv.waitUntil("rows", () -> patients.findViewHolderForAdapterPosition(0) != null);
        patients.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_patient_check).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

        activity.findViewById(R.id.btn_Sincronizar).performClick();
        Intent dexter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        Robolectric.buildActivity(DexterActivity.class, dexter).setup();

        Intent[] calendar = new Intent[1];
        TestEnv.waitUntil("calendar", () -> (calendar[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(CalendarActivity.class.getName(), calendar[0].getComponent().getClassName());

        List<Task> tasks = new TaskManager().showAll();
        assertEquals(4, tasks.size());
        assertNotNull(new TaskManager().findById(101));
        assertEquals(3, new TaskManager().findById(101).getSubTasks_set().size());
        assertEquals(7, SubTask.count(SubTask.class));

        Preferences preferences = new Preferences(activity);
        assertEquals(1, preferences.getActualPatient());
        assertEquals("Call/LLamada", preferences.getPanicType());
        assertEquals("Lucia", preferences.getNamePatient());
        assertTrue(preferences.isPendingGeofence());

        // One each for the daily, the year-crossing and the one-off task, three for mon,wed,fri.
        assertEquals(6, TestEnv.taskAlarms(activity).size());
    }
}
