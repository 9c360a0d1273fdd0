package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * Logs an account in with a face detected on this device: the client secret is the face data,
 * the biz token names the detection.
 */
public class LoginWithFaceBioRequest {

    @SerializedName("grant_type")
    public String grantType = "face_bio";

    @SerializedName("client_id")
    public String clientId;

    @SerializedName("client_secret")
    public String clientSecret;

    @SerializedName("domain_id")
    public String domainId = AtworkConfig.DOMAIN_ID;

    @SerializedName("device_id")
    public String deviceId = AtworkConfig.DEVICE_ID;

    @SerializedName("additional")
    private Additional additional = new Additional();

    public FaceId getAdditionalFaceId() {
        return additional.faceId;
    }

    public static class Additional {

        @SerializedName("face_id")
        private FaceId faceId = new FaceId();
    }

    public static class FaceId {

        @SerializedName("biz_token")
        private String bizToken;

        public void setBizToken(String bizToken) {
            this.bizToken = bizToken;
        }
    }
}
