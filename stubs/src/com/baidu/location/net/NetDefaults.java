// Stand-in for the Baidu location SDK's network client internals (a device service, not served by Maven Central).
package com.baidu.location.net;

public class NetDefaults {

    public static int sourceId = 0;
}
