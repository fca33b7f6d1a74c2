/*
 * Robolectric tests of CalendarActivity's today, week and month views, using the tasks
 * TestEnv.syncFromStart stores in setUp before each test. Views are reached through view, which
 * waits until a fragment has put the id on screen. List contents come through row and rows, which
 * scroll each position into view first. The tests cover what each view lists, keeping the selected
 * month day across a sync, switching views after recreation, and the week's past-day checks under
 * a Monday-first locale.
 */
package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlafen.pasitos.data.events.CompleteSyncEvent;
import com.garlafen.pasitos.ui.activities.CalendarActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A phone's height, so that the month's day list gets room under the calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CalendarTest {

    /**
     * Kept so recreatedCalendarSwitchesViews can relaunch the activity with the same intent.
     */
    private Intent opening;
    private ActivityController<CalendarActivity> controller;
    private CalendarActivity activity;

    @Before
    public void setUp() {
        opening = TestEnv.syncFromStart();
        controller = Robolectric.buildActivity(CalendarActivity.class, opening).setup();
        activity = controller.get();
        // ButterKnife ignores a click in the same frame as the one the Today tab was opened with.
        TestEnv.waitUntil("today", () -> activity.findViewById(R.id.rv_today) != null);
    }

    @Test
    public void todayWeekAndMonthShowEachDaysTasks() {
        // Today: the daily 08:00 task opens the hour timeline.
        RecyclerView today = view(R.id.rv_today);
        assertEquals(List.of("08:00", "9:00"), rows(today, R.id.tv_hour).subList(0, 2));
        assertEquals("Lavarse los dientes", rows(today, R.id.btn_day_task_name).get(0));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_task_today).getVisibility());

        // Week: Sunday to Saturday; the mon,wed,fri task is on Monday and not on Tuesday.
        activity.findViewById(R.id.btn_week).performClick();
        RecyclerView week = view(R.id.rv_week);
        assertEquals(List.of("dom", "lun", "mar", "mié", "jue", "vie", "sáb"), rows(week, R.id.tv_day));
        // Expands Monday's row; its task list appears after a later layout, hence the wait.
        row(week, 1).findViewById(R.id.iv_week_arrow).performClick();
        TestEnv.waitUntil("Monday expanded", () -> row(week, 1).findViewById(R.id.tv_tasks).getVisibility() == View.VISIBLE);
        List<String> counts = rows(week, R.id.btn_week_task_count);
        List<String> tasks = rows(week, R.id.tv_tasks);
        for (int day = 0; day < 7; day++) {
            // Each listed task ends with a newline, so split with -1 keeps a trailing empty piece.
            // A single line, 13:30 Tomar la medicina plus a newline, gives 2 pieces and so 1
            // tareas.
            assertEquals(counts.get(day), tasks.get(day).split("\n", -1).length - 1 + " tareas");
        }
        assertTrue(tasks.get(1).contains("13:30 Tomar la medicina\n"));
        assertFalse(tasks.get(2).contains("Tomar la medicina"));

        // Month: today is marked and listed; a day of January lists the task that crosses the year end.
        activity.findViewById(R.id.btn_month).performClick();
        MaterialCalendarView calendar = view(R.id.calendar_v);
        RecyclerView dayList = view(R.id.rv_tasks_by_day);
        // The dot is a DotSpan on the cell's text, added once the month's decorators run, so the
        // test polls for it.
        TestEnv.waitUntil("today marked", () -> {
            CharSequence text = day(calendar, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).getText();
            return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), DotSpan.class).length > 0;
        });
        assertTrue(rows(dayList, R.id.btn_day_task_name).contains("Lavarse los dientes"));
        // 1 January 2027 is a Friday, so day 5 of that month is a Tuesday, a day the mon,wed,fri
        // task must not appear on.
        calendar.setCurrentDate(CalendarDay.from(2027, Calendar.JANUARY, 1), false);
        day(calendar, 5).performClick();
        List<String> tuesday = rows(dayList, R.id.btn_day_task_name);
        assertTrue(tuesday.contains("Fiestas de fin de anio"));
        assertFalse(tuesday.contains("Tomar la medicina"));
    }

    /** After a background sync the month still lists the highlighted day, not today. */
    @Test
    public void monthReloadKeepsTheSelectedDaysTasks() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // A daily 10:00 task starting tomorrow, so only the highlighted day lists it; the asserts
        // expect its title t900.
        TestEnv.storeTask(900, String.format("%tF", tomorrow), "10:00:00", "mon,tue,wed,thu,fri,sat,sun");
        activity.findViewById(R.id.btn_month).performClick();
        MaterialCalendarView calendar = view(R.id.calendar_v);
        calendar.setCurrentDate(CalendarDay.from(tomorrow), false);
        day(calendar, tomorrow.get(Calendar.DAY_OF_MONTH)).performClick();
        RecyclerView dayList = view(R.id.rv_tasks_by_day);
        assertTrue(rows(dayList, R.id.btn_day_task_name).contains("t900"));

        // Posted from the test thread, which Robolectric runs as the main thread, so MAIN
        // subscribers finish before post returns and the asserts see the reload.
        EventBus.getDefault().post(new CompleteSyncEvent());
        assertEquals(CalendarDay.from(tomorrow), calendar.getSelectedDate());
        assertTrue(rows(dayList, R.id.btn_day_task_name).contains("t900"));

        // A row holder that showed a task and is then given an empty hour hides the task's arrow.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) dayList.getAdapter();
        List<String> names = rows(dayList, R.id.btn_day_task_name);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(dayList, 0);
        // Binding the same holder to the t900 row and then to the first row without a task name
        // mimics recycling.
        adapter.bindViewHolder(holder, names.indexOf("t900"));
        adapter.bindViewHolder(holder, names.indexOf(""));
        assertNotEquals(View.VISIBLE, holder.itemView.findViewById(R.id.iv_task_arrow).getVisibility());
    }

    /** Recreated, as on rotation, the calendar still switches between its views. */
    @Test
    public void recreatedCalendarSwitchesViews() {
        Bundle state = new Bundle();
        // Saves state and tears the activity down as a configuration change would; setup(state)
        // below restores from that bundle.
        controller.saveInstanceState(state).pause().stop().destroy();
        activity = Robolectric.buildActivity(CalendarActivity.class, opening).setup(state).get();
        TestEnv.waitUntil("today", () -> activity.findViewById(R.id.rv_today) != null);
        activity.findViewById(R.id.btn_week).performClick();
        assertEquals(List.of("dom", "lun", "mar", "mié", "jue", "vie", "sáb"), rows(view(R.id.rv_week), R.id.tv_day));
    }

    /** Spain's weeks start on Monday; the week screen's run from Sunday. */
    @Test
    @Config(qualifiers = "+es-rES")
    public void weekMarksTheDaysBeforeTodayAsPastWhereWeeksStartOnMonday() {
        activity.findViewById(R.id.btn_week).performClick();
        RecyclerView week = view(R.id.rv_week);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, and rows start at Sunday, so subtracting 1
        // gives today's row: Wednesday is 4, row 3.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        for (int day = 0; day < 7; day++) {
            ImageView check = row(week, day).findViewById(R.id.iv_week_check);
            // Today's row is skipped; rows before it must show ic_check and rows after it must
            // not.
            if (day != today) {
                assertEquals("row " + day, day < today, shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.ic_check);
            }
        }
    }

    private <T extends View> T view(int id) {
        // Fragments put their views on screen after the click, so the lookup waits for the id
        // first.
        TestEnv.waitUntil("view", () -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** Row i of the list, scrolled into view. */
    static View row(RecyclerView list, int i) {
        // A holder exists only for laid-out positions, so the list scrolls to the row and then
        // waits for it.
        list.scrollToPosition(i);
        TestEnv.waitUntil("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The text of view id in each row of the list. */
    static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Every adapter position is scrolled into view, so the texts come from all rows, not only
        // the visible ones.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The cell of the given day in the month the calendar shows. */
    private static CheckedTextView day(MaterialCalendarView calendar, int dayOfMonth) {
        TestEnv.waitUntil("month shown", () -> true);
        // The calendar's second child is taken as its month pager.
        ViewPager pager = (ViewPager) calendar.getChildAt(1);
        for (int p = 0; p < pager.getChildCount(); p++) {
            ViewGroup month = (ViewGroup) pager.getChildAt(p);
            // Only the page whose left edge equals the pager's scroll is searched, since the pager
            // keeps neighbouring months as children too. Hidden cells are skipped.
            for (int i = 0; month.getLeft() == pager.getScrollX() && i < month.getChildCount(); i++) {
                View cell = month.getChildAt(i);
                if (cell instanceof CheckedTextView && cell.getVisibility() == View.VISIBLE
                        && ((TextView) cell).getText().toString().equals(String.valueOf(dayOfMonth))) {
                    return (CheckedTextView) cell;
                }
            }
        }
        // Reached when the shown month has no visible cell with that number.
        throw new AssertionError("day " + dayOfMonth + " not shown");
    }
}
