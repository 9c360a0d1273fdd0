/*
 * Declares a face check callback pair: the parsed check result on success, or a status and error
 * text on failure.
 */
package com.selnotro.atwork.api.sdk.faceBio.facep;

import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizVerifiedResponse;

/**
 * The answers of a face check.
 */
public class FaceMegLiveAsync {

    public interface OnFaceVerifyListener {

        void success(BizVerifiedResponse.Result result);

        void networkFail(int status, String error);
    }
}
