/*
 * Drives the calendar screen's navigation drawer end to end under Robolectric: the header must
 * show the synced patient, and each header button is clicked in turn. Intents the activity starts
 * are read back from its shadow and, for the About and Profile screens, used to build those
 * activities so their views can be checked. Asynchronous loads are awaited with TestEnv.waitUntil,
 * and a network outage is switched on and off around the profile's failure case. The last step
 * checks that quitting clears the stored login and returns to the start screen.
 */
package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlafen.pasitos.services.UpdateTasksService;
import com.garlafen.pasitos.ui.activities.AboutActivity;
import com.garlafen.pasitos.ui.activities.ActivityProfile;
import com.garlafen.pasitos.ui.activities.CalendarActivity;
import com.garlafen.pasitos.ui.activities.MainActivity;
import com.garlafen.pasitos.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void drawerShowsThePatientAndOpensItsScreens() throws Exception {
        // setup runs the activity through create, start and resume with the intent the sync
        // returns, so the header can be asserted at once.
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, TestEnv.syncFromStart()).setup().get();
        View header = ((NavigationView) activity.findViewById(R.id.navview)).getHeaderView(0);

        // Header: name, colour and the picture from the server, made round.
        assertEquals("Lucia Martinez", ((TextView) header.findViewById(R.id.tvPatientName)).getText().toString());
        // The header background is a plain ColorDrawable holding the patient's colour, compared as
        // a full ARGB int.
        assertEquals(0xFFE91E63, ((ColorDrawable) header.findViewById(R.id.llBackgroundPatient).getBackground()).getColor());
        // The picture comes over the network, so this polls until the view holds a rounded
        // drawable rather than asserting straight away.
        TestEnv.waitUntil("picture", () -> ((ImageView) header.findViewById(R.id.iv_profile)).getDrawable() instanceof RoundedBitmapDrawable);

        // Clearing first makes the next started service the one the refresh click starts, not one
        // left from the sync.
        shadowOf(activity).clearStartedServices();
        header.findViewById(R.id.refresh).performClick();
        assertEquals(UpdateTasksService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        header.findViewById(R.id.help).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http", help.getData().getScheme());

        // About: the version, and a link row that opens the browser when the touch is released.
        header.findViewById(R.id.about).performClick();
        // Robolectric records the About intent without launching it, so the activity is built from
        // that recorded intent.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Versión 1.0", ((TextView) about.findViewById(R.id.tvVersionName)).getText().toString());
        View website = about.findViewById(R.id.llWebsite);
        // Both events share this down time and the up comes 50 ms later, so together they form one
        // tap.
        long now = SystemClock.uptimeMillis();
        website.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A touch down on its own must start nothing.
        assertNull(shadowOf(about).getNextStartedActivity());
        website.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://www.app.example/"), browser.getData());

        // Profile: the stored fields and the five lists from the server.
        header.findViewById(R.id.profile).performClick();
        ActivityProfile profile = Robolectric.buildActivity(ActivityProfile.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Lucia Martinez", ((TextView) profile.findViewById(R.id.tvName)).getText().toString());
        // The age text is checked only for the birth year it contains.
        assertTrue(((TextView) profile.findViewById(R.id.tvAge)).getText().toString().contains("1948"));
        assertEquals("O+", ((TextView) profile.findViewById(R.id.tvBloodGroup)).getText().toString());
        assertEquals("52.5 Kg", ((TextView) profile.findViewById(R.id.tvWeight)).getText().toString());
        ExpandableListAdapter lists = ((ExpandableListView) profile.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        // The lists load from the server; waiting on the first group and the last group covers
        // both ends of the adapter.
        TestEnv.waitUntil("lists", () -> lists.getChild(0, 0).toString().contains("Donepezilo")
                && lists.getChild(4, 0).toString().contains("Escuchar radio"));
        int[] sizes = new int[5];
        // Reads the five group sizes in adapter order into one array so a mismatch shows all of
        // them.
        for (int group = 0; group < 5; group++) {
            sizes[group] = lists.getChildrenCount(group);
        }
        // Medication, incapacities, allergies, conducts, likes.
        assertEquals("[2, 1, 1, 2, 1]", Arrays.toString(sizes));
        // The ongoing medication has no stop date.
        assertTrue(lists.getChild(0, 1).toString().endsWith(profile.getString(R.string.fecha_fin) + ": </b>"));
        // With no network each list says so instead of showing none.
        TestEnv.offline();
        try {
            header.findViewById(R.id.profile).performClick();
            ActivityProfile offline = Robolectric.buildActivity(ActivityProfile.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            ExpandableListAdapter failed = ((ExpandableListView) offline.findViewById(R.id.expandableListView)).getExpandableListAdapter();
            // Waiting on the last group and then checking the first shows the failure text
            // replaced entries at both ends of the list.
            TestEnv.waitUntil("failures shown", () -> failed.getChild(4, 0).equals(offline.getString(R.string.request_failure)));
            assertEquals(offline.getString(R.string.request_failure), failed.getChild(0, 0));
        } finally {
            TestEnv.online();
        }

        // Quit: logged out, back to the start screen.
        header.findViewById(R.id.quit).performClick();
        // A new Preferences object reads back what the quit click stored.
        Preferences preferences = new Preferences(activity);
        assertFalse(preferences.getLogin());
        assertEquals("", preferences.getToken());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The calendar finishes itself after starting MainActivity.
        assertTrue(activity.isFinishing());
    }
}
