/*
 * A full-width drop-down popup with three filter choices: sent (position 0), received (1) and all
 * (2). It highlights the current choice. The view inflates its own layout and becomes the content
 * of a PopupWindow. pop() toggles that window under an anchor view and stretches the layout down
 * to the bottom of the screen. Tapping an item reports its label and position to the caller's
 * listener, re-highlights the items and closes the window. Tapping the surrounding layout only
 * closes it. Any dismissal is forwarded to the optional dismiss listener.
 */
package com.selnotro.atwork.modules.bing.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.popview.PopUpView;
import com.selnotro.atwork.infrastructure.utils.PopupWindowCompat;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.modules.bing.model.BingSecondFilter;
import com.w6s.W6sKt;

public class SendOrReceiveFilterPopup extends RelativeLayout {

    private PopupWindow popupWindow;
    private View mLayout;
    private View mRlAllItem;
    private View mRlSendItem;
    private View mRlReceiveItem;

    private TextView mTvAllItem;
    private TextView mTvSendItem;
    private TextView mTvReceiveItem;

    private Context mContext;
    /**
     * Each item tap calls this listener without a check, so it must be set before the popup is
     * shown.
     */
    private PopUpView.PopItemOnClickListener mPopItemOnClickListener;
    private OnPopupDismissListener mDismissListener;

    public SendOrReceiveFilterPopup(Context context) {
        super(context);

        mContext = context;
        initView();
        initPopView();
    }

    private void initPopView() {
        // The popup hosts this view itself, so the layout inflated in initView is what gets shown.
        popupWindow = new PopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A background drawable, with outside-touchable and focusable set, lets taps outside the
        // window and the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Covers every way the window closes: item taps, backdrop taps, outside touches and the
        // toggle in pop().
        popupWindow.setOnDismissListener(() -> {
            if (mDismissListener != null) {
                mDismissListener.onPopupDismiss();
            }
        });
    }

    public PopupWindow getPopupWindow() {
        return this.popupWindow;
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root view_layout acts as a backdrop under the items, so a tap on empty space closes
        // the popup.
        mLayout = mInflater.inflate(R.layout.component_filter_send_or_received_popup, this).findViewById(R.id.view_layout);
        mLayout.setOnClickListener(v -> dismiss());

        mRlAllItem = mLayout.findViewById(R.id.rl_all_item);
        mTvAllItem = mRlAllItem.findViewById(R.id.tv_all_item);
        mRlSendItem = mLayout.findViewById(R.id.rl_send_item);
        mTvSendItem = mRlSendItem.findViewById(R.id.tv_send_item);
        mRlReceiveItem = mLayout.findViewById(R.id.rl_receive_item);
        mTvReceiveItem = mRlReceiveItem.findViewById(R.id.tv_receive_item);

        registerListener();
    }

    public void setPopItemOnClickListener(PopUpView.PopItemOnClickListener popItemOnClickListener) {
        this.mPopItemOnClickListener = popItemOnClickListener;
    }

    public void setFilterMode(BingSecondFilter mode) {
        // Converts the filter enum into the same position scheme the item taps use: ALL gives 2,
        // SEND gives 0, and any other value, including null, gives 1 (received).
        int pos = (BingSecondFilter.ALL == mode) ? 2 : (BingSecondFilter.SEND == mode) ? 0 : 1;
        onItemSelected(pos);
    }

    /**
     * 显示PopUpView
     *  @param popView
     *           显示在按钮下面
     */
    public void pop(View popView) {
        // Calling pop() while the window is showing closes it, so one button can both open and
        // close it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            int[] yx = new int[2];
            popView.getLocationInWindow(yx);
            // getLocationInWindow writes x to index 0 and y to index 1, so startY is the anchor's
            // bottom edge. For example, top 200 plus height 48 gives 248.
            int startY = yx[1] + popView.getHeight();

            // Sizes the backdrop to reach the bottom of the screen. With a 1920 px screen and
            // startY 248, the layout becomes 1672 px tall.
            int popHeight = ScreenUtils.getScreenHeight(W6sKt.getCtxApp()) - startY;
            ViewUtil.setHeight(mLayout, popHeight);

            PopupWindowCompat.showAsDropDown(popupWindow, popView, 0, 0, Gravity.NO_GRAVITY);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void registerListener() {
        mRlAllItem.setOnClickListener(v -> {
            mPopItemOnClickListener.click(mContext.getString(R.string.all), 2);
            onItemSelected(2);
            dismiss();
        });
        mRlSendItem.setOnClickListener(v -> {
            mPopItemOnClickListener.click(mContext.getString(R.string.from_sending), 0);
            onItemSelected(0);
            dismiss();
        });
        mRlReceiveItem.setOnClickListener(v -> {
            mPopItemOnClickListener.click(mContext.getString(R.string.from_receiving), 1);
            onItemSelected(1);
            dismiss();
        });
    }

    /**
     * The chosen item gets white text on the skin_secondary background, and the other two get
     * skin_primary_text on white. Any position other than 0 or 1 highlights "all".
     */
    private void onItemSelected(int pos) {
        int color = ContextCompat.getColor(getContext(), R.color.white);
        int skinColor = ContextCompat.getColor(getContext(), R.color.skin_primary_text);

        if (pos == 0) {
            mTvAllItem.setTextColor(skinColor);
            mTvSendItem.setTextColor(color);
            mTvReceiveItem.setTextColor(skinColor);

            mTvAllItem.setBackgroundResource(R.color.white);
            mTvSendItem.setBackground(SkinThemeResource.getColorDrawable(getContext(), R.color.skin_secondary));
            mTvReceiveItem.setBackgroundResource(R.color.white);

        } else if (1 == pos) {
            mTvAllItem.setTextColor(skinColor);
            mTvSendItem.setTextColor(skinColor);
            mTvReceiveItem.setTextColor(color);

            mTvAllItem.setBackgroundResource(R.color.white);
            mTvSendItem.setBackgroundResource(R.color.white);
            mTvReceiveItem.setBackground(SkinThemeResource.getColorDrawable(getContext(), R.color.skin_secondary));

        } else {
            mTvAllItem.setTextColor(color);
            mTvSendItem.setTextColor(skinColor);
            mTvReceiveItem.setTextColor(skinColor);

            mTvAllItem.setBackground(SkinThemeResource.getColorDrawable(getContext(), R.color.skin_secondary));
            mTvSendItem.setBackgroundResource(R.color.white);
            mTvReceiveItem.setBackgroundResource(R.color.white);
        }
    }

    public void setOnPopupDismissListener(OnPopupDismissListener listener) {
        this.mDismissListener = listener;
    }

    public interface OnPopupDismissListener {
        void onPopupDismiss();
    }
}
