/*
 * Runs the whole flow from login through Sync with TestEnv.syncFromStart() and then checks what
 * the sync left behind. This covers the tasks and subtasks stored in the database, the patient,
 * panic and pending geofence values in Preferences, and the alarms scheduled for AlarmReceiver.
 */
package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garlafen.pasitos.data.db.contollers.TaskManager;
import com.garlafen.pasitos.data.db.models.SubTask;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Test
    public void syncStoresTasksSetsAlarmsAndOpensCalendar() {
        Context context = RuntimeEnvironment.getApplication();
        // A geofence already active elsewhere keeps its place while the new one waits.
        new Preferences(context).setLat(40.4f);
        new Preferences(context).setRadius(300f);
        TestEnv.syncFromStart();

        List<Task> tasks = new TaskManager().showAll();
        // The stub server sends four tasks for the patient ticked in row 0, with task 101 holding
        // three of the seven subtasks.
        assertEquals(4, tasks.size());
        assertNotNull(new TaskManager().findById(101));
        assertEquals(3, new TaskManager().findById(101).getSubTasks_set().size());
        assertEquals(7, SubTask.count(SubTask.class));

        Preferences preferences = new Preferences(context);
        // syncFromStart() ticks row 0, which selects patient 1.
        assertEquals(1, preferences.getActualPatient());
        assertEquals("Call/LLamada", preferences.getPanicType());
        assertEquals("Lucia", preferences.getNamePatient());
        assertTrue(preferences.isPendingGeofence());
        // A delta of 0 demands exact float equality.
        assertEquals(19.432608f, preferences.getPendingLat(), 0);
        assertEquals(150f, preferences.getPendingRadius(), 0);
        // The earlier latitude and radius stay unchanged, while the new values sit in the pending
        // fields.
        assertEquals(40.4f, preferences.getLat(), 0);
        assertEquals(300f, preferences.getRadius(), 0);

        // One each for the daily, the year-crossing and the one-off task, three for mon,wed,fri.
        assertEquals(6, TestEnv.taskAlarms(context).size());
    }
}
