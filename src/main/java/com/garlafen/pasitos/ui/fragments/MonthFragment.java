/*
 * Shows a month calendar limited to one year before and one year after today, with a list below it
 * of the tasks on the selected day. Selecting a date reloads taskList from TaskManager for that
 * day, sorts it by hour and pushes it into MonthTaskAdapter. Separately,
 * obtenedorDeEventosAsyncTask walks every day of the calendar range off the main thread, collects
 * the days on which a task falls and repeats, and its result replaces the calendar's decorators in
 * the patient's color. Both refreshes run when the view is created and again on each
 * CompleteSyncEvent received while the fragment is started.
 */
package com.garlafen.pasitos.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.data.db.contollers.TaskManager;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.data.events.CompleteSyncEvent;
import com.garlafen.pasitos.interfaces.CalendarActivityInterface;
import com.garlafen.pasitos.interfaces.TaskAdapterInterface;
import com.garlafen.pasitos.ui.adapters.MonthTaskAdapter;
import com.garlafen.pasitos.utils.CustomDate;
import com.garlafen.pasitos.utils.EventDecorator;
import com.garlafen.pasitos.utils.Preferences;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthFragment extends Fragment
        implements OnDateSelectedListener, OnMonthChangedListener {


    public static final String TAG = MonthFragment.class.getSimpleName();

    @BindView(R.id.calendar_v)
    MaterialCalendarView mcv;

    @BindView(R.id.rv_tasks_by_day)
    RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private List<Task> taskList;
    private CalendarActivityInterface mListener;
    private Preferences preferences;
    private MonthTaskAdapter monthTaskAdapter;
    private OnDateSelectedListener onDateSelectedListener;

    public static MonthFragment newInstance(Bundle extras) {
        MonthFragment monthFragment = new MonthFragment();
        monthFragment.setArguments(extras);
        return monthFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new Preferences(getContext());
        taskList = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_month, container, false);
        ButterKnife.bind(this, view);
        mcv.setOnDateChangedListener(this);
        mcv.setOnMonthChangedListener(this);
        mcv.setSelectionColor(getResources().getColor(R.color.colorAccent));
        // Today is preselected, so both the list and getSelectedDate start on the current day.
        mcv.setSelectedDate(Calendar.getInstance());

        // calendar range: one year back to one year ahead
        Calendar calendarMax = Calendar.getInstance();
        Calendar calendarMin = Calendar.getInstance();
        calendarMin.add(Calendar.YEAR, -1);
        calendarMax.add(Calendar.YEAR, 1);

        mcv.state().edit()
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setMinimumDate(calendarMin)
                .setMaximumDate(calendarMax)
                .commit();

        // Loads today's tasks into taskList before the adapter exists; actualizarListaElementos
        // returns early here because monthTaskAdapter is still null.
        onDateSelected(mcv, new CalendarDay(Calendar.getInstance().getTime()), true);

        // The adapter is built from the taskList just loaded for the selected date.
        initAdapter(mcv.getSelectedDate());

        Log.i(TAG, "onCreateView: Calendar.getInstance?= " + CustomDate.dateToHumanString(Calendar.getInstance().getTime()));
        // Only the tasks returned for the current year feed the calendar marks; when there are
        // none, no background scan starts and no decorators are added.
        List<Task> tasks = TaskManager.showTaskByYear(Calendar.getInstance());
        if (tasks != null && !tasks.isEmpty()) {
            new obtenedorDeEventosAsyncTask().execute(tasks);
        }

        // Now that the adapter exists, this pushes the selected day's tasks into the list.
        actualizarListaElementos(mcv.getSelectedDate());
        return view;
    }

    private void initAdapter(CalendarDay date) {
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The context is cast to TaskAdapterInterface, so the host activity must implement it or
        // this throws ClassCastException.
        monthTaskAdapter = new MonthTaskAdapter(getContext(), taskList, (TaskAdapterInterface) getContext(), date);
        recyclerView.setAdapter(monthTaskAdapter);
        recyclerView.setNestedScrollingEnabled(false);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (CalendarActivityInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so sync events are only handled while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void actualizarListaElementos(CalendarDay date) {
        // A null date means nothing is selected and a null adapter means the view isn't built yet;
        // both leave the list untouched.
        if (date == null || monthTaskAdapter == null) {
            return;
        }
        monthTaskAdapter.updateList(taskList, date);
        monthTaskAdapter.notifyDataSetChanged();
    }

    /**
     * Scans the calendar's range synchronously without the weekday-repeat check the background
     * task applies. A day is added once for every task covering it, so with two overlapping tasks
     * the shared days appear twice. Returns null for a null or empty list.
     */
    public Collection<CalendarDay> getDatesToDecorate(List<Task> taskList) {
        if (taskList == null || taskList.size() == 0) {
            return null;
        }
        Collection<CalendarDay> collectionPintar = new ArrayList<>();
        Calendar calendarStart = mcv.getMinimumDate().getCalendar();
        Calendar calendarEnd = mcv.getMaximumDate().getCalendar();
        // Steps one day at a time; before() is strict, so the loop stops once the start reaches
        // the end.
        while (calendarStart.before(calendarEnd)) {
            CalendarDay dayC = CalendarDay.from(calendarStart);
            for (Task t : taskList) {
                CalendarDay calendarDayStart = CalendarDay.from(t.getStartDate());
                CalendarDay calendarDayEnd = CalendarDay.from(t.getEndDate());

                if (dayC.isInRange(calendarDayStart, calendarDayEnd)) {
                    collectionPintar.add(dayC);
                }
            }
            calendarStart.add(Calendar.DAY_OF_YEAR, 1);
        }
        return collectionPintar;
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        Log.w(TAG + " Dars", "onDateSelected: " + CustomDate.dateToHumanString(date.getDate()));
        // Reassigns taskList instead of filling the list the adapter was built with, so the new
        // list reaches the adapter only through updateList.
        taskList = TaskManager.showTasksByDate(date.getYear(),
                date.getMonth(),
                date.getDay());

        TaskManager.sortBy(taskList, TaskManager.ORDER_BY_HOUR);
        TaskManager.refactorToUI(taskList);
        actualizarListaElementos(date);
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        Log.w(TAG + " Dars", "onMonthChanged: " + CustomDate.dateToHumanString(date.getDate()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTasks(CompleteSyncEvent event) {
        // Events can arrive while the fragment isn't added, so nothing is refreshed then.
        if (!isAdded()) {
            return;
        }
        List<Task> tasks = TaskManager.showTaskByYear(Calendar.getInstance());
        if (tasks != null && !tasks.isEmpty()) {
            new obtenedorDeEventosAsyncTask().execute(tasks);
        }
        actualizarListaElementos(mcv.getSelectedDate());
        // Reloads the tasks of the calendar's highlighted date into the list.
        onDateSelected(mcv, mcv.getSelectedDate(), true);
    }

    /**
     * Reads the range bounds from the calendar in onPreExecute, on the main thread, so
     * doInBackground only works on these Calendar copies and the task list.
     */
    private class obtenedorDeEventosAsyncTask extends AsyncTask<List<Task>, Void, Collection<CalendarDay>> {

        Calendar minCalendar;
        Calendar maxCalendar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            minCalendar = mcv.getMinimumDate().getCalendar();
            maxCalendar = mcv.getMaximumDate().getCalendar();
        }

        @Override
        protected Collection<CalendarDay> doInBackground(@Nullable List<Task>... params) {
            // A null, missing or empty task list yields null, which onPostExecute still receives.
            if (params == null || params.length == 0 || params[0] == null || params[0].size() == 0) {
                return null;
            }
            Collection<CalendarDay> collectionPintar = new ArrayList<>();
            // Checks every task for each day in the roughly two-year range (about 730 days), so
            // the work grows with days times tasks.
            while (minCalendar.before(maxCalendar)) {
                CalendarDay dayC = CalendarDay.from(minCalendar);
                for (Task t : params[0]) {

                    CalendarDay calendarDayStart = CalendarDay.from(t.getStartDate());
                    CalendarDay calendarDayEnd = CalendarDay.from(t.getEndDate());

                    if (dayC.isInRange(calendarDayStart, calendarDayEnd)) {
                        //si esta en el rango de fecha de ínicio/fin
                        //veo si se repite este día
                        if (t.seRepiteEsteDia(minCalendar.get(Calendar.DAY_OF_WEEK))) {
                            //pintar esta tarea.
                            collectionPintar.add(dayC);
                        }
                    }
                }
                // minCalendar is advanced in place, so the field ends at the top of the range
                // after the scan.
                minCalendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            return collectionPintar;
        }

        @Override
        protected void onPostExecute(Collection<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);
            // skip if the fragment is no longer attached
            if (!isAdded()) {
                return;
            }

            // The stored color may lack a leading '#', which Color.parseColor needs, so it's added
            // when missing: 'FF0000' becomes '#FF0000'.
            String color = preferences.getColorPatient();
            color = color.startsWith("#") ? color : "#" + color;
            Log.i(TAG + " Dars", "onPostExecute: Using patient color -> " + color);
            // Each run replaces the earlier decorators, so days no longer holding a task lose their
            // mark.
            mcv.removeDecorators();
            // Color.parseColor throws IllegalArgumentException if the stored string isn't a
            // recognised color.
            mcv.addDecorator(new EventDecorator(
                    Color.parseColor(color),
                    calendarDays));
        }
    }
}
