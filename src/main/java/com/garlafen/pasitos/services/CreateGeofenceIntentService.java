package com.garlafen.pasitos.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.garlafen.pasitos.utils.Preferences;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

/**
 * Applies the patient's pending geofence through Play Services, or removes it when the server
 * dropped it, and records the outcome in Preferences. Transitions come back here and are logged.
 */
public class CreateGeofenceIntentService extends IntentService {

    private static final String TAG = CreateGeofenceIntentService.class.getSimpleName();
    private static final String GEOFENCE_ID = "patient_geofence";

    public CreateGeofenceIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent event = intent == null ? null : GeofencingEvent.fromIntent(intent);
        if (event != null && !event.hasError() && event.getGeofenceTransition() != -1) {
            Log.i(TAG, "onHandleIntent: transition " + event.getGeofenceTransition());
            return;
        }
        final Preferences preferences = new Preferences(this);
        GeofencingClient client = LocationServices.getGeofencingClient(this);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                new Intent(this, CreateGeofenceIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            if (preferences.isRemoveGeofence()) {
                record(client.removeGeofences(pendingIntent), preferences, false);
            } else {
                Geofence geofence = new Geofence.Builder()
                        .setRequestId(GEOFENCE_ID)
                        .setCircularRegion(preferences.getPendingLat(), preferences.getPendingLon(), preferences.getPendingRadius())
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                        .build();
                GeofencingRequest request = new GeofencingRequest.Builder()
                        .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                        .addGeofence(geofence)
                        .build();
                record(client.addGeofences(request, pendingIntent), preferences, true);
            }
        } catch (SecurityException e) {
            // Without the location permission nothing is applied; the geofence stays pending.
            Log.e(TAG, "onHandleIntent: " + e.getMessage());
        }
    }

    /**
     * On success the geofence is no longer pending and hasGeofence tells whether one is active. A
     * failure leaves it pending for the next sync.
     */
    private void record(Task<Void> task, final Preferences preferences, final boolean added) {
        task.addOnSuccessListener(result -> {
            preferences.setGeofence(added);
            preferences.setRemoveGeofence(false);
            preferences.setPendingGeofence(false);
        }).addOnFailureListener(e -> Log.e(TAG, "geofence not applied: " + e.getMessage()));
    }
}
