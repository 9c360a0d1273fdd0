package com.selnotro.atwork.api.sdk.sticker.responseJson;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One sticker of a sticker theme, as the sticker server lists it.
 */
public class StickerData implements Serializable {

    @SerializedName("origin_name")
    public String mOriginName;

    @SerializedName("name")
    public String mName;

    /**
     * The name shown for the sticker; the file name when it has none.
     */
    public String getShowName(Context context) {
        if (TextUtils.isEmpty(mName)) {
            return mOriginName;
        }
        return mName;
    }
}
