/*
 * Choices ALL, STAR and NEW for a top-level bing filter.
 */
package com.selnotro.atwork.modules.bing.model;

public enum BingTopFilter {
    ALL, STAR, NEW
}
