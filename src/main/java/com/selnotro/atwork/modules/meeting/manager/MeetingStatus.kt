/*
 * The states a meeting's status can take.
 */
package com.selnotro.atwork.modules.meeting.manager

enum class MeetingStatus{
    WAIT_TO_START,
    STARTING,
    END,
    CANCEL
    ;
}
