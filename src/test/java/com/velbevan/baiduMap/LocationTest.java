/*
 * Tests that a GPS fix set on Robolectric's shadow LocationManager reaches the listener registered
 * on BaiduMapManager as a GetLocationInfo. The fine-location permission, an enabled GPS provider
 * and a last known location are all set before startLocation. Idling the main looper lets the
 * queued callbacks run, and a second idle checks that no further result arrives.
 */
package com.velbevan.baiduMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The position the device reports becomes the app's location info, once per start.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void oneFixGivesTheLocationOnce() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        fix.setTime(System.currentTimeMillis());
        // The fix is given as the provider's last known location, so it is available without
        // waiting for an update.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        List<GetLocationInfo> results = new ArrayList<>();
        BaiduMapManager.INSTANCE.setBaiduLocationResultListener(results::add);
        BaiduMapManager.INSTANCE.startLocation();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        // The coordinates are doubles, so they are compared with a 1e-9 tolerance; they should
        // arrive unchanged.
        assertEquals(22.54, results.get(0).latitude, 1e-9);
        assertEquals(114.06, results.get(0).longitude, 1e-9);
        // This idle runs anything still queued; a count that stays at 1 shows startLocation
        // delivered a single result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }
}
