/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the
 * location manager. Fixes come from the device's android.location.LocationManager (GPS and
 * network providers) and reach the listeners while the map manager is started.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {

    boolean started;

    private final LocationManager system;

    private final Map<LocationListener, android.location.LocationListener> forwarders =
            new HashMap<LocationListener, android.location.LocationListener>();

    MKLocationManager(Context context) {
        system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(final LocationListener listener) {
        if (system == null || forwarders.containsKey(listener)) {
            return;
        }
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            public void onLocationChanged(Location location) {
                if (started) {
                    listener.onLocationChanged(location);
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };
        forwarders.put(listener, forwarder);
        for (String provider : system.getProviders(true)) {
            system.requestLocationUpdates(provider, 0, 0, forwarder, Looper.getMainLooper());
        }
    }

    /**
     * 0 = GPS, 1 = network (numbers of this stand-in). Updates already come from every provider
     * the device has enabled, so this only says whether that provider is there and enabled.
     */
    public boolean enableProvider(int provider) {
        if (system == null || (provider != 0 && provider != 1)) {
            return false;
        }
        String name = provider == 0
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        return system.getProviders(true).contains(name);
    }

    public void removeUpdates(LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            system.removeUpdates(forwarder);
        }
    }
}
