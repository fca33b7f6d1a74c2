/*
 * Declares callbacks for going back, replacing a fragment from a Bundle, and opening a URL.
 */
package com.garlafen.pasitos.interfaces;

import android.os.Bundle;

public interface AboutActivityInterface
{
    void back();

    void replaceFragment( Bundle bundle );

    void openBrowser(String URL );
}
