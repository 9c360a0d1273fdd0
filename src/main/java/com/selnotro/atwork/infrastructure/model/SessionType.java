/*
 * Kinds of session. Session parcels them by ordinal, so constant order matters.
 */
package com.selnotro.atwork.infrastructure.model;

public enum SessionType {
    User, Discussion, Service, LightApp
}
