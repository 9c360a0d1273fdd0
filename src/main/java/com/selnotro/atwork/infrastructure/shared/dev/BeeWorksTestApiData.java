/*
 * Keeps several named API environment JSON texts in one preference file, plus a JSON list of their
 * names and the name currently in use. Writers first update the name list and then the entry
 * itself, while readers fetch an entry by name, with an empty string meaning none. The list holds
 * each name once, in the order first added, and clearBeeWorksTestApiData wipes the list, the
 * current name and the entries together.
 */
package com.selnotro.atwork.infrastructure.shared.dev;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * API 环境配置(BeeWorks json), 以显示名称为 key 存储, 并记录当前使用的 key
 */
public class BeeWorksTestApiData {

    private static final String SP_BEEWORKS_TEST_API_DATA = "BEEWORKS_TEST_API_DATA";

    private static final String KEY_TEST_API_KEY_LIST = "KEY_TEST_API_KEY_LIST";
    private static final String KEY_CURRENT_TEST_API_DATA_KEY = "KEY_CURRENT_TEST_API_DATA_KEY";
    private static final String KEY_PREFIX_TEST_API_DATA = "KEY_TEST_API_DATA_";

    private static final BeeWorksTestApiData sInstance = new BeeWorksTestApiData();

    public static BeeWorksTestApiData getInstance() {
        return sInstance;
    }

    public List<String> getTestApiKeyList(Context context) {
        String json = PreferencesUtils.getString(context, SP_BEEWORKS_TEST_API_DATA, KEY_TEST_API_KEY_LIST, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // Returns a fresh list on each call; callers that change it must write it back, as set and
        // remove do.
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public String getCurrentTestApiDataKeyShow(Context context) {
        return PreferencesUtils.getString(context, SP_BEEWORKS_TEST_API_DATA, KEY_CURRENT_TEST_API_DATA_KEY, "");
    }

    public void setCurrentTestApiDataKey(Context context, String key) {
        PreferencesUtils.putString(context, SP_BEEWORKS_TEST_API_DATA, KEY_CURRENT_TEST_API_DATA_KEY, key);
    }

    public String getBeeWorksTestApiData(Context context, String key) {
        return PreferencesUtils.getString(context, SP_BEEWORKS_TEST_API_DATA, KEY_PREFIX_TEST_API_DATA + key, "");
    }

    public void setBeeWorksTestApiData(Context context, String key, String json) {
        List<String> keyList = getTestApiKeyList(context);
        // Saving under an existing name only replaces its JSON and the name keeps its place: list
        // [a, b] stays [a, b] when b is saved again.
        if (!keyList.contains(key)) {
            keyList.add(key);
            PreferencesUtils.putString(context, SP_BEEWORKS_TEST_API_DATA, KEY_TEST_API_KEY_LIST, new Gson().toJson(keyList));
        }
        PreferencesUtils.putString(context, SP_BEEWORKS_TEST_API_DATA, KEY_PREFIX_TEST_API_DATA + key, json);
    }

    public void removeBeeWorksTestApiData(Context context, String key) {
        List<String> keyList = getTestApiKeyList(context);
        keyList.remove(key);
        PreferencesUtils.putString(context, SP_BEEWORKS_TEST_API_DATA, KEY_TEST_API_KEY_LIST, new Gson().toJson(keyList));
        // The entry is overwritten with an empty string rather than deleted, which
        // getBeeWorksTestApiData reads the same as missing; the current key is not touched here.
        PreferencesUtils.putString(context, SP_BEEWORKS_TEST_API_DATA, KEY_PREFIX_TEST_API_DATA + key, "");
    }

    public void clearBeeWorksTestApiData(Context context) {
        PreferencesUtils.clear(context, SP_BEEWORKS_TEST_API_DATA);
    }
}
