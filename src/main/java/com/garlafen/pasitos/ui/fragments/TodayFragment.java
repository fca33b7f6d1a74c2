/*
 * Shows today's tasks in a list, with a message when there are none. onCreate loads the tasks for
 * the current date from TaskManager, onCreateView builds the RecyclerView and adapter over that
 * list, and actualizarListaElementos pushes the list into the adapter and toggles the empty
 * message. While started, the fragment listens on the event bus for a completed sync and then
 * reloads and redisplays the tasks. The host activity must implement both
 * CalendarActivityInterface and TaskAdapterInterface.
 */
package com.garlafen.pasitos.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.data.db.contollers.TaskManager;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.data.events.CompleteSyncEvent;
import com.garlafen.pasitos.interfaces.CalendarActivityInterface;
import com.garlafen.pasitos.interfaces.TaskAdapterInterface;
import com.garlafen.pasitos.ui.adapters.DayTaskAdapter;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodayFragment extends Fragment {

    public static final String TAG = TodayFragment.class.getSimpleName();
    private CalendarActivityInterface mListener;
    private LinearLayoutManager linearLayoutManager;
    private DayTaskAdapter dayTaskAdapter;
    @BindView(R.id.rv_today)
    RecyclerView recyclerView;
    @BindView(R.id.tv_no_task_today)
    TextView textViewNoTask;

    private List<Task> taskList;

    public static TodayFragment newInstance(Bundle args) {
        TodayFragment fragment = new TodayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG + " Dars", "Fragment created.");
        // Loading happens in onCreate, before any view exists, so onCreateView can log taskList
        // and hand it to the adapter; both steps rely on the list already being loaded.
        taskList = TaskManager.showTasksByDate(Calendar.getInstance());
        TaskManager.refactorToUI(taskList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today, container, false);
        // Binding must come before any use of recyclerView or textViewNoTask, which stay null
        // until ButterKnife fills them.
        ButterKnife.bind(this, view);
        Log.e(TAG + "Task list", taskList.toString());
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The context is cast to TaskAdapterInterface, so an activity without that interface fails
        // here with ClassCastException.
        dayTaskAdapter = new DayTaskAdapter(getContext(), taskList, (TaskAdapterInterface) getContext());
        recyclerView.setAdapter(dayTaskAdapter);
        // Called even though the adapter was just given the same list, so the empty-list message
        // is set on first display.
        actualizarListaElementos();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException unless the activity implements
        // CalendarActivityInterface; the reference is dropped again in onDetach.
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
        // Registration spans onStart to onStop, so sync events arrive only while the fragment is
        // started, and each register is paired with one unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void actualizarListaElementos() {
        dayTaskAdapter.updateList(taskList);
        dayTaskAdapter.notifyDataSetChanged();
        showNoTaskMsg();
    }

    public void showNoTaskMsg() {
        // A null list counts as empty and shows the message.
        if (taskList == null || taskList.size() == 0) {
            textViewNoTask.setVisibility(View.VISIBLE);
        } else {
            textViewNoTask.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTasks(CompleteSyncEvent event) {
        // Delivered on the main thread; skipped when the fragment is not attached, since
        // getContext would then give null.
        if (!isAdded()) {
            return;
        }
        Toast.makeText(getContext(), "Updated", Toast.LENGTH_SHORT).show();
        // The date is taken when the event arrives, so a sync after midnight loads the new day's
        // tasks.
        taskList = TaskManager.showTasksByDate(Calendar.getInstance());
        TaskManager.refactorToUI(taskList);
        actualizarListaElementos();
    }

}
