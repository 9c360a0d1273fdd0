package com.selnotro.atwork.infrastructure.model.domain;

/**
 * A domain setting's use of a feature: off, offered to the user, or forced on.
 */
public enum CommonUsingSetting {

    DISABLED,

    ENABLED,

    FORCE;

    public static CommonUsingSetting fromStringValue(String value) {
        for (CommonUsingSetting setting : values()) {
            if (setting.name().equalsIgnoreCase(value)) {
                return setting;
            }
        }
        return DISABLED;
    }
}
