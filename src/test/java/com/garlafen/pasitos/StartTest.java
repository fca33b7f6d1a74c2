/*
 * Checks the first launch with no saved login. MainActivity shows the splash fragment, and after
 * two seconds of main-looper time it has switched to the login fragment with its user, password
 * and sign-in views present.
 */
package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.garlafen.pasitos.ui.activities.MainActivity;
import com.garlafen.pasitos.ui.fragments.LogInFragment;
import com.garlafen.pasitos.ui.fragments.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void notLoggedInShowsSplashThenLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG));

        // idleFor moves the looper's clock, so delayed work such as the splash's switch runs
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(LogInFragment.TAG));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_user).getVisibility());
        assertNotNull(activity.findViewById(R.id.et_password));
        assertNotNull(activity.findViewById(R.id.btn_IniciarSesion));
    }
}
