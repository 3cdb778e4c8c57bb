package ir.talriza.androidsdk.location;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import com.log.Logger;

/**
 * Connects to {@link GoogleApiClient} and extract user's location info.
 */
class GoogleLocationProvider implements ConnectionCallbacks, OnConnectionFailedListener, LocationListener {


    /**
     * GoogleLocationProvider object instance
     */
    private static volatile GoogleLocationProvider instance;


    /**
     * This is the entry point to Google's Play services.
     */
    private GoogleApiClient client;

    /**
     * Location which contains the location parameters.
     */
    private Location location;

    /**
     * Singleton implementation pattern.
     */
    public static GoogleLocationProvider getInstance(final Context context) {
        // Double-checked locking; instance is volatile so that other threads never see a partly
        // built object. Only the first caller's context is used. Later calls ignore their
        // argument.
        if (instance == null) {
            synchronized (GoogleLocationProvider.class) {
                if (instance == null) {
                    instance = new GoogleLocationProvider(context);
                }
            }
        }

        return instance;
    }


    /**
     * return current last known or current updated location parameters.
     *
     * @return {@link Location} Current last known or updated location parameters.
     */
    public Location getLocation(Context context) {

        // Either permission is enough. When both are denied, this returns null even if a location
        // was cached earlier.
        if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logger.debug("SAMPLE_SDK", "GPS or Network permission does not granted");
            return null;
        }
        // This may still be null before onConnected or the first update has delivered a fix.
        return location;
    }


    /**
     * Instantiate this class and connect to {@link GoogleApiClient}.
     *
     * @param context Context to be used to access Google services.
     */
    private GoogleLocationProvider(@NonNull final Context context) {

        // When neither permission is held, no client is built. Because the instance is a
        // singleton, it never connects later in the process, and location stays null.
        if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logger.debug("SAMPLE_SDK", "GPS or Network permission does not granted");
        } else {


            client = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

            // connect() is asynchronous. The result arrives later through onConnected or
            // onConnectionFailed.
            client.connect();
        }

    }


    /**
     * Handles changes in the connection state to the Google API.
     */
    @Override
    public void onConnected(@Nullable final Bundle connectionHint) {


        // Retrieve last known location from the device.
        if (client.isConnected()) {
            // getLastLocation may return null. Exceptions are ignored so that periodic updates are
            // still requested below.
            try {
                location = LocationServices.FusedLocationApi.getLastLocation(client);
            } catch (Exception ignore) {

            }
            requestLocationUpdates();
        }
    }

    /**
     * Requests periodic location updates from the fused location provider.
     */
    private void requestLocationUpdates() {
        // Updates arrive at most once per 60000 ms (1 minute), are wanted every 21600000 ms (6
        // hours), and may be batched for up to 20000 ms (20 seconds).
        LocationRequest locRequest = LocationRequest.create()
                .setFastestInterval(60000L)
                .setInterval(21600000L)
                .setMaxWaitTime(20000L)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        try {

            LocationServices.FusedLocationApi.requestLocationUpdates(client, locRequest, this);
        } catch (Exception e) {
            Logger.debug("SAMPLE_SDK", "An unknown error occurred when requestLocationUpdate, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }


    /**
     * Logs the connection suspension.
     *
     * @param connectionCause Cause for the connection suspension.
     */
    @Override
    public void onConnectionSuspended(final int connectionCause) {
        Logger.debug("SAMPLE_SDK", "onConnectionSuspended called, " + connectionCause);
    }


    /**
     * Logs the failure if connection to {@link GoogleApiClient} fails.
     *
     * @param connectionResult Result describing the failure.
     */
    @Override
    public void onConnectionFailed(@NonNull final ConnectionResult connectionResult) {
        // connectionResult is checked for null despite the annotation. The message stays empty
        // when the result carries none.
        String error = "";
        if (connectionResult != null) {
            if (connectionResult.getErrorMessage() != null) {
                error += connectionResult.getErrorMessage();
            }
        }
        Logger.debug("SAMPLE_SDK", "onConnectionFailed called, " + error);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces the cached value, including one obtained from getLastLocation.
        this.location = location;
    }


}
