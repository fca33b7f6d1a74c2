/*
 * Persists one scheduled alarm for a task through Sugar ORM and, through activate, registers it
 * with the system AlarmManager. activate packs the alarm's myid, task id and title into a
 * broadcast for AlarmReceiver, and uses myid as the PendingIntent request code. The wasSet,
 * wasExecuted, viewed and lost flags are only stored and read here. activate changes none of them,
 * so callers must record the outcome.
 */
package com.garlafen.pasitos.data.db.models;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garlafen.pasitos.receivers.AlarmReceiver;
import com.garlafen.pasitos.utils.CustomDate;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.Date;

public class AlarmEvent extends SugarRecord {
    @Ignore private static final String TAG = AlarmEvent.class.getSimpleName();
    private int myid;
    private int idTask;
    private String tasktitle;
    private Date date;
    boolean wasSet;
    boolean wasExecuted;
    boolean viewed;
    boolean lost;

    public AlarmEvent() {
    }

    /**
     * Every status flag starts false. myid is kept apart from the record id that SugarRecord
     * assigns on save.
     */
    public AlarmEvent(int id, int idTask, Date date, String tasktitle){
        this.myid = id;
        this.idTask = idTask;
        this.date = date;
        this.tasktitle = tasktitle;
        this.wasSet = false;
        this.wasExecuted = false;
        this.viewed = false;
        this.lost = false;
    }

    /**
     * Returns true only after scheduling. When CustomDate.yaPaso reports the alarm time as passed,
     * nothing is registered and it returns false. date must be non-null, because getTime is called
     * on it first.
     */
    public boolean activate(Context context){
        if (!CustomDate.yaPaso(date.getTime())) {
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            alarmIntent.putExtra("id_alarmIntent", myid);
            alarmIntent.putExtra("id_task", idTask);
            alarmIntent.putExtra("title_task", tasktitle);
            // Request code myid keys the PendingIntent, so two alarms with the same myid resolve
            // to one PendingIntent and AlarmManager.set keeps only the later time.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, myid, alarmIntent, 0);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
            Log.w(TAG +" Dars","activate: alarm id? = "+myid+" task? = " +idTask+" @ "+ CustomDate.dateToHumanString(date));
            return true;
        }else{
            return false;
        }
    }

    public int getMyId() {
        return myid;
    }

    public void setMyId(int myid) {
        this.myid = myid;
    }

    public int getIdTask() {
        return idTask;
    }

    public void setIdTask(int idTask) {
        this.idTask = idTask;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTasktitle() {
        return tasktitle;
    }

    public void setTasktitle(String tasktitle) {
        this.tasktitle = tasktitle;
    }

    public boolean isWasSet() {
        return wasSet;
    }

    public void setWasSet(boolean wasSet) {
        this.wasSet = wasSet;
    }

    public boolean isWasExecuted() {
        return wasExecuted;
    }

    public void setWasExecuted(boolean wasExecuted) {
        this.wasExecuted = wasExecuted;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public boolean isLost() {
        return lost;
    }

    public void setLost(boolean lost) {
        this.lost = lost;
    }
}
