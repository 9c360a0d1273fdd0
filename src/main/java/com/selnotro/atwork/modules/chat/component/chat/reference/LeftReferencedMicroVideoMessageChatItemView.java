/*
 * Renders a left-aligned chat item for a reply message that quotes a short video, showing the
 * video's cover image. Construction inflates the layout, caches child views, wires click handlers
 * and installs a micro-video refresh presenter that receives the context and this view. The base
 * class reads the cached views through the overridden getters. refreshItemView keeps the message
 * as a ReferenceMessage and redraws the pin badge. Taps on the content area select or forward to
 * the reference click listener; long presses are forwarded outside select mode; tapping the cover
 * opens ImageSwitchInChatActivity on the quoted message.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.SomeStatusView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IMicroVideoChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MicroVideoChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.w6s.W6sKt;

public class LeftReferencedMicroVideoMessageChatItemView extends LeftBasicReferenceUserChatItemView implements IMicroVideoChatView {

    private Session mSession;

    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvSubTitle;
    private LinearLayout mLlContent;
    private TextView mTvAuthorName;
    private ImageView mCoverView;
    private TextView mTvReply;
    private ImageView mIvSelect;
    private FrameLayout mFlReply;

    /**
     * Written only by refreshItemView; the click handlers and getMessage dereference it, so a
     * refresh must precede any click.
     */
    private ReferenceMessage mReferencedChatMessage;
    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private LinearLayout mLlSomeStatusInfo;
    private TextView mTvTime;
    private ImageView mIvSomeStatus;
    private View mVRoot;

    private LinearLayout mLlTags;
    private PinChatView viewPin;

    /**
     * Order matters here: registerListener uses mLlContent and mCoverView, which findView fills
     * in. Swapping the two calls would cause a NullPointerException.
     */
    public LeftReferencedMicroVideoMessageChatItemView(final Context context, Session session) {
        super(context);
        mSession = session;

        findView();

        registerListener();

        // Unlike the image variant, this presenter also takes the context; this view is passed to
        // it as the IMicroVideoChatView.
        this.mChatViewRefreshUIPresenter = new MicroVideoChatViewRefreshUIPresenter(context, this);
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected ImageView getSelectView() {
        return mIvSelect;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mReferencedChatMessage;
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        mLlContent.setOnClickListener(v -> {
            // Marks the shared AutoLinkHelper state as a plain click; the long-click handler below
            // sets it to true.
            AutoLinkHelper.getInstance().setLongClick(false);
            // A tap in select mode toggles the stored select flag and applies it; for example,
            // true becomes false and then select(false) runs. The return prevents the reference
            // click listener from running as well.
            if(mSelectMode) {
                mReferencedChatMessage.select = !mReferencedChatMessage.select;
                select(mReferencedChatMessage.select);
                return;
            }

            mChatItemClickListener.referenceClick(mReferencedChatMessage);
        });

        // The handler consumes the press by returning true only when not selecting; in select mode
        // it returns false without calling the listener, although the anchor is still computed.
        mLlContent.setOnLongClickListener(v -> {
            AutoLinkHelper.getInstance().setLongClick(true);
            AnchorInfo anchorInfo = getAnchorInfo();
            if(!mSelectMode) {
                mChatItemLongClickListener.referenceLongClick(mReferencedChatMessage, anchorInfo);
                return true;
            }
            return false;
        });

        // The cover tap hands referencingMessage, the quoted message, to ImageSwitchInChatActivity
        // with a null third argument.
        mCoverView.setOnClickListener(v -> ImageSwitchInChatActivity.showImageSwitchView(getContext(), mReferencedChatMessage.referencingMessage, null));
    }

    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Using this view as the inflation root attaches the layout directly, so the findViewById
        // calls below search inside this item.
        View messageRecord = inflater.inflate(R.layout.chat_left_referenced_micro_video_message, this);

        mVRoot = messageRecord.findViewById(R.id.rl_root);

        mTvName = (TextView) messageRecord.findViewById(R.id.chat_left_text_username);
        mTvSubTitle = (TextView) messageRecord.findViewById(R.id.chat_left_text_sub_title);
        mIvAvatar = (ImageView) messageRecord.findViewById(R.id.chat_left_text_avatar);
        mLlContent = (LinearLayout) messageRecord.findViewById(R.id.ll_chat_left_content);
        mTvAuthorName = (TextView) messageRecord.findViewById(R.id.tv_title);
        mCoverView = (ImageView) messageRecord.findViewById(R.id.iv_video_cover);
        mTvReply = (TextView) messageRecord.findViewById(R.id.tv_reply);
        mIvSelect = (ImageView) messageRecord.findViewById(R.id.left_text_select);

        mFlReply = (FrameLayout) messageRecord.findViewById(R.id.fl_reply);

        mLlSomeStatusInfoWrapperParent = (LinearLayout) messageRecord.findViewById(R.id.ll_some_status_info_wrapper_parent);
        mLlSomeStatusInfo = (LinearLayout) messageRecord.findViewById(R.id.ll_some_status_info);
        // This id is resolved from com.velbevan.szient.R, not from the app's R class.
        mTvTime = (TextView) messageRecord.findViewById(com.velbevan.szient.R.id.tv_time);
        mIvSomeStatus = (ImageView) messageRecord.findViewById(R.id.iv_some_status);

        mLlTags = (LinearLayout) messageRecord.findViewById(R.id.ll_tags);
        viewPin = (PinChatView) messageRecord.findViewById(R.id.view_pin);
    }

    @Override
    protected SomeStatusView getSomeStatusView() {
        // Each call builds a new SomeStatusView around the cached views, reusing the reply text
        // view as status content. That view is width-limited relative to mFlReply and the status
        // row and tinted with the skin's secondary text color.
        return SomeStatusView.newSomeStatusView()
                .setVgSomeStatusWrapperParent(mLlSomeStatusInfoWrapperParent)
                .setTvContentShow(mTvReply)
                .setIvStatus(mIvSomeStatus)
                .setTvTime(mTvTime)
                .setContentTintColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), R.color.skin_secondary_text))
                .setMaxTvContentWidthBaseOn(mFlReply, mLlSomeStatusInfo)
                .setLlSomeStatusInfo(mLlSomeStatusInfo);
    }

    /**
     * This layout has no emergency-confirm view, so the method returns null; the message-source
     * getter below also returns null.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    /**
     * The base refresh runs first. The cast then throws if the message is not a ReferenceMessage,
     * and the pin badge is updated from deliveryId within mSession.
     */
    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        super.refreshItemView(chatPostMessage);
        this.mReferencedChatMessage = (ReferenceMessage) chatPostMessage;
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, chatPostMessage.deliveryId);
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    @Override
    protected TextView getSubTitleView() {
        return mTvSubTitle;
    }

    @Override
    public View getTagLinerLayout() {
        return mLlTags;
    }

    @Override
    protected View getContentRootView() {
        return mLlContent;
    }

    /**
     * Package-private hooks of the base class in this package, returning the quoted author's name
     * view and the reply text view.
     */
    @Override
    TextView getAuthorNameView() {
        return mTvAuthorName;
    }

    @Override
    TextView getReplyView() {
        return mTvReply;
    }

    /**
     * Exposes the cover image for the IMicroVideoChatView contract handed to the presenter.
     */
    @Override
    public ImageView coverView() {
        return mCoverView;
    }
}
