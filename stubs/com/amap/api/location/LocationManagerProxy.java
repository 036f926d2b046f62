// Stand-in for the AMap location SDK's LocationManagerProxy, handing on to the platform
// LocationManager (network provider, main looper) and the platform Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
    private final Context context;
    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> relays = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * Every provider name (the app asks for "lbs") is served by the network provider.
     */
    public void requestLocationUpdates(String provider, long minTime, float minDistance,
                                       final AMapLocationListener listener) {
        LocationListener relay = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location, getAddress(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        relays.put(listener, relay);
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance,
                relay, Looper.getMainLooper());
    }

    /**
     * The province, city and district here come from the platform Geocoder. When the Geocoder is
     * absent, fails or finds no address, all three stay null in the AMapLocation, while the AMap
     * SDK fills them in from its own location service.
     */
    private Address getAddress(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (IOException e) {
            return null;
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener relay = relays.remove(listener);
        if (relay != null) {
            manager.removeUpdates(relay);
        }
    }

    public void destory() {
        for (LocationListener relay : relays.values()) {
            manager.removeUpdates(relay);
        }
        relays.clear();
    }
}
