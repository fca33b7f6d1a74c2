/*
 * Supplies a device location from the Android LocationManager when the fine-location permission is
 * granted. The constructor caches a last known fix, trying the network, GPS and passive providers
 * in that order. addLocationListener subscribes a listener to all three through checkLocation and
 * then hands it that cached fix at once. Without the permission no manager is fetched and the
 * cached location stays null.
 */
package com.garlafen.pasitos.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class LocationProvider {

    /**
     * Updates are requested with no distance threshold and a minimum interval of 1000*60*5 =
     * 300,000 ms, five minutes.
     */
    private static final long MIN_DISTANCE = 0;
    private static final long MIN_TIME = 1000*60*5;

    private LocationManager locationManager;
    private Context context;
    private Location currentLocation; //Gps etc

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public LocationProvider(Context activityContext) {

        this.context = activityContext;

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Take the last known location of the first provider that has one
            locationManager = (LocationManager) activityContext.getSystemService(Context.LOCATION_SERVICE);
            // Each provider call is wrapped on its own, so a missing provider or a thrown
            // SecurityException only logs and lets the next provider be tried.
            try{
                currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }catch (Exception e){
                Log.d("LOCATIONPROVIDER","null form NETWORK PROVIDER"+e.getLocalizedMessage());
            }
            if(currentLocation==null){
                try{
                    currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }catch(Exception e){
                    Log.d("LOCATIONPROVIDER","null form GPS_PROVIDER"+e.getLocalizedMessage());
                }

            }
            if(currentLocation==null){
                try{
                    currentLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }catch(Exception e){
                    Log.d("LOCATIONPROVIDER","null form PASSIVE_PROVIDER"+e.getLocalizedMessage());
                }

            }
            if(currentLocation==null){
                currentLocation = null;
            }
        }
    }

    public void addLocationListener(LocationListener locationListener) {

        Log.d("LOCATIONPROVIDER","addLocationListener");

        checkLocation(locationListener);

        // The listener gets the cached fix right away, which may be null when no provider had a
        // last known location or the permission was missing at construction.
        locationListener.onLocationChanged(currentLocation);

    }

    public void checkLocation(LocationListener locationListener) {
        // Without the permission nothing is registered and no error is raised.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Fetched here when the permission was granted after this provider was built.
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }

            try {
                // The same listener is registered with all three providers, so it may receive
                // updates from each; a failure on one provider is logged and the others are still
                // tried.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,MIN_TIME,MIN_DISTANCE,locationListener);
            }catch (Exception e) {
                Log.d("LOCATIONPROVIDER","addLocationListener:No GPS");

            }

            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,MIN_TIME,MIN_DISTANCE,locationListener);
            }catch (Exception e) {
                Log.d("LOCATIONPROVIDER","addLocationListener:No NETWORK");
            }

            try {
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, MIN_TIME, MIN_DISTANCE, locationListener);
            }catch (Exception e) {
                Log.d("LOCATIONPROVIDER","addLocationListener:No PASSIVE PROVIDER");
            }
        }
    }

}
