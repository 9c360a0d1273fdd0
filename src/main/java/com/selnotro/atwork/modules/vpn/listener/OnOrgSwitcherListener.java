/*
 * A single no-argument callback, onFinished, that passes no result back.
 */
package com.selnotro.atwork.modules.vpn.listener;

public interface OnOrgSwitcherListener {

    void onFinished();
}
