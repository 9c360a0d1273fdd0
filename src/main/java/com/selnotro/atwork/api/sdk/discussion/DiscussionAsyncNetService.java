/*
 * Declares a callback that returns one Discussion on success and inherits the network failure
 * callback from NetWorkFailListener.
 */
package com.selnotro.atwork.api.sdk.discussion;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

public class DiscussionAsyncNetService {

    public interface OnQueryDiscussionListener extends NetWorkFailListener {
        void onSuccess(Discussion discussion);
    }
}
