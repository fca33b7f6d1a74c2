/*
 * Robolectric tests of task alarms. They store tasks, let Alarm and AlarmBuilder schedule them,
 * then inspect the ShadowAlarmManager entries whose saved intents carry the task id. One test
 * fires a scheduled alarm and follows it to the sound and the task detail screen. One checks the
 * repeat interval, hour and weekdays each day string produces. One builds alarm events under a
 * shifted time zone and checks the AlarmEventManager sort; schedule, alarmsOf and assertNext are
 * shared helpers.
 */
package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.TextView;

import com.garlafen.pasitos.data.db.contollers.AlarmEventManager;
import com.garlafen.pasitos.data.db.contollers.TaskManager;
import com.garlafen.pasitos.data.db.models.AlarmEvent;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.ui.activities.CalendarActivity;
import com.garlafen.pasitos.ui.fragments.TaskDetailFragment;
import com.garlafen.pasitos.utils.Alarm;
import com.garlafen.pasitos.utils.AlarmBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firedAlarmSoundsAndOpensTheTaskDetailWhichStopsTheSound() throws Exception {
        TestEnv.syncFromStart();
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // ShadowMediaPlayer cannot prepare the alarm ringtone's data source without media info for
        // it; this entry lasts 1000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every player created from here on, so the test can count them and inspect the
        // one the alarm starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // Sends the PendingIntent of task 205's first scheduled alarm, as AlarmManager would at
        // the trigger time, so syncFromStart must have left such an alarm.
        alarmsOf(205).get(0).operation.send();
        // The sound starts asynchronously, so the asserts wait until a player exists.
        TestEnv.waitUntil("alarm sound", () -> !players.isEmpty());

        assertEquals(1, players.size());
        assertEquals(sound, players.get(0).getSourceUri());
        assertTrue(players.get(0).isReallyPlaying());
        // Takes the oldest started-activity intent from the application shadow's queue.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("type_call_alarm", opened.getStringExtra("type_call"));
        assertEquals(205, opened.getIntExtra("id_task", 0));

        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, opened).setup().get();
        TestEnv.waitUntil("detail", () -> calendar.getSupportFragmentManager().findFragmentByTag(TaskDetailFragment.TAG) != null);
        assertEquals("Sacar la pastilla", ((TextView) calendar.findViewById(R.id.tv_task_detail_name_)).getText().toString());
        // A MediaPlayer reaches END only after release(), so opening the detail released the sound
        // player.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void daysChooseTheKindOfAlarm() {
        TestEnv.start();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        schedule(1, "2025-01-01", "08:00:00", "mon,tue,wed,thu,fri,sat,sun");
        schedule(2, "2025-01-01", "09:00:00", "wed");
        // The space after the comma still yields Monday and Friday, as the assert for task 3
        // shows.
        schedule(3, "2025-01-01", "10:00:00", "mon, fri");
        // A date and time already past, with no days, schedules nothing; this is checked for task
        // 6 below.
        schedule(6, String.format("%tF", yesterday), "23:59:59", "");
        schedule(4, "2025-01-01", "11:00:00", "xyz");
        schedule(5, "2025-01-01", "12:00:00", "tue,xyz");

        // Seven days give a single daily alarm, which is why no weekdays are passed to assertNext.
        assertNext(alarmsOf(1), AlarmManager.INTERVAL_DAY, 8);
        assertNext(alarmsOf(2), 7 * AlarmManager.INTERVAL_DAY, 9, Calendar.WEDNESDAY);
        assertNext(alarmsOf(3), 7 * AlarmManager.INTERVAL_DAY, 10, Calendar.MONDAY, Calendar.FRIDAY);
        assertEquals(0, alarmsOf(6).size());
        // Each weekly alarm of a task carries its title.
        assertTrue(alarmsOf(3).stream().allMatch(a -> "t3".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("title_task"))));
        // An unknown day schedules nothing of its own.
        assertEquals(0, alarmsOf(4).size());
        // The unknown code beside tue is dropped and Tuesday is still scheduled.
        assertNext(alarmsOf(5), 7 * AlarmManager.INTERVAL_DAY, 12, Calendar.TUESDAY);
    }

    /**
     * Events are built even late in the evening, when the digits of the time make a large id, and
     * an unknown day or repeat code adds none; sorting puts events without a date last.
     */
    @Test
    public void alarmEventsAreBuiltLateInTheDayAndSortedByDate() {
        TestEnv.start();
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone whose clock now reads 22:59:59.100.
            long day = AlarmManager.INTERVAL_DAY;
            // 82799100 ms is 22:59:59.100. The offset is that value minus the current UTC time of
            // day, kept in [0, day) by the double modulo. At 10:00:00.000 UTC (36000000) the
            // offset is 46799100.
            long offset = ((82799100 - System.currentTimeMillis() % day) % day + day) % day;
            // An offset over half a day is shifted down by a day so it stays within ±12 h.
            // 46799100 becomes -39600900, and 10:00 UTC then reads 22:59:59.100 on the day before.
            TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "evening"));
            Task weekly = TestEnv.storeTask(7, "2025-01-01", "08:00:00", "mon,xyz");
            assertEquals(313, new AlarmBuilder(weekly).set(weekly).size());

            Task monthly = new TaskManager().addOrUpdate(8, "1", "7", "t8", "2025-01-01", "08:00:00", "2030-12-31", "mon", 9, null, null, "", "", 0);
            AlarmBuilder builder = new AlarmBuilder(monthly);
            // The builder is prepared with setRepetition, then setDays, before events are asked
            // for.
            builder.setRepetition();
            builder.setDays(monthly);
            assertEquals(0, builder.getAlarmEventList(List.of(monthly)).size());
        } finally {
            // Restored even when an assert fails, so later tests do not run in the shifted zone.
            TimeZone.setDefault(zone);
        }

        // Dates of 3000 ms, none and 1000 ms carry titles c, none and a. Ascending order with the
        // dateless event last gives a, c, none.
        List<AlarmEvent> events = new ArrayList<>(List.of(new AlarmEvent(1, 7, new Date(3000), "c"),
                new AlarmEvent(2, 7, null, "none"), new AlarmEvent(3, 7, new Date(1000), "a")));
        AlarmEventManager.sortBy(events);
        assertEquals(List.of("a", "c", "none"), events.stream().map(AlarmEvent::getTasktitle).collect(Collectors.toList()));
    }

    private void schedule(int id, String date, String time, String days) {
        // Creating the Alarm is what schedules it; the instance itself is not kept.
        new Alarm(TestEnv.storeTask(id, date, time, days), context);
    }

    private List<ScheduledAlarm> alarmsOf(int task) {
        // Matches on the id_task extra of each alarm's saved intent. A missing extra reads 0, so
        // the task ids used here are nonzero.
        return TestEnv.taskAlarms(context).stream()
                .filter(a -> shadowOf(a.operation).getSavedIntent().getIntExtra("id_task", 0) == task)
                .collect(Collectors.toList());
    }

    /**
     * One alarm per weekday (one alone for a daily task), each repeating with the interval and
     * ringing next, within one interval from now, at the hour on its weekday.
     */
    private static void assertNext(List<ScheduledAlarm> alarms, long interval, int hour, Integer... weekdays) {
        // A daily task passes no weekdays yet expects one alarm, hence the minimum of 1.
        assertEquals(Math.max(1, weekdays.length), alarms.size());
        Set<Integer> days = new HashSet<>();
        for (ScheduledAlarm alarm : alarms) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(interval, alarm.interval);
            // The trigger must be the next occurrence: after now, and no more than one interval
            // ahead.
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis() && alarm.triggerAtTime <= System.currentTimeMillis() + interval);
            // Fields are joined without zero padding, so eight o'clock compares as 8:0:0.
            assertEquals(hour + ":0:0", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));
            days.add(at.get(Calendar.DAY_OF_WEEK));
        }
        // A daily alarm's weekday depends on today, so it is not checked.
        if (weekdays.length > 0) {
            assertEquals(Set.of(weekdays), days);
        }
    }
}
