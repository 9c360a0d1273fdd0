/*
 * Finds the device's own IP address by walking the network interfaces, then tests that IPv4
 * address against a list of internal networks. Each network is checked either as a CIDR block, by
 * masking both addresses to 32-bit numbers, or as a plain text prefix.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkStatusUtil {

    /**
     * The device's first non-loopback address (IPv4 or IPv6), or "" when there is none.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            // Interfaces and their addresses are scanned in the order the platform lists them, and
            // the first match is returned. A null enumeration or any other exception lands in the
            // catch, which logs it and yields "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // When useIPv4 is true only Inet4Address entries pass; when it is false every
                    // non-IPv4 (IPv6) entry passes.
                    if (address.isLoopbackAddress() || useIPv4 != (address instanceof Inet4Address)) {
                        continue;
                    }
                    String hostAddress = address.getHostAddress();
                    // IPv6 host strings can carry a scope suffix after '%', such as
                    // "fe80::1%wlan0", and it is cut so the result is "fe80::1".
                    int scopeIndex = hostAddress.indexOf('%');
                    return scopeIndex < 0 ? hostAddress : hostAddress.substring(0, scopeIndex);
                }
            }
        } catch (Exception e) {
            LogUtil.e("getIpAddress: " + e.getMessage());
        }
        return "";
    }

    /**
     * Whether the device's IPv4 address lies in one of the internal networks, each given as a
     * CIDR block ("10.0.0.0/8") or an address prefix ("192.168.1.").
     */
    public static boolean isInnerIP(Context context, List<String> internalNetworks) {
        String ip = getIpAddress(true);
        if (ListUtil.isEmpty(internalNetworks) || StringUtils.isEmpty(ip)) {
            return false;
        }
        for (String network : internalNetworks) {
            if (network.contains("/") ? inCidr(ip, network) : ip.startsWith(network)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inCidr(String ip, String cidr) {
        String[] parts = cidr.split("/");
        int prefixLength = Integer.parseInt(parts[1].trim());
        // Worked example: /8 gives 0xFFFFFFFF << 24, masked to 32 bits, which is 0xFF000000. A
        // prefix of 0 gives mask 0, so every address matches.
        long mask = prefixLength == 0 ? 0 : (0xFFFFFFFFL << (32 - prefixLength)) & 0xFFFFFFFFL;
        return (ipToLong(ip) & mask) == (ipToLong(parts[0].trim()) & mask);
    }

    private static long ipToLong(String ip) {
        long result = 0;
        for (String part : ip.split("\\.")) {
            result = (result << 8) | Integer.parseInt(part);
        }
        return result;
    }
}
