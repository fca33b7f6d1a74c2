package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.garlafen.pasitos.ui.activities.MainActivity;
import com.garlafen.pasitos.ui.fragments.PatientListFragment;
import com.garlafen.pasitos.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LogInTest {

    @Test
    public void logInStoresTokenAndListsPatients() {
        MainActivity activity = TestEnv.logIn("cuidador", "secreto1");
        TestEnv.waitUntil("patient list", () -> activity.getSupportFragmentManager().findFragmentByTag(PatientListFragment.TAG) != null);

        Preferences preferences = new Preferences(activity);
        assertTrue(preferences.getLogin());
        assertTrue(preferences.getToken().startsWith("Token "));
        TextView count = activity.findViewById(R.id.tv_patient_count);
        TestEnv.waitUntil("patients", () -> count.getText().toString().equals(activity.getString(R.string.save_list, 2)));
    }

    @Test
    public void wrongPairShowsToast() {
        MainActivity activity = TestEnv.logIn("cuidador", "otra");
        TestEnv.waitUntil("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.wrong_user_password), ShadowToast.getTextOfLatestToast());
        assertTrue(!new Preferences(activity).getLogin());
    }

    @Test
    public void emptyFieldShowsToastAndForgotPasswordOpensBrowser() {
        MainActivity activity = TestEnv.logIn("cuidador", "");
        assertEquals(activity.getString(R.string.msg_empty_field), ShadowToast.getTextOfLatestToast());

        // The click binding takes one click a frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.findViewById(R.id.tv_forgot_pass).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://intranet.app.example/forgot/"), intent.getData());
    }
}
