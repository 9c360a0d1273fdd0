// Stand-in for FingerprintIdentify (com.wei.android.lib:fingerprintidentify): a device with no fingerprint hardware.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {

    public FingerprintIdentify(Context context) {
    }

    public void init() {
    }

    /**
     * Always false here, whereas the library checks the device's fingerprint hardware.
     */
    public boolean isHardwareEnable() {
        return false;
    }

    public boolean isFingerprintEnable() {
        return false;
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
        listener.onFailed(false);
    }

    public void cancelIdentify() {
    }
}
