package com.selnotro.atwork.infrastructure.model.app.appEnum;

/**
 * How the user got an app.
 */
public enum AppType {
    Access
}
