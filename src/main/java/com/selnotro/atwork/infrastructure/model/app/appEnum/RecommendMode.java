package com.selnotro.atwork.infrastructure.model.app.appEnum;

/**
 * Whether an app is recommended.
 */
public enum RecommendMode {
    Recommend
}
