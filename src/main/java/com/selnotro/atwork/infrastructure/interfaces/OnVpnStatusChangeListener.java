package com.selnotro.atwork.infrastructure.interfaces;

/**
 * Steps of a VPN connection as the VPN client reports them.
 */
public interface OnVpnStatusChangeListener {

    void onInitFail(String errMsg);

    void onInitSuccess();

    void onAuthFail(String errMsg);

    void onAuthSuccess();

    void onNoNetwork();

    void onLogout();
}
