package com.selnotro.atwork.modules.meeting.manager

/**
 * Every call is forwarded to manger, so the backing implementation can be swapped.
 */
class MeetingStatusManager(manger: IMeetingStatusManager) : IMeetingStatusManager by manger
