/*
 * Callbacks for a VPN re-login: its start, its success and its failure.
 */
package com.selnotro.atwork.infrastructure.interfaces;

public interface OnVpnReLoginListener {

    void onStartReLogin();

    void onReLoginSuccessful();

    void onReLoginFailed();
}
