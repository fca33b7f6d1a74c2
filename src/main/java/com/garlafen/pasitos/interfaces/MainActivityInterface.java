package com.garlafen.pasitos.interfaces;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Actions the main screen exposes: navigation, toolbar state, alarm, broadcast, service control
 * and the download ID list.
 */
public interface MainActivityInterface
{

    void back();

    void replaceFragment( Bundle bundle );

    void setShowToolbar(boolean bKeepScreenOn, boolean bShowTitle);

    void startActivity(int calendar);
    void showMain();
    
    void setTHEalarm(Calendar calendar);
    void sendTHEbroadast();
    void startTHEservice();
    void finishActivity();
    void setStatus();
    void setCancel();
    ArrayList<Long> getDonwLoadListID();
    void setDonwLoadListID(ArrayList<Long> donwLoadListID);
}
