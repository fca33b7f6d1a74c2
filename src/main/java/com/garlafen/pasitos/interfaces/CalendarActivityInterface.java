/*
 * Declares back navigation and fragment replacement driven by a Bundle, with an overload that
 * takes the FragmentManager to use.
 */
package com.garlafen.pasitos.interfaces;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public interface CalendarActivityInterface
{

    void back();

    void replaceFragment( Bundle bundle );
    void replaceFragment( FragmentManager fragmentManager, Bundle bundle );
}
