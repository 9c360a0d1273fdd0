/*
 * Handles the result of a star-toggle request for the detail fragment's room. On success it flips
 * the local star flag, redraws the star and lightly refreshes the list. Failures go to the shared
 * error handler.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class BingDetailStarListener implements BingManager.OnHandleStarListener {
    final BingDetailFragment bingDetailFragment;

    BingDetailStarListener(BingDetailFragment fragment) {
        this.bingDetailFragment = fragment;
    }

    @Override
    public void onSuccess() {
        // The flag is inverted rather than set, so each success flips it once from its current
        // value.
        bingDetailFragment.mBingRoom.mStar = !bingDetailFragment.mBingRoom.mStar;
        bingDetailFragment.refreshStarUI();
        BingUIRefreshHelper.refreshBingListLightly();
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        ErrorHandleUtil.handleError(errorCode, errorMsg);
    }
}
