/*
 * Records, separately for each organization, when its boot advertisement was last viewed, in the
 * login user's personal preferences file. One instance, created when the class loads, serves all
 * callers.
 */
package com.selnotro.atwork.modules.advertisement.manager;

import android.content.Context;

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/**
 * 开屏广告
 */
public class BootAdvertisementManager {

    private static final String KEY_LAST_VIEW_AD_TIME = "KEY_LAST_VIEW_AD_TIME_";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static final BootAdvertisementManager sInstance = new BootAdvertisementManager();

    public static BootAdvertisementManager getInstance() {
        return sInstance;
    }

    /**
     * Forgets when the organization's boot advertisement was last seen, so it shows again.
     */
    public void clearLastViewAdTime(Context context, String orgCode) {
        // The org code is appended to the key, so each org keeps its own time; for orgCode "A1"
        // the key is KEY_LAST_VIEW_AD_TIME_A1, and -1 is written there.
        PreferencesUtils.putLong(context, PersonalShareInfo.getInstance().getPersonalSpName(context), KEY_LAST_VIEW_AD_TIME + orgCode, -1);
    }
}
