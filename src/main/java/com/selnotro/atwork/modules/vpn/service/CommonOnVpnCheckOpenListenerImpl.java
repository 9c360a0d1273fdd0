/*
 * Base listener whose failure callback shows the message through VpnHelper.authAlert; subclasses
 * supply any other OnVpnCheckOpenListener callbacks.
 */
package com.selnotro.atwork.modules.vpn.service;

import android.content.Context;

import com.selnotro.atwork.modules.vpn.listener.OnVpnCheckOpenListener;
import com.selnotro.atwork.modules.vpn.util.VpnHelper;

public abstract class CommonOnVpnCheckOpenListenerImpl implements OnVpnCheckOpenListener {


    @Override
    public void fail(Context context, String message) {
        VpnHelper.authAlert(context, message);
    }

}
