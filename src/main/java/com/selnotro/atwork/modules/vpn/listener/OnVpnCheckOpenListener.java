package com.selnotro.atwork.modules.vpn.listener;

import android.content.Context;

/**
 * Answer of the VPN check: ojbk() when the VPN is not needed or is open, fail() otherwise. A
 * caller overrides the step it needs: ojbk() leads on to onNext() and then onHandleEnd().
 */
public interface OnVpnCheckOpenListener {

    default void ojbk() {
        onNext();
    }

    default void onNext() {
        onHandleEnd();
    }

    default void onHandleEnd() {
    }

    void fail(Context context, String message);
}
