/*
 * A chat bubble body for a red envelope message, showing the greeting and a status line. The
 * caller must call refreshView with each message it binds. refreshView sets the greeting, then
 * refreshRedEnvelopeStatusView picks the status text from four things: the chat type, whether the
 * current user sent it, whether it is snapped up, and whether it has expired.
 */
package com.selnotro.atwork.modules.wallet.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.w6s.W6sKt;

public class RedEnvelopeInChatView extends RelativeLayout {


    /**
     * Public so the adapter can reach the root container, looked up from R.id.fl_content_root in
     * the inflated layout.
     */
    public RelativeLayout mRlContentRoot;
    private TextView mTvCongratulations;
    private TextView mTvHandleRedEnvelope;

    public RedEnvelopeInChatView(Context context) {
        super(context);
        initViews();
    }

    public RedEnvelopeInChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    /**
     * Both constructors call this. The layout is inflated with this view as its parent, so the
     * lookups below find children of this view.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.component_red_envelope_in_chat, this);

        mRlContentRoot = view.findViewById(R.id.fl_content_root);

        mTvCongratulations = view.findViewById(R.id.tv_congratulations);
        mTvHandleRedEnvelope = view.findViewById(R.id.tv_handle_red_envelope);

    }

    /**
     * The message must not be null. An empty remark falls back to the wallet's default greeting,
     * so the greeting line is never left blank.
     */
    public void refreshView(RedEnvelopeChatMessage redEnvelopeChatMessage) {

        if(StringUtils.isEmpty(redEnvelopeChatMessage.mRemark)) {
            mTvCongratulations.setText(WalletHelper.getDefaultCongratulations());
        } else {
            mTvCongratulations.setText(redEnvelopeChatMessage.mRemark);
        }

        refreshRedEnvelopeStatusView(redEnvelopeChatMessage);
    }

    /**
     * Only single chats and discussion chats change the status text; any other message leaves the
     * text as it was. In a discussion, a positive mGrabbedMoney means the viewer already grabbed a
     * share. For example, a discussion envelope that is not snapped up, with mGrabbedMoney 0 and
     * mRedEnvelopeExpired true, shows red_envelope_had_rollback.
     */
    private void refreshRedEnvelopeStatusView(RedEnvelopeChatMessage redEnvelopeChatMessage) {
        // In a single chat, the sender's own envelope is never shown as claimable: it reads either
        // grabbed or check. Only a received envelope can show rollback or click_to_gain.
        if(redEnvelopeChatMessage.isFromUserChat()) {
            //单聊
            if(User.isYou(W6sKt.getCtxApp(), redEnvelopeChatMessage.from)) {
                //自己发的
                if(redEnvelopeChatMessage.mSnappedUp) {
                    //已被领完
                    mTvHandleRedEnvelope.setText(R.string.red_envelope_had_been_grabbed);

                } else {
                    //红包没有领完, 显示查看红包
                    setViewClickCheckText(redEnvelopeChatMessage);
                }

            } else {
                //别人发的
                if(redEnvelopeChatMessage.mSnappedUp) {
                    //已被领完
                    mTvHandleRedEnvelope.setText(R.string.red_envelope_had_been_grabbed);

                }  else {
                    //红包未领完, 检查是否过期
                    if(redEnvelopeChatMessage.mRedEnvelopeExpired) {
                        //红包已经被退款
                        mTvHandleRedEnvelope.setText(R.string.red_envelope_had_rollback);

                    } else {
                        //红包未被退款, 可领取
                        mTvHandleRedEnvelope.setText(R.string.click_to_gain);

                    }
                }
            }

        } else if(redEnvelopeChatMessage.isFromDiscussionChat()) {
            //群聊
            if(redEnvelopeChatMessage.mSnappedUp) {
                //已被领完
                mTvHandleRedEnvelope.setText(R.string.red_envelope_had_been_grabbed_out);

            } else {
                //红包没有领完
                if(0L >= redEnvelopeChatMessage.mGrabbedMoney) {
                    //未抢到红包
                    if(redEnvelopeChatMessage.mRedEnvelopeExpired) {
                        //红包已经被退款
                        mTvHandleRedEnvelope.setText(R.string.red_envelope_had_rollback);

                    } else {
                        //红包未被退款, 可领取
                        mTvHandleRedEnvelope.setText(R.string.click_to_gain);

                    }

                } else {
                    //已抢到红包
                    setViewClickCheckText(redEnvelopeChatMessage);
                }
            }
        }
    }

    /**
     * Shows click_to_check. It is reached when the sender views their own unfinished single-chat
     * envelope, or when the viewer already holds a share of a discussion envelope.
     */
    private void setViewClickCheckText(RedEnvelopeChatMessage redEnvelopeChatMessage) {
        if(WalletHelper.isFromDiscussionChatAndFromMe(redEnvelopeChatMessage)) {
            mTvHandleRedEnvelope.setText(R.string.click_to_check);

        } else {
            mTvHandleRedEnvelope.setText(R.string.click_to_check);
        }
    }


}
