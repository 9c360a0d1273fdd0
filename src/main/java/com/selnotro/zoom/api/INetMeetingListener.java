package com.selnotro.zoom.api;

import com.selnotro.zoom.api.model.BaseResultResponse;

/**
 * Hears the answer of a meeting server query.
 */
public interface INetMeetingListener {

    void onSuccess(BaseResultResponse result);

    void onError(int errorCode, String errorMessage);
}
