/*
 * Receives the face detection result on success, or an error code and message on failure.
 */
package com.selnotro.atwork.infrastructure.plugin.face;

import com.selnotro.atwork.infrastructure.plugin.face.model.FaceBioDetectResult;

public interface OnFaceBioDetectListener {

    void onDetectSuccess(FaceBioDetectResult detectResult);

    void onDetectFailure(int errorCode, String errorMsg);
}
