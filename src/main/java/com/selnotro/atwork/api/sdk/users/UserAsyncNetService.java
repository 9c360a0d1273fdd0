/*
 * Groups the callback interfaces for user requests. Each one extends NetWorkFailListener, so every
 * listener gets the failure callback as well as its own success method.
 */
package com.selnotro.atwork.api.sdk.users;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.infrastructure.model.user.User;

public class UserAsyncNetService {

    public interface OnQueryUserListener extends NetWorkFailListener {
        void onSuccess(User user);
    }

    public interface OnUserCallBackListener extends NetWorkFailListener {
        void onFetchUserDataSuccess(Object... obj);
    }

    public interface OnHandleUserInfoListener extends NetWorkFailListener {
        void success();
    }
}
