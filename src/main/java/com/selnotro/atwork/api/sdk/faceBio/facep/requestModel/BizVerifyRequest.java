package com.selnotro.atwork.api.sdk.faceBio.facep.requestModel;

/**
 * A face check sent to the server.
 */
public class BizVerifyRequest {
}
