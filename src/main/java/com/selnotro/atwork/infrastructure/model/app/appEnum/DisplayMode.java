package com.selnotro.atwork.infrastructure.model.app.appEnum;

/**
 * Whether an app's page fills the screen.
 */
public enum DisplayMode {
    DEFAULT,
    FULL_SCREEN
}
