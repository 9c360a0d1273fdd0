/*
 * Lists the wallet's function entries, each drawn as a CommonItemView with an icon, a title and
 * fixed side margins. Rows are built in code rather than from a layout, and the view holder
 * exposes the row view as its CommonItemView.
 */
package com.selnotro.atwork.modules.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.modules.common.component.CommonItemView;
import com.selnotro.atwork.modules.wallet.model.MyWalletFunctionItem;

import java.util.List;

public class MyWalletFunctionAdapter extends BaseQuickAdapter<MyWalletFunctionItem, MyWalletFunctionAdapter.MyWalletFunctionItemViewHolder> {

    private Context mContext;

    public MyWalletFunctionAdapter(Context context, List<MyWalletFunctionItem> data) {
        // No layout id is passed to super, so onCreateDefViewHolder must supply the row view
        // itself.
        super(data);
        mContext = context;
    }

    @Override
    protected MyWalletFunctionItemViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        CommonItemView commonItemView = new CommonItemView(mContext);
        return new MyWalletFunctionItemViewHolder(commonItemView);
    }

    @Override
    protected void convert(MyWalletFunctionItemViewHolder helper, MyWalletFunctionItem item) {
        // 25 dp is converted to pixels for the current screen and applied to both sides on every
        // bind.
        int margin = DensityUtil.dip2px(25f);
        helper.mCommonItemView.setWalletItemAreaMargin(margin, margin);
        helper.mCommonItemView.setCommonImage(item.mIconId);
        helper.mCommonItemView.setCommonName(ApplicationHelper.getResourceString(item.mTitleResId));
    }


    public static class MyWalletFunctionItemViewHolder extends BaseViewHolder {

        public CommonItemView mCommonItemView;

        public MyWalletFunctionItemViewHolder(View view) {
            super(view);

            // The cast assumes the row came from onCreateDefViewHolder. Any other view type here
            // throws ClassCastException.
            mCommonItemView = (CommonItemView) view;
        }
    }
}
