/*
 * Handles an asynchronous user lookup for the detail fragment. On success it opens that user's
 * personal info screen from the fragment's host activity. Failures go to the shared error handler.
 */
package com.selnotro.atwork.modules.bing.fragment;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class BingDetailUserQueryListener implements UserAsyncNetService.OnQueryUserListener {
    final BingDetailFragment bingDetailFragment;

    BingDetailUserQueryListener(BingDetailFragment bingDetailFragment) {
        this.bingDetailFragment = bingDetailFragment;
    }

    @Override
    public void onSuccess(User user) {
        // The result can arrive after the fragment has been detached, when getActivity() would
        // return null. Skipping the launch then avoids starting an activity without a host.
        if (bingDetailFragment.isAdded()) {
            final FragmentActivity fragmentActivity = bingDetailFragment.getActivity();
            fragmentActivity.startActivity(PersonalInfoActivity.getIntent(fragmentActivity, user));
        }
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        ErrorHandleUtil.handleError(errorCode, errorMsg);
    }
}
