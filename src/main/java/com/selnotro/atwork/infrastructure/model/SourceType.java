/*
 * Kinds of source chat. SourceInfo parcels them by ordinal, so constant order matters.
 */
package com.selnotro.atwork.infrastructure.model;

public enum SourceType {
    USER, DISCUSSION
}
