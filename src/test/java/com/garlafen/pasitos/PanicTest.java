/*
 * Presses the calendar's panic button for three contact setups: the synced phone contact, an
 * e-mail contact written to preferences with a mail app registered, and no contact at all. Each
 * press happens in a new frame through press, and the resulting intent or toast is read back from
 * Robolectric's shadows. The call goes through Dexter's permission screen first, so that activity
 * is built from the intent the button starts.
 */
package com.garlafen.pasitos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.garlafen.pasitos.ui.activities.CalendarActivity;
import com.garlafen.pasitos.utils.Preferences;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PanicTest {

    @Test
    public void panicButtonCallsOrMailsTheContactOrSaysItIsNotSet() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, TestEnv.syncFromStart()).setup().get();

        // The synced patient's contact is a phone call, placed once Dexter has checked CALL_PHONE.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        press(activity);
        // Building DexterActivity runs its permission check; with CALL_PHONE already granted it
        // goes on to start the call intent read next.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:+525512345678"), call.getData());

        // An e-mail contact, as another patient's sync stores it, with a mail app installed.
        Preferences preferences = new Preferences(activity);
        preferences.setPanicType("E-mail");
        preferences.setPanicIdentifier("pedro.ruiz@example.com");
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "org.example.mail.Compose";
        // Registers an activity for SENDTO mailto so the app finds a mail handler to open.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        press(activity);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        // The address goes in EXTRA_EMAIL as a one-item array.
        assertArrayEquals(new String[]{"pedro.ruiz@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // No contact: a toast says so.
        preferences.setPanicType("");
        preferences.setPanicIdentifier("");
        press(activity);
        assertEquals(activity.getString(R.string.button_not_set), ShadowToast.getTextOfLatestToast());
    }

    /** Presses the panic button in a new frame, as ButterKnife takes one click a frame. */
    private static void press(CalendarActivity activity) {
        TestEnv.waitUntil("next frame", () -> true);
        activity.findViewById(R.id.btn_panic).performClick();
    }
}
