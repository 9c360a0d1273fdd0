/*
 * Server answer that carries only the inherited status and message fields.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

public class ScheduleConflictsResponse extends BasicResponseJSON {
}
