/*
 * Tells the listener whether the VPN is open, as a single boolean.
 */
package com.selnotro.atwork.infrastructure.interfaces;

public interface OnVpnStatusListener {

    void onStatus(boolean vpnOpen);
}
