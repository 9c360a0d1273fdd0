package com.selnotro.atwork.api.sdk.upload.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The media center's answer about one media (its info, its upload and its link).
 */
public class MediaInfoResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public MediaInfo mediaInfo;

    public boolean isLegal() {
        return 0 == status && null != mediaInfo && !TextUtils.isEmpty(mediaInfo.id);
    }

    public static class MediaInfo {

        @SerializedName("id")
        public String id;
    }
}
