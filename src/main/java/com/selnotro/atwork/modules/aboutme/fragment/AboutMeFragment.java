/*
 * Sends in-process local broadcasts that ask the about-me screen to refresh. Both methods are
 * static and use the application context, so any caller can fire them without holding the
 * fragment.
 */
package com.selnotro.atwork.modules.aboutme.fragment;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.support.BackHandledFragment;
import com.w6s.W6sKt;

/**
 * Base of the about-me screen: others ask it to refresh through these local broadcasts.
 */
public abstract class AboutMeFragment extends BackHandledFragment {

    public static final String ACTION_REFRESH_VPN_LOADING_STATUS = "ACTION_REFRESH_VPN_LOADING_STATUS";

    public static final String ACTION_REFRESH_ABSOLUTELY = "ACTION_REFRESH_ABSOLUTELY";

    public static final String DATA_VPN_LOADING = "DATA_VPN_LOADING";

    /**
     * The loading flag is stored as a boolean extra under DATA_VPN_LOADING, so a receiver of this
     * action reads it from there.
     */
    public static void refreshVpnLoadingStatus(boolean loading) {
        Intent intent = new Intent(ACTION_REFRESH_VPN_LOADING_STATUS);
        intent.putExtra(DATA_VPN_LOADING, loading);
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
    }

    public static void refreshAbsolutely() {
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent(ACTION_REFRESH_ABSOLUTELY));
    }
}
