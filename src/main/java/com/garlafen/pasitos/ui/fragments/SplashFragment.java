/*
 * A fragment that hides the host toolbar and schedules one delayed Runnable; when it runs, it
 * hands the host's replaceFragment a bundle with the login fragment's tag and id. onDetach cancels
 * the delay, so leaving before it ends shows no login screen.
 */
package com.garlafen.pasitos.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.interfaces.MainActivityInterface;
import com.garlafen.pasitos.utils.Constants;

/**
 * Shown at start when nobody is logged in; after a short pause it asks the host for the login
 * screen.
 */
public class SplashFragment extends Fragment {

    public static final String TAG = SplashFragment.class.getSimpleName();
    private static final long SPLASH_MILLIS = 1500;

    private MainActivityInterface mListener;
    /**
     * new Handler() binds to the looper of the thread that creates the fragment, normally the main
     * one, so the Runnable runs there.
     */
    private final Handler handler = new Handler();
    private final Runnable showLogIn = new Runnable() {
        @Override
        public void run() {
            // Guards against a Runnable that fires while the fragment is not added, when mListener
            // may already be null.
            if (!isAdded()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("tag", LogInFragment.TAG);
            bundle.putInt("id", Constants.LOGIN_FRAGMENT);
            mListener.replaceFragment(bundle);
        }
    };

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        mListener.setShowToolbar(false, false);
        // 1500 ms after the view is made, the login screen is requested.
        handler.postDelayed(showLogIn, SPLASH_MILLIS);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement MainActivityInterface.
        mListener = (MainActivityInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        handler.removeCallbacks(showLogIn);
        mListener = null;
    }
}
