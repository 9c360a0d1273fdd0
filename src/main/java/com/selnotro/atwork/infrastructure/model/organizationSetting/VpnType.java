/*
 * Lists the VPN kinds an organization setting can name, and turns a string into one through
 * EnumLookupUtil.
 */
package com.selnotro.atwork.infrastructure.model.organizationSetting;

import com.selnotro.atwork.infrastructure.utils.EnumLookupUtil;

public enum VpnType {
    OPENVPN, IPSEC, SANGFOR;

    public static VpnType lookUp(String vpnType){
        return EnumLookupUtil.lookup(VpnType.class, vpnType);
    }
}
