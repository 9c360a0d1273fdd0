/*
 * A single instance loads the voice-to-text plugin on first use. It registers a presenter class by
 * name with WorkplusPluginCore, then fetches the plugin by its interface. Each public call goes
 * through getPlugin. If loading failed, the call does nothing, or returns ERROR_NO_ENGINE from
 * startRecognizing.
 */
package com.w6s.w6s_voice_to_text;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore;
import com.selnotro.atwork.infrastructure.plugin.v2t.V2TAliPlugin;
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener;
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException;

import java.util.HashMap;

/**
 * 语音转文字: 交给阿里云语音模块(V2TAliPresenter)
 */
public class V2TManager {

    public static final int ERROR_NO_ENGINE = -1;

    private static final V2TManager sInstance = new V2TManager();

    /**
     * Stays null until the plugin loads successfully, and is then kept for the life of the
     * process.
     */
    private V2TAliPlugin.IV2TAli mPlugin;

    public static V2TManager getInstance() {
        return sInstance;
    }

    private V2TAliPlugin.IV2TAli getPlugin() {
        // Loading is attempted again on every call while mPlugin is null. A failed attempt is
        // printed and leaves null behind.
        if (null == mPlugin) {
            try {
                WorkplusPluginCore.registerPresenterPlugin("com.velbevan.voice.aliyun.V2TAliPresenter");
                mPlugin = (V2TAliPlugin.IV2TAli) WorkplusPluginCore.getPlugin(V2TAliPlugin.IV2TAli.class);
            } catch (ReflectException e) {
                e.printStackTrace();
            }
        }
        return mPlugin;
    }

    public void init(Context context) {
        V2TAliPlugin.IV2TAli plugin = getPlugin();
        if (null != plugin) {
            plugin.init(context);
        }
    }

    /**
     * 0 when recognizing started, else the error code.
     */
    public int startRecognizing(Context context, HashMap<String, String> params, V2TRecognizeListener listener) {
        V2TAliPlugin.IV2TAli plugin = getPlugin();
        if (null == plugin) {
            // -1 means no plugin could be loaded. Every other value is whatever the plugin's own
            // startRecognizing returns.
            return ERROR_NO_ENGINE;
        }
        return plugin.startRecognizing(context, params, listener);
    }

    public void stopRecognizing() {
        V2TAliPlugin.IV2TAli plugin = getPlugin();
        if (null != plugin) {
            plugin.stopRecognizing();
        }
    }

    public void release() {
        V2TAliPlugin.IV2TAli plugin = getPlugin();
        if (null != plugin) {
            plugin.release();
        }
    }
}
