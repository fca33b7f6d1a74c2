package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import com.garlafen.pasitos.data.db.contollers.TaskManager;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.data.db.models.TaskEvent;
import com.garlafen.pasitos.services.UpdateTasksService;
import com.garlafen.pasitos.utils.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Calendar;
import java.util.List;

/**
 * The faults of issue 6, one test each.
 */
@RunWith(RobolectricTestRunner.class)
public class FaultsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestEnv.start();
    }

    @Test
    public void oneOffTaskRingsOnItsDateAtItsTime() {
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        new Alarm(TestEnv.storeTask(418, year + "-03-15", "10:00:00", ""), context);

        Calendar expected = Calendar.getInstance();
        expected.set(year, Calendar.MARCH, 15, 10, 0, 0);
        assertEquals(1, TestEnv.taskAlarms(context).size());
        assertEquals(expected.getTimeInMillis() / 1000, TestEnv.taskAlarms(context).get(0).triggerAtTime / 1000);
    }

    @Test
    public void monthsAreComparedWithTheirYear() {
        Task crossing = new TaskManager().addOrUpdate(310, "1", "7", "t310", "2026-12-01", "18:00:00", "2027-01-31",
                "mon,tue,wed,thu,fri,sat,sun", 0, null, null, "", "", 0);

        List<Task> day = TaskManager.showTasksByDate(2026, 11, 18);

        assertEquals(1, day.size());
        assertEquals(crossing.getMyId(), day.get(0).getMyId());
    }

    @Test
    public void updateTakesTheNewHourForReference() {
        TestEnv.storeTask(101, "2025-01-01", "08:00:00", "");
        TestEnv.storeTask(101, "2025-01-01", "10:00:00", "");

        Calendar hour = Calendar.getInstance();
        hour.setTime(new TaskManager().findById(101).getHour_reference());
        assertEquals(10, hour.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void syncingTwiceLeavesOneAlarmAndOneEventPerOccurrence() {
        // The patient list's Sync, then the service's; its task list is handled on its own thread.
        TestEnv.syncFromStart();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        int first = downloads.getRequestCount();
        Robolectric.buildService(UpdateTasksService.class).create().startCommand(0, 1);
        TestEnv.waitUntil("second sync", () -> downloads.getRequestCount() == 2 * first);

        assertEquals(6, TestEnv.taskAlarms(context).size());
        assertEquals(6, TaskEvent.count(TaskEvent.class));
    }
}
