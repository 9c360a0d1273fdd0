/*
 * Holds the parsed app configuration as a singleton that is built lazily on first access. A load
 * prefers the stored test API data for the currently selected environment key and falls back to
 * the bundled asset. reInitBeeWorks replaces config and appstore on the existing object. It then
 * copies the domain id, API url, profile and translation engine into AtworkConfig's statics and
 * calls AtworkConfig.init. Those statics change only when reInitBeeWorks runs again.
 */
package com.selnotro.atwork.infrastructure.beeworks;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.w6s.W6sKt;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's BeeWorks configuration: the server addresses and the switches of its features.
 * It is read from the API environment chosen in the API setting screen, else from the assets' BeeWorks.json.
 */
public class BeeWorks {

    private static final String BEEWORKS_ASSET = "BeeWorks.json";

    private static BeeWorks sInstance;

    /**
     * This flag is read outside the lock. It is written only after reInitBeeWorks has finished, so
     * a thread that sees it true also sees a fully loaded instance.
     */
    private static volatile boolean sInited;

    @SerializedName("config")
    public BeeWorksConfig config = new BeeWorksConfig();

    @SerializedName("appstore")
    public BeeWorksAppstore appstore = new BeeWorksAppstore();

    public interface OnBeeWorksInitListener {
        void onInit(BeeWorks beeWorks);
    }

    public static BeeWorks getInstance() {
        if (!sInited) {
            synchronized (BeeWorks.class) {
                // Checking again under the lock stops a thread that waited on the lock from
                // building a second instance.
                if (null == sInstance) {
                    sInstance = new BeeWorks();
                    sInstance.reInitBeeWorks(W6sKt.getCtxApp());
                    sInited = true;
                }
            }
        }
        return sInstance;
    }

    public void reInitBeeWorks(Context context) {
        reInitBeeWorks(context, null);
    }

    /**
     * Loads the config of the current API environment in place, so holders of the singleton see the new values.
     */
    public void reInitBeeWorks(Context context, OnBeeWorksInitListener listener) {
        String json = null;
        BeeWorksTestApiData testApiData = BeeWorksTestApiData.getInstance();
        String currentKey = testApiData.getCurrentTestApiDataKeyShow(context);
        if (!TextUtils.isEmpty(currentKey)) {
            json = testApiData.getBeeWorksTestApiData(context, currentKey);
        }
        // Also taken when the stored test data for the selected key is empty.
        if (TextUtils.isEmpty(json)) {
            json = getBeeWorksJson();
        }
        // Gson returns null for an empty string, for example when the asset could not be read. In
        // that case the current config and appstore are kept.
        BeeWorks loaded = new Gson().fromJson(json, BeeWorks.class);
        if (null != loaded) {
            // A block set to null in the JSON is replaced by an empty object, so config and
            // appstore are never null after a load.
            config = null == loaded.config ? new BeeWorksConfig() : loaded.config;
            appstore = null == loaded.appstore ? new BeeWorksAppstore() : loaded.appstore;
        }
        // Runs even when nothing was loaded, pushing the current values again.
        AtworkConfig.DOMAIN_ID = config.domainId;
        AtworkConfig.API_URL = config.apiUrl;
        AtworkConfig.PROFILE = config.profile;
        AtworkConfig.TEXT_TRANSLATE_SDK = null == config.beeWorkTextTranslate ? null : config.beeWorkTextTranslate.getSdk();
        AtworkConfig.init(context, new Properties());
        if (null != listener) {
            listener.onInit(this);
        }
    }

    /**
     * Reads the whole asset as UTF-8 in 4 KB chunks. Returns an empty string if the asset is
     * missing or unreadable.
     */
    public static String getBeeWorksJson() {
        try (InputStream inputStream = W6sKt.getCtxApp().getAssets().open(BEEWORKS_ASSET)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return outputStream.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
