package com.w6s;

import android.content.Context;

/**
 * The application context for callers that name the facade of W6s.kt, from Java and Kotlin alike.
 */
public final class W6sKt {

    private W6sKt() {
    }

    public static Context getCtxApp() {
        return W6s.getCtxApp();
    }
}
