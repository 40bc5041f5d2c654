/*
 * Gets one location for a receiver: loadGps first tries each enabled provider's last known fix
 * and, when none has one, asks the network provider for a single update through the shared
 * listener. Either way the fix reaches the receiver as text through deliver. A missing permission
 * or provider ends in onNewLocation(null, true). destroy takes the listener off, so a pending
 * request stops.
 */
package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Asks the device's LocationManager where it is: the last known fix at once, then one fresh fix.
 * The receiver hears "latitude,longitude" (onGpsInfo); without a fix or the permission it hears
 * onNewLocation(null, true).
 */
public class UserLocationController {

    public interface NewLocationReceiver {
        void onNewLocation(String address, boolean error);

        void onGpsInfo(String gpsInfo);
    }

    private final LocationManager locationManager;
    private final NewLocationReceiver receiver;
    /**
     * One listener serves the single-update request, so destroy can remove it by the same
     * reference.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public UserLocationController(Activity activity, SystemManager systemManager, NewLocationReceiver receiver) {
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        this.receiver = receiver;
    }

    public void loadGps() {
        try {
            // Only enabled providers are asked; the first with a cached fix wins and ends the
            // call, so no fresh request is made.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                    return;
                }
            }
            // Reached only when no provider had a cached fix; the answer comes later through
            // listener, and until then the receiver hears nothing.
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, null);
        } catch (RuntimeException e) {
            // no permission or no such provider: no location
            receiver.onNewLocation(null, true);
        }
    }

    public void destroy() {
        try {
            locationManager.removeUpdates(listener);
        } catch (RuntimeException e) {
            // nothing was asked
        }
    }

    /**
     * Plain double text with no rounding: latitude 31.23 and longitude 121.47 give "31.23,121.47".
     */
    private void deliver(Location location) {
        receiver.onGpsInfo(location.getLatitude() + "," + location.getLongitude());
    }
}
