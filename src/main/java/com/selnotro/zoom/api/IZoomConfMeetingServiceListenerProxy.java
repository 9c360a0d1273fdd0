package com.selnotro.zoom.api;

import com.selnotro.zoom.api.model.ZoomMeetingStatusProxy;

/**
 * Hears the state changes of the meeting the user is in.
 */
public interface IZoomConfMeetingServiceListenerProxy {

    void onMeetingStatusChanged(ZoomMeetingStatusProxy zoomMeetingStatus, int errorCode, int internalErrorCode);
}
