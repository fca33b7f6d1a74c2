/*
 * Exercises the login screen through TestEnv.logIn: a good pair stores a token and shows the
 * patient list, a wrong pair or an empty field shows a toast, and a network outage shows a failure
 * toast only while the login fragment is still attached. The outage is switched on with
 * TestEnv.offline, whose counter of attempted requests tells when a late failure has come in, and
 * is switched off again in finally.
 */
package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.garlafen.pasitos.ui.activities.MainActivity;
import com.garlafen.pasitos.ui.fragments.LogInFragment;
import com.garlafen.pasitos.ui.fragments.PatientListFragment;
import com.garlafen.pasitos.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LogInTest {

    @Test
    public void logInStoresTokenAndListsPatients() {
        MainActivity activity = TestEnv.logIn("cuidador", "secreto1");
        // The list fragment appears only after the server replies, hence the wait.
        TestEnv.waitUntil("patient list", () -> activity.getSupportFragmentManager().findFragmentByTag(PatientListFragment.TAG) != null);

        Preferences preferences = new Preferences(activity);
        assertTrue(preferences.getLogin());
        // The stored token keeps its "Token " prefix.
        assertTrue(preferences.getToken().startsWith("Token "));
        TextView count = activity.findViewById(R.id.tv_patient_count);
        // The count text must equal save_list formatted with 2 patients.
        TestEnv.waitUntil("patients", () -> count.getText().toString().equals(activity.getString(R.string.save_list, 2)));
    }

    @Test
    public void wrongPairShowsToast() {
        MainActivity activity = TestEnv.logIn("cuidador", "otra");
        TestEnv.waitUntil("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.wrong_user_password), ShadowToast.getTextOfLatestToast());
        // A refused login leaves the login flag false.
        assertTrue(!new Preferences(activity).getLogin());
    }

    /** With no network the screen says so; once it was left, nothing is shown. */
    @Test
    public void noNetworkShowsToastOnlyOnTheScreen() throws Exception {
        AtomicInteger tried = TestEnv.offline();
        try {
            MainActivity activity = TestEnv.logIn("cuidador", "secreto1");
            TestEnv.waitUntil("toast", () -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.request_failure), ShadowToast.getTextOfLatestToast());

            ShadowToast.reset();
            // Idling 100 ms moves to a new frame so the second click is not dropped by the
            // one-click-a-frame binding.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Requests made so far; assertNoToastAfterFailure uses this to wait for the attempt
            // the click below starts.
            int before = tried.get();
            activity.findViewById(R.id.btn_IniciarSesion).performClick();
            FragmentManager fragments = activity.getSupportFragmentManager();
            // commitNow removes the fragment at once, before the failed reply can come back.
            fragments.beginTransaction().remove(fragments.findFragmentByTag(LogInFragment.TAG)).commitNow();
            TestEnv.assertNoToastAfterFailure(tried, before);
        } finally {
            TestEnv.online();
        }
    }

    @Test
    public void emptyFieldShowsToastAndForgotPasswordOpensBrowser() {
        MainActivity activity = TestEnv.logIn("cuidador", "");
        // No wait here: an empty field is caught before any request, so the toast is already
        // showing.
        assertEquals(activity.getString(R.string.msg_empty_field), ShadowToast.getTextOfLatestToast());

        // The click binding takes one click a frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.findViewById(R.id.tv_forgot_pass).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://intranet.app.example/forgot/"), intent.getData());
    }
}
