/*
 * Shows the current week as a list of days with their tasks in a RecyclerView. The days are loaded
 * once in onCreate and handed to a WeekTaskAdapter when the view is built. Whenever a
 * CompleteSyncEvent arrives, the days are replaced in the adapter. The fragment listens on the
 * default EventBus only between onStart and onStop, so a sync that finishes while it is stopped is
 * not applied.
 */
package com.garlafen.pasitos.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.data.db.contollers.TaskManager;
import com.garlafen.pasitos.data.events.CompleteSyncEvent;
import com.garlafen.pasitos.ui.adapters.WeekTaskAdapter;
import com.garlafen.pasitos.utils.WeekDay;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Calendar;
import java.util.List;

/**
 * Lists the seven days of the current week with their tasks, and reloads them whenever a
 * CompleteSyncEvent arrives while the fragment is started.
 */
public class WeekFragment extends Fragment {

    public static final String TAG = WeekFragment.class.getSimpleName();
    private WeekTaskAdapter weekTaskAdapter;
    private List<WeekDay> weekDays;

    /**
     * Factory that attaches args before the fragment is added, which is when setArguments accepts
     * them.
     */
    public static WeekFragment newInstance(Bundle args) {
        WeekFragment fragment = new WeekFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here rather than in onCreateView, so a re-created view reuses the list without a
        // new query.
        weekDays = loadWeek();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_week, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_week);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with the same list held in weekDays; updateTasks later hands it a
        // fresh list through updateList.
        weekTaskAdapter = new WeekTaskAdapter(getContext(), weekDays);
        recyclerView.setAdapter(weekTaskAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart, which follows onCreateView, means weekTaskAdapter already exists
        // whenever updateTasks runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery keeps the adapter update and notifyDataSetChanged on the UI thread, as
     * RecyclerView requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTasks(CompleteSyncEvent event) {
        // Skips the reload when the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }
        weekDays = loadWeek();
        weekTaskAdapter.updateList(weekDays);
        weekTaskAdapter.notifyDataSetChanged();
    }

    /**
     * Reads every stored task and builds the week around Calendar.getInstance(), the current
     * moment, through TaskManager.verSemana. It passes the flag as false and then sorts the result
     * with WeekDay.ORDER_BY_HOUR.
     */
    private static List<WeekDay> loadWeek() {
        List<WeekDay> days = TaskManager.verSemana(new TaskManager().showAll(), Calendar.getInstance(), false);
        WeekDay.sortBy(days, WeekDay.ORDER_BY_HOUR);
        return days;
    }
}
