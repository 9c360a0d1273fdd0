/*
 * A request model that declares no fields or methods.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

public class NewCalendarDataRequest {
}
