package com.selnotro.atwork.infrastructure.model.app.appEnum;

/**
 * What an app's title banner shows.
 */
public enum BannerType {
    DEFAULT,
    CUSTOM_COLOR,
    CUSTOM_PIC
}
