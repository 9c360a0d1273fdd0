// Stand-in for the ROM push SDKs: none is linked, so no push token is ever registered.
package com.selnotro.atwork.infrastructure.utils.rom;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class RomUtil {

    /**
     * The phone maker, whose push service the device would use.
     */
    public static String getRomChannel() {
        return Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    /**
     * The token the maker's push service gave this device; empty as no push SDK is linked.
     */
    public static String getPushTokenByRom(Context context) {
        return "";
    }
}
