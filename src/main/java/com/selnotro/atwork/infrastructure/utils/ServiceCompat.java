package com.selnotro.atwork.infrastructure.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's services.
 */
public class ServiceCompat {

    /**
     * Starts the service; from Android O on, a background app may not, and the failure is only logged.
     */
    public static void startServiceCompat(Context context, Class<? extends Service> serviceClass) {
        try {
            context.startService(new Intent(context, serviceClass));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
