/*
 * Checks alarm scheduling and calendar date rules against tasks stored through TestEnv and
 * TaskManager, each test starting from TestEnv.start. Alarms are read back through
 * TestEnv.taskAlarms, and the last test runs a second sync through UpdateTasksService to check
 * that nothing is doubled.
 */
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
import com.garlafen.pasitos.utils.WeekDay;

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
 * Faults found in the alarm and calendar rules, one test each.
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
        // Next year keeps the date in the future whatever today is, so the alarm is not dropped as
        // past.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        new Alarm(TestEnv.storeTask(418, year + "-03-15", "10:00:00", ""), context);

        Calendar expected = Calendar.getInstance();
        // set leaves the current milliseconds in place, which is why both sides are compared in
        // whole seconds below.
        expected.set(year, Calendar.MARCH, 15, 10, 0, 0);
        assertEquals(1, TestEnv.taskAlarms(context).size());
        assertEquals(expected.getTimeInMillis() / 1000, TestEnv.taskAlarms(context).get(0).triggerAtTime / 1000);
    }

    @Test
    public void monthsAreComparedWithTheirYear() {
        // Starts in December 2026 and ends in January 2027, so the end month (0) is below the
        // start month (11); comparing months without the year would exclude the date below.
        Task crossing = new TaskManager().addOrUpdate(310, "1", "7", "t310", "2026-12-01", "18:00:00", "2027-01-31",
                "mon,tue,wed,thu,fri,sat,sun", 0, null, null, "", "", 0);

        // Month 11 is December, the same zero-based numbering as Calendar.DECEMBER; 18 December
        // lies inside the task's range.
        List<Task> day = TaskManager.showTasksByDate(2026, 11, 18);

        assertEquals(1, day.size());
        assertEquals(crossing.getMyId(), day.get(0).getMyId());
    }

    /** A week is judged in its own month, and verSemana lists the week it is given. */
    @Test
    public void weeksAreTheOnesAskedFor() {
        Task spanning = new TaskManager().addOrUpdate(311, "1", "7", "t311", "2027-01-05", "18:00:00", "2027-03-08",
                "mon,tue,wed,thu,fri,sat,sun", 0, null, null, "", "", 0);
        // Week 4 of February 2027 lies wholly between the task's January start and March end.
        assertEquals(spanning.getMyId(), TaskManager.showTasksByWeek(2027, Calendar.FEBRUARY, 4).get(0).getMyId());

        Calendar nextWeek = Calendar.getInstance();
        // With Sunday as the first day, setting MONDAY stays inside the Sunday-based week reached
        // by adding seven days, giving next week's Monday.
        nextWeek.setFirstDayOfWeek(Calendar.SUNDAY);
        nextWeek.add(Calendar.DATE, 7);
        nextWeek.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // %tF formats the Calendar as yyyy-MM-dd, the date form the task store takes.
        TestEnv.storeTask(312, String.format("%tF", nextWeek), "09:00:00", "mon");
        List<WeekDay> week = TaskManager.verSemana(new TaskManager().showAll(), nextWeek, false);
        // Index 1 is expected to be that Monday, the list starting on Sunday as nextWeek does.
        assertEquals(1, week.get(1).getDayTasksList().size());
    }

    @Test
    public void updateTakesTheNewHourForReference() {
        TestEnv.storeTask(101, "2025-01-01", "08:00:00", "");
        // The same server id 101 again, so this goes through the update path instead of adding a
        // second row.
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
        // The first sync's download count is the baseline; a second sync requests the same files
        // again, doubling it.
        int first = downloads.getRequestCount();
        Robolectric.buildService(UpdateTasksService.class).create().startCommand(0, 1);
        TestEnv.waitUntil("second sync", () -> downloads.getRequestCount() == 2 * first);

        // Six alarms and six events after two syncs means the second sync replaced the first one's
        // instead of adding to them.
        assertEquals(6, TestEnv.taskAlarms(context).size());
        assertEquals(6, TaskEvent.count(TaskEvent.class));
    }
}
