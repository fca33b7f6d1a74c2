/*
 * Hosts three buttons (today, week, month) that pick which child screen is shown inside this
 * fragment. Each click handler records the choice in current, activates only its own button, and
 * asks the attached activity, through CalendarActivityInterface, to swap the child fragment,
 * passing a Bundle with the screen's tag and id. onViewCreated replays the stored choice by
 * clicking the matching button, so ButterKnife binding has to happen before that replay. The host
 * activity must implement CalendarActivityInterface, or onAttach fails on the cast.
 */
package com.garlafen.pasitos.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.interfaces.CalendarActivityInterface;
import com.garlafen.pasitos.utils.Constants;

public class MainFragment extends Fragment {

    public static final String TAG = MainFragment.class.getSimpleName();
    @BindView(R.id.btn_today)
    Button btn_today;

    @BindView(R.id.btn_week)
    Button btn_week;

    @BindView(R.id.btn_month)
    Button btn_month;

    /**
     * Marked optional so binding doesn't fail on layouts without this panel; the field may
     * therefore be null.
     */
    @Nullable
    @BindView(R.id.bar_twm_panel)
    LinearLayout btns_panel;


    private CalendarActivityInterface mListener;
    // 4 = today, 5 = week, 6 = month
    private int current;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // current is set to today only on a fresh create; otherwise it is left as it is, and if it
        // holds none of the three ids the default branch in onViewCreated falls back to today.
        if (savedInstanceState == null) {
            current = Constants.TODAY_FRAGMENT;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // default shares the today branch, so any value of current other than week or month, such
        // as 0, opens the today screen.
        switch (current) {
            default:
            case Constants.TODAY_FRAGMENT:
                // callOnClick goes through the listener installed by ButterKnife.bind, so the same
                // handler runs as for a user tap.
                btn_today.callOnClick();
                break;

            case Constants.WEEK_FRAGMENT:
                btn_week.callOnClick();
                break;

            case Constants.MONTH_FRAGMENT:
                btn_month.callOnClick();
                break;
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing removes the items already in the menu, so this fragment shows no options.
        menu.clear();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host doesn't implement CalendarActivityInterface.
        mListener = (CalendarActivityInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Optional
    @OnClick(R.id.btn_today)
    public void onBtnTodayClick() {
        // current is stored before the isAdded check, so a click while detached still sets which
        // screen the next onViewCreated replays.
        current = Constants.TODAY_FRAGMENT;
        if (!isAdded()) {
            return;
        }

        Log.w(TAG + " Dars", "Click btn_today");
        btn_today.setActivated(true);
        btn_week.setActivated(false);
        btn_month.setActivated(false);
        Bundle args = new Bundle();

        args.putString("tag", TodayFragment.TAG);
        args.putInt("id", Constants.TODAY_FRAGMENT);
        // Hands over this fragment's child fragment manager together with the tag and id of the
        // chosen screen.
        mListener.replaceFragment(getChildFragmentManager(), args);

    }

    @Optional
    @OnClick(R.id.btn_week)
    public void onBtnWeekClick() {
        current = Constants.WEEK_FRAGMENT;
        if (!isAdded()) {
            return;
        }

        Log.w(TAG + " Dars", "Click btn_week");

        btn_today.setActivated(false);
        btn_week.setActivated(true);
        btn_month.setActivated(false);
        Bundle args = new Bundle();

        args.putString("tag", WeekFragment.TAG);
        args.putInt("id", Constants.WEEK_FRAGMENT);
        mListener.replaceFragment(getChildFragmentManager(), args);

    }

    @Optional
    @OnClick(R.id.btn_month)
    public void onBtnMonthClick() {
        current = Constants.MONTH_FRAGMENT;
        if (!isAdded()) {
            return;
        }


        Log.w(TAG + " Dars", "Click btn_month");
        btn_today.setActivated(false);
        btn_week.setActivated(false);
        btn_month.setActivated(true);
        Bundle args = new Bundle();
        args.putString("tag", MonthFragment.TAG);
        args.putInt("id", Constants.MONTH_FRAGMENT);
        mListener.replaceFragment(getChildFragmentManager(), args);
    }


}
