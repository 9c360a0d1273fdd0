/*
 * Failure half shared by these callbacks: error code and message.
 */
package com.selnotro.atwork.api.sdk;

public interface NetWorkFailListener {

    void networkFail(int errorCode, String errorMsg);
}
