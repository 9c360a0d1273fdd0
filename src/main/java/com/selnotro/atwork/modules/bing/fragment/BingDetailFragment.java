/*
 * Shows one Bing in full and lets the user reply to it. The header shows the sponsor, the content,
 * links, attachments, receivers and the confirm count; the reply list sits below it, and an input
 * bar has keyboard, emoji, voice and "more" panels. onViewCreated loads the BingRoom named in the
 * arguments, builds the header and adapters, loads stored replies and confirms receipt. All
 * replies live in mReplyMessageList, the same list object the reply adapter renders, so every
 * change to it is followed by sortRepliesAndRefresh or refreshBingReplyListAdapter. Outgoing
 * replies go through sendMessage when they carry no upload and through sendWithProgressMessage
 * when a file must be uploaded first. Other components change this screen through the static
 * broadcast helpers at the end of the class, which reach the receivers registered in onCreate.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.cache.BingReplyMessageCache;
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.common.KeyboardRelativeLayout;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.HasFileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.BingNoticeManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.listener.BaseQueryUserListener;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.bing.activity.BingReadUnreadActivity;
import com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity;
import com.selnotro.atwork.modules.bing.adapter.BingDetailMediaAttachAdapter;
import com.selnotro.atwork.modules.bing.adapter.BingReplyListAdapter;
import com.selnotro.atwork.modules.bing.listener.BingMediaAttachItemClickListener;
import com.selnotro.atwork.modules.bing.listener.ReplyItemClickListener;
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener;
import com.selnotro.atwork.modules.bing.listener.upload.FileMediaUploadListener;
import com.selnotro.atwork.modules.bing.listener.upload.ImageMediaUploadListener;
import com.selnotro.atwork.modules.bing.listener.upload.VoiceUploadListener;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter;
import com.selnotro.atwork.modules.chat.component.ChatDetailInputView;
import com.selnotro.atwork.modules.chat.component.ChatInputType;
import com.selnotro.atwork.modules.chat.component.ChatMoreView;
import com.selnotro.atwork.modules.chat.component.ChatVoiceView;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment;
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.modules.chat.util.AudioRecord;
import com.selnotro.atwork.modules.chat.util.KeyboardHeightHelper;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity;
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity;
import com.selnotro.atwork.modules.route.model.ActivityInfo;
import com.selnotro.atwork.modules.voip.utils.VoipHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ContactQueryHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.GifChatHelper;
import com.selnotro.atwork.utils.ImageChatHelper;
import com.selnotro.atwork.utils.IntentUtil;
import com.selnotro.atwork.utils.TimeViewUtil;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.w6s.W6sKt;
import com.w6s.base.BasicApplication;
import com.prirator.SendDocsManager;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Screen state is the loaded BingRoom, the shared reply list, the pending @-mention state and the
 * visibility of the soft keyboard and function panels; most methods read mBingRoom without a null
 * check, so they rely on initData having succeeded.
 */
public class BingDetailFragment extends BackHandledFragment {

    /**
     * {@link #refreshBingReplyListAdapter()} 轻量级 刷新
     */
    public static final String ACTION_REFRESH_BING_REPLY_LIGHTLY = "ACTION_REFRESH_BING_REPLY_LIGHTLY";

    /**
     * Broadcast by refreshAttachUILightly; the receiver only calls notifyDataSetChanged on the
     * header's attachment adapter.
     */
    public static final String ACTION_REFRESH_BING_ATTACH_LIGHTLY = "ACTION_REFRESH_BING_ATTACH_LIGHTLY";

    /**
     * Broadcast by sendReplyFailed; the receiver handles it exactly like a light reply refresh, so
     * failed messages are redrawn and rejected ones are pruned.
     */
    public static final String ACTION_SEND_REPLY_FAILED = "ACTION_SEND_REPLY_FAILED";
    /**
     * {@link #refreshUnreadTv()} 刷新未读/已读
     * {@link #refreshTitleAndAvatar()} 刷新发起人
     * {@link #setShowBingMembersLabel()} 刷新消息接收方
     */
    public static final String ACTION_REFRESH_UI = "ACTION_REFRESH_UI";


    /**
     * Broadcast by newReply with the incoming messages serialized under DATA_MESSAGES; the
     * receiver keeps the ones addressed to this Bing.
     */
    public static final String ACTION_NEW_REPLY = "ACTION_NEW_REPLY";

    /**
     * Broadcast by undoReply with delivery ids under DATA_MSG_ID_LIST; replies whose deliveryId
     * matches are removed from the list.
     */
    public static final String ACTION_UNDO_REPLY = "ACTION_UNDO_REPLY";

    /**
     * Shared extra key: it carries a list of ChatPostMessage for ACTION_NEW_REPLY and a single
     * VoiceChatMessage for ACTION_STOP_VOICE_REPLY, so each receiver casts it differently.
     */
    public static final String DATA_MESSAGES = "DATA_MESSAGES";
    /**
     * Extra key for the string ArrayList of delivery ids used by ACTION_UNDO_REPLY.
     */
    public static final String DATA_MSG_ID_LIST = "DATA_MSG_ID_LIST";

    /**
     * Request codes here and below are matched in onActivityResult; each value must stay distinct
     * from the others, including the literal 12 used for the docs center.
     */
    private static final int GET_FILE = 3;

    //选择@的人
    private static final int GET_MEMBER_AT = 4;

    /**
     * Registered on its own receiver, mVoiceBroadcastReceiver, rather than on the main one.
     */
    public static final String ACTION_STOP_VOICE_REPLY = "ACTION_STOP_VOICE_REPLY";

    /**
     * Request code for the dropbox picker opened by doDropboxClick.
     */
    private static final int GET_DROPBOX_TO_SEND = 6;

    /**
     * Broadcast by undoReplySendSuccessfully; it dismisses the blocking progress dialog shown when
     * an undo is confirmed in popRemoveDialog.
     */
    public static final String UNDO_REPLY_SEND_SUCCESSFULLY = "UNDO_REPLY_SEND_SUCCESSFULLY";

    //拍照
    private static final int GET_CAMERA = 1;
    //照片
    private static final int GET_PHOTO = 2;

    /**
     * Second step of taking a photo: the camera result opens MediaPreviewActivity, and its result
     * comes back under this code.
     */
    private static final int GET_CAMERA_EDIT = 5;

    /**
     * MIME type set on the MediaSelectActivity intent in photoClick.
     */
    private final String IMAGE_TYPE = "image/*";

    /**
     * Loaded synchronously in initData from the "DATA_BING_ROOM_ID" argument; it supplies the
     * target id, domain, org code and sponsor for every outgoing reply.
     */
    BingRoom mBingRoom;

    /**
     * Text/voice input bar; it reports user actions through the ChatDetailInputListener built in
     * registerListener.
     */
    private ChatDetailInputView mChatDetailInputView;

    /**
     * Panel with the extra send actions (camera, photo, file, dropbox, docs), configured for Bing
     * use in initUI.
     */
    private ChatMoreView mChatMoreView;
    /**
     * Hold-to-talk panel; it shares the same ChatDetailInputListener as the input bar and is torn
     * down in onDestroyView.
     */
    private ChatVoiceView mChatVoiceView;

    /**
     * Container for the more, emoji and voice panels; its height follows the stored keyboard
     * height so a panel can take the keyboard's place without the layout jumping.
     */
    private FrameLayout mFlFunctionArea;
    /**
     * Header and footer are inflated without a parent and handed to the reply adapter in
     * initAdapter.
     */
    private View mHeaderView;
    private View mFooterView;
    /**
     * Host view for the EmojiconsFragment that findViews adds as a child fragment; it starts GONE.
     */
    private View mEmojView;
    private RecyclerView mRvReplyList;
    private TextView mTvTime;
    private TextView mTvTitle;
    /**
     * Shows "all confirmed" or the unconfirmed count; a tap opens the read/unread list on the
     * matching tab.
     */
    private TextView mTvUnread;
    private ImageView mIvAvatar;
    private TextView mTvBingTitle;
    private ImageView mIvStar;
    private TextView mTvBingText;
    /**
     * Header control for voice Bings; it shows the duration and toggles playback through
     * playAudio.
     */
    private TextView mTvBingVoice;
    private ImageView mIvBack;
    private RelativeLayout mRlReceiverLabel;
    private TextView mTvFromLabel;
    private TextView mTvFromName;
    private TextView mTvReceiverLabel;
    /**
     * Root layout that reports keyboard show/hide and keyboard height; both feed the panel logic.
     */
    private KeyboardRelativeLayout mKeyboardRelativeLayout;
    /**
     * -1 until initData reads the keyboard height saved in CommonShareInfo; used to size the
     * function area in showInput.
     */
    private int mKeyboardInputHeight = -1;
    /**
     * Guards showEdit so it runs once per keyboard appearance instead of on every repeated SHOW
     * event.
     */
    private boolean mKeyboardShowing = false;
    private boolean mNeedHandingKeyboard = false;
    /**
     * Non-scrolling list of links and attachments inside the header.
     */
    private RecyclerView mRvMediaList;
    /**
     * Label with the reply count; hidden when there are no replies.
     */
    private LinearLayout mLlBingResponseLabel;
    private TextView mTvBingResponseCount;
    private BingDetailMediaAttachAdapter mBingDetailMediaAttachAdapter;
    /**
     * Users @-mentioned in the current draft. Picks and long-clicks add to it, and it is cleared
     * after sendText or when the edit text becomes empty.
     */
    private List<UserHandleInfo> mAtContacts = new ArrayList<>();
    /**
     * Footer text shown only while the reply list is empty.
     */
    private TextView mTvNoReplyYet;

    /**
     * Renders mReplyMessageList plus the header and footer views.
     */
    private BingReplyListAdapter mBingReplyListAdapter;

    /**
     * The same instance is passed to BingReplyListAdapter, so it must be changed in place and
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<ChatPostMessage> mReplyMessageList = new ArrayList<>();

    /**
     * Slide-down animation for the panel being replaced in changeMenuView.
     */
    private TranslateAnimation mHideAnimation;
    /**
     * Slide-up animation for the panel being shown in showMenuView.
     */
    private TranslateAnimation mShowAnimation;

    /**
     * Set when the @ picker is opened; the next onStart reopens the keyboard and resets it.
     */
    private boolean mIsAtMode = false;

    /**
     * Blocks the whole screen from the moment an undo is confirmed until
     * UNDO_REPLY_SEND_SUCCESSFULLY arrives.
     */
    private ProgressDialogHelper mSendReplyProgressDialogHelper;

    /**
     * Created in findViews with stickers turned off; its click listener is attached in
     * registerListener.
     */
    private EmojiconsFragment emojiconsFragment;

    private View mVFakeStatusBar;

    /**
     * Layer that BingHelper.setWaterMark draws on after the data loads.
     */
    private View mVWaterMark;

    /**
     * A new recorder is created on every record() call; recordEnd, recordCancel and the cancel
     * callbacks act on whichever one was created last.
     */
    private AudioRecord mAudioRecord;

    /**
     * Output path returned by IntentUtil.camera; both camera result steps read it back.
     */
    private String mPhotoPath;

    /**
     * Playback state of the header voice clip; the click handler uses it to choose between stop
     * and play.
     */
    boolean isBingVoicePlaying = false;

    /**
     * Set by getAtText when the selected users match the member count, consumed and reset by
     * sendText.
     */
    private boolean mAtAll = false;

    /**
     * Pool of 15 threads on which picked photos are processed in parallel; it is shut down in
     * onDestroy.
     */
    private ExecutorService mMsgThreadService = Executors.newFixedThreadPool(15);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Receivers are registered here and unregistered in onDestroy, so they stay active across
        // view recreation in between.
        super.onCreate(savedInstanceState);

        registerBroadcast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bing_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Skin and listeners are set up before initData; the click lambdas read mBingRoom only
        // when fired, so they may be attached before the room is loaded.
        refreshSkinUI();

        registerListener();
        // When the room cannot be loaded, initData has already shown a toast and finished the
        // screen, so none of the view setup below runs.
        if(!initData()) {
            return;
        }

        initUI();
        // Runs asynchronously; initUI must come first because the callback fills the list that
        // initAdapter bound to the adapter.
        loadReplyList();

        // Confirms receipt with the server when the current user has not confirmed yet.
        handleConfirmStatus();

        BingHelper.setWaterMark(getActivity(), mVWaterMark);

        // Removes any pending new-Bing popup for this id, since the user is now viewing it.
        checkPopWindowStatus();

        BingNoticeManager.getInstance().clear();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checked on every start, so a Bing that expired while the screen was in the background
        // closes with the expired toast.
        if (null != mBingRoom) {
            if (!mBingRoom.isLegal()) {
                toastOver(R.string.message_expired);
                finish();
                return;
            }

            if(mIsAtMode) {
                // Delay of 500 ms after coming back from the @ picker so that the appended mention
                // text is in place before the keyboard is raised.
                mChatDetailInputView.postDelayed(() -> showInput(), 500L);

            }
            mIsAtMode = false;

        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops any voice playback when leaving, then marks replies read and asks the Bing list to
        // redraw fully.
        AudioRecord.stopPlaying();
        clearUnreadAndSendScript();

        BingUIRefreshHelper.refreshBingListTotally();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Lets the voice panel release its recording resources with the view.
        mChatVoiceView.handleDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterBroadcast();
        // Stops the photo thread pool; tasks still running are left to finish, but no new ones are
        // accepted.
        mMsgThreadService.shutdown();
    }

    @Override
    public void applySkin() {
        super.applySkin();

        refreshSkinUI();
    }

    private void refreshSkinUI() {
        // Background follows the current skin's main background color; applySkin calls this again
        // when the skin changes.
        mKeyboardRelativeLayout.setBackgroundColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), R.color.skin_main_background));
    }

    public int getRootHeight() {
        // Screen height as measured by the keyboard-aware root layout.
        return  mKeyboardRelativeLayout.getScreenHeight();
    }

    private void checkPopWindowStatus() {
        BingManager.getInstance().removeBingNewWindow(mBingRoom.mBingId);

    }

    private void handleConfirmStatus() {
        // The confirm status is worked out for the current user from the room's data.
        BingRoom.ConfirmStatus confirmStatus = mBingRoom.isSelfConfirmStatus(getActivity());

        if(BingRoom.ConfirmStatus.NOT_CONFIRMED == confirmStatus) {
            // The confirm call runs in the background; its success callback does nothing here, and
            // errors go to the token error handler.
            BingManager.getInstance().confirmBing(mBingRoom, new BaseCallBackNetWorkListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void networkFail(int errorCode, String error) {
                    ErrorHandleUtil.handleTokenError(errorCode, error);
                }
            });

        } else if(BingRoom.ConfirmStatus.CONFIRMED == confirmStatus) {
            if(ReadStatus.AbsolutelyRead == mBingRoom.mBingPostMessageReadStatus) {
            } else {
            }
        }
        // The unread label is refreshed at once with the room's current counts, without waiting
        // for the confirm call to return.
        refreshUnreadTv();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches by request code: camera, then edit, then photo, file, @ picker, dropbox, and
        // docs center (12, the code passed in docCenterClick).
        if (requestCode == GET_CAMERA) {
            //拍照界面回来
            onActivityResultForCameraPreview(resultCode, data);
        } else if (requestCode == GET_CAMERA_EDIT) {
            //编辑页面回来
            onActivityResultForCameraEdit(resultCode, data);
        } else if (requestCode == GET_PHOTO) {
            onActivityResultForPhoto(resultCode, data);
        } else if (requestCode == GET_FILE) {
            onActivityResultForFile(resultCode, data);
        } else if (requestCode == GET_MEMBER_AT) {
            //选择@的人
            onActivityResultForMemberAt(requestCode, data);
        } else if (requestCode == GET_DROPBOX_TO_SEND) {
            //选择dropbox
            onActivityResultForDropbox(resultCode, data);
        } else if (requestCode == 12) {
            onActivityResultForDocs(resultCode, data);
        }
    }

    private void onActivityResultForDropbox(int resultCode, Intent data) {
        // The picker returns ChatPostMessage objects prepared for a chat; each is re-addressed to
        // this Bing before sending.
        if ((resultCode == Activity.RESULT_OK) && data != null) {
            List<ChatPostMessage> sendMessages = (ArrayList<ChatPostMessage>) data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND");

            if (ListUtil.isEmpty(sendMessages)) {
                return;
            }

            // Only FileTransferChatMessage entries are sent; any other type in the list is
            // re-addressed but not sent.
            for(ChatPostMessage chatPostMessage : sendMessages) {

                chatPostMessage.to = mBingRoom.mBingId;
                chatPostMessage.mToType = ParticipantType.Bing;
                chatPostMessage.mToDomain = mBingRoom.mBingDomainId;
                chatPostMessage.mOrgId = mBingRoom.mOrgCode;

                if (chatPostMessage instanceof FileTransferChatMessage) {
                    FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) chatPostMessage;

                    // linkMedia answers asynchronously; a non-empty linked id replaces the
                    // message's mediaId, and an empty one sends the message with its original id.
                    MediaCenterNetManager.linkMedia(W6sKt.getCtxApp(), fileTransferChatMessage.mediaId, new MediaCenterNetManager.OnMediaLinkedListener() {
                        @Override
                        public void mediaLinked(String linkedMediaId) {
                            if (!TextUtils.isEmpty(linkedMediaId)) {
                                fileTransferChatMessage.mediaId = linkedMediaId;
                                sendMessage(fileTransferChatMessage);
                            } else {
                                sendMessage(chatPostMessage);
                            }
                        }
                    });

                }
            }


            // The picker's selection is static, so it is cleared here once all sends have been
            // started.
            DropboxBaseActivity.mSelectedDropbox.clear();
        }
    }

    private void onActivityResultForDocs(int requestCode, Intent data) {
        // Messages are taken from the SendDocsManager singleton, not from the intent; the intent
        // is only checked for being non-null.
        if(data != null) {
            List<ChatPostMessage> sendMessages = SendDocsManager.Companion.getInstance().getSendMessages();
            if(ListUtil.isEmpty(sendMessages)) {
                return;
            }

            for (ChatPostMessage chatPostMessage : sendMessages) {

                // Each message gets a fresh deliveryId and time plus the current user's sender
                // info, so it goes out as a new reply.
                chatPostMessage.deliveryId = UUID.randomUUID().toString();
                chatPostMessage.deliveryTime = TimeUtil.getCurrentTimeInMillis();
                chatPostMessage.buildSenderInfo(getContext());

                chatPostMessage.to = mBingRoom.mBingId;
                chatPostMessage.mToType = ParticipantType.Bing;
                chatPostMessage.mToDomain = mBingRoom.mBingDomainId;
                chatPostMessage.mOrgId = mBingRoom.mOrgCode;

                sendMessage(chatPostMessage);
            }
        }

        // Cleared even when data is null, so leftover messages are not sent by a later result.
        SendDocsManager.Companion.getInstance().clear();
    }

    private void onActivityResultForFile(int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED (0) is treated as a selection and read from
        // "GET_FILE_LIST_FLAG".
        if (resultCode != 0) {
            List<FileData> fileItems = (ArrayList<FileData>) data.getSerializableExtra("GET_FILE_LIST_FLAG");

            sendFiles(fileItems);
        }

    }

    private void onActivityResultForPhoto(int resultCode, final Intent data) {
        // The keyboard and panels are hidden before anything else, even if the picker was
        // cancelled.
        hideAll();

        if (resultCode == 0) {
            return;
        } else {
            if (data == null) {
                return;
            }

            List<MediaItem> imageItems = (List<MediaItem>) data.getSerializableExtra("GET_IMAGE_LIST_FLAG");
            // Full mode means the user asked for the original file; it picks the upload type in
            // onPostExecute.
            boolean isOriginalMode = data.getBooleanExtra("DATA_SELECT_FULL_MODE", false);

            if (imageItems.isEmpty()) {
                //没有选中任何文件
                return;
            }
            //发送选中的图片
            for (final MediaItem imageItem : imageItems) {
                // Null entries and empty files are skipped without any message.
                if (imageItem == null || FileUtil.isEmptySize(imageItem.filePath)) {
                    continue;
                }

                // One task per image, run on mMsgThreadService so several images are processed at
                // once; publishProgress shows the message with its thumbnail before the slower
                // original-image work finishes.
                new AsyncTask<Void, ImageChatMessage, ImageChatMessage>() {
                    @Override
                    protected ImageChatMessage doInBackground(Void... params) {
                        String path = imageItem.filePath;

                        // Resolves the path through EncryptCacheDisk so the work below reads the
                        // real source file.
                        String fileOriginalPath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(path, false);

                        if (GifChatHelper.isGif(fileOriginalPath)) {
                            return handleGif(fileOriginalPath);
                        }

                        // An existing file goes through the rotation-aware path; otherwise
                        // ImageShowHelper compresses straight from the path without rotating.
                        if (FileUtil.isExist(fileOriginalPath)) {
                            return handleCompressImgAdjustOrientation(fileOriginalPath, isOriginalMode);

                        } else {
                            return handleCompressImg(fileOriginalPath, isOriginalMode);
                        }
                    }

                    private ImageChatMessage handleCompressImg(String fileOriginalPath, boolean isOriginalMode) {
                        byte[] thumbByte = ImageShowHelper.compressImageForThumbnail(fileOriginalPath);
                        byte[] originalBytes = ImageShowHelper.compressImageForCamera(fileOriginalPath);

                        // The message is created from the thumbnail bytes first, so its deliveryId
                        // exists before the cache files named after it are written.
                        ImageChatMessage imageChatMessage = sendImageMessage(thumbByte, false);

                        publishProgress(imageChatMessage);

                        ImageShowHelper.saveThumbnailImage(mActivity, imageChatMessage.deliveryId, thumbByte);
                        String path = ImageShowHelper.saveOriginalImage(mActivity, imageChatMessage.deliveryId, originalBytes);

                        // In full mode the message points at the untouched source file and
                        // fullImgPath keeps that path for the full-image upload; otherwise it
                        // points at the compressed copy saved under the deliveryId.
                        if (isOriginalMode) {
                            ImageChatHelper.setImageMessageInfo(imageChatMessage, fileOriginalPath);
                            imageChatMessage.fullImgPath = fileOriginalPath;
                        } else {
                            ImageChatHelper.setImageMessageInfo(imageChatMessage, path);
                        }

                        return imageChatMessage;
                    }

                    private ImageChatMessage handleCompressImgAdjustOrientation(String fileOriginalPath, boolean isOriginalMode) {
                        // Bitmaps are decoded with rotation applied: with true for the thumbnail
                        // and with false for the original.
                        Bitmap photoBitmap = ImageShowHelper.getRotateImageBitmap(fileOriginalPath, true);

                        byte[] thumbByte = BitmapUtil.compressImageForQuality(photoBitmap, AtworkConfig.CHAT_THUMB_SIZE);

                        ImageChatMessage imageChatMessage = sendImageMessage(thumbByte, false);
                        publishProgress(imageChatMessage);


                        Bitmap originalBitmap = ImageShowHelper.getRotateImageBitmap(fileOriginalPath, false);
                        byte[] bitmapBytes = BitmapUtil.Bitmap2Bytes(originalBitmap);

                        byte[] originalImgCompressByte = ImageShowHelper.compressImageForOriginal(bitmapBytes);
                        String originalPath = ImageShowHelper.saveOriginalImage(mActivity, imageChatMessage.deliveryId, originalImgCompressByte);

                        ImageShowHelper.saveThumbnailImage(mActivity, imageChatMessage.deliveryId, thumbByte);

                        if (isOriginalMode) {
                            ImageChatHelper.setImageMessageInfo(imageChatMessage, fileOriginalPath);
                            imageChatMessage.fullImgPath = fileOriginalPath;
                        } else {
                            ImageChatHelper.setImageMessageInfo(imageChatMessage, originalPath);
                        }


                        // Both bitmaps are recycled only after their bytes have been extracted and
                        // saved.
                        originalBitmap.recycle();
                        photoBitmap.recycle();

                        return imageChatMessage;
                    }

                    private ImageChatMessage handleGif(String fileOriginalPath) {
                        // posterByte stays null if the GIF cannot be decoded; the message is still
                        // created and sent.
                        byte[] posterByte = null;
                        try {
                            GifDrawable drawable = new GifDrawable(fileOriginalPath);
                            // Frame 0 of the GIF becomes the poster thumbnail.
                            Bitmap bitmap = drawable.seekToFrameAndGet(0);
                            posterByte = BitmapUtil.compressImageForQuality(bitmap, AtworkConfig.CHAT_THUMB_SIZE);
                            drawable.recycle();
                            bitmap.recycle();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ImageChatMessage imageChatMessage = sendImageMessage(posterByte, true);
                        publishProgress(imageChatMessage);

                        // The GIF is saved as raw bytes, not recompressed, so the stored original
                        // keeps every frame.
                        byte[] oriByte = FileUtil.readFile(fileOriginalPath);
                        String originalPath = ImageShowHelper.saveOriginalImage(mActivity, imageChatMessage.deliveryId, oriByte);

                        ImageShowHelper.saveThumbnailImage(mActivity, imageChatMessage.deliveryId, posterByte);

                        ImageChatHelper.setImageMessageInfo(imageChatMessage, originalPath);

                        return imageChatMessage;
                    }

                    @Override
                    protected void onProgressUpdate(ImageChatMessage... values) {
                        super.onProgressUpdate(values);

                        // Runs on the UI thread; adding the message here and again in
                        // sendWithProgressMessage is harmless because addMsgToUI skips messages
                        // already in the list.
                        addMsgToUI(values[0]);
                    }

                    @Override
                    protected void onPostExecute(ImageChatMessage imageChatMessage) {
                        if (imageChatMessage != null) {
                            String fileType;
                            String fullAbsPath;
                            // Example: a full-mode pick uploads fullImgPath as IMAGE_FULL_FILE; a
                            // normal pick uploads the compressed original at
                            // getOriginalPath(deliveryId) as IMAGE_FILE. Both are sent with
                            // needCheckSum true.
                            if (imageChatMessage.isFullMode()) {
                                fileType = MediaCenterNetManager.IMAGE_FULL_FILE;
                                fullAbsPath = imageChatMessage.fullImgPath;
                            } else {
                                fileType = MediaCenterNetManager.IMAGE_FILE;
                                fullAbsPath = ImageShowHelper.getOriginalPath(mActivity, imageChatMessage.deliveryId);
                            }


                            sendWithProgressMessage(fileType, fullAbsPath, imageChatMessage, true);
                        }
                    }
                }.executeOnExecutor(mMsgThreadService);

            }
        }


    }

    private void onActivityResultForCameraPreview(int resultCode, final Intent data) {
        if (resultCode == 0) {
            return;
        } else {
            // The fragment may have been detached while the camera was open; in that case nothing
            // is started.
            if (!isAdded()) {
                return;
            }

            List<MediaItem> imageItems = new ArrayList<>();
            // The captured photo is wrapped as a one-item selection so MediaPreviewActivity can
            // show it for editing.
            MediaItem imageItem = new ImageItem();
            imageItem.filePath = mPhotoPath;
            imageItems.add(imageItem);

            Intent intent = MediaPreviewActivity.getImagePreviewIntent(getActivity(), MediaPreviewActivity.FromAction.CAMERA);
            intent.putExtra("image_select_list", (Serializable) imageItems);
            startActivityForResult(intent, GET_CAMERA_EDIT);
        }
    }

    private void onActivityResultForCameraEdit(int resultCode, Intent data) {
        if (resultCode != 0) {
            // The editor returns its output path in "data_img_path"; when that is empty, the
            // untouched camera photo at mPhotoPath is sent.
            String tempPath = data.getStringExtra("data_img_path");
            if (StringUtils.isEmpty(tempPath)) {     //不走编辑直接发送(tempPath)
                tempPath = mPhotoPath;
            }

            if (FileUtil.isEmptySize(tempPath)) {
                return;
            }

            final String finalOrientationPath = tempPath;

            // Unlike the gallery path, this task uses execute(), which runs on AsyncTask's default
            // serial executor.
            new AsyncTask<Void, ImageChatMessage, ImageChatMessage>() {
                @Override
                protected ImageChatMessage doInBackground(Void... params) {

                    String fileOriginalPath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(finalOrientationPath, false);

                    Bitmap photoBitmap = ImageShowHelper.getRotateImageBitmap(fileOriginalPath, true);

                    byte[] thumbByte = BitmapUtil.compressImageForQuality(photoBitmap, AtworkConfig.CHAT_THUMB_SIZE);

                    ImageChatMessage imageChatMessage = sendImageMessage(thumbByte, false);
                    // Width and height are copied from the rotated thumbnail bitmap before the
                    // message is published.
                    imageChatMessage.info.height = photoBitmap.getHeight();
                    imageChatMessage.info.width = photoBitmap.getWidth();
                    publishProgress(imageChatMessage);

                    photoBitmap = ImageShowHelper.getRotateImageBitmap(fileOriginalPath, false);
                    byte[] originalByte = BitmapUtil.Bitmap2Bytes(photoBitmap);
                    originalByte = ImageShowHelper.compressImageForOriginal(originalByte);
                    String path = ImageShowHelper.saveOriginalImage(mActivity, imageChatMessage.deliveryId, originalByte);
                    ImageChatHelper.setImageMessageInfo(imageChatMessage, path);

                    ImageShowHelper.saveThumbnailImage(mActivity, imageChatMessage.deliveryId, thumbByte);
                    return imageChatMessage;
                }

                @Override
                protected void onProgressUpdate(ImageChatMessage... values) {
                    super.onProgressUpdate(values);
                    addMsgToUI(values[0]);
                }

                @Override
                protected void onPostExecute(ImageChatMessage imageChatMessage) {
                    // Camera photos are uploaded as IMAGE_FILE from the saved original, with
                    // needCheckSum false.
                    sendWithProgressMessage(MediaCenterNetManager.IMAGE_FILE, ImageShowHelper.getOriginalPath(mActivity, imageChatMessage.deliveryId), imageChatMessage, false);
                }
            }.execute();
        }
    }

    private void onActivityResultForMemberAt(int requestCode, Intent data) {
        if (requestCode == 0) {
            return;
        }

        if (data == null) {
            return;
        }

        // The picked contacts are read from the static SelectedContactList, not from the intent.
        List<ShowListItem> arrayList = SelectedContactList.getContactList();
        List<UserHandleInfo> atContacts = ContactHelper.transferContactList(arrayList);


        if(!ListUtil.isEmpty(atContacts)) {
            // Added to any mentions already pending, so several picks before sending build up in
            // the list.
            mAtContacts.addAll(atContacts);

        }

        if(arrayList.size() > 1){
            mChatDetailInputView.isMore = true;
        }

        List<String> contentList = getAtText(atContacts);

        mChatDetailInputView.isBackForAT = true;

        //拿到第一个@人的开始位置
        int index = mChatDetailInputView.getEmojiIconEditText().getSelectionStart();

        for(String atText : contentList) {

            index+=atText.length();

            SpannableString spannableString = new SpannableString(atText);

            mChatDetailInputView.appendText(spannableString);
        }

        // clearData is called after the tokens are appended and before the cursor is placed.
        mChatDetailInputView.clearData();

        //设置光标位置
        mChatDetailInputView.getEmojiIconEditText().setSelection(index - 1);
    }

    private SpannableString getEditTextString(Drawable drawable, String content) {
        SpannableString spannableString = new SpannableString(content);
        if (drawable != null) {
            ImageSpan span = new ImageSpan(drawable);
            spannableString.setSpan(span, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    private List<String> getAtText(List<UserHandleInfo> selectedAtUsers) {
        //所有返回的文本数组
        List<String> contentList = new ArrayList<>(selectedAtUsers.size());

        //文本转为 @xxx
        StringBuilder sb = new StringBuilder();

        // Only the counts are compared: picking as many users as the room has members produces a
        // single localized "@all" token ending in a non-breaking space, and sets mAtAll.
        if (mBingRoom.mMemberList.size() == selectedAtUsers.size()) {
            sb.append("@" + BasicApplication.getResourceString(R.string.at_all_group)).append("\u00A0");
            mAtAll = true;
            contentList.add(sb.toString());
            return contentList;
        }


        // Otherwise each user becomes "@" + mShowName + " "; the builder is reset after each one,
        // so tokens do not run together.
        for(int i=0; i<selectedAtUsers.size(); i++) {
            sb.append("@");
            sb.append(selectedAtUsers.get(i).mShowName);
            sb.append(" ");

            //获取当前文本
            String content = sb.toString();
            contentList.add(i, content);

            sb.setLength(0);
        }

        return contentList;
    }

    @Override
    protected void findViews(View view) {
        // The header views must exist before registerListener attaches click handlers to them.
        findHeader();

        mKeyboardRelativeLayout = (KeyboardRelativeLayout) view.findViewById(R.id.root_view);

        mVWaterMark = view.findViewById(R.id.v_mask_layer);

        mIvBack = (ImageView) view.findViewById(R.id.title_bar_common_back);

        mTvTitle = (TextView) view.findViewById(R.id.title_bar_common_title);

        mVFakeStatusBar = view.findViewById(R.id.v_fake_statusbar);

        mRvReplyList = (RecyclerView) view.findViewById(R.id.rv_reply);

        mChatDetailInputView = (ChatDetailInputView) view.findViewById(R.id.chat_detail_input_include);
        mFlFunctionArea = (FrameLayout) view.findViewById(R.id.fl_function_area);

        mChatMoreView = (ChatMoreView) view.findViewById(R.id.chat_detail_chat_more_view);
        mChatVoiceView = getView().findViewById(R.id.chat_detail_chat_voice_view);

        mEmojView = view.findViewById(R.id.chat_detail_chat_emojicon);
        mEmojView.setVisibility(View.GONE);
        // Stickers are turned off through the SHOW_STICKER argument; the fragment is added to the
        // child fragment manager inside mEmojView.
        emojiconsFragment = new EmojiconsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOW_STICKER", false);
        emojiconsFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().add(R.id.chat_detail_chat_emojicon, emojiconsFragment).commit();

        mSendReplyProgressDialogHelper = new ProgressDialogHelper(getActivity());

        // The voice panel is initialized once here and released in onDestroyView.
        mChatVoiceView.handleInit();
    }

    private void findHeader() {
        // Inflated without a parent because the reply adapter attaches them as header and footer
        // rows.
        mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.component_header_bing_detail, null);
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.component_footer_bing_detail, null);

        mIvAvatar = (ImageView) mHeaderView.findViewById(R.id.iv_avatar);

        mTvBingTitle = (TextView) mHeaderView.findViewById(R.id.tv_bing_title_label);
        mTvTime = (TextView) mHeaderView.findViewById(R.id.tv_time);

        mTvFromLabel = (TextView) mHeaderView.findViewById(R.id.tv_from_label);
        mTvFromName = (TextView) mHeaderView.findViewById(R.id.tv_from_name);

        mTvUnread = (TextView) mHeaderView.findViewById(R.id.tv_unread);
        mTvBingText = (TextView) mHeaderView.findViewById(R.id.tv_bing_text);
        mTvBingVoice = (TextView) mHeaderView.findViewById(R.id.tv_bing_voice);
        mIvStar = (ImageView) mHeaderView.findViewById(R.id.iv_star);

        mRlReceiverLabel = (RelativeLayout) mHeaderView.findViewById(R.id.rl_receiver);
        mTvReceiverLabel = (TextView) mHeaderView.findViewById(R.id.tv_receiver_label);
        mLlBingResponseLabel = (LinearLayout) mHeaderView.findViewById(R.id.ll_bing_response);
        mTvBingResponseCount = (TextView) mHeaderView.findViewById(R.id.tv_bing_response_count);
        mRvMediaList = (RecyclerView) mHeaderView.findViewById(R.id.rv_media);

        mTvNoReplyYet = (TextView) mFooterView.findViewById(R.id.tv_no_reply_yet);
    }

    private void initUI() {
        mTvTitle.setText(R.string.detail);

        // initRefreshUI fills the header before initAdapter hands the header to the adapter.
        mChatMoreView.configBingMoreItem();
        initRefreshUI();
        initAdapter();

    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_BING_REPLY_LIGHTLY);
        intentFilter.addAction(ACTION_REFRESH_BING_ATTACH_LIGHTLY);
        intentFilter.addAction(ACTION_SEND_REPLY_FAILED);
        intentFilter.addAction(ACTION_REFRESH_UI);

        intentFilter.addAction(ACTION_NEW_REPLY);
        intentFilter.addAction(ACTION_UNDO_REPLY);
        intentFilter.addAction(UNDO_REPLY_SEND_SUCCESSFULLY);

        // LocalBroadcastManager keeps these broadcasts inside the app process; the voice stop
        // action uses a separate receiver.
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).registerReceiver(mMainBroadcastReceiver, intentFilter);

        IntentFilter voiceFilter = new IntentFilter();
        voiceFilter.addAction(ACTION_STOP_VOICE_REPLY);

        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).registerReceiver(mVoiceBroadcastReceiver, voiceFilter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).unregisterReceiver(mMainBroadcastReceiver);
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).unregisterReceiver(mVoiceBroadcastReceiver);
    }

    private void registerListener() {
        // Looks up the sponsor by id and domain and opens the profile of the first user returned;
        // an empty result does nothing.
        mIvAvatar.setOnClickListener(v -> UserManager.getInstance().queryUserByUserId(getActivity(), mBingRoom.mSponsorUserId, mBingRoom.mSponsorDomainId, new BaseQueryUserListener() {
            @Override
            public void queryUserGotten(List<User> users) {
                if (!ListUtil.isEmpty(users)) {
                    Intent intent = PersonalInfoActivity.getIntent(getActivity(), users.get(0));
                    startActivity(intent);
                }

            }

        }));

        mTvBingVoice.setOnClickListener(v -> {
            // Taps within 500 ms of the last trigger are ignored, so a double tap cannot start and
            // stop playback at once.
            if (CommonUtil.isFastTrigger(500)) {
                return;
            }
            if (isBingVoicePlaying) {
                isBingVoicePlaying = false;
                AudioRecord.stopPlaying();
            } else {
                // Playback starts only after storage permissions are granted; a denial opens the
                // settings prompt instead.
                AndPermission.with(mActivity)
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .onGranted((permissions) -> playAudio())
                        .onDenied((permissions) -> {
                            AtworkUtil.popAuthSettingAlert(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
                        })
                        .start();
            }
        });

        mTvUnread.setOnClickListener(v -> {
            BingReadUnreadFragment.ReadOrUnread readOrUnread;
            // Opens the read tab when everyone has confirmed, otherwise the unread tab.
            if(mBingRoom.isAllConfirm()) {
                readOrUnread = BingReadUnreadFragment.ReadOrUnread.Read;

            } else {
                readOrUnread = BingReadUnreadFragment.ReadOrUnread.Unread;

            }

            Intent intent = BingReadUnreadActivity.getIntent(getActivity(), mBingRoom.mBingId, readOrUnread);
            startActivity(intent);
        });

        //表情
        emojiconsFragment.setOnEmojiconClickedListener(new EmojiconGridFragment.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                EmojiconsFragment.input(mChatDetailInputView.getEmojiIconEditText(), emojicon);
            }

            @Override
            public void onStickerClicked(String categoryId, StickerData stickerData) {
                ApplicationHelper.getLoginUserSync();

                // Stickers go out as a StickerChatMessage addressed to this Bing and sent through
                // sendMessage like a text reply.
                ChatPostMessage chatPostMessage = StickerChatMessage.Companion.newSendStickerMessage(getActivity(), categoryId, stickerData.mOriginName, stickerData.getShowName(mActivity), 120, 120, mBingRoom.mBingId, mBingRoom.mBingDomainId, ParticipantType.Bing, null, null, false, -1L, -1L, mBingRoom.mSponsorUserId);
                sendMessage(chatPostMessage);
            }
        });


        mIvBack.setOnClickListener(v -> {
            onBackPressed();
        });

        mIvStar.setOnClickListener(v -> {
            // Asks the server for the opposite of the current star state; the local flag and icon
            // change only when the call reports success.
            BingManager.getInstance().tagFavor(mBingRoom.mBingId, mBingRoom.mBingDomainId, !mBingRoom.mStar, new BingManager.BingTagFavorListener() {
                @Override
                public void bingTagFavor(boolean result) {
                    if(result) {
                        mBingRoom.mStar = !mBingRoom.mStar;
                        refreshStarUI();
                    }
                }
            });
        });

        mKeyboardRelativeLayout.setOnKeyboardChangeListener(state -> {
            if (state == KeyboardRelativeLayout.KEYBOARD_STATE_SHOW) {
                // Several SHOW events in a row lead to a single showEdit; a HIDE event re-arms it.
                if (!mKeyboardShowing) {
                    showEdit();
                    mKeyboardShowing = true;
                }
            } else if (state == KeyboardRelativeLayout.KEYBOARD_STATE_HIDE) {
                mKeyboardShowing = false;
                mNeedHandingKeyboard = false;
            }
        });

        mKeyboardRelativeLayout.setOnKeyBoardHeightListener(
                KeyBoardHeight -> CommonShareInfo.setKeyBoardHeight(getActivity(), KeyBoardHeight));


        // One listener serves both the input bar and the voice panel, so the keyboard, panel and
        // recording actions from either view end up here.
        ChatDetailInputListener chatDetailInputListener = new ChatDetailInputListener() {
            @Override
            public void moreFunctionShow() {
                new Handler().postDelayed(() -> {
                    // The 100 ms delay lets the tap settle first; by then the fragment may have
                    // lost its activity, so the check comes first.
                    if (getActivity() == null) {//已经断开Activity关联
                        return;
                    }
                    showChatMore();
                }, 100L);
            }

            @Override
            public void moreFunctionHidden() {
                showEdit();
            }

            @Override
            public void voiceShow() {
                showVoice();
            }

            @Override
            public void emoticonsShow() {
                showEmoji();
            }

            @Override
            public void inputShow() {
                showInput();
            }

            @Override
            public boolean getRecordViewStatus() {
                return true;
            }

            @Override
            public void onSystemCancel() {
                LogUtil.e("Audio", "system cancel");

                // The recording dialog is dismissed on a posted Handler task, before checking
                // whether a recorder exists.
                new Handler().post(() -> {
                    mChatVoiceView.dismissRecordingDialog();
                });

                if (mAudioRecord == null) {
                    return;
                }

                mAudioRecord.cancelRecord();
                mAudioRecord.cancelAuthCheckSchedule();
            }

            @Override
            public void record() {
                Log.e("Audio", "record");


                // A fresh recorder is created for each press, and any playing audio is stopped
                // before recording starts.
                mAudioRecord = new AudioRecord();

                //关闭播放
                AudioRecord.stopPlaying();

                mAudioRecord.setRecordListener(new AudioRecord.RecordListener() {
                    @Override
                    public void timeout() {
                        Log.e("Audio", "record time out");

                        // Recorder callbacks can arrive off the main thread, so the UI work inside
                        // them is moved onto the UI thread.
                        mActivity.runOnUiThread(() -> {
                            mChatVoiceView.dismissRecordingDialog();
                            AtworkToast.showToast(BingDetailFragment.this.getResources().getString(R.string.recored_timeout));
                        });

                    }

                    @Override
                    public void recordFinished(final String audioId, final int playtime) {
                        getActivity().runOnUiThread(() -> {
                            User loginUser = ApplicationHelper.getLoginUserSync();
                            // The recorder's audioId and playtime become a voice reply, which is
                            // uploaded as COMMON_FILE from the audio path derived from its
                            // deliveryId.
                            VoiceChatMessage voiceChatMessage = VoiceChatMessage.newSendVoiceMessage(mActivity, audioId, playtime, loginUser, mBingRoom.mBingId, ParticipantType.User, ParticipantType.Bing, mBingRoom.mBingDomainId, BodyType.Voice, null, null, false, -1L, -1L, mBingRoom.mSponsorUserId);
                            sendWithProgressMessage(MediaCenterNetManager.COMMON_FILE, VoiceChatMessage.getAudioPath(mActivity, voiceChatMessage.deliveryId), voiceChatMessage, false);
                        });
                    }

                    @Override
                    public void tooShort() {
                        LogUtil.e("Audio", "record too short");

                        toastOver(R.string.recording_voice_too_short);
                    }

                    @Override
                    public void recordFail() {
                        LogUtil.e("Audio", "record failed");
                        mAudioRecord.cancelAuthCheckSchedule();

                        getActivity().runOnUiThread(() -> {
                            String appName = getString(R.string.app_name);

                            mChatVoiceView.dismissRecordingDialog();
                            mAudioRecord.cancelRecord();

                            // Recording failure is treated as a missing permission: the recorder
                            // is cancelled and a dialog naming the app is shown.
                            new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                                    .setContent(getString(R.string.tip_record_fail_no_auth, appName))
                                    .hideBrightBtn()
                                    .setDeadBtnText(R.string.i_known)
                                    .show();
                        });
                    }
                });
                mAudioRecord.startRecord();
            }

            @Override
            public void recordEnd() {
                //延时一点，防止刚点说话，立即松开，
                // 这样record()方法里的mAudioRecord还没赋值,导致无法停止录音
                new Handler().postDelayed(() -> {
                    if (mAudioRecord != null) {
                        mAudioRecord.stopRecord();
                        mChatVoiceView.dismissRecordingDialog();
                    }
                }, 200L);
            }

            @Override
            public void recordCancel() {
                LogUtil.e("Audio", "record cancel");

                if (mAudioRecord == null) {
                    LogUtil.e("Audio", "mAudioRecord null");
                    return;
                }

                // Cancels the recording and its permission-check schedule; the dialog is dismissed
                // after 200 ms.
                mAudioRecord.cancelRecord();
                mAudioRecord.cancelAuthCheckSchedule();

                new Handler().postDelayed(() -> mChatVoiceView.dismissRecordingDialog(), 200);
            }

            @Override
            public void recordNotCancel() {

            }

            @Override
            public void recordReadyCancel() {

            }

            @Override
            public void recordKill() {
                mActivity.runOnUiThread(() -> {
                    // Runs on the UI thread; it assumes record() has already created mAudioRecord.
                    mAudioRecord.cancelRecord();
                    mChatVoiceView.dismissRecordingDialog();
                });
            }

            @Override
            public void handleForcedSend() {

            }

            @Override
            public boolean shouldForcedShowSend() {
                return false;
            }

            @Override
            public void sendText(String msg) {

                // When "@all" was inserted, the text is rewritten by getAtAllI18n before the
                // message is built.
                if(mAtAll) {
                    msg = AtworkUtil.getAtAllI18n(msg);
                }

                ChatPostMessage chatPostMessage = TextChatMessage.newSendTextMessage(W6sKt.getCtxApp(), msg, mBingRoom.mBingId, mBingRoom.mBingDomainId, ParticipantType.Bing, null, null, false,-1L, -1L, mBingRoom.mSponsorUserId);

                // When there are mentions, the message gets textType 1, a copy of mAtContacts and
                // the at-all flag; a copy is needed because mAtContacts is cleared right after
                // sending.
                if (mAtContacts.size() > 0) {
                    TextChatMessage textChatMessage = (TextChatMessage) chatPostMessage;
                    textChatMessage.textType = 1;
                    textChatMessage.setAtUsers(new ArrayList<>(mAtContacts));
                    textChatMessage.setAtAll(mAtAll);

                }

                sendMessage(chatPostMessage);
                mAtContacts.clear();
                mChatDetailInputView.clearEditText();

                mAtAll = false;
            }

            @Override
            public void onTyping() {

            }

            @Override
            public void onEditTextEmpty() {
                // Deleting all the text drops the pending mentions too, so removed names are not
                // sent as @-users.
                mAtContacts.clear();
            }

            @Override
            public void inputAt() {
                // Makes onStart reopen the keyboard when the picker returns.
                mIsAtMode = true;

                Intent intent = ContactCommonListActivity.getIntent(getActivity(), ContactCommonListViewMode.SELECT, ParticipantType.Bing, mBingRoom.mBingId, mBingRoom.mOrgCode);
                startActivityForResult(intent, GET_MEMBER_AT);
            }

            @Override
            public void voiceMode() {
                hideAll();
            }

            @Override
            public void clickLeftConnerFunView() {
                //do nothing
            }
        };

        // The voice panel also gets the input bar, so it can act on the same edit state.
        mChatVoiceView.setChatDetailInputListener(chatDetailInputListener);
        mChatVoiceView.setChatDetailInputView(mChatDetailInputView);
        mChatDetailInputView.setChatDetailInputListener(chatDetailInputListener);

        mRlReceiverLabel.setOnClickListener(view -> {
            showReceiverList();
        });

        mTvReceiverLabel.setOnClickListener(view -> {
            showReceiverList();
        });

        // Only docCenterClick, cameraClick, photoClick, fileClick and dropboxClick do anything;
        // the other entries are empty.
        mChatMoreView.setChatMoreViewListener(new ChatMoreView.ChatMoreViewListener() {
            @Override
            public void bingClick() {
                //do nothing
            }

            @Override
            public void cardClick() {
                //do nothing

            }

            @Override
            public void microVideoClick() {
                //do nothing

            }

            @Override
            public void voipConfClick() {
                //do nothing

            }

            @Override
            public void giveRedEnvelope() {
                //do nothing

            }

            @Override
            public void voteClick() {
                //do nothing
            }


            @Override
            public void docCenterClick() {
                // Request code 12 here is the one onActivityResult sends to
                // onActivityResultForDocs.
                DocOpsActivity.Companion.startActivityForResult(BingDetailFragment.this, 12, 4);
            }

            @Override
            public void cameraClick() {
                //判断是否是语音视频
                if (VoipHelper.isHandingVideoVoipCall()) {
                    AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);

                } else {
                    // Permissions are chained: storage first, then camera; a denial at either step
                    // opens the settings prompt for that permission.
                    AndPermission.with(mActivity).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                            .onGranted(permission -> AndPermission.with(mActivity).runtime().permission("android.permission.CAMERA")
                                    .onGranted((cameraPermission) -> {
                                        PackageManager packageManager = W6sKt.getCtxApp().getPackageManager();
                                        boolean hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
                                        if (hasCamera) {
                                            // The biometric router's temporary protection time is
                                            // refreshed just before the camera app opens.
                                            BiometricAuthenticationRouter.INSTANCE.refreshTempOverProtectTime();
                                            // The output path is kept in mPhotoPath for
                                            // onActivityResultForCameraPreview.
                                            mPhotoPath = IntentUtil.camera(BingDetailFragment.this, GET_CAMERA);

                                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                        } else {
                                            AtworkToast.showToast(BingDetailFragment.this.getResources().getString(R.string.CAN_NOT_FOUND_CAMERA));
                                        }
                                    })
                                    .onDenied((cameraPermission) -> {
                                        AtworkUtil.popAuthSettingAlert(mActivity, "android.permission.CAMERA");

                                    })
                                    .start())
                            .onDenied((permissions) -> {
                                AtworkUtil.popAuthSettingAlert(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
                            })
                            .start();
                }
            }

            @Override
            public void photoClick() {
                AndPermission.with(mActivity).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").onGranted((permissions) -> {
                            Intent intent = MediaSelectActivity.getIntent(W6sKt.getCtxApp());
                            // Allows the picker to offer full (original) mode, which comes back as
                            // DATA_SELECT_FULL_MODE.
                            intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", true);
                            intent.setType(IMAGE_TYPE);
                            startActivityForResult(intent, GET_PHOTO);
                        })
                        .onDenied((permissions) -> {
                            AtworkUtil.popAuthSettingAlert(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");

                        })
                        .start();
            }

            @Override
            public void locationClick() {
                //do nothing

            }

            @Override
            public void fileClick() {
                AndPermission.with(mActivity).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").onGranted((permissions) -> {
                            Intent intentFile = FileSelectActivity.getIntent(W6sKt.getCtxApp(), FileSelectActivity.SelectMode.SEND, false, false);
                            startActivityForResult(intentFile, GET_FILE);

                        })
                        .onDenied((permissions) -> {
                            AtworkUtil.popAuthSettingAlert(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");

                        })
                        .start();
            }

            @Override
            public void dropboxClick() {
                // Opening the dropbox goes through the biometric router under the DROPBOX tag;
                // doDropboxClick runs only when the router calls action().
                ActivityInfo appActivityInfo = new ActivityInfo(null, SaveToDropboxActivity.class.getName(), ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.DROPBOX.transferToActivityTag()));
                BiometricAuthenticationRouter.INSTANCE.route(mActivity, new BiometricAuthenticationRouteAction(appActivityInfo, null) {
                    @Override
                    public void action(Context context) {
                        doDropboxClick();
                    }
                });
            }

            @Override
            public void meetingImmediatelyClick() {

            }

            @Override
            public void meetingReservationClick() {

            }

            @Override
            public void meetingClick() {

            }

        });
    }

    private void doDropboxClick() {
        // Opens the current user's personal dropbox in the configured domain, in Send mode.
        Dropbox dropbox = new Dropbox();
        dropbox.mDomainId = AtworkConfig.DOMAIN_ID;
        dropbox.mSourceId = LoginUserInfo.getInstance().getLoginUserId(mActivity);
        dropbox.mSourceType = Dropbox.SourceType.User;

        Intent intentSave = SaveToDropboxActivity.getIntent(mActivity, dropbox, DropboxBaseActivity.DisplayMode.Send, false);
        startActivityForResult(intentSave, GET_DROPBOX_TO_SEND);
    }

    private void showReceiverList() {
        // SHOW mode lists the Bing's receivers without selecting any.
        startActivity(ContactCommonListActivity.getIntent(getActivity(), ContactCommonListViewMode.SHOW, ParticipantType.Bing, mBingRoom.mBingId, mBingRoom.mOrgCode));
    }

    private void playAudio() {
        // Playback is refused while any voice call is in progress.
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }
        // Adapts the Bing's voice clip to VoiceMedia: the media id to fetch, and the original
        // message id as key.
        VoiceMedia voiceMedia = new VoiceMedia() {
            @Override
            public String getMediaId() {
                return mBingRoom.mVoiceMediaId;
            }

            @Override
            public String getKeyId() {
                return mBingRoom.mBingPostMessage.mOriginalMessageId;
            }
        };

        // If the clip is still downloading, nothing happens and the playing flag is left
        // unchanged.
        if(MediaCenterNetManager.isDownloading(voiceMedia.getMediaId())) {
            return;
        }
        isBingVoicePlaying = true;

        AudioRecord.playAudio(getActivity(), voiceMedia, new VoicePlayListener() {
            @Override
            public void start() {
                // Icon updates are posted to the view and skipped once the fragment is detached,
                // since the callbacks may come after the user leaves.
                mTvBingVoice.post(() -> {
                    if(isAdded()) {
                        mTvBingVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.mipmap.icon_bing_voice_stop), null, null, null);

                    }
                });
            }

            @Override
            public void stop(final VoiceMedia voiceMedia) {
                // The flag is reset as soon as playback stops, so the next tap plays again.
                isBingVoicePlaying = false;
                mTvBingVoice.post(() -> {
                    if(isAdded()) {
                        mTvBingVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.mipmap.icon_bing_voice_play), null, null, null);

                    }
                });
            }
        });
    }

    private BroadcastReceiver mMainBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ACTION_REFRESH_BING_REPLY_LIGHTLY.equals(action)) {
                refreshBingReplyListAdapter();

            } else if(ACTION_SEND_REPLY_FAILED.equals(action)) {
                refreshBingReplyListAdapter();

            } else if(ACTION_REFRESH_UI.equals(action)) {

                refreshUnreadTv();

                refreshTitleAndAvatar();

                setShowBingMembersLabel();

            } else if(ACTION_NEW_REPLY.equals(action)) {
                List<ChatPostMessage> chatPostMessages =  (List<ChatPostMessage>) intent.getSerializableExtra(DATA_MESSAGES);

                for(ChatPostMessage message : chatPostMessages) {
                    // Keeps only messages addressed to this Bing that are not yet in the list,
                    // judged by contains.
                    if(message.to.equals(mBingRoom.mBingId) && !mReplyMessageList.contains(message)) {
                        mReplyMessageList.add(message);
                    }
                }
                // New replies are added at the end, so the list is sorted again before redrawing.
                sortRepliesAndRefresh(true);
                // Read receipts are sent for the messages received in this broadcast.
                BingManager.getInstance().sendReadReceipts(W6sKt.getCtxApp(), mBingRoom, chatPostMessages);

            } else if(ACTION_UNDO_REPLY.equals(action)) {
                List<String> bingIdList = intent.getStringArrayListExtra(DATA_MSG_ID_LIST);
                if(!ListUtil.isEmpty(bingIdList)) {
                    // Matches are gathered first and removed afterwards, because removing inside
                    // the for-each loop would throw ConcurrentModificationException.
                    List<ChatPostMessage> tobeRemove = new ArrayList<>();
                    for(ChatPostMessage message : mReplyMessageList) {
                        if(bingIdList.contains(message.deliveryId)) {
                            tobeRemove.add(message);
                        }
                    }
                    mReplyMessageList.removeAll(tobeRemove);
                    // Removing entries does not change the order of the rest, so no re-sort is
                    // needed.
                    sortRepliesAndRefresh(false);
                }

            } else if(UNDO_REPLY_SEND_SUCCESSFULLY.equals(action)) {
                mSendReplyProgressDialogHelper.dismiss();
            } else if(ACTION_REFRESH_BING_ATTACH_LIGHTLY.equals(action)) {
                mBingDetailMediaAttachAdapter.notifyDataSetChanged();
            }
        }
    };

    private BroadcastReceiver mVoiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ACTION_STOP_VOICE_REPLY.equals(action)) {
                VoiceChatMessage chatMessage = (VoiceChatMessage) intent.getSerializableExtra(DATA_MESSAGES);
                // Clears the playing flag on the message object from the extra, then redraws the
                // list.
                chatMessage.playing = false;
                refreshBingReplyListAdapter();
            }
        }
    };


    private boolean initData() {
        // The stored keyboard height is read before anything else, so the panel sizes are known
        // before the first panel opens.
        mKeyboardInputHeight = getKeyBoardHeight();

        Bundle bundle = getArguments();

        if (null != bundle) {
            String bingId = bundle.getString("DATA_BING_ROOM_ID");
            mBingRoom = BingManager.getInstance().queryBingRoomSync(getActivity(), bingId);
            // A missing room, or one that cannot be found, is treated as expired: toast, finish,
            // and return false so onViewCreated stops.
            if (mBingRoom == null) {
                toastOver(R.string.message_expired);
                finish();
                return false;
            }
        }
        mChatDetailInputView.setFragment(this);

        return true;
    }


    private void initAdapter() {

        List<BingMediaFollow> bingMediaFollows = new ArrayList<>();
        // Links come first and attachments after them in the header list.
        bingMediaFollows.addAll(mBingRoom.mLinkList);
        bingMediaFollows.addAll(mBingRoom.mAttachList);

        // Whether the current user is the sponsor is passed to the attachment adapter.
        mBingDetailMediaAttachAdapter = new BingDetailMediaAttachAdapter(getActivity(), bingMediaFollows, mBingRoom.isSelfSponsor(getActivity()));

        mBingDetailMediaAttachAdapter.setBingMediaAttachItemClickListener(new BingMediaAttachItemClickListener() {
            @Override
            public void linkClick(BingHyperlink bingHyperlink) {
                // Builds an article card from the link so that WebViewActivity can show its title,
                // cover and summary.
                ArticleItem articleItem = new ArticleItem();
                articleItem.url = bingHyperlink.mUrl;
                articleItem.mCoverUrl = bingHyperlink.mCoverUrl;
                articleItem.title = bingHyperlink.mTitle;
                articleItem.summary = bingHyperlink.mSummary;

                WebViewControlAction action = WebViewControlAction.newAction()
                        .setUrl(bingHyperlink.mUrl)
                        .setTitle(bingHyperlink.mTitle)
                        .setArticleItem(articleItem);

                Intent intent = WebViewActivity.getIntent(getActivity(), action);
                getActivity().startActivity(intent);
            }

            @Override
            public void imageClick(BingAttachment bingAttachment) {
                //跳转大图
                showImageSwitchFragmentInAttach(bingAttachment);
            }

            @Override
            public void fileClick(BingAttachment bingAttachment) {
                showFileStatusFragmentInAttach(mBingRoom.mDiscussionId, bingAttachment);

            }
        });

        // This list sits inside the reply list's header and never scrolls by itself.
        LinearLayoutManager attachLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mRvMediaList.setLayoutManager(attachLayoutManager);
        mRvMediaList.setAdapter(mBingDetailMediaAttachAdapter);

        mRvReplyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the reply list hides the keyboard; returning false lets the list
                // still scroll and handle clicks.
                AtworkUtil.hideInput(mActivity);

                return false;

            }
        });

        // Long-press handler. On the user's own replies, confirm messages are ignored and only
        // sent ones offer deletion. On someone else's reply, the sender's contact is looked up and
        // @-mentioned.
        mBingReplyListAdapter = new BingReplyListAdapter(getActivity(), mReplyMessageList, mBingRoom.mDiscussionId, index -> {

                ChatPostMessage chatPostMessage = mReplyMessageList.get(index);

                if (ChatMessageHelper.isSender(chatPostMessage)) {
                    if(chatPostMessage instanceof BingConfirmChatMessage) {
                        return;
                    }

                    if(ChatStatus.Sended == chatPostMessage.chatStatus) {
                        popRemoveDialog(chatPostMessage);
                    }

                } else {

                    // Set for 2 seconds after a long-press on someone else's reply.
                    mNeedHandingKeyboard = true;
                    new Handler().postDelayed(() -> {
                        mNeedHandingKeyboard = false;
                    }, 2000);

                    ContactQueryHelper.queryContact(getActivity(), mBingRoom.mOrgCode, chatPostMessage.mFromDomain, chatPostMessage.from, item -> {
                        if (null != item) {
                            handleAvatarLongClick(item);

                        }
                    });

                }
            });
        mBingReplyListAdapter.addHeaderView(mHeaderView);
        // Resending a failed reply goes through resendMessage, which gives it a new time and
        // Sending status.
        mBingReplyListAdapter.setReSendListener(chatPostMessage -> {
            resendMessage(chatPostMessage);
        });

        mBingReplyListAdapter.addFooterView(mFooterView);

        mBingReplyListAdapter.setReplyItemClickListener(new ReplyItemClickListener() {
            @Override
            public void imageClick(ImageChatMessage chatMessage) {
                showImageSwitchFragmentInReply(chatMessage);
            }

            @Override
            public void fileCLick(FileTransferChatMessage chatPostMessage) {
                //跳转文件详情
                if(chatPostMessage.isGifType() || chatPostMessage.isStaticImgType()) {
                    showImageSwitchFragmentInReply(chatPostMessage);
                    return;
                }

                showFileStatusFragmentInReply(chatPostMessage);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvReplyList.setLayoutManager(layoutManager);

        mRvReplyList.setAdapter(mBingReplyListAdapter);
    }

    private void resendMessage(ChatPostMessage chatPostMessage) {
        // A new time and Sending status make the resent reply sort and show as new; the current
        // avatar and name are filled in before doResendMessage.
        chatPostMessage.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        chatPostMessage.chatStatus = ChatStatus.Sending;

        chatPostMessage.mMyAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(W6sKt.getCtxApp());
        chatPostMessage.mMyName = LoginUserInfo.getInstance().getLoginUserName(W6sKt.getCtxApp());

        doResendMessage(chatPostMessage);
    }

    private void popRemoveDialog(ChatPostMessage chatPostMessage) {
        new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.delete_my_reply)
                .setBrightBtnText(R.string.delete)
                .setClickBrightColorListener(new AtworkAlertInterface.OnAlertConfirmListener() {
                    @Override
                    public void confirm(AtworkAlertDialog dialog) {
                        // The dialog blocks the page until UNDO_REPLY_SEND_SUCCESSFULLY; the entry
                        // itself is removed when undoReply broadcasts its deliveryId.
                        mSendReplyProgressDialogHelper.show();//强制阻断整个页面操作

                        BingUndoEventMessage undoEventMessage = BingUndoEventMessage.newUndoEventMessage(W6sKt.getCtxApp(), mBingRoom.mBingId, mBingRoom.mBingDomainId, chatPostMessage.deliveryId);
                        BingManager.getInstance().sendMessage(undoEventMessage);
                    }
                })
                .show();
    }

    private void loadReplyList() {
        BingManager.getInstance().queryBingReplyListInShow(getActivity(), mBingRoom.mBingId, list -> {

            // Replies loaded from storage are appended to whatever the list already holds, then
            // sorted.
            mReplyMessageList.addAll(list);
            sortRepliesAndRefresh(true);

            // Once the replies are on screen they are marked read, and the Bing list gets a light
            // refresh.
            clearUnreadAndSendScript();

            BingUIRefreshHelper.refreshBingListLightly();
        });

    }

    private void clearUnreadAndSendScript() {
        // onStop calls this even when initData failed to load the room, hence the null check.
        if (mBingRoom == null) {
            return;
        }
        // Clears the unread state both in BingManager and in the database, then sends read
        // receipts for every reply in the list.
        BingManager.getInstance().clearReplyUnreadStatus(mBingRoom.mBingId);

        BingDaoService.getInstance().clearAllUnread(mBingRoom.mBingId);

        //设置回复的阅读状态
        BingManager.getInstance().sendReadReceipts(W6sKt.getCtxApp(), mBingRoom, mReplyMessageList);
    }

    private void sortReplies() {
        // The comparator passes rhs first, which reverses the order TimeUtil.compareTo gives for
        // (lhs, rhs); refreshImageChatMessageList uses the same order.
        Collections.sort(mReplyMessageList, (lhs, rhs) -> TimeUtil.compareTo(((ChatPostMessage) rhs).deliveryTime, ((ChatPostMessage) lhs).deliveryTime));
    }

    private void initRefreshUI() {
        if (mBingRoom == null) {
            return;
        }

        refreshTitleAndAvatar();

        // Text Bings show their content; voice Bings show the duration followed by a quote mark,
        // e.g. 12 becomes 12".
        if (BingType.TEXT == mBingRoom.mBingType) {
            mTvBingText.setVisibility(View.VISIBLE);
            mTvBingVoice.setVisibility(View.GONE);
            mTvBingText.setText(mBingRoom.mContent);

        } else if (BingType.VOICE == mBingRoom.mBingType) {
            mTvBingText.setVisibility(View.GONE);
            mTvBingVoice.setVisibility(View.VISIBLE);

            mTvBingVoice.setText(mBingRoom.mVoiceDuration + "\"");
        }

        // For a Bing from a discussion, the source name is loaded asynchronously and the "from"
        // label appears when it arrives.
        if (SourceType.DISCUSSION == mBingRoom.mSourceType) {
            DiscussionManager.getInstance().queryDiscussion(getActivity(), mBingRoom.mDiscussionId, new DiscussionAsyncNetService.OnQueryDiscussionListener() {
                @Override
                public void onSuccess(Discussion discussion) {
                    mTvFromLabel.setVisibility(View.VISIBLE);
                    mTvFromName.setVisibility(View.VISIBLE);
                    mTvFromName.setText(discussion.mName);
                }

                @Override
                public void networkFail(int errorCode, String error) {
                    ErrorHandleUtil.handleTokenError(errorCode, error);
                }
            });
        }

        mTvTime.setText(TimeViewUtil.getUserCanViewTime(getActivity(), mBingRoom.mTime));

        refreshStarUI();

        setShowBingMembersLabel();
    }


    private void refreshTitleAndAvatar() {
        // Avatar and title both come from the sponsor; the title text is filled in by BingManager
        // using the bing_msg_receive_title format.
        AvatarHelper.setUserAvatarById(mIvAvatar, mBingRoom.mSponsorUserId, mBingRoom.mSponsorDomainId, true, true);


        SetReadableNameParams par = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvBingTitle)
                .setUserId(mBingRoom.mSponsorUserId)
                .setDomainId(mBingRoom.mSponsorDomainId)
                .setDiscussionId(mBingRoom.mDiscussionId)
                .setTitleHolder(getActivity().getString(R.string.bing_msg_receive_title));

        BingManager.getInstance().setReadableTitle(par);
    }

    private void refreshUnreadTv() {

        if (mBingRoom.isAllConfirm()) {
            mTvUnread.setText(R.string.bing_all_confirm);

        } else {
            // Example: 2 receivers who have not confirmed give bing_not_confirm_sum formatted with
            // 2.
            mTvUnread.setText(getStrings(R.string.bing_not_confirm_sum, mBingRoom.getUnConfirmCount()));
        }
    }

    final void refreshStarUI() {
        if (mBingRoom.mStar) {
            mIvStar.setImageResource(R.mipmap.icon_bing_favor);

        } else {
            mIvStar.setImageResource(R.mipmap.icon_bing_un_favor);
        }
    }

    public void setShowBingMembersLabel() {
        final List<BingMember> memberList = mBingRoom.mMemberList;

        // No members leaves the label empty.
        if (ListUtil.isEmpty(memberList)) {
            mTvReceiverLabel.setText("");
            return;
        }

        SetReadableNameParams par = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvReceiverLabel)
                .setUserId(memberList.get(0).getId())
                .setDomainId(memberList.get(0).getDomainId())
                .setDiscussionId(mBingRoom.mDiscussionId);

        // With one member the label is that member's name; with more, the first name fills "%s"
        // followed by the suffix with the total. Example: 3 members show the first name plus the
        // suffix formatted with 3.
        if (1 != memberList.size()) {
            par.setTitleHolder("%s" + ApplicationHelper.getResourceString(R.string.bing_select_contact_suffix, memberList.size()));
        }
        ContactShowNameHelper.setReadableNames(par);
    }

    private void showFileStatusFragmentInAttach(String scopId, FileStatusInfo fileStatusInfo) {
        CommonFileStatusFragment commonFileStatusFragment = new CommonFileStatusFragment();
        commonFileStatusFragment.initBundle(scopId, fileStatusInfo);

        // Whenever the dialog reports changed file data, the Bing's stored post message is written
        // back to the database.
        commonFileStatusFragment.setUpdateFileDataListener(fileData -> BingDaoService.getInstance().updateBingMessage(W6sKt.getCtxApp(), mBingRoom.mBingPostMessage));

        // Voice playback is stopped and the keyboard hidden while the dialog is open.
        commonFileStatusFragment.show(getChildFragmentManager(), "FILE_DIALOG");

        //暂停音频
        AudioRecord.stopPlaying();

        //隐藏键盘
        AtworkUtil.hideInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());

    }

    private void showFileStatusFragmentInReply(FileTransferChatMessage chatPostMessage) {
        FileStatusFragment fileStatusFragment = new FileStatusFragment();
        // Reply files open the chat file status dialog, scoped to the Bing's discussion id.
        fileStatusFragment.initBundle(mBingRoom.mDiscussionId, chatPostMessage, null);
        fileStatusFragment.show(getChildFragmentManager(), "FILE_DIALOG");

        //暂停音频
        AudioRecord.stopPlaying();

        //隐藏键盘
        AtworkUtil.hideInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());

    }

    private void showImageSwitchFragmentInReply(ChatPostMessage chatPostMessage) {
        // The viewer reads a static list, so it is rebuilt from the replies first; the clicked
        // message's position in it is passed as "image_count".
        refreshImageChatMessageList();

        int position = ImageSwitchInChatActivity.sImageChatMessageList.indexOf(chatPostMessage);

        Intent intent = new Intent();
        intent.putExtra("image_count", position);
        intent.setClass(W6sKt.getCtxApp(), ImageSwitchInChatActivity.class);
        intent.putExtra("session", BingHelper.makeFakeSession(mBingRoom));
        startActivity(intent, false);

        //隐藏键盘
        AtworkUtil.hideInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());
    }


    private void showImageSwitchFragmentInAttach(BingAttachment bingAttachment) {
        refreshImageAttachList();

        // Walks the rebuilt list until an entry's deliveryId equals the attachment's key id; the
        // count of entries before it becomes the start position.
        int index = 0;
        for(ChatPostMessage chatMessage : ImageSwitchInChatActivity.sImageChatMessageList) {
            if (null != bingAttachment.getKeyId() && bingAttachment.getKeyId().equals(chatMessage.deliveryId)) {
                break;

            } else {
                index++;
            }
        }

        Intent intent = new Intent();
        intent.putExtra("image_count", index);
        intent.setClass(W6sKt.getCtxApp(), ImageSwitchInChatActivity.class);
        intent.putExtra("session", BingHelper.makeFakeSession(mBingRoom));
        intent.putExtra("DATA_BING_ID", mBingRoom.mBingId);
        startActivity(intent, false);

        //隐藏键盘
        AtworkUtil.hideInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());
    }

    private void refreshImageAttachList() {
        // Builds an image message for each image attachment, using its key id as deliveryId so the
        // lookup in showImageSwitchFragmentInAttach can match it.
        ImageSwitchInChatActivity.sImageChatMessageList.clear();

        for (BingAttachment bingAttachment : mBingRoom.mAttachList) {
            if (bingAttachment.isImgType()) {
                ImageChatMessage imageChatMessage = new ImageChatMessage();
                imageChatMessage.mBodyType = BodyType.Image;
                imageChatMessage.deliveryId = bingAttachment.getKeyId();
                imageChatMessage.mediaId = bingAttachment.mMediaId;
                imageChatMessage.isGif = bingAttachment.isGifType();
                ImageSwitchInChatActivity.sImageChatMessageList.add(imageChatMessage);
            }
        }
    }


    private void refreshImageChatMessageList() {
        ImageSwitchInChatActivity.sImageChatMessageList.clear();

        for (ChatPostMessage chatPostMessage : mReplyMessageList) {
            // Image replies are always included; file replies are included only when they are GIFs
            // or static images.
            if (chatPostMessage instanceof ImageChatMessage || chatPostMessage instanceof FileTransferChatMessage) {
                if (chatPostMessage instanceof FileTransferChatMessage) {
                    if(((FileTransferChatMessage)chatPostMessage).isGifType() || ((FileTransferChatMessage)chatPostMessage).isStaticImgType()) {
                        ImageSwitchInChatActivity.sImageChatMessageList.add(chatPostMessage);
                    }

                } else {
                    ImageSwitchInChatActivity.sImageChatMessageList.add(chatPostMessage);
                }
            }
        }


        //重新排序
        Collections.sort(ImageSwitchInChatActivity.sImageChatMessageList, (lhs, rhs) -> TimeUtil.compareTo(((ChatPostMessage) rhs).deliveryTime, ((ChatPostMessage) lhs).deliveryTime));
    }

    private void handleAvatarLongClick(final ShowListItem contactData) {
        // A long-press while in voice mode switches the input back to text first.
        if (mChatDetailInputView.getChatInputType()== ChatInputType.Voice) {
            mChatDetailInputView.textMode(true);
        }

        // The direct-append flag is set only while the mention is inserted and is reset before the
        // cursor is placed.
        mChatDetailInputView.isAppendAtMembersDirectly = true;

        //拿到第一个@人的开始位置
        int index = mChatDetailInputView.getEmojiIconEditText().getSelectionStart();

        // Example: cursor at 0 and title "AB" give the token "@AB" plus a non-breaking space,
        // length 4, so the cursor ends at 4.
        StringBuilder sb = new StringBuilder();
        sb.append("@");
        sb.append(contactData.getTitle());
        sb.append("\u00A0");
        index+=sb.length();

        SpannableString spannableString = new SpannableString(sb.toString());

        mChatDetailInputView.appendText(spannableString);

        mAtContacts.add(ContactHelper.toUserHandleInfo(contactData));

        showInput();

        mChatDetailInputView.isAppendAtMembersDirectly = false;

        mChatDetailInputView.getEmojiIconEditText().setSelection(index);
    }

    @Override
    protected boolean onBackPressed() {
        // The keyboard is hidden before finishing.
        hideInput();

        finish();

        return false;
    }

    @Override
    protected View getFakeStatusBar() {
        return null;
    }

    private void showChatMore() {
        // Toggle: if the more panel is open, the more icon comes back and the keyboard opens;
        // otherwise the panel takes the keyboard's place.
        if (mChatMoreView.isShown()) {
            mChatDetailInputView.showMoreImage();
            showInput();

        } else {
            mChatDetailInputView.showCloseImage();
            changeMenuView(mChatMoreView);
            hideInputNothingMode();
        }
    }

    public void changeMenuView(final View showView) {
        final List<View> goneViewList = new ArrayList<>();
        goneViewList.add(mChatMoreView);
        goneViewList.add(mEmojView);
        goneViewList.add(mChatVoiceView);

        // Only the other two panels are checked; if one of them is visible, it slides down before
        // the requested one appears.
        goneViewList.remove(showView);

        final List<View> notGoneList = CollectionsKt.filter(goneViewList,
                input -> input.isShown()
        );

        if (ListUtil.isEmpty(notGoneList)) {
            showMenuView(showView);

        } else {

            // Only the first visible panel is animated; its hide animation moves it down by its
            // own height over 100 ms.
            final View showingView = notGoneList.get(0);
            mHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            mHideAnimation.setDuration(100);
            mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The requested panel is shown only after the old one has finished sliding
                    // out.
                    showingView.setVisibility(View.GONE);

                    showMenuView(showView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            showingView.startAnimation(mHideAnimation);
        }
    }

    public void showMenuView(final View showView){
        // After 100 ms the area and the panel become visible and the panel slides up from its own
        // height to its place.
        showView.postDelayed(() -> {
            mFlFunctionArea.setVisibility(View.VISIBLE);
            showView.setVisibility(View.VISIBLE);
            mShowAnimation =
                    new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            mShowAnimation.setDuration(100);
            showView.setAnimation(mShowAnimation);

        }, 100L);
    }

    private void hideInputNothingMode() {
        // ADJUST_NOTHING is set before the keyboard is hidden, so the layout does not shrink and
        // grow back while the panel takes the keyboard's space.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Sizes the area, the more panel and the voice panel to the panel height before showing
        // them.
        handleFunctionAreaHeight(getFunctionAreaShowHeight());

        mFlFunctionArea.setVisibility(View.VISIBLE);

        hideInput();
    }

    private void hideInput() {
        AtworkUtil.hideInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());
    }

    private void showEmoji() {
        // The emoji view's height is updated even when it is already showing.
        mEmojView.getLayoutParams().height = getFunctionAreaShowHeight();

        if (mEmojView.isShown()) {
            return;
        }
        hideInputNothingMode();

        changeMenuView(mEmojView);

    }

    private void showVoice() {
        // Same sequence as showEmoji, but for the voice panel.
        mChatVoiceView.getLayoutParams().height = getFunctionAreaShowHeight();

        //已经显示
        if (mChatVoiceView.isShown()) {
            return;
        }

        hideInputNothingMode();
        changeMenuView(mChatVoiceView);

    }

    private void showEdit() {
        // When the keyboard appears the panels are hidden; if the more panel was not open, the
        // soft input mode is set to ALWAYS_HIDDEN.
        mChatMoreView.getLayoutParams().height = getFunctionAreaShowHeight();
        if (!mChatMoreView.isShown()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        hideFunctionArea();

        mChatDetailInputView.showIvSwitchEmojiIcon();
    }

    private int getFunctionAreaShowHeight() {
        // KeyboardHeightHelper derives the panel height from the stored keyboard height.
        return KeyboardHeightHelper.getFunctionAreaShowHeight(mKeyboardInputHeight);
    }

    private void handleFunctionAreaHeight(int functionAreaShowHeight) {
        // The emoji view is not resized here; showEmoji sets its height itself.
        mFlFunctionArea.getLayoutParams().height = functionAreaShowHeight;
        mChatMoreView.getLayoutParams().height = functionAreaShowHeight;
        mChatVoiceView.getLayoutParams().height = functionAreaShowHeight;
    }

    private int getKeyBoardHeight() {
        return CommonShareInfo.getKeyBoardHeight(getActivity());
    }

    private void hideFunctionArea() {
        mFlFunctionArea.setVisibility(View.GONE);
        mChatMoreView.setVisibility(View.GONE);
        mEmojView.setVisibility(View.GONE);
        mChatVoiceView.setVisibility(View.GONE);
    }

    private void showInput() {
        // While a panel is showing, the area shrinks to the keyboard height and stays visible, so
        // the keyboard slides into the same space.
        if(mFlFunctionArea.isShown()) {
            mChatMoreView.setVisibility(View.GONE);
            mEmojView.setVisibility(View.GONE);

            handleFunctionAreaHeight(mKeyboardInputHeight);

            mFlFunctionArea.requestLayout();
        }


        AtworkUtil.showInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());
        //防止弹出输入法不回到底部
        new Handler().postDelayed(() -> {
            if(isAdded()){
                // After 300 ms the window goes back to ADJUST_RESIZE and the area is hidden, once
                // the keyboard has taken over; skipped if the fragment has been detached.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                mFlFunctionArea.setVisibility(View.GONE);
            }

        }, 300);

    }

    private void hideAll() {
        // Resets the emoji icon, hides the keyboard and collapses all panels.
        mChatDetailInputView.showIvSwitchEmojiIcon();
        hideInput();
        hideFunctionArea();

    }

    private void localFileNotExist(final ChatPostMessage chatMessage) {
        AtworkToast.showToast(getResources().getString(R.string.file_not_exists));
        // The message is marked unsent, and messages that carry a file status get NOT_SENT as
        // well; the list is not redrawn here.
        chatMessage.chatStatus = ChatStatus.Not_Send;
        if (chatMessage instanceof HasFileStatus) {
            ((HasFileStatus) chatMessage).setFileStatus(FileStatus.NOT_SENT);
        }
    }

    private void sendMessage(ChatPostMessage chatPostMessage) {

        // Order: show in the list, record in the per-Bing reply cache, send through BingManager,
        // then collapse the input.
        addMsgToUI(chatPostMessage);
        BingReplyMessageCache.getInstance().addBingReply(mBingRoom.mBingId, chatPostMessage);
        replyListViewGoToTop();
        BingManager.getInstance().sendMessage(chatPostMessage);

        hideInput();
        hideAll();
    }

    private void addMsgToUI(ChatPostMessage chatPostMessage) {
        // contains prevents duplicates when the same message is added twice, e.g. once by an image
        // task's progress step and again before upload.
        if (!mReplyMessageList.contains(chatPostMessage)) {
            mReplyMessageList.add(chatPostMessage);
        }

        // Every addition re-sorts the list.
        sortRepliesAndRefresh(true);
    }

    private void sendWithProgressMessage(String fileType,String filePath, ChatPostMessage chatMessage, final boolean needCheckSum) {

        // A missing path or file stops here with the message marked unsent; it may already be in
        // the list from an earlier progress step.
        if(TextUtils.isEmpty(filePath)){
            localFileNotExist(chatMessage);
            return;
        }

        File file = new File(filePath);
        if(!file.exists()){
            localFileNotExist(chatMessage);
            return;
        }
        addMsgToUI(chatMessage);
        replyListViewGoToTop();
        BingReplyMessageCache.getInstance().addBingReply(mBingRoom.mBingId, chatMessage);
        // The reply is cached and saved to the database before the upload starts, so it survives
        // while the upload runs.
        BingDaoService.getInstance().insertOrUpdateReplyMessage(W6sKt.getCtxApp(), chatMessage);

        // Full-image uploads have their own call; every other type is sent with an
        // UploadFileParamsMaker keyed by deliveryId, with the given checksum flag.
        if (MediaCenterNetManager.IMAGE_FULL_FILE.equals(fileType)) {
            MediaCenterNetManager.uploadFullImageFile(getActivity(), chatMessage.deliveryId, filePath);
        } else {

            UploadFileParamsMaker uploadFileParamsMaker = UploadFileParamsMaker.newRequest()
                    .setType(fileType)
                    .setMsgId(chatMessage.deliveryId)
                    .setFilePath(filePath)
                    .setNeedCheckSum(needCheckSum);

            MediaCenterNetManager.uploadFile(getActivity(), uploadFileParamsMaker);
        }

        //监听进度
        if (chatMessage instanceof VoiceChatMessage) {
            addVoiceSendingListener((VoiceChatMessage) chatMessage);
        } else if (chatMessage instanceof ImageChatMessage) {
            addImgSendingListener((ImageChatMessage) chatMessage);
        } else if (chatMessage instanceof FileTransferChatMessage) {
            addFileSendingListener((FileTransferChatMessage) chatMessage);
        }

        hideInput();
        hideAll();
    }

    private void sortRepliesAndRefresh(boolean sort) {
        // With no replies, the footer text shows, the count label hides, and the list's ABOVE rule
        // is set to RelativeLayout.NO_ID.
        if(ListUtil.isEmpty(mReplyMessageList)) {
            refreshBingReplyListAdapter();
            mTvNoReplyYet.setVisibility(View.VISIBLE);
            mRvReplyList.setVisibility(View.VISIBLE);
            mLlBingResponseLabel.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRvReplyList.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, RelativeLayout.NO_ID);
            mRvReplyList.setLayoutParams(params);

        } else {
            // sort is false when entries were only removed, because their relative order is
            // unchanged.
            if(sort) {
                sortReplies();
            }
            refreshBingReplyListAdapter();

            mRvReplyList.setVisibility(View.VISIBLE);
            mTvNoReplyYet.setVisibility(View.GONE);
            mLlBingResponseLabel.setVisibility(View.VISIBLE);
            // Example: 3 replies show "3" in the count label, and the list is anchored above the
            // input area.
            mTvBingResponseCount.setText(mReplyMessageList.size() + "");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRvReplyList.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, R.id.chat_detail_input_area);
            mRvReplyList.setLayoutParams(params);
        }
    }

    private void doResendMessage(ChatPostMessage chatPostMessage) {
        // The retry count goes up on every resend, whatever the message type.
        chatPostMessage.mRetries++;

        if(chatPostMessage instanceof TextChatMessage) {
            sendMessage(chatPostMessage);

        } else if(chatPostMessage instanceof VoiceChatMessage){
            VoiceChatMessage voiceChatMessage = (VoiceChatMessage) chatPostMessage;
            voiceChatMessage.fileStatus = FileStatus.SENDING;
            sendWithProgressMessage(MediaCenterNetManager.COMMON_FILE, VoiceChatMessage.getAudioPath(mActivity, voiceChatMessage.deliveryId), voiceChatMessage, false);
        } else if(chatPostMessage instanceof ImageChatMessage) {
            ImageChatMessage imageChatMessage = (ImageChatMessage) chatPostMessage;

            // An image with no mediaId never finished uploading, so it is uploaded again from its
            // local file with progress reset; with a mediaId, only the message is sent again.
            if(StringUtils.isEmpty(imageChatMessage.mediaId)) {
                imageChatMessage.fileStatus = FileStatus.SENDING;
                imageChatMessage.progress = 0;
                String fileType = imageChatMessage.isFullMode() ? MediaCenterNetManager.IMAGE_FULL_FILE : MediaCenterNetManager.IMAGE_FILE;
                String fullAbsPath = ImageShowHelper.getImageChatMsgPath(mActivity, imageChatMessage);

                sendWithProgressMessage(fileType, fullAbsPath, imageChatMessage, false);
            } else {
                imageChatMessage.fileStatus = FileStatus.SENDED;
                sendMessage(imageChatMessage);
            }

        } else if(chatPostMessage instanceof FileTransferChatMessage) {
            FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) chatPostMessage;

            // Same rule for files: no mediaId means upload again from filePath; otherwise the
            // message is marked SENDED and sent.
            if(StringUtils.isEmpty(fileTransferChatMessage.mediaId)) {
                fileTransferChatMessage.fileStatus = FileStatus.SENDING;
                fileTransferChatMessage.progress = 0;

                sendWithProgressMessage(MediaCenterNetManager.COMMON_FILE, fileTransferChatMessage.filePath, fileTransferChatMessage, false);

            } else {
                fileTransferChatMessage.fileStatus = FileStatus.SENDED;
                sendMessage(fileTransferChatMessage);
            }

        } else {

            // Other message types are not sent again; the list is only redrawn.
            refreshBingReplyListAdapter();
        }
    }


    /**
     * 轻量级 刷新
     */
    private void refreshBingReplyListAdapter() {
        // Rejected messages are removed from the shared list itself, so every refresh path drops
        // them before the adapter redraws.
        CollectionsKt.removeAll(mReplyMessageList, chatPostMessage -> ChatStatus.Reject == chatPostMessage.chatStatus);

        mBingReplyListAdapter.notifyDataSetChanged();
    }

    private void sendFiles(final List<FileData> fileDataArrayList) {
        // One task per file on AsyncTask's default serial executor; the message is built in the
        // background and sent from onPostExecute.
        for (final FileData fileData : fileDataArrayList) {
            new AsyncTask<Void, Void, FileTransferChatMessage>() {

                @Override
                protected FileTransferChatMessage doInBackground(Void... params) {
                    long expiresIn = -1;
                    // When the domain turns on file expiry, expiresIn becomes now plus the
                    // configured number of days in millis; otherwise it stays -1.
                    if (DomainSettingsManager.getInstance().handleChatFileExpiredFeature()) {
                        expiresIn = TimeUtil.getTimeInMillisDaysAfter(DomainSettingsManager.getInstance().getChatFileExpiredDay());
                    }


                    User loginUser = ApplicationHelper.getLoginUserSync();

                    return FileTransferChatMessage.newFileTransferChatMessage(W6sKt.getCtxApp(), fileData, loginUser, mBingRoom.mBingId, ParticipantType.User, ParticipantType.Bing, mBingRoom.mBingDomainId, BodyType.File, null, null, expiresIn, mBingRoom.mSponsorUserId);
                }

                @Override
                protected void onPostExecute(final FileTransferChatMessage fileTransferChatMessage) {
                    if (fileTransferChatMessage != null) {
                        // A file that already has a mediaId is linked to a new media id first and
                        // then goes through resendMessage; since its mediaId is then non-empty, it
                        // is sent without another upload.
                        if (!TextUtils.isEmpty(fileTransferChatMessage.mediaId)) {

                            MediaCenterNetManager.linkMedia(W6sKt.getCtxApp(), fileTransferChatMessage.mediaId, new MediaCenterNetManager.OnMediaLinkedListener() {
                                @Override
                                public void mediaLinked(String linkedMediaId) {
                                    if (!TextUtils.isEmpty(linkedMediaId)) {
                                        fileTransferChatMessage.mediaId = linkedMediaId;
                                    }
                                    resendMessage(fileTransferChatMessage);
                                }
                            });

                        } else {
                            // Local files are uploaded as COMMON_FILE with needCheckSum true.
                            sendWithProgressMessage(MediaCenterNetManager.COMMON_FILE, fileData.filePath, fileTransferChatMessage, true);
                        }

                    }
                }
            }.execute();
        }
    }

    private ImageChatMessage sendImageMessage(byte[] compressImage, boolean isGif) {
        // Called from the background threads of the photo and camera tasks; it creates the image
        // reply for this Bing from the thumbnail bytes.
        User loginUser = ApplicationHelper.getLoginUserSync();

        return ImageChatMessage.newSendImageMessage(W6sKt.getCtxApp(), compressImage, loginUser, mBingRoom.mBingId, ParticipantType.Bing, mBingRoom.mBingDomainId, isGif, BodyType.Image, null, null, false, -1L, -1L, mBingRoom.mSponsorUserId);
    }

    public void addVoiceSendingListener(VoiceChatMessage voiceChatMessage) {
        // A listener is added only while the message is SENDING, and only when none is registered
        // yet for this deliveryId and the VOICE type.
        if (FileStatus.SENDING.equals(voiceChatMessage.fileStatus)) {
            if (null == MediaCenterNetManager.getMediaUploadListenerById(voiceChatMessage.deliveryId, MediaCenterNetManager.UploadType.VOICE)) {
                MediaCenterNetManager.addMediaUploadListener(new VoiceUploadListener(voiceChatMessage));
            }
        }
    }

    public void addFileSendingListener(FileTransferChatMessage fileChatMessage) {
        // Same rule for files, checked against the CHAT_FILE upload type.
        if (FileStatus.SENDING.equals(fileChatMessage.fileStatus)) {
            if (null == MediaCenterNetManager.getMediaUploadListenerById(fileChatMessage.deliveryId, MediaCenterNetManager.UploadType.CHAT_FILE)) {
                MediaCenterNetManager.addMediaUploadListener(new FileMediaUploadListener(fileChatMessage));
            }
        }
    }

    private void addImgSendingListener(ImageChatMessage imageChatMessage) {
        // Same rule for images, checked against the CHAT_IMAGE upload type.
        if (FileStatus.SENDING.equals(imageChatMessage.fileStatus)) {
            if (MediaCenterNetManager.getMediaUploadListenerById(imageChatMessage.deliveryId, MediaCenterNetManager.UploadType.CHAT_IMAGE) == null) {
                MediaCenterNetManager.addMediaUploadListener(new ImageMediaUploadListener(imageChatMessage));
            }
        }
    }

    public static void sendReplyFailed() {
        // Static helpers like this one let other components update an open detail screen; each one
        // only sends a local broadcast, so nothing happens when no screen is registered.
        Intent intent = new Intent(ACTION_SEND_REPLY_FAILED);
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
    }

    public static void stopVoice(VoiceChatMessage voiceChatMessage) {
        Intent intent = new Intent(ACTION_STOP_VOICE_REPLY);
        // The receiver clears playing on the message from this extra and redraws the reply list.
        intent.putExtra(DATA_MESSAGES, voiceChatMessage);
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
    }

    public static void refreshUI() {
        // Makes an open screen refresh its confirm count, sponsor title and avatar, and receiver
        // label.
        Intent intent = new Intent(ACTION_REFRESH_UI);
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
    }

    /**
     * 附件 轻量级 刷新
     */
    public static void refreshAttachUILightly() {
        Intent intent = new Intent(ACTION_REFRESH_BING_ATTACH_LIGHTLY);
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
    }

    public static void undoReply(List<String> bingIdList) {
        Intent intent = new Intent(ACTION_UNDO_REPLY);
        // The list must really be an ArrayList; it is cast for putStringArrayListExtra and would
        // throw ClassCastException otherwise.
        intent.putStringArrayListExtra(DATA_MSG_ID_LIST, (ArrayList<String>) bingIdList);
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
    }

    public static void undoReplySendSuccessfully() {
        Intent intent = new Intent(UNDO_REPLY_SEND_SUCCESSFULLY);
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
    }

    public static void newReply(List<ChatPostMessage> chatPostMessages) {
        Intent intent = new Intent(ACTION_NEW_REPLY);
        // The list is put as a Serializable extra, so the list object passed in must be
        // serializable.
        intent.putExtra(DATA_MESSAGES, (Serializable) chatPostMessages);
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
    }

    private void replyListViewGoToTop(){
    }


}
