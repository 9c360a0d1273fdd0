/*
 * Floating notice card, placed through the WindowManager, for an incoming message. refresh picks a
 * layout by message type and fills in title and content, and the sender title is resolved through
 * BingManager.setReadableTitle. Voice messages show a duration label instead of content, and text
 * messages show their content. Any other message is shown as a reply, and it gets an at-label when
 * it is a TextChatMessage that mentions the current user. onTouchEvent handles gestures: a tap
 * with under 5 px of movement calls the stored click listener, and a swipe up of more than 10 px
 * asks BingManager to remove the window, as the cancel icon does.
 */
package com.selnotro.atwork.modules.bing.component;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.w6s.W6sKt;

public class BingNoticeFloatWindow extends FrameLayout {
    private static final String TAG = "BingNoticeFloatWindow";

    Context mContext;
    WindowManager mWindowManager;
    Handler mHandler;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvVoice;

    /**
     * 创建浮动窗口设置布局参数的对象
     */
    private WindowManager.LayoutParams mWmParams;
    /**
     * 屏幕左方坐标x
     */
    private float mXInScreen;

    /**
     * 屏幕坐标y
     */
    private float mYInScreen;
    /**
     * 按下时的屏幕坐标x
     */
    private float mStartX;
    /**
     * 按下时的屏幕坐标y
     */
    private float mStartY;
    /**
     * 相对于view的x坐标
     */
    private float mXInView;
    /**
     * 相对于view的y坐标
     */
    private float mYInView;

    /**
     * Set once a tap has fired the click listener. From then on every touch is consumed and does
     * nothing, so a second tap cannot fire the listener again.
     */
    private boolean mViewIsDestroying;

    private ImageView mIvCancel;
    /**
     * Set by the overridden setOnClickListener and called by onTouchEvent when a tap is detected.
     */
    private OnClickListener mOnMainClickListener;

    public BingNoticeFloatWindow(Context context) {
        super(context);
        mContext = context;
        // Comes from the application context. It supplies the display width for snapping and is
        // used to update the window layout.
        mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mHandler = new Handler(Looper.getMainLooper());
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        final View rootView = layoutInflater.inflate(R.layout.component_new_bing_float, this);

        mTvTitle = rootView.findViewById(R.id.tv_title_label);
        mTvContent = rootView.findViewById(R.id.tv_content);
        mTvVoice = rootView.findViewById(R.id.tv_voice);
        mIvCancel = rootView.findViewById(R.id.iv_cancel);
        // inflate with this view as its root returns this view. This call therefore goes to the
        // overridden setOnClickListener and stores the field's current value, which is null during
        // construction; a listener set later replaces it.
        rootView.setOnClickListener(mOnMainClickListener);
        // Removing the window goes through BingManager, which owns it, rather than the view
        // removing itself.
        mIvCancel.setOnClickListener(view -> BingManager.getInstance().removeBingNewWindow());
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.mWmParams = params;
    }

    /**
     * The same window can be refreshed with a different message, so each path sets its own
     * visibility and title colour.
     */
    public void refresh(ChatPostMessage chatPostMessage) {

        if (chatPostMessage instanceof BingVoiceMessage) {//语音
            refreshVoiceBingMessage((BingVoiceMessage) chatPostMessage);

        } else {
            // Content is shown and the voice label hidden again, so a window that last showed a
            // voice message shows text.
            mTvContent.setVisibility(VISIBLE);
            mTvVoice.setVisibility(GONE);
            if (chatPostMessage instanceof BingTextMessage) {//文字
                refreshTextBingMessage(chatPostMessage);

            } else {//回复

                refreshReplyBingMessage(chatPostMessage);
            }
        }
    }

    private void refreshReplyBingMessage(ChatPostMessage chatPostMessage) {
        boolean atMe = false;
        // Only a TextChatMessage is checked for a mention; any other reply type falls through to
        // the sender title.
        if (chatPostMessage instanceof TextChatMessage) {
            atMe = ((TextChatMessage) chatPostMessage).isAtMe(W6sKt.getCtxApp());
        }

        if (atMe) {
            mTvTitle.setText(R.string.at);
            // The at-label takes the skin's accent colour. The other branch sets the secondary
            // text colour back, so a reused window does not keep the accent.
            int color = SkinThemeResource.getColor(W6sKt.getCtxApp(), R.color.skin_accent0);
            mTvTitle.setTextColor(color);

        } else {
            String discussionId = null;
            // Only discussion messages pass their target as the discussion id, so the name can be
            // resolved inside that discussion; all other messages pass null.
            if (ParticipantType.Discussion == chatPostMessage.mToType) {
                discussionId = chatPostMessage.to;
            }

            SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                    .setTextView(mTvTitle)
                    .setUserId(chatPostMessage.from)
                    .setDomainId(chatPostMessage.mFromDomain)
                    .setDiscussionId(discussionId)
                    .setTitleHolder(mContext.getString(R.string.bing_reply_receive_title));

            BingManager.getInstance().setReadableTitle(params);
            mTvTitle.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.skin_secondary_text));

        }


        String chatMsgContent = BingHelper.getChatMsgContent(chatPostMessage);
        mTvContent.setText(chatMsgContent);

    }

    /**
     * 处理文字消息
     */
    private void refreshTextBingMessage(ChatPostMessage chatPostMessage) {
        BingTextMessage bingTextMessage = (BingTextMessage) chatPostMessage;
        SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvTitle)
                .setUserId(chatPostMessage.from)
                .setDomainId(chatPostMessage.mFromDomain)
                .setDiscussionId(bingTextMessage.getDiscussionId())
                .setTitleHolder(mContext.getString(R.string.bing_msg_receive_title));

        BingManager.getInstance().setReadableTitle(params);

        mTvContent.setText(bingTextMessage.mContent);
        mTvTitle.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.skin_secondary_text));

    }

    /**
     * 处理仅语音消息
     */
    private void refreshVoiceBingMessage(BingVoiceMessage chatPostMessage) {
        mTvContent.setVisibility(GONE);
        mTvVoice.setVisibility(VISIBLE);

        SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvTitle)
                .setUserId(chatPostMessage.from)
                .setDomainId(chatPostMessage.mFromDomain)
                .setDiscussionId(chatPostMessage.getDiscussionId())
                .setTitleHolder(mContext.getString(R.string.bing_msg_receive_title));

        BingManager.getInstance().setReadableTitle(params);

        mTvVoice.setText(chatPostMessage.getShowDuration());
        mTvTitle.setTextColor(ContextCompat.getColor(W6sKt.getCtxApp(), R.color.skin_secondary_text));

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the touch and does nothing once a tap has already fired.
        if (mViewIsDestroying) return true;

        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        Rect frame = new Rect();
        // The top of the visible frame is used as the status bar height and subtracted from raw Y,
        // so Y positions are measured from just below the status bar.
        this.getWindowVisibleDisplayFrame(frame);
        int statusBar = frame.top;
        Log.d(TAG, "statusBar: " + statusBar);

        final int width = mWindowManager.getDefaultDisplay().getWidth();
        mWindowManager.getDefaultDisplay().getHeight();

        mXInScreen = event.getRawX();
        mYInScreen = event.getRawY() - statusBar;
        Log.i("onTouchEvent", "x: " + mXInScreen + ", y: " + mYInScreen);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Where the finger sits inside the view. updateViewPosition uses it so that the
                // point grabbed stays under the finger.
                mXInView = event.getX();
                mYInView = event.getY();

                // Start point for the tap and swipe checks made on ACTION_UP.
                mStartX = mXInScreen;
                mStartY = mYInScreen;
                Log.i("ACTION_DOWN", "mXInView: " + mXInView + ", mTouchStartY: " + mYInView);

                break;

            case MotionEvent.ACTION_MOVE:
                mXInScreen = event.getRawX();
                mYInScreen = event.getRawY() - statusBar;
                Log.i("ACTION_MOVE", "mXInScreen: " + mXInScreen + ", mYInScreen: " + mYInScreen + ", mXInView: " + mXInView + ", mYInView: " + mYInView);

                break;

            case MotionEvent.ACTION_UP:
                // A tap means under 5 px of movement on both axes, as in down at (100,200) and up
                // at (103,198). For any other release, mXInScreen is set to 0 or to the screen
                // width, depending on which half of the screen the finger ended in.
                if (Math.abs(mXInScreen - mStartX) < 5 && Math.abs(mYInScreen - mStartY) < 5) {
                    if (mOnMainClickListener != null) {
                        mOnMainClickListener.onClick(this);
                        mViewIsDestroying = true;
                        Log.i(TAG, "click floating window");
                    }
                } else if (mXInScreen < width / 2) {
                    mXInScreen = 0;
                } else {
                    mXInScreen = width;
                }

                // Checked separately from the tap test. Ending more than 10 px above the start
                // removes the window, for example start Y 300 and end Y 285 (15 px). A tap can
                // never meet this test, since it moves under 5 px.
                if (10 < mStartY - mYInScreen) {
                    BingManager.getInstance().removeBingNewWindow();
                }
                break;
        }

        // Returns true for every event, so the window receives the whole gesture, including MOVE
        // and UP.
        return true;
    }

    /**
     * Stores the listener instead of passing it to View, so clicks go only through the tap check
     * in onTouchEvent.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnMainClickListener = l;
    }

    /**
     * Sets the window so the point grabbed on ACTION_DOWN lies at the last recorded screen
     * position. setParams must have been called first, because mWmParams is written without a null
     * check.
     */
    private void updateViewPosition() {
        mWmParams.x = (int) (mXInScreen - mXInView);
        mWmParams.y = (int) (mYInScreen - mYInView);
        mWindowManager.updateViewLayout(this, mWmParams);
    }

}
