package com.garlafen.pasitos.utils;

import android.util.Log;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.data.db.contollers.TaskManager;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.ui.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Class to display all the Tasks by the days of the week.
 */
public class WeekDay {

    public static String TAG = WeekDay.class.getSimpleName();

    public static final int ORDER_BY_ID = 0;
    public static final int ORDER_BY_DATE = 1;
    public static final int ORDER_BY_HOUR = 2;

    /**
     * 1 SUNDAY
     * 2 MONDAY
     * 3 TUESDAY
     * 4 WEDNESDAY
     * 5 THURSDAY
     * 6 FRIDAY
     * 7 SATURDAY
     */
    public static String MON = "Mon";
    /**
     * These labels are replaced with resource strings on every int construction. Until the first
     * such WeekDay is built, they keep these English defaults.
     */
    public static String TUE = "Tue";
    public static String WED = "Wed";
    public static String THU = "Thu";
    public static String FRI = "Fri";
    public static String SAT = "Sat";
    public static String SUN = "Sun";

    private String name;
    private int dayOfWeek;
    private List<Task> dayTasksList = new ArrayList<>();
    private boolean expanded = false;

    /**
     * dayOfWeek stays 0 here, which matches none of the Calendar day constants.
     */
    public WeekDay(String name) {
        this.name = name;
    }

    public WeekDay(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
        // These assignments overwrite the shared static fields, so every WeekDay and every other
        // reader sees the most recently loaded labels.
        MON = MyApplication.getContext().getResources().getString(R.string.monday_short);
        TUE = MyApplication.getContext().getResources().getString(R.string.tuesday_short);
        WED = MyApplication.getContext().getResources().getString(R.string.wednesday_short);
        THU = MyApplication.getContext().getResources().getString(R.string.thursday_short);
        FRI = MyApplication.getContext().getResources().getString(R.string.friday_short);
        SAT = MyApplication.getContext().getResources().getString(R.string.saturday_short);
        SUN = MyApplication.getContext().getResources().getString(R.string.sunday_short);

        switch(dayOfWeek) {
            case Calendar.SUNDAY:
                this.name = SUN;
                break;
            case Calendar.MONDAY:
                this.name = MON;
                break;
            case Calendar.TUESDAY:
                this.name = TUE;
                break;
            case Calendar.WEDNESDAY:
                this.name = WED;
                break;
            case Calendar.THURSDAY:
                this.name = THU;
                break;
            case Calendar.FRIDAY:
                this.name = FRI;
                break;
            case Calendar.SATURDAY:
                this.name = SAT;
                break;
            default:
                // For values outside 1..7 the name stays null.
                Log.e(TAG, "WeekDay: Error: dayOfWeek? = " + dayOfWeek);
        }
    }

    public List<Task> getDayTasksList() {
        return dayTasksList;
    }

    public void setDayTasksList(List<Task> dayTasksList) {
        this.dayTasksList = dayTasksList;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void addTask(Task aTask) {
        dayTasksList.add(aTask);
    }

    public void removeTask(Task aTask) {
        dayTasksList.remove(aTask);
    }

    public void taskCount() {
        dayTasksList.size();
    }

    /**
     * Returns a Calendar set to this Day Of Week in the current week, whose time is at the end of the day (23:59:59.999)
     * Be wary of math is being used to get today and this calendar day by day of a week :)
     */
    public Calendar getCalendar() {
        Calendar calendarThisDay = Calendar.getInstance();

        // DAY_OF_WEEK moves within the current week, which runs from Sunday as in
        // TaskManager.verSemana whatever the locale's first day of week.
        calendarThisDay.setFirstDayOfWeek(Calendar.SUNDAY);
        calendarThisDay.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendarThisDay.set(Calendar.HOUR_OF_DAY, 23);
        calendarThisDay.set(Calendar.MINUTE, 59);
        calendarThisDay.set(Calendar.SECOND, 59);
        calendarThisDay.set(Calendar.MILLISECOND, 999);

        Log.w(TAG + " Tobin", "getCalendar: \n"+ CustomDate.dateToHumanString(calendarThisDay.getTime()));

        return calendarThisDay;
    }

    /**
     * Returns a Calendar set to this Day Of Week in the current week, whose hour and minute are the task's
     * and whose second is 13.
     */
    public Calendar getCalendarForAnSpecificTaskOfThisDay(Task task) {
        Calendar calendarThisDay = Calendar.getInstance();
        Calendar calendarTask = task.getHour();

        // Milliseconds are not set, so they keep the value of the current instant.
        calendarThisDay.setFirstDayOfWeek(Calendar.SUNDAY);
        calendarThisDay.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendarThisDay.set(Calendar.HOUR_OF_DAY, calendarTask.get(Calendar.HOUR_OF_DAY));
        calendarThisDay.set(Calendar.MINUTE, calendarTask.get(Calendar.MINUTE));
        // The second is fixed at 13 for every task.
        calendarThisDay.set(Calendar.SECOND, 13);

        Log.w(TAG + " Tobin", "getCalendarForAnSpecificTaskOfThisDay: \n" +
                CustomDate.dateToHumanString(calendarThisDay.getTime()));

        return calendarThisDay;
    }

    /**
     * Determines if this day is in the past
     * @return true = YES, false = NO
     */
    public boolean isPast() {
        // The end-of-day instant is what gets tested, so the whole of this day, up to
        // 23:59:59.999, counts.
        boolean past = CustomDate.yaPaso(getCalendar());

        if(past) {
            Log.w(TAG + " Tobin", "isPast: YES");
        } else {
            Log.w(TAG + " Tobin", "isPast: NO");
        }

        return past;
    }

    /**
     * Sort the task list of every day in the list by orderBy
     * values = [ORDER_BY_ID, ORDER_BY_DATE, ORDER_BY_HOUR]
     * {@link #ORDER_BY_ID}
     * {@link #ORDER_BY_DATE}
     * {@link #ORDER_BY_HOUR}
     */
    public static void sortBy(List<WeekDay> weekDaysList, int orderBy) {
        // orderBy is one of the ORDER_BY constants. It is passed through unchanged to
        // TaskManager.sortBy for each day.
        for(WeekDay weekDays : weekDaysList) {
            TaskManager.sortBy(weekDays.getDayTasksList(), orderBy);
        }
    }

    /**
     * Determines if all the tasks of this day are in the past
     * @return false = NO (or no tasks), true = YES
     */
    public boolean isAllTaskPast() {
        // A null or empty task list gives false, so a day with no tasks never counts as all past.
        if((dayTasksList==null) || (dayTasksList.size()==0)) {
            return false;
        }

        // Returns false at the first task whose time on this day fails the CustomDate.yaPaso
        // check.
        for(Task aTask : dayTasksList) {
            if(!CustomDate.yaPaso(getCalendarForAnSpecificTaskOfThisDay(aTask))) {
                Log.w(TAG + " Tobin", "isAllTaskPast: NO");
                return false;
            }
        }

        Log.w(TAG + " Tobin", "isAllTaskPast: YES");
        return true;
    }
}
