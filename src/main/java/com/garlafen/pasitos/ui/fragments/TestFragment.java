/*
 * Shows a 24-hour time picker and five buttons that pass test actions to the host activity through
 * MainActivityInterface: starting a service, sending a broadcast, setting an alarm at the picked
 * time, cancelling all alarms and logging alarm status. The host reference is set in onAttach and
 * cleared in onDetach, so onCreateView and the click methods rely on the fragment being attached.
 * onTimeChanged copies the picked hour and minute into fields, and the alarm button reads them
 * from there.
 */
package com.garlafen.pasitos.ui.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.interfaces.MainActivityInterface;

import java.util.Calendar;

public class TestFragment extends Fragment implements TimePicker.OnTimeChangedListener{
    public static final String TAG = TestFragment.class.getSimpleName();

    /**
     * Host callback; it is null before onAttach and after onDetach.
     */
    private MainActivityInterface mListener;

    /**
     * Taken from the picker when the view is made, then updated on each change.
     */
    private int hora, min;

    /**
     * Looked up by hand in onCreateView rather than through the ButterKnife binding, which only
     * wires the buttons.
     */
    TimePicker tp_selector_hora;

    public static TestFragment newInstance(Bundle args) {
        TestFragment fragment = new TestFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG + " Dars", "Fragment created.");

        // Without this, onCreateOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_test, container, false);
        tp_selector_hora = view.findViewById(R.id.tp_selector_hora);
        // mListener is already set here because onAttach runs before onCreateView.
        mListener.setShowToolbar(false, false);

        // Attaches the @OnClick methods below to their buttons inside this view.
        ButterKnife.bind(this, view);
        tp_selector_hora.setOnTimeChangedListener(this);
        tp_selector_hora.setIs24HourView(true);
        // Seeds the fields from the picker so the alarm button has a time even if the user never
        // moves the picker.
        hora = tp_selector_hora.getCurrentHour();
        min = tp_selector_hora.getCurrentMinute();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the host does not implement MainActivityInterface.
        mListener = (MainActivityInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first drops any items already in the menu, so only the save menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_save, menu);
    }

    @OnClick(R.id.btn_test_service)
    void onClickTestServiceBtn(){
        Log.d(TAG + " Dars", "Click en el botón de servicio.");
        mListener.startTHEservice();
    }

    @OnClick(R.id.btn_test_breceiver)
    void onClickTestBroadcastReceiver(){
        Log.d(TAG + " Dars", "Click en el botón de broadcast.");
        mListener.sendTHEbroadast();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @OnClick(R.id.btn_test_alarm)
    void onClickTestAlarmSet(){
        Log.d(TAG + " Dars", "Click en el botón TEST ALARM.");
        // Keeps today's date and replaces the time with the picked one, seconds zeroed: a picked
        // 09:30 clicked at 14:05 gives today at 09:30:00. That time is already past, and it is not
        // moved to the next day here.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hora);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);

        mListener.setTHEalarm(calendar);
    }

    @OnClick(R.id.btn_test_cancelALL)
    void onClickCancelAll(){
        Log.d(TAG + " Dars", "Click en el botón CANCEL ALARM.");
        mListener.cancelAllAlarms();
    }

    @OnClick(R.id.btn_test_statusALL)
    void onClickStatusAll(){
        Log.d(TAG + " Dars", "Click en el botón STATUS ALARM.");
        mListener.logAlarmStatus();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        hora = view.getCurrentHour();
        min = view.getCurrentMinute();
        Log.d(TAG + " Dars", "hora-> "+hora +":"+min);
    }
}
