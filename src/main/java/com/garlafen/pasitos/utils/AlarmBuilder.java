/*
 * Expands a task's chosen weekdays into dated alarm events between its start and end dates.
 * set(Task) runs the steps in order: isValid checks the fields and dates, setRepetition reads the
 * repeat code from the task given to the constructor, setDays turns the day list into Calendar
 * weekday numbers, and getAlarmEventList walks each weekday forward by a week, month or year. The
 * steps share state through currentTask, currentRepeat and currentDays, so the generators need the
 * setters to have run first. The class is marked deprecated.
 */
package com.garlafen.pasitos.utils;

import android.util.Log;

import com.garlafen.pasitos.data.db.models.AlarmEvent;
import com.garlafen.pasitos.data.db.models.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Deprecated
public class AlarmBuilder {

    private static final String TAG = AlarmBuilder.class.getSimpleName();
    private Task currentTask;
    private Calendar currentCalendar;
    /**
     * Holds the result of the latest set call.
     */
    private List<AlarmEvent> alarmEventList;
    private int currentRepeat;
    private int[] currentDays;
    private static final int WEEK_REPETITION = 0;
    private static final int MONTH_REPETITION = 1;
    private static final int YEAR_REPETITION = 2;

    /**
     * This constructor leaves currentTask null, and isValid and setRepetition read it, so
     * set(Task) needs a builder made with the other constructor.
     */
    public AlarmBuilder() {

    }

    public AlarmBuilder(Task currentTask) {
        this.currentTask = currentTask;
    }

    public boolean isValid(Task task) {
        // Empty fields and fields holding the text "null" both count as missing.
        if (currentTask.getDays().isEmpty() || task.getDays().equals("null") || task.getStart_time().isEmpty() || task.getStart_time().equals("null") || task.getStart_date().isEmpty() || task.getStart_date().equals("null")) {
            Log.w(TAG + "Dars", "isValid: false for task id " + task.getId());
            return false;
        }
        Calendar starts = task.getStartDate();
        Calendar ends = task.getEndDate();

        // A zero-length range, or one that ends before it starts, is rejected, so set only expands
        // ranges whose start is before their end.
        if (starts.equals(ends)) {
            Log.w(TAG + "Dars", "isValid: false for task id " + task.getId());
            return false;
        }
        if (starts.after(ends)) {
            Log.w(TAG + "Dars", "isValid: false for task id " + task.getId());
            return false;
        }
        return true;
    }

    public void setRepetition() {
        this.currentRepeat = currentTask.getRepeat();
    }

    public void setDays(Task task) {
        // Example: "mon, wed" splits into "mon" and " wed", the spaces are removed, and days
        // becomes {Calendar.MONDAY, Calendar.WEDNESDAY}, that is {2, 4}. An unrecognised name
        // leaves its slot at 0.
        String[] dayNames = AndroidUtilities.explode(task.getDays(), ",");
        int[] days = new int[dayNames.length];
        for (int i = 0; i < dayNames.length; i++) {
            dayNames[i] = dayNames[i].replace(" ", "");
            if (dayNames[i].equals("mon")) days[i] = Calendar.MONDAY;
            else if (dayNames[i].equals("tue")) days[i] = Calendar.TUESDAY;
            else if (dayNames[i].equals("wed")) days[i] = Calendar.WEDNESDAY;
            else if (dayNames[i].equals("thu")) days[i] = Calendar.THURSDAY;
            else if (dayNames[i].equals("fri")) days[i] = Calendar.FRIDAY;
            else if (dayNames[i].equals("sat")) days[i] = Calendar.SATURDAY;
            else if (dayNames[i].equals("sun")) days[i] = Calendar.SUNDAY;
            else
                Log.e(TAG + " Dars", "setDays: Unknown day ? = " + dayNames[i]);
        }
        this.currentDays = days;
    }

    public List<AlarmEvent> getAlarmEventList(Task task) {
        List<AlarmEvent> alarmEvents = new ArrayList<>();
        for (int day : currentDays) {
            // setDays leaves 0 for an unknown day, which no weekday matches, so it is skipped.
            if (day == 0) {
                continue;
            }
            Calendar starts = Calendar.getInstance();
            Calendar ends = Calendar.getInstance();
            // Working copies are taken by millisecond value, so advancing starts leaves the
            // Calendars returned by the task untouched.
            starts.setTimeInMillis(task.getStartDate().getTimeInMillis());
            ends.setTimeInMillis(task.getEndDate().getTimeInMillis());
            // Moves to the first matching weekday on or after the start date. Example: a start on
            // a Friday with day MONDAY adds three days.
            while (starts.get(Calendar.DAY_OF_WEEK) != day) {
                starts.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Calendar.compareTo returns -1 only when starts is strictly earlier, so an occurrence
            // falling exactly on the end time is not added.
            while (starts.compareTo(ends) == -1) {
                // Weekly steps keep the weekday, while monthly and yearly steps keep the day of
                // month instead, so later occurrences usually fall on other weekdays.
                switch (currentRepeat) {
                    case WEEK_REPETITION: {
                        alarmEvents.add(new AlarmEvent(makeId(), task.getMyId(), starts.getTime(), task.getTitle()));
                        starts.add(Calendar.DAY_OF_MONTH, 7);
                        break;
                    }
                    case MONTH_REPETITION: {
                        alarmEvents.add(new AlarmEvent(makeId(), task.getMyId(), starts.getTime(), task.getTitle()));
                        starts.add(Calendar.MONTH, 1);
                        break;
                    }
                    case YEAR_REPETITION: {
                        alarmEvents.add(new AlarmEvent(makeId(), task.getMyId(), starts.getTime(), task.getTitle()));
                        starts.add(Calendar.YEAR, 1);
                        break;
                    }
                    default: {
                        Log.e(TAG, "setAlarmEventList: Unknown currentRepeat ? = " + currentRepeat);
                        // Returning null also drops the events already built for earlier weekdays
                        // of this task.
                        return null;
                    }
                }
            }
        }
        return alarmEvents;
    }

    public List<AlarmEvent> getAlarmEventList(List<Task> taskList) {
        List<AlarmEvent> alarmEventList = new ArrayList<>();
        for (Task task : taskList) {
            // Every task here is expanded with this builder's currentDays and currentRepeat, which
            // must already be set. A task with an unknown repeat code adds nothing.
            List<AlarmEvent> taskEvents = getAlarmEventList(task);
            if (taskEvents == null) {
                continue;
            }
            for (AlarmEvent alarmEvent : taskEvents) {
                alarmEventList.add(alarmEvent);
            }
        }
        return alarmEventList;
    }


    /**
     * True when the day list from setDays contains the given Calendar weekday constant; setDays
     * must have run first.
     */
    public boolean isWeekRepeatableAt(int dayOfWeek) {
        for (int day : currentDays) {
            if (day == dayOfWeek) return true;
        }
        return false;
    }

    /**
     * The id concatenates hour, minute, second, millisecond and weekday without padding. Example:
     * 13:05:09.042 on a Tuesday (3) gives 1359423. Evening values can pass the int range, so the
     * number is taken modulo Integer.MAX_VALUE. Calls within the same millisecond return the same
     * id.
     */
    public int makeId() {
        Calendar system = Calendar.getInstance();
        system.setTimeInMillis(System.currentTimeMillis());
        return (int) (Long.parseLong(String.format("%s%s%s%s%s", system.get(Calendar.HOUR_OF_DAY), system.get(Calendar.MINUTE), system.get(Calendar.SECOND), system.get(Calendar.MILLISECOND), system.get(Calendar.DAY_OF_WEEK))) % Integer.MAX_VALUE);
    }

    public List<AlarmEvent> set(Task task) {
        // Repetition and days are set before generation because getAlarmEventList reads both; an
        // invalid task yields null and leaves the fields unchanged.
        if (isValid(task)) {
            setRepetition();
            setDays(task);
            alarmEventList = getAlarmEventList(task);
            return alarmEventList;
        }
        return null;
    }

    public List<AlarmEvent> set(List<Task> taskList) {
        List<AlarmEvent> alarmEventList = new ArrayList<>();
        for (Task task : taskList) {
            // Each task gets a fresh builder so its own repeat code and days are used, unlike
            // getAlarmEventList(List), which reuses this builder's state. Invalid tasks and
            // unknown repeat codes give null and are skipped.
            List<AlarmEvent> taskEvents = new AlarmBuilder(task).set(task);
            if (taskEvents == null) {
                continue;
            }
            for (AlarmEvent alarmEvent : taskEvents) {
                alarmEventList.add(alarmEvent);
            }
        }
        this.alarmEventList = alarmEventList;
        return alarmEventList;
    }

}
