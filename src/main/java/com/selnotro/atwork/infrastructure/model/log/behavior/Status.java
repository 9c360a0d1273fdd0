package com.selnotro.atwork.infrastructure.model.log.behavior;

/**
 * NORMAL logs are uploaded; LOCAL logs stay on the device.
 */
public enum Status {
    NORMAL,
    LOCAL
}
