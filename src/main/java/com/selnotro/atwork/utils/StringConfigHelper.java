package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.R;

public class StringConfigHelper {

    /**
     * The feature that needs the phone state permission, named in the permission alert.
     */
    public static String getAuthPhotoStateFunction(Context context) {
        return context.getString(R.string.auth_phone_state_function);
    }
}
