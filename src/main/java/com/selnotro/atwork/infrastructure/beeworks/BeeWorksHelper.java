package com.selnotro.atwork.infrastructure.beeworks;

import android.content.Context;

/**
 * A BeeWorks text may name a string resource ("@string/name"); it then reads in the app's language.
 */
public class BeeWorksHelper {

    public static String getString(Context context, String value) {
        if (null != value && value.startsWith("@string/")) {
            int id = context.getResources().getIdentifier(value.substring("@string/".length()), "string", context.getPackageName());
            if (0 != id) {
                return context.getString(id);
            }
        }
        return value;
    }
}
