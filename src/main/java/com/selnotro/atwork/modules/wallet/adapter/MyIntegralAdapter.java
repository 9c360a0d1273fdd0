/*
 * Shows the points screen's function entries, each an icon and a title from a
 * MyIntegralFunctionItem. A tap opens an in-app web page chosen by the item's function type.
 * onCreateViewHolder attaches one click listener per holder. At click time the listener finds the
 * item from the holder's current position and dispatches to one of three route methods. Each route
 * method builds a WebViewControlAction with a fixed page URL and sharing turned off, then starts
 * WebViewActivity through the context given to the constructor.
 */
package com.selnotro.atwork.modules.wallet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.wallet.model.MyIntegralFunctionItem;

import java.util.List;

public class MyIntegralAdapter extends RecyclerView.Adapter<MyIntegralAdapter.ViewHolder> {

    /**
     * The adapter reads this list by position at both bind and click time, so it must be non-null
     * and must match what the RecyclerView was last told.
     */
    private List<MyIntegralFunctionItem> myIntegralFunctionItemList;
    private Context context;

    public MyIntegralAdapter(Context context, List<MyIntegralFunctionItem> myIntegralFunctionItemList) {
        this.context = context;
        this.myIntegralFunctionItemList = myIntegralFunctionItemList;
    }

    @NonNull
    @Override
    public MyIntegralAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_view_my_integral, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is attached once when the holder is created, not on every bind, so it
        // cannot capture a fixed position.
        holder.llItemMyIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The position is read when the click happens so the right item is found even after
              // rows shift.
              int position = holder.getAdapterPosition();
              MyIntegralFunctionItem item = myIntegralFunctionItemList.get(position);
                // Only the three listed types navigate. Any other type falls to default and the
                // tap does nothing.
                switch (item.mMyIntegralFunctionType){
                    case COLLECT_INTEGRAL:
                        routeCollectIntegral();
                        break;
                    case DETAILS_OF_RECEIPTS_AND_PAYMENTS:
                        routeDetailsOfReceiptsAndPayments();
                        break;
                    case MODIFY_MOBILE_NUMBER:
                        routeModifyMobileNumber();
                        break;
                    default:
                        break;
                }
            }
        });
        return holder;
    }

    /**
     * 根据url route到目标地址
     */
    private void routeCollectIntegral() {
        //"获取积分"，跳转到h5页面
        final WebViewControlAction action = WebViewControlAction.newAction().setUrl("https://203.0.113.10/HTMember/h5/point.html").setNeedShare(false);
        // Starts the page from the constructor's context, not the clicked view's. That context
        // must be able to start activities.
        Intent intent = WebViewActivity.getIntent(context, action);
        context.startActivity(intent);
    }
    /**
     * 根据url route到目标地址
     */
    private void routeDetailsOfReceiptsAndPayments() {
        //"收支明细"，跳转到h5页面
        final WebViewControlAction action = WebViewControlAction.newAction().setUrl("https://203.0.113.10/HTMember/h5/point-details.html").setNeedShare(false);
        // Same launch path as routeCollectIntegral, differing only in the target page.
        Intent intent = WebViewActivity.getIntent(context, action);
        context.startActivity(intent);
    }
    /**
     * 根据url route到目标地址
     */
    private void routeModifyMobileNumber() {
        //"修改手机号"，跳转到h5页面
        final WebViewControlAction action = WebViewControlAction.newAction().setUrl("https://203.0.113.10/HTMember/h5/change-phone.html").setNeedShare(false);
        // Same launch path again, with the mobile-number change page as the target.
        Intent intent = WebViewActivity.getIntent(context, action);
        context.startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Both icon and title are resource ids. setText(int) looks up the string resource rather
        // than printing the number.
        MyIntegralFunctionItem item = myIntegralFunctionItemList.get(i);
        viewHolder.ivIconItemIntegral.setImageResource(item.mIconId);
        viewHolder.tvItemMyIntegral.setText(item.mTitleResId);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size directly, so an empty list shows no rows.
        return myIntegralFunctionItemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llItemMyIntegral;
        ImageView ivIconItemIntegral;
        TextView tvItemMyIntegral;

        public ViewHolder(View itemView) {
            super(itemView);
            llItemMyIntegral = itemView.findViewById(R.id.ll_item_my_integral);
            ivIconItemIntegral = itemView.findViewById(R.id.iv_icon_item_integral);
            tvItemMyIntegral = itemView.findViewById(R.id.tv_item_my_integral);
        }
    }
}
