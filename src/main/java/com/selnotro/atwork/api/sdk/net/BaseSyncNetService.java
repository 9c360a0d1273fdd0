package com.selnotro.atwork.api.sdk.net;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;

/**
 * What the async net services share: telling a failed exchange from a good one.
 */
public class BaseSyncNetService {

    /**
     * No answer, an HTTP error, or a body whose status is not 0 (the server's refusal).
     */
    protected boolean isHttpError(HttpResult result) {
        return null == result || !result.isNetSuccess() || 0 != NetWorkHttpResultHelper.getResultStatus(result.result);
    }

    protected void onPaseJsonError(NetWorkFailListener listener) {
        if (null != listener) {
            listener.networkFail(-1, "json parse error");
        }
    }
}
