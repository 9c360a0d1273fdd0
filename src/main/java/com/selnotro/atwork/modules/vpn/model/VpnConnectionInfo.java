/*
 * Mutable holder for a VPN endpoint's host, port and login credentials. Its fields are public and
 * start null or zero, and each setter returns the same instance so that calls can be chained.
 */
package com.selnotro.atwork.modules.vpn.model;

public class VpnConnectionInfo {

    public String mUsername;
    public String mPassword;
    public String mAddress;
    public int mPort;

    public static VpnConnectionInfo newInstance() {
        return new VpnConnectionInfo();
    }

    public VpnConnectionInfo setUsername(String username) {
        mUsername = username;
        return this;
    }

    public VpnConnectionInfo setPassword(String password) {
        mPassword = password;
        return this;
    }

    public VpnConnectionInfo setAddress(String address) {
        mAddress = address;
        return this;
    }

    public VpnConnectionInfo setPort(int port) {
        mPort = port;
        return this;
    }


}
