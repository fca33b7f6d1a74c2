/*
 * A broadcast receiver that starts the shared alarm sound and then launches the calendar screen,
 * copying the alarm's extras across so that screen can tell which task fired.
 */
package com.garlafen.pasitos.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garlafen.pasitos.AlarmController;
import com.garlafen.pasitos.ui.activities.CalendarActivity;

/**
 * Fired by a task's alarm: sounds it and opens the task's detail in CalendarActivity.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive: task " + intent.getIntExtra("id_task", 0));
        AlarmController.getInstance(context).playSound();

        Intent calendar = new Intent(context, CalendarActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context; SINGLE_TOP hands
        // the intent to a calendar already on top instead of stacking a second one.
        calendar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        calendar.putExtra("type_call", "type_call_alarm");
        calendar.putExtra("id_alarmIntent", intent.getIntExtra("id_alarmIntent", 0));
        // Missing int extras arrive as 0 and a missing title as null; they are passed on
        // unchecked.
        calendar.putExtra("id_task", intent.getIntExtra("id_task", 0));
        calendar.putExtra("title_task", intent.getStringExtra("title_task"));
        context.startActivity(calendar);
    }
}
