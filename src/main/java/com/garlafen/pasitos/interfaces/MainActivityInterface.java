/*
 * Declares host operations for the main screen: back navigation, fragment swaps, toolbar and
 * back-menu visibility, starting an activity picked by an int code, setting and cancelling alarms,
 * a broadcast, a service start, and reading or replacing a list of download IDs.
 */
package com.garlafen.pasitos.interfaces;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;

public interface MainActivityInterface
{

    void back();

    void replaceFragment( Bundle bundle );

    void setShowToolbar(boolean showToolbar, boolean showBackMenu);

    void startActivity(int activity);
    void showMain();
    
    void setTHEalarm(Calendar calendar);
    void sendTHEbroadast();
    void startTHEservice();
    void finishActivity();
    void logAlarmStatus();
    void cancelAllAlarms();
    ArrayList<Long> getDonwLoadListID();
    void setDonwLoadListID(ArrayList<Long> donwLoadListID);
}
