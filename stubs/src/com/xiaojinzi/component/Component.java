// Stand-in for xiaojinzi KComponent's Component (router/service framework, not served by Maven Central): with autoRegisterModule
// it starts the modules it knows that are on the class path (the mail and meeting modules' stand-ins).
package com.xiaojinzi.component;

import android.app.Application;

public class Component {

    private static final String[] MODULES = {"com.selnotro.eim.android.k9master.MailModuleStandIn", "com.selnotro.zoom.MeetingModuleStandIn"};

    private static Config sConfig;
    private static boolean sIsDebug;

    public static void init(boolean isDebug, Config config) {
        sIsDebug = isDebug;
        sConfig = config;
        if (!config.isAutoRegisterModule()) {
            return;
        }
        for (String module : MODULES) {
            try {
                Class.forName(module).getMethod("onCreate", Application.class).invoke(null, config.getApplication());
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
    }
}
