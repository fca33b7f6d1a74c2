package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.garlafen.pasitos.services.CreateGeofenceIntentService;
import com.garlafen.pasitos.services.UpdateTasksService;
import com.garlafen.pasitos.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * This host has no Play Services, so the geofence is refused: it must stay pending for the next
 * sync and not be recorded as applied. A patient's geofence needs its radius too.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    @Test
    public void refusedGeofenceStaysPending() {
        Context context = RuntimeEnvironment.getApplication();
        Preferences preferences = new Preferences(context);
        preferences.setPendingGeofence(true);
        preferences.setPendingLat(19.43f);
        preferences.setPendingLon(-99.13f);
        preferences.setPendingRadius(150f);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        Robolectric.buildIntentService(CreateGeofenceIntentService.class, new Intent(context, CreateGeofenceIntentService.class)).handleIntent();
        TestEnv.waitUntil("refusal", () -> ShadowLog.getLogsForTag(CreateGeofenceIntentService.class.getSimpleName()).size() > 0);

        assertTrue(preferences.isPendingGeofence());
        assertFalse(preferences.hasGeofence());
    }

    /** Jorge's coordinates come without a radius: no geofence is made from them. */
    @Test
    public void coordinatesWithoutRadiusGiveNoGeofence() {
        TestEnv.syncFromStart(1);
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        assertEquals(2, preferences.getActualPatient());
        assertFalse(preferences.isPendingGeofence());

        Robolectric.buildService(UpdateTasksService.class).create().startCommand(0, 1);
        TestEnv.waitUntil("patient update", preferences::isPendingGeofence);
        assertTrue(preferences.isRemoveGeofence());
    }
}
