/*
 * Drives the patient list screen of MainActivity under Robolectric against the StubServer that
 * TestEnv.start() brings up before each test. Most tests log in through logIn(), which waits until
 * the list has bound its second row. They then reach rows through row(), tick check icons with
 * tick() and read their drawables with checkIcon(). Other tests set the login flag and token in
 * Preferences directly, or route requests through TestEnv's refusing proxy, before they build the
 * activity. The test that changes the default proxy selector restores it in a finally block, so
 * later tests connect normally.
 */
package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlafen.pasitos.ui.activities.MainActivity;
import com.garlafen.pasitos.ui.fragments.LogInFragment;
import com.garlafen.pasitos.ui.fragments.PatientListFragment;
import com.garlafen.pasitos.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class PatientListTest {

    @Before
    public void setUp() {
        TestEnv.start();
    }

    /**
     * Waiting for position 1 rather than 0 makes sure both rows the tests use are bound before
     * either is read.
     */
    private MainActivity logIn() {
        MainActivity activity = TestEnv.logIn("cuidador", "secreto1");
        TestEnv.waitUntil("rows", () -> activity.findViewById(R.id.rv_patients) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_patients)).findViewHolderForAdapterPosition(1) != null);
        return activity;
    }

    private static View row(MainActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.rv_patients)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tick(MainActivity activity, int position) {
        row(activity, position).findViewById(R.id.iv_patient_check).performClick();
        // Ticking rebinds the list, so the rows' holders can be absent for a moment; waiting for
        // position 1 again keeps the next row() call from failing on a missing holder.
        TestEnv.waitUntil("rebound rows", () -> ((RecyclerView) activity.findViewById(R.id.rv_patients)).findViewHolderForAdapterPosition(1) != null);
    }

    private static int checkIcon(MainActivity activity, int position) {
        // Returns the resource id that Robolectric's shadow records for the check icon's drawable,
        // so the tests compare icons by id.
        return shadowOf(((ImageView) row(activity, position).findViewById(R.id.iv_patient_check)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsPatientsWithColourAndSelectsOneAtATime() {
        // What the HTTP client logs of the list request.
        Logger http = Logger.getLogger(OkHttpClient.class.getName());
        // The handler below is attached only for the login, so this list collects only what OkHttp
        // logged while signing in and loading the list.
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        http.addHandler(handler);
        MainActivity activity = logIn();
        http.removeHandler(handler);
        // substring(6) drops the first six characters of the stored token, so a stored "Token abc"
        // is searched for in the log as "abc".
        String token = new Preferences(activity).getToken().substring(6);
        assertTrue(logged.stream().anyMatch(line -> line.contains("api/patients/")));
        // No logged line may contain the token or a patient's surname.
        assertTrue(logged.stream().noneMatch(line -> line.contains(token) || line.contains("Martinez")));
        assertEquals("Lucia Martinez", ((android.widget.TextView) row(activity, 0).findViewById(R.id.tv_item_name_field)).getText().toString());
        // The colour dot's background is a GradientDrawable; the default colour of its colour
        // state list is the colour the row was given.
        assertEquals(Color.parseColor("#E91E63"), ((GradientDrawable) row(activity, 0).findViewById(R.id.v_item_color_id).getBackground()).getColor().getDefaultColor());
        assertEquals(Color.parseColor("#2196F3"), ((GradientDrawable) row(activity, 1).findViewById(R.id.v_item_color_id).getBackground()).getColor().getDefaultColor());

        // Ticking row 0 and then row 1 moves the selection: row 0 goes back to the plain icon and
        // row 1 alone shows the complete one.
        tick(activity, 0);
        tick(activity, 1);
        assertEquals(R.drawable.ic_icon_magenta, checkIcon(activity, 0));
        assertEquals(R.drawable.ic_icon_magenta_complete, checkIcon(activity, 1));

        // Ticking the selected row again clears it, so Sync finds no patient and only shows the
        // select_pacient toast.
        tick(activity, 1);
        assertEquals(R.drawable.ic_icon_magenta, checkIcon(activity, 1));
        TestEnv.pressSync(activity);
        assertEquals(activity.getString(R.string.select_pacient), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncWithARejectedSessionSaysItFailed() {
        MainActivity activity = logIn();
        tick(activity, 0);
        // Replacing the token after login makes the sync request carry a token the server rejects;
        // tv_loading must then read the sync_failed text.
        new Preferences(activity).setToken("Token caducado");
        TestEnv.pressSync(activity);
        TextView result = activity.findViewById(R.id.tv_loading);
        TestEnv.waitUntil("sync result", () -> result.getText().toString().equals(activity.getString(R.string.sync_failed)));
    }

    /** The list's request fails, with no network, after the list was left: nothing is shown. */
    @Test
    public void failureAfterLeavingTheListShowsNothing() throws Exception {
        // With the login flag set, MainActivity opens straight on the patient list, whose request
        // starts at once.
        new Preferences(RuntimeEnvironment.getApplication()).setLogin(true);
        CountDownLatch held = new CountDownLatch(1);
        // The latch holds that request at proxy selection, so it cannot fail before the list
        // fragment is removed.
        AtomicInteger tried = TestEnv.offline(held);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            FragmentManager fragments = activity.getSupportFragmentManager();
            // commitNow removes the list fragment synchronously, before the request is let go.
            fragments.beginTransaction().remove(fragments.findFragmentByTag(PatientListFragment.TAG)).commitNow();
            // Opening the latch lets the request reach the refusing proxy and fail.
            held.countDown();
            // With 0 as the earlier count, the wait ends once at least one request has been tried.
            TestEnv.assertNoToastAfterFailure(tried, 0);
        } finally {
            // Restores the default proxy selector even when an assertion fails, so later tests
            // reach the server.
            TestEnv.online();
        }
    }

    @Test
    public void logoutReturnsToLogIn() {
        MainActivity activity = logIn();
        activity.findViewById(R.id.btn_CerrarSesion).performClick();
        // Runs the work the click queued on the main thread before the login fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(LogInFragment.TAG));
        Preferences preferences = new Preferences(activity);
        // Logout clears both the login flag and the token.
        assertEquals(false, preferences.getLogin());
        assertEquals("", preferences.getToken());
    }

    @Test
    public void rejectedTokenShowsToast() {
        new Preferences(RuntimeEnvironment.getApplication()).setLogin(true);
        // Starts logged in with a token the server rejects, so the list's own request is refused.
        new Preferences(RuntimeEnvironment.getApplication()).setToken("Token caducado");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(PatientListFragment.TAG));
        // The toast comes from the request's callback, so the test waits, running the looper,
        // instead of checking at once.
        TestEnv.waitUntil("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.request_code_401), ShadowToast.getTextOfLatestToast());
    }
}
