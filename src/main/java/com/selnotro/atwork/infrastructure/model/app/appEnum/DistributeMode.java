package com.selnotro.atwork.infrastructure.model.app.appEnum;

/**
 * Whether an app is given to every member of the org.
 */
public enum DistributeMode {
    Enforce,
    NoEnforce
}
