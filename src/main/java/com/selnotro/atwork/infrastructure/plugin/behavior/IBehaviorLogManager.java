package com.selnotro.atwork.infrastructure.plugin.behavior;

/**
 * The behavior logs that the mail module records.
 */
public interface IBehaviorLogManager {

    void logLocalEmailLoginClick();

    void logLocalEmailWrite();
}
