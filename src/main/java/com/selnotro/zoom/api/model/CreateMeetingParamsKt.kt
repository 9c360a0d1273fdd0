/*
 * JSON key under which CreateMeetingParams serializes its discussion id.
 */
package com.selnotro.zoom.api.model

const val ZOOM_MEETING_PARAMS_DISCUSSION_ID = "discussion_id"
