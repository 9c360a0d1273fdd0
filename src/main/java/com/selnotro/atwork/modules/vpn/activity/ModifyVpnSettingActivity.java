/*
 * Starts the VPN setting editor with a VpnSettings object under DATA_VPN_SETTING, and gives the
 * fragment that same extras bundle as its arguments.
 */
package com.selnotro.atwork.modules.vpn.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.modules.vpn.fragment.ModifyVpnSettingFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Hosts ModifyVpnSettingFragment; the route comes in the "DATA_VPN_SETTING" extra.
 */
public class ModifyVpnSettingActivity extends SingleFragmentActivity {

    public static final String DATA_VPN_SETTING = "DATA_VPN_SETTING";

    public static Intent getIntent(Context context, VpnSettings vpnSettings) {
        Intent intent = new Intent(context, ModifyVpnSettingActivity.class);
        intent.putExtra(DATA_VPN_SETTING, vpnSettings);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        ModifyVpnSettingFragment fragment = new ModifyVpnSettingFragment();
        // getIntent() here is the activity's own launching intent, not the static factory above.
        // Its whole extras bundle, including DATA_VPN_SETTING, becomes the fragment's arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
