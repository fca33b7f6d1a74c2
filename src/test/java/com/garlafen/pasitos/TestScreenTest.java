/*
 * Drives MainActivity under Robolectric, first through the test screen's buttons and then through
 * a save-and-restore with screens stacked, checking what gets started, scheduled, logged and
 * cleared. Each test calls TestEnv.start before building the activity, then idles the main looper
 * so posted work runs before anything is asserted. The first test stores two tasks and hands them
 * to Alarm.setUpList before the activity exists, so the later alarm and task-event checks include
 * them.
 */
package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TimePicker;

import com.garlafen.pasitos.data.db.contollers.TaskEventManager;
import com.garlafen.pasitos.tests.MyService;
import com.garlafen.pasitos.ui.activities.CalendarActivity;
import com.garlafen.pasitos.ui.activities.MainActivity;
import com.garlafen.pasitos.ui.fragments.LogInFragment;
import com.garlafen.pasitos.ui.fragments.TestFragment;
import com.garlafen.pasitos.utils.Alarm;
import com.garlafen.pasitos.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

    /**
     * The shadow of this Application records the services and activities started through it, which
     * the button checks read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    private void click(int button) {
        activity.findViewById(button).performClick();
        // Advancing the looper by 100 ms runs the work the click posts; without it the checks
        // could run before that work does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void buttonsStartTheServiceReachTheReceiverAndSetCancelAndLogAlarms() {
        TestEnv.start();
        Alarm.setUpList(List.of(TestEnv.storeTask(101, "2025-01-01", "08:00:00", "mon,tue,wed,thu,fri,sat,sun"),
                TestEnv.storeTask(205, "2024-01-01", "13:30:00", "mon,wed,fri")), app);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time let the startup work finish before the screen is replaced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Bundle screen = new Bundle();
        screen.putString("tag", TestFragment.TAG);
        screen.putInt("id", Constants.TEST_FRAGMENT);
        // replaceFragment takes the screen from the bundle's tag and id, here the test screen.
        activity.replaceFragment(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        click(R.id.btn_test_service);
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        click(R.id.btn_test_breceiver);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("type_call_alarm", opened.getStringExtra("type_call"));

        // Untouched, the picker shows the time it opened with, and the alarm takes it.
        TimePicker picker = activity.findViewById(R.id.tp_selector_hora);
        click(R.id.btn_test_alarm);
        Calendar shown = Calendar.getInstance();
        shown.set(Calendar.HOUR_OF_DAY, picker.getHour());
        shown.set(Calendar.MINUTE, picker.getMinute());
        shown.set(Calendar.SECOND, 0);
        // Both sides are cut to whole seconds because shown keeps the current milliseconds. For
        // example, 08:10:00.347 and 08:10:00.000 both become the same second.
        assertTrue(TestEnv.taskAlarms(app).stream().anyMatch(a -> a.triggerAtTime / 1000 == shown.getTimeInMillis() / 1000));

        picker.setHour(7);
        picker.setMinute(45);
        click(R.id.btn_test_alarm);
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 45);
        at.set(Calendar.SECOND, 0);
        List<ScheduledAlarm> alarms = TestEnv.taskAlarms(app);
        assertEquals(5, alarms.size());
        // The picker was set to 07:45, so one alarm must fall on 07:45:00 today.
        assertTrue(alarms.stream().anyMatch(a -> a.triggerAtTime / 1000 == at.getTimeInMillis() / 1000));

        click(R.id.btn_test_statusALL);
        // The status button logs under two tags, each spelled as it stands here: a count line
        // under one and per-task lines under the other.
        assertTrue(ShadowLog.getLogsForTag("Alarm Lumo").stream().anyMatch(l -> l.msg.equals("***TaskEvents: 4")));
        assertTrue(ShadowLog.getLogsForTag("AlarmLumo").stream().anyMatch(l -> l.msg.contains("Task Start Time: 13:30:00")));

        click(R.id.btn_test_cancelALL);
        // After cancel-all only the alarm from the second button press is left, and the task-event
        // store is empty.
        assertEquals(1, TestEnv.taskAlarms(app).size());
        assertEquals(at.getTimeInMillis() / 1000, TestEnv.taskAlarms(app).get(0).triggerAtTime / 1000);
        assertEquals(0, new TaskEventManager().showAll().size());
    }

    /** Recreated with four screens stacked, the activity still gets back to the first screen. */
    @Test
    public void showMainReturnsFromEveryStackedScreenAfterRecreation() {
        TestEnv.start();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Each pass pushes one more test screen, so four back-stack entries build up.
        for (String tag : new String[]{"a", "b", "c", "d"}) {
            Bundle screen = new Bundle();
            screen.putString("tag", tag);
            screen.putInt("id", Constants.TEST_FRAGMENT);
            first.get().replaceFragment(screen);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bundle state = new Bundle();
        // The bundle filled before destroy is what setup(state) restores below, so the stacked
        // entries must survive it.
        first.saveInstanceState(state).pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, activity.getSupportFragmentManager().getBackStackEntryCount());

        // showMain pops every restored entry and leaves the login screen in the content container.
        activity.showMain();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LogInFragment);
    }
}
