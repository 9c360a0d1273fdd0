/*
 * Three kinds of VPN connection failure; UNKNOWN covers any other.
 */
package com.selnotro.atwork.modules.vpn.model;

public enum VpnConnectError {
    USERNAME_OR_PWD_WRONG, TOO_FREQUENT, UNKNOWN
}
