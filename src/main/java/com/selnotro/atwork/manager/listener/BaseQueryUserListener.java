package com.selnotro.atwork.manager.listener;

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A user query whose result arrives as a list; a failed query hands on the error.
 */
public abstract class BaseQueryUserListener implements UserAsyncNetService.OnQueryUserListener {

    public abstract void queryUserGotten(List<User> users);

    @Override
    public void onSuccess(User user) {
        List<User> users = new ArrayList<>();
        if (null != user) {
            users.add(user);
        }
        queryUserGotten(users);
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        ErrorHandleUtil.handleError(errorCode, errorMsg);
    }
}
