// Stand-in for the Baidu location SDK (a device service, not served by Maven Central): it reports the device's last known
// position from Android's location service, with the address that Android's geocoder gives for it, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class LocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BDAbstractLocationListener mListener;
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Reports the last known fix, if the device has one and the app may read it. */
    public void start() {
        mStarted = true;
        // One report per start, from the newest last-known fix among the enabled providers, and no
        // fresh fix is ever taken; the Baidu SDK locates the device itself.
        mHandler.post(() -> {
            Location location = lastKnownLocation();
            if (mStarted && null != location && null != mListener) {
                mListener.onReceiveLocation(toBDLocation(location));
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    /**
     * Does nothing here; the Baidu SDK turns on indoor positioning with it.
     */
    public void startIndoorMode() {
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (null != location && (null == best || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.latitude = location.getLatitude();
        bdLocation.longitude = location.getLongitude();
        if (mOption.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (null != addresses && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    bdLocation.country = address.getCountryName();
                    bdLocation.province = address.getAdminArea();
                    bdLocation.city = address.getLocality();
                    bdLocation.district = address.getSubLocality();
                    bdLocation.street = address.getThoroughfare();
                    bdLocation.streetNumber = address.getSubThoroughfare();
                    bdLocation.locationDescribe = address.getFeatureName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bdLocation;
    }
}
