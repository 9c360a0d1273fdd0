/*
 * The platform stamped on behaviour log records; ANDROID is the only value.
 */
package com.selnotro.atwork.infrastructure.model.log.behavior;

public enum Platform {
    ANDROID
}
