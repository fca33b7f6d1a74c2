package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garlafen.pasitos.ui.activities.MainActivity;
import com.garlafen.pasitos.ui.fragments.LogInFragment;
import com.garlafen.pasitos.ui.fragments.PatientListFragment;
import com.garlafen.pasitos.utils.Preferences;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatientListTest {

    @Before
    public void setUp() {
        TestEnv.start();
    }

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
        TestEnv.waitUntil("rebound rows", () -> ((RecyclerView) activity.findViewById(R.id.rv_patients)).findViewHolderForAdapterPosition(1) != null);
    }

    private static int checkIcon(MainActivity activity, int position) {
        return shadowOf(((ImageView) row(activity, position).findViewById(R.id.iv_patient_check)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsPatientsWithColourAndSelectsOneAtATime() {
        MainActivity activity = logIn();
        assertEquals("Lucia Martinez", ((android.widget.TextView) row(activity, 0).findViewById(R.id.tv_item_name_field)).getText().toString());
        assertEquals(Color.parseColor("#E91E63"), ((GradientDrawable) row(activity, 0).findViewById(R.id.v_item_color_id).getBackground()).getColor().getDefaultColor());
        assertEquals(Color.parseColor("#2196F3"), ((GradientDrawable) row(activity, 1).findViewById(R.id.v_item_color_id).getBackground()).getColor().getDefaultColor());

        tick(activity, 0);
        tick(activity, 1);
        assertEquals(R.drawable.ic_icon_magenta, checkIcon(activity, 0));
        assertEquals(R.drawable.ic_icon_magenta_complete, checkIcon(activity, 1));

        tick(activity, 1);
        assertEquals(R.drawable.ic_icon_magenta, checkIcon(activity, 1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.btn_Sincronizar).performClick();
        Robolectric.buildActivity(DexterActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertEquals(activity.getString(R.string.select_pacient), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutReturnsToLogIn() {
        MainActivity activity = logIn();
        activity.findViewById(R.id.btn_CerrarSesion).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(LogInFragment.TAG));
        Preferences preferences = new Preferences(activity);
        assertEquals(false, preferences.getLogin());
        assertEquals("", preferences.getToken());
    }

    @Test
    public void rejectedTokenShowsToast() {
        new Preferences(RuntimeEnvironment.getApplication()).setLogin(true);
        new Preferences(RuntimeEnvironment.getApplication()).setToken("Token caducado");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(PatientListFragment.TAG));
        TestEnv.waitUntil("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.request_code_401), ShadowToast.getTextOfLatestToast());
    }
}
