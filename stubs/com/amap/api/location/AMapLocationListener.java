// Stand-in for the AMap location SDK's AMapLocationListener; LocationManagerProxy hands on to the
// platform LocationManager and passes each fix here as an AMapLocation.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
