package com.selnotro.atwork.infrastructure.model.app.appEnum;

/**
 * What an app is: a light (web) app, a native app or a service account.
 */
public enum AppKind {
    LightApp,
    NativeApp,
    ServeNo
}
