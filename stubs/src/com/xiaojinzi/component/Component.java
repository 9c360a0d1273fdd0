// Stand-in for xiaojinzi KComponent's Component (router/service framework, not served by Maven Central).
package com.xiaojinzi.component;

public class Component {

    private static Config sConfig;
    private static boolean sIsDebug;

    public static void init(boolean isDebug, Config config) {
        sIsDebug = isDebug;
        sConfig = config;
    }
}
