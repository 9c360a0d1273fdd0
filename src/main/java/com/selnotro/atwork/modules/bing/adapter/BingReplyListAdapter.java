/*
 * Binds the reply messages of one discussion into a list through BaseQuickAdapter, using the
 * single row layout item_bing_msg_list for every message type. For each row, convert sets the
 * shared header (name, avatar, time, divider) and then picks a refresh method by the message's
 * class. That method calls ReplyItemViewHolder.refreshUI with a ViewItemType, which shows one
 * content view and hides the rest, and then fills the view that is showing. Click and long-click
 * handlers are attached once per holder in onCreateViewHolder. At event time they find their
 * message by indexing mReplyList with holder.getRealPosition, so that list must hold the same
 * items, in the same order, as the list handed to the base class. Voice replies keep their play
 * state in the message's own playing flag, and the play/stop icon is redrawn from that flag on
 * bind and from the playback callbacks.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.inter.ReSendListener;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.listener.ReplyItemClickListener;
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.util.ArticleItemHelper;
import com.selnotro.atwork.modules.chat.util.AudioRecord;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.voip.utils.VoipHelper;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ImageChatHelper;
import com.selnotro.atwork.utils.TimeViewUtil;
import com.w6s.W6sKt;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import utils.FileMediaTypeUtil;

/**
 * Adapter over ChatPostMessage items whose holders are ReplyItemViewHolder; the base class builds
 * holders and calls convert for each bound row.
 */
public class BingReplyListAdapter extends BaseQuickAdapter<ChatPostMessage, BingReplyListAdapter.ReplyItemViewHolder> {

    /**
     * Used to open the profile screen, request runtime permissions, start audio playback and load
     * drawables and colours.
     */
    Context mContext;

    /**
     * The same list reference the constructor passes to the base class; click handlers read from
     * it by adapter position when an event arrives, not when the row is bound.
     */
    public List<ChatPostMessage> mReplyList;

    /**
     * Receives the adapter position on every long press; it is set only in the constructor and
     * called without a null check.
     */
    private OnHandleClickListener mOnHandleClickListener;

    /**
     * Copied into each holder when onCreateViewHolder runs, so it must be set before rows are
     * first created; a later call does not reach holders that already exist.
     */
    private ReSendListener mReSendListener;

    /**
     * Called without a null check when an image or file row is tapped, so it must be set before
     * the user can tap.
     */
    private ReplyItemClickListener mReplyItemClickListener;

    /**
     * Passed to BingManager.setReplyName so the sender's name is resolved in the context of this
     * discussion.
     */
    private String mDiscussionId;

    public BingReplyListAdapter(Context context, List<ChatPostMessage> replyList, String discussionId, OnHandleClickListener onHandleClickListener) {
        super(R.layout.item_bing_msg_list, replyList);

        this.mContext = context;
        this.mDiscussionId = discussionId;
        this.mReplyList = replyList;
        this.mOnHandleClickListener = onHandleClickListener;

    }

    /**
     * Takes effect only for holders created after this call; see mReSendListener.
     */
    public void setReSendListener(ReSendListener reSendListener) {
        mReSendListener = reSendListener;
    }

    /**
     * Must be called before any image or file row can be clicked.
     */
    public void setReplyItemClickListener(ReplyItemClickListener replyItemClickListener) {
        this.mReplyItemClickListener = replyItemClickListener;
    }

    /**
     * Chooses which of the seven content views refreshUI makes visible. MEDIA is the fallback
     * panel for files, shares and any message class that convert does not match.
     */
    private enum ViewItemType {
        IMAGE, GIF, TEXT, MEDIA, VOICE, BING_CONFIRM, STICKER
    }

    @Override
    public ReplyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A holder whose layout has no rl_item_root gets no listeners; returning early keeps
        // setOnClickListener and the lambdas below from dereferencing views that were never found.
        final ReplyItemViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (null == holder.mRlItemRoot) {
            return holder;
        }

        // The holder keeps its own copy because refreshUI is an instance method of the static
        // holder class and cannot read the adapter's field.
        holder.setReSendListener(mReSendListener);


        setOnClickListener(holder);

        // Opens the sender's profile after an asynchronous lookup by sender id and domain; a
        // failed lookup is passed to ErrorHandleUtil and no screen opens.
        holder.mIvAvatar.setOnClickListener(v -> {
            // The position is read when the tap happens, so a row that moved after binding still
            // resolves to its current message.
            ChatPostMessage chatPostMessage = mReplyList.get(holder.getRealPosition());
            UserManager.getInstance().queryUserByUserId(mContext, chatPostMessage.from, chatPostMessage.mFromDomain, new UserAsyncNetService.OnQueryUserListener() {
                @Override
                public void onSuccess(User user) {
                    mContext.startActivity(PersonalInfoActivity.getIntent(mContext, user));

                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            });
        });


        holder.mFlContent.setOnClickListener(v -> {

            // Drops taps that come within 500 ms of the previous one, so a double tap cannot open
            // a viewer twice or start and stop audio at once.
            if (CommonUtil.isFastTrigger(500)) {
                return;
            }

            // Only image, file and voice messages react to a tap; text, sticker, confirm and share
            // rows ignore it here.
            ChatPostMessage chatPostMessage = mReplyList.get(holder.getRealPosition());
            if (chatPostMessage instanceof ImageChatMessage) {
                mReplyItemClickListener.imageClick((ImageChatMessage) chatPostMessage);
            } else if (chatPostMessage instanceof FileTransferChatMessage) {
                mReplyItemClickListener.fileCLick((FileTransferChatMessage) chatPostMessage);
            } else if (chatPostMessage instanceof VoiceChatMessage) {
                VoiceChatMessage voiceChatMessage = (VoiceChatMessage) chatPostMessage;
                // The playing flag decides between stop and play. Stopping clears the flag at
                // once, so the next tap starts playback again.
                if (voiceChatMessage.playing) {
                    AudioRecord.stopPlaying();
                    voiceChatMessage.playing = false;
                } else {
                    // Storage read and write permissions are requested before every playback
                    // start. When they are granted, playAudio runs; when they are denied, an alert
                    // points the user to the permission settings.
                    AndPermission.with(mContext)
                            .runtime()
                            .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                            .onGranted(permissions -> playAudio(holder, voiceChatMessage))
                            .onDenied(permissions -> AtworkUtil.popAuthSettingAlert(mContext, "android.permission.WRITE_EXTERNAL_STORAGE"))
                            .start();
                }
            }

        });

        return holder;
    }

    /**
     * Rebinds a recycled holder for one message; a null message leaves the row exactly as it was
     * last bound.
     */
    @Override
    protected void convert(final ReplyItemViewHolder itemViewHolder, ChatPostMessage chatPostMessage) {
        if (null != chatPostMessage) {


            // Used only to decide whether this row is the last one in the list.
            int position = itemViewHolder.getRealPosition();

            // Name, avatar and delivery time are set for every message type before the
            // type-specific content.
            BingManager.getInstance().setReplyName(itemViewHolder.mTvName, chatPostMessage, mDiscussionId);
            AvatarHelper.setUserAvatarById(itemViewHolder.mIvAvatar, chatPostMessage.from, chatPostMessage.mFromDomain, true, true);
            itemViewHolder.mTvTime.setText(TimeViewUtil.getMultipartItemViewTime(W6sKt.getCtxApp(), chatPostMessage.deliveryTime));
            // Hides the bottom divider only on the last row. For example, with 5 items, position 4
            // hides it and positions 0 to 3 show it; the else branch restores it on recycled rows.
            if (position == getItemCount() - 1) {
                itemViewHolder.mVLineBottom.setVisibility(View.GONE);
            } else {
                itemViewHolder.mVLineBottom.setVisibility(View.VISIBLE);
            }

            // Each branch below ends in a refreshUI call with a matching ViewItemType; anything
            // not matched falls through to the MEDIA panel.
            if (chatPostMessage instanceof ImageChatMessage) {
                refreshImageUI((ImageChatMessage) chatPostMessage, itemViewHolder);
            } else if (chatPostMessage instanceof TextChatMessage) {
                refreshTextUI((TextChatMessage) chatPostMessage, itemViewHolder);
            } else if (chatPostMessage instanceof BingConfirmChatMessage) {
                refreshBingConfirmUI((BingConfirmChatMessage) chatPostMessage, itemViewHolder);
            } else if (chatPostMessage instanceof VoiceChatMessage) {
                refreshVoiceUI((VoiceChatMessage) chatPostMessage, itemViewHolder);
            } else if (chatPostMessage instanceof StickerChatMessage) {
                refreshStickerUI((StickerChatMessage) chatPostMessage, itemViewHolder);
            } else {
                // refreshUI runs first so the panel is visible before it is filled. Only file
                // messages and link shares write the icon, title and content here; other messages
                // in this branch leave those views as they were.
                itemViewHolder.refreshUI(ViewItemType.MEDIA, chatPostMessage);
                if (chatPostMessage instanceof FileTransferChatMessage) {
                    refreshFileUI((FileTransferChatMessage) chatPostMessage, itemViewHolder);
                } else if (chatPostMessage instanceof ShareChatMessage) {
                    ShareChatMessage shareChatMessage = (ShareChatMessage) chatPostMessage;
                    // The share type string is compared case-insensitively with the name of the
                    // Link enum constant.
                    if (ShareChatMessage.ShareType.Link.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {
                        refreshLinkUI(itemViewHolder, shareChatMessage);
                    }
                }

            }

        }


    }

    /**
     * Holds the views of one row and switches which content view is visible; the adapter fills the
     * content afterwards.
     */
    public static class ReplyItemViewHolder extends BaseViewHolder {
        /**
         * Handed to the send-status view on rows sent by the current user.
         */
        private ReSendListener mReSendListener;

        public ReplyItemViewHolder(View itemView) {
            super(itemView);
        }

        public void setReSendListener(ReSendListener reSendListener) {
            mReSendListener = reSendListener;
        }


        /**
         * Found once per holder in the initializer below; any id missing from the inflated layout
         * leaves its field null.
         */
        private RelativeLayout mRlItemRoot;
        private ImageView mIvAvatar;
        private TextView mTvName;
        private TextView mTvTime;
        private FrameLayout mFlContent;
        private FrameLayout mFlGifMessage;
        private TextView mTvBingConfirm;
        private TextView mTvVoice;
        private GifImageView mIvGif;
        private ImageView mIvTagGif;
        private ImageView mIvImageMessage;
        private ImageView mIvStickerMessage;
        private TextView mTvTextMessage;
        private RelativeLayout mRlOtherMessage;
        private ImageView mIvIconFlag;
        private TextView mTvTitle;
        private TextView mTvContent;
        private RelativeLayout mRlFileProgress;
        private ProgressBar mPbProgress;
        private TextView mTvProgress;
        private TextView mTvInfo;
        private ChatSendStatusView mChatSendStatusView;
        private View mVLineBottom;

        {

            // Instance initializers run after super(itemView) returns, so itemView is already set
            // here. tv_name and tv_time are resolved from a different R class than the other ids.
            mRlItemRoot = itemView.findViewById(R.id.rl_item_root);
            mIvAvatar = itemView.findViewById(R.id.chat_left_multipart_avatar);
            mTvName = itemView.findViewById(com.velbevan.szient.R.id.tv_name);
            mTvTime = itemView.findViewById(com.velbevan.szient.R.id.tv_time);
            mFlContent = itemView.findViewById(R.id.fl_content);
            mFlGifMessage = itemView.findViewById(R.id.fl_gif_message);
            mTvBingConfirm = itemView.findViewById(R.id.tv_confirm);
            mTvVoice = itemView.findViewById(R.id.tv_bing_voice);
            mIvGif = itemView.findViewById(R.id.iv_gif);
            mIvTagGif = itemView.findViewById(R.id.iv_tag_gif);
            mIvImageMessage = itemView.findViewById(R.id.iv_image_message);
            mIvStickerMessage = itemView.findViewById(R.id.iv_sticker_message);
            mTvTextMessage = itemView.findViewById(R.id.tv_text_message);
            mRlOtherMessage = itemView.findViewById(R.id.rl_other_message);
            mIvIconFlag = itemView.findViewById(R.id.tv_icon_flag);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mRlFileProgress = itemView.findViewById(R.id.rl_file_progress);
            mPbProgress = itemView.findViewById(R.id.pb_progress);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mChatSendStatusView = itemView.findViewById(R.id.chat_send_status);
            mVLineBottom = itemView.findViewById(R.id.v_bottom_line);
        }

        /**
         * Resets every content view on each bind because holders are recycled. Each branch makes
         * one of the seven content views visible and sets the other six to GONE, so no view from
         * an earlier message type stays on screen.
         */
        public void refreshUI(ViewItemType viewType, ChatPostMessage chatPostMessage) {

            // On the current user's own messages the status view shows send state and can trigger
            // a resend. On other people's messages it is put into the sent state.
            if (User.isYou(W6sKt.getCtxApp(), chatPostMessage.from)) {
                mChatSendStatusView.setVisibility(View.VISIBLE);
                mChatSendStatusView.setChatPostMessage(chatPostMessage);
                mChatSendStatusView.setReSendListener(mReSendListener);
            } else {
                mChatSendStatusView.sendOk();
            }


            if (ViewItemType.IMAGE == viewType) {
                mIvImageMessage.setVisibility(View.VISIBLE);
                mTvTextMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);

                // Image and GIF rows show the progress panel, and refreshProgress decides whether
                // the bar is visible.
                refreshProgress((ImageChatMessage) chatPostMessage);

            } else if (ViewItemType.STICKER == viewType) {
                mIvImageMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.VISIBLE);

                // Rows without a transfer hide the progress panel and info line that an earlier
                // image or file message may have shown.
                mRlFileProgress.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);


            } else if (ViewItemType.TEXT == viewType) {
                mTvTextMessage.setVisibility(View.VISIBLE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);

                mRlFileProgress.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);

            } else if (ViewItemType.GIF == viewType) {
                mFlGifMessage.setVisibility(View.VISIBLE);
                mTvTextMessage.setVisibility(View.GONE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);
                refreshProgress((ImageChatMessage) chatPostMessage);

            } else if (ViewItemType.VOICE == viewType) {
                mTvVoice.setVisibility(View.VISIBLE);
                // Sets the voice bubble to the full screen width, whatever the clip's duration.
                ViewUtil.setWidth(mTvVoice, ScreenUtils.getScreenWidth(W6sKt.getCtxApp()));
                mFlGifMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);

                mRlFileProgress.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);

            } else if (ViewItemType.BING_CONFIRM == viewType) {
                mTvBingConfirm.setVisibility(View.VISIBLE);
                mTvVoice.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);

                mRlFileProgress.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);

            } else if (ViewItemType.MEDIA == viewType) {
                mRlOtherMessage.setVisibility(View.VISIBLE);
                mIvImageMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);

                // Only file messages get the progress panel; shares and other media rows hide it.
                if (chatPostMessage instanceof FileTransferChatMessage) {
                    refreshProgress((FileTransferChatMessage) chatPostMessage);
                } else {
                    mRlFileProgress.setVisibility(View.GONE);
                    mTvInfo.setVisibility(View.GONE);
                }
            }


        }

        /**
         * The panel and info line are always shown. The bar and percentage appear only while an
         * upload is in progress with chat status Sending, or while a download runs. For example,
         * progress 42 sets the bar to 42 and the label to "42%". fileStatus and chatStatus must be
         * non-null, because equals is called on them.
         */
        public void refreshProgress(ImageChatMessage imageChatMessage) {
            mRlFileProgress.setVisibility(View.VISIBLE);
            mTvInfo.setVisibility(View.VISIBLE);
            if ((imageChatMessage.fileStatus.equals(FileStatus.SENDING) && imageChatMessage.chatStatus.equals(ChatStatus.Sending))
                    || imageChatMessage.fileStatus.equals(FileStatus.DOWNLOADING)) {
                mPbProgress.setVisibility(View.VISIBLE);
                mTvProgress.setVisibility(View.VISIBLE);
                mPbProgress.setProgress(imageChatMessage.progress);
                mTvProgress.setText(imageChatMessage.progress + "%");
            } else {
                mPbProgress.setVisibility(View.GONE);
                mTvProgress.setVisibility(View.GONE);
            }
        }

        /**
         * Same rule as the image overload, applied to file transfers; the two overloads are chosen
         * by the static type of the argument.
         */
        public void refreshProgress(FileTransferChatMessage fileTransferChatMessage) {
            mRlFileProgress.setVisibility(View.VISIBLE);
            mTvInfo.setVisibility(View.VISIBLE);
            if ((fileTransferChatMessage.fileStatus.equals(FileStatus.SENDING) && fileTransferChatMessage.chatStatus.equals(ChatStatus.Sending))
                    || fileTransferChatMessage.fileStatus.equals(FileStatus.DOWNLOADING)) {
                mPbProgress.setVisibility(View.VISIBLE);
                mTvProgress.setVisibility(View.VISIBLE);
                mPbProgress.setProgress(fileTransferChatMessage.progress);
                mTvProgress.setText(fileTransferChatMessage.progress + "%");
            } else {
                mPbProgress.setVisibility(View.GONE);
                mTvProgress.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Four views in the row report a long press with the holder's current position. Returning true
     * consumes the event, so the regular click handler does not also fire after a long press.
     */
    private void setOnClickListener(ReplyItemViewHolder holder) {
        holder.mTvContent.setOnLongClickListener(v -> {
            mOnHandleClickListener.onLongClick((holder.getRealPosition()));
            return true;
        });

        holder.mRlItemRoot.setOnLongClickListener(view -> {

            mOnHandleClickListener.onLongClick((holder.getRealPosition()));
            return true;
        });

        holder.mFlContent.setOnLongClickListener(v -> {
            mOnHandleClickListener.onLongClick((holder.getRealPosition()));
            return true;
        });

        holder.mTvTextMessage.setOnLongClickListener(v -> {
            mOnHandleClickListener.onLongClick((holder.getRealPosition()));
            return true;
        });
    }

    /**
     * Refuses to play while a VoIP call is being handled, showing a toast. It returns silently
     * while the clip's media is still downloading. Otherwise it marks the message as playing and
     * starts playback.
     */
    private void playAudio(ReplyItemViewHolder holder, VoiceChatMessage voiceMedia) {
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }

        if (MediaCenterNetManager.isDownloading(voiceMedia.getMediaId())) {
            return;
        }

        // Set before playback starts, so a second tap reaches the stop branch even before the
        // start callback arrives.
        voiceMedia.playing = true;
        AudioRecord.playAudio(mContext, voiceMedia, new VoicePlayListener() {
            @Override
            public void start() {
                // Posting to the view's queue makes the icon change run on the UI thread,
                // whichever thread delivers the callback.
                holder.mTvVoice.post(() -> {
                    holder.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_stop)
                            , null, null, null);
                });

            }

            @Override
            public void stop(VoiceMedia media) {
                // The play icon is restored on stop, and the fragment's static stopVoice is told
                // which voice message ended.
                holder.mTvVoice.post(() -> {
                    holder.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_play)
                            , null, null, null);
                });
                if (media instanceof VoiceChatMessage) {
                    BingDetailFragment.stopVoice((VoiceChatMessage) media);
                }

            }
        });
    }

    /**
     * Shows the type icon chosen from the file, the file name, and the size formatted by
     * getMBOrKBString.
     */
    private void refreshFileUI(FileTransferChatMessage chatPostMessage, final ReplyItemViewHolder itemViewHolder) {
        itemViewHolder.mIvIconFlag.setImageResource(FileMediaTypeUtil.getFileTypeIcon(chatPostMessage));
        itemViewHolder.mTvTitle.setText(chatPostMessage.name);
        itemViewHolder.mTvContent.setText(ChatMessageHelper.getMBOrKBString(chatPostMessage.size));
    }

    /**
     * Loads the article cover into the icon, with default_link as the placeholder. When the title
     * is empty, the URL moves into the title and the content line is cleared.
     */
    private void refreshLinkUI(final ReplyItemViewHolder itemViewHolder, ShareChatMessage shareChatMessage) {
        ImageCacheHelper.displayImage(ArticleItemHelper.getCoverUrl(shareChatMessage.getContent()), itemViewHolder.mIvIconFlag, ImageCacheHelper.getRectOptions(R.mipmap.default_link));

        if (!TextUtils.isEmpty(shareChatMessage.getContent().title)) {
            itemViewHolder.mTvTitle.setText(shareChatMessage.getContent().title);
            itemViewHolder.mTvContent.setText(shareChatMessage.getContent().url);
        } else {
            itemViewHolder.mTvTitle.setText(shareChatMessage.getContent().url);
            itemViewHolder.mTvContent.setText("");
        }
    }

    /**
     * The at-all replacement must run before the spannable is built, because getSpannableString is
     * passed textChatMessage.text after the replacement may have changed it.
     */
    private void refreshTextUI(TextChatMessage textChatMessage, final ReplyItemViewHolder itemViewHolder) {
        itemViewHolder.refreshUI(ViewItemType.TEXT, textChatMessage);

        if (textChatMessage.atAll) {
            ChatMessageHelper.replaceAtAllText(mContext, textChatMessage);
        }

        // Links in the text are turned into spans in the skin_secondary colour.
        SpannableString content = AutoLinkHelper.getInstance().
                getSpannableString(mContext, "", textChatMessage, itemViewHolder.mTvTextMessage, textChatMessage.text, mContext.getResources().getColor(R.color.skin_secondary));

        itemViewHolder.mTvTextMessage.setText(content);

    }

    /**
     * GIFs use the GIF frame and tag the recycled GifImageView with this message's delivery id
     * before showGif runs. Still images use the plain image view.
     */
    private void refreshImageUI(ImageChatMessage imageChatMessage, final ReplyItemViewHolder itemViewHolder) {
        if (imageChatMessage.isGif) {
            itemViewHolder.refreshUI(ViewItemType.GIF, imageChatMessage);
            itemViewHolder.mIvGif.setTag(imageChatMessage.deliveryId);

            ImageChatHelper.showGif(mContext, itemViewHolder.mIvGif, itemViewHolder.mIvTagGif, imageChatMessage);
        } else {
            itemViewHolder.refreshUI(ViewItemType.IMAGE, imageChatMessage);

            ImageChatHelper.initImageContent(imageChatMessage, itemViewHolder.mIvImageMessage);

        }
    }

    /**
     * Stickers use their own image view and never show the progress panel.
     */
    private void refreshStickerUI(StickerChatMessage stickerChatMessage, final ReplyItemViewHolder itemViewHolder) {
        stickerChatMessage.isGif();
        itemViewHolder.refreshUI(ViewItemType.STICKER, stickerChatMessage);

        ImageChatHelper.initStickerContent(stickerChatMessage, itemViewHolder.mIvStickerMessage);
    }

    /**
     * Only switches visibility; this method sets no text on the confirm view.
     */
    private void refreshBingConfirmUI(BingConfirmChatMessage bingConfirmChatMessage, final ReplyItemViewHolder itemViewHolder) {
        itemViewHolder.refreshUI(ViewItemType.BING_CONFIRM, bingConfirmChatMessage);
    }

    /**
     * Shows the duration followed by a double-quote mark (a duration of 12 shows as 12"). The icon
     * is chosen from the playing flag, so a recycled row shows the right play or stop state.
     */
    private void refreshVoiceUI(VoiceChatMessage voiceChatMessage, final ReplyItemViewHolder itemViewHolder) {
        itemViewHolder.refreshUI(ViewItemType.VOICE, voiceChatMessage);
        itemViewHolder.mTvVoice.setText(voiceChatMessage.duration + "\"");
        if (voiceChatMessage.playing) {
            itemViewHolder.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_stop)
                    , null, null, null);
        } else {
            itemViewHolder.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_play)
                    , null, null, null);
        }
    }

    /**
     * Implemented by the screen that owns the list; it receives the adapter position of a
     * long-pressed row.
     */
    public interface OnHandleClickListener {

        void onLongClick(int position);


    }

}
