package com.selnotro.atwork.infrastructure.model.app.appEnum;

/**
 * The loading bar an app's page shows.
 */
public enum ProgressBarType {
    DEFAULT,
    CUSTOM
}
