/*
 * Runs one session's chat screen. onViewCreated resolves the session from the arguments and wires
 * the adapter, input bar, more panel and a local broadcast receiver. It then calls loadMessages to
 * fill mMessageList from storage and the server's latest page. addMessages is the single merge
 * path into that list: it dedupes by deliveryId and re-sorts by delivery time. Sending goes
 * through sendMessage, which lists a message before passing it to the IM service, while images and
 * files first pass through upload, which sends only once the media centre returns an id.
 */
package com.selnotro.atwork.modules.chat.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.message.MessageAsyncNetService;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.HasFileStatus;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.manager.FavoriteManager;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity;
import com.selnotro.atwork.utils.ImageChatHelper;
import com.selnotro.atwork.utils.IntentUtil;
import com.prirator.SendDocsManager;
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity;
import com.yanzhenjie.permission.AndPermission;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.chat.MeetingNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.VoipChatMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageContentInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.MsgContentDetailActivity;
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity;
import com.selnotro.atwork.modules.chat.adapter.ChatDetailListAdapterV2;
import com.selnotro.atwork.modules.chat.component.ChatDetailInputView;
import com.selnotro.atwork.modules.chat.component.ChatMoreView;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener;
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatModeListener;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.modules.chat.service.ChatSendOnMainViewService;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.chat.util.SessionDisplayInfo;
import com.selnotro.atwork.modules.chat.util.SessionInfoHelper;
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity;
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction;
import com.selnotro.atwork.modules.group.module.TransferMessageMode;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.image.fragment.ImageSwitchFragment;
import com.selnotro.atwork.modules.pin.activity.PinMessagesActivity;
import com.selnotro.atwork.modules.pin.manager.PinMessageManagerV2;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.services.ImSocketService;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity;
import com.velbevan.workplus.module.sticker.activity.StickerViewActivity;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog;
import com.w6s.base.BasicApplication;
import com.selnotro.translate.Translator;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen: the session's messages, the stored ones and then the server's latest, each in
 * the row built for it; text typed in the input bar is sent to the session, and messages that come
 * in for it are added as they arrive. A row's long press offers copy, forward, select, pin and favorite;
 * in select mode the picked messages are forwarded together.
 */
public class ChatDetailFragment extends BackHandledFragment implements ChatItemClickListener, ChatItemLongClickListener, ChatModeListener, ChatDetailInputListener, ChatMoreView.ChatMoreViewListener {

    public static final String DATA_NEW_PIN_MESSAGE = "DATA_NEW_PIN_MESSAGE";

    /**
     * Used as the limit for both the stored-message query and the server page, so each load adds
     * at most 20 messages.
     */
    private static final int PAGE_SIZE = 20;

    /** the more panel's pickers, whose answers onActivityResult sends to the chat */
    private static final int GET_CAMERA = 1;

    private static final int GET_PHOTO = 2;

    private static final int GET_FILE = 3;

    private static final int GET_CARD = 4;

    /**
     * onActivityResult handles this code before it checks the result code, so the doc manager's
     * queue is cleared even when the picker is cancelled.
     */
    private static final int GET_DOCS = 12;

    /**
     * Set only when the camera permissions are granted, from IntentUtil.camera, and read when the
     * GET_CAMERA result arrives; sendImage ignores it when it is null.
     */
    private String mPhotoPath;

    /**
     * COMMON shows the input bar; SELECT hides it and shows the forward and cancel buttons, as
     * changeChatModel switches them.
     */
    public enum ChatModel {
        COMMON, SELECT
    }

    private Session mSession;

    /**
     * The list handed to the adapter; every change to it is followed by notifyDataSetChanged, and
     * addMessages keeps it ordered by deliveryTime with one entry per deliveryId.
     */
    private final List<ChatPostMessage> mMessageList = new ArrayList<>();

    private ChatDetailListAdapterV2 mAdapter;

    private RecyclerView mRvMessages;

    private ChatDetailInputView mInputView;

    private ChatMoreView mChatMoreView;

    private TextView mTvTitle;

    private TextView mTvSelectForward;

    private TextView mTvSelectCancel;

    private ChatModel mChatModel = ChatModel.COMMON;

    /**
     * Double-tap state for textClick: the deliveryId of the last single tap on a text row, or null
     * once a double tap has opened the text.
     */
    private String mLastTappedId;

    /**
     * The uptime of that last tap, compared against the platform double-tap timeout.
     */
    private long mLastTapTime;

    /**
     * Receives the three actions registered in onViewCreated: a received message is merged only if
     * it belongs to this session, while any other action just redraws the list.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ChatMessageHelper.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                ChatPostMessage message = (ChatPostMessage) intent.getSerializableExtra(ChatMessageHelper.DATA_MESSAGE);
                // A missing message extra is ignored, and a message for another chat is dropped
                // rather than shown here.
                if (null != message && isOfSession(message)) {
                    addMessages(java.util.Collections.singletonList(message));
                }
                return;
            }
            // The refresh and pin broadcasts carry nothing this receiver reads; they only redraw
            // the rows already listed.
            mAdapter.notifyDataSetChanged();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_detail, container, false);
    }

    @Override
    protected void findViews(View view) {
        mTvTitle = view.findViewById(R.id.title_bar_chat_detail_name);
        mRvMessages = view.findViewById(R.id.chat_detail_list_view);
        mInputView = view.findViewById(R.id.chat_detail_input_view);
        mChatMoreView = view.findViewById(R.id.chat_detail_chat_more_view);
        mTvSelectForward = view.findViewById(R.id.tv_select_forward);
        mTvSelectCancel = view.findViewById(R.id.tv_select_cancel);
        view.findViewById(R.id.title_bar_chat_detail_back).setOnClickListener(v -> finish());
        // mSession is read when the button is tapped, not when the listener is set, so the session
        // resolved later in onViewCreated is the one used.
        view.findViewById(R.id.title_bar_chat_detail_pins).setOnClickListener(v -> startActivity(PinMessagesActivity.getIntent(mActivity, mSession)));
        // The selection is collected at tap time; with nothing selected, forward returns at once
        // and the screen stays in select mode.
        mTvSelectForward.setOnClickListener(v -> forward(getSelectedMessages()));
        mTvSelectCancel.setOnClickListener(v -> changeChatModel(ChatModel.COMMON));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments are treated as an empty bundle, so identifier may be null at this
        // point.
        Bundle arguments = null == getArguments() ? new Bundle() : getArguments();
        String identifier = arguments.getString(ChatDetailActivity.DATA_SESSION_ID);
        // A session that is not already known is created as a one-to-one user chat in the
        // configured domain; the fallback always uses SessionType.User.
        mSession = ChatSessionDataWrap.getInstance().getSessionSafely(identifier, null);
        if (null == mSession) {
            mSession = ChatSessionDataWrap.getInstance().entrySessionSafely(EntrySessionRequest.newRequest().setChatType(SessionType.User).setIdentifier(identifier).setDomainId(AtworkConfig.DOMAIN_ID));
        }
        // The stored name shows at once; the display name is then computed off the main thread and
        // replaces it when ready.
        mTvTitle.setText(mSession.name);
        AsyncTaskThreadPool.getInstance().execute(() -> {
            SessionDisplayInfo displayInfo = SessionInfoHelper.getSessionDisplayInfoSync(mSession);
            BasicApplication.runOnMainThread(() -> mTvTitle.setText(displayInfo.getName()));
        });

        mAdapter = new ChatDetailListAdapterV2(mActivity, mMessageList, mSession, "");
        mAdapter.setChatItemClickListener(this);
        mAdapter.setChatItemLongClickListener(this);
        mAdapter.setChatModeListener(this);
        // A row's resend request goes to resend, which refreshes the message's time and status
        // before sending it again.
        mAdapter.setReSendListener(this::resend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // Filling from the end keeps a short message list against the bottom, next to the input
        // bar, as chat screens usually look.
        layoutManager.setStackFromEnd(true);
        mRvMessages.setLayoutManager(layoutManager);
        mRvMessages.setAdapter(mAdapter);

        mInputView.setFragment(this);
        mInputView.setChatDetailInputListener(this);
        mChatMoreView.setChatMoreViewListener(this);

        IntentFilter filter = new IntentFilter(ChatMessageHelper.ACTION_MESSAGE_RECEIVED);
        filter.addAction(ChatDetailExposeBroadcastSender.ACTION_REFRESH_MESSAGE_LIST);
        filter.addAction("PIN_MESSAGE_RECEIVED");
        // Paired with the unregister in onDestroyView, so the receiver only acts while this
        // fragment's views exist.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mMessageReceiver, filter);

        // Runs last, because addMessages notifies mAdapter and scrolls mRvMessages, which must
        // already be set up.
        loadMessages(arguments);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The IM connection is checked again on every resume, not only when the screen first
        // opens.
        ImSocketService.checkConnection(mActivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mMessageReceiver);
    }

    /**
     * The stored messages first, then those of the server's latest page not shown yet; then the
     * messages the chat was opened to send.
     */
    private void loadMessages(Bundle arguments) {
        // The row to scroll to once messages are loaded; null means stay at the bottom.
        String jumpDeliveryId = arguments.getString(ChatDetailActivity.DATA_JUMP_DELIVERY_ID);
        // A beforeTime of -1 means now, and checkExpired true moves spent read-once messages into
        // the second list passed to the callback, which runs on the main thread.
        ChatDaoService.getInstance().queryLastMessageInLimitAndCheckExpired(mActivity, mSession.identifier, -1, PAGE_SIZE, true, (msgListLoadMore, msgJustShowList) -> {
            // The database answer arrives later, by which time the fragment may be detached;
            // addMessages would then touch views that are gone.
            if (!isAdded()) {
                return;
            }
            addMessages(msgListLoadMore);
            // The just-show messages are merged like the rest, so they appear this time even
            // though they were taken out of the stored chat.
            addMessages(msgJustShowList);
            // addMessages has just scrolled to the last row, so the jump target, if any and if
            // loaded, overrides that scroll.
            scrollTo(jumpDeliveryId);
            // The server request starts only inside this callback, after the stored messages are
            // listed, so its page can be checked against what is already shown.
            ChatService.queryRoamingMessages(mActivity, mSession.mDomainId, getParticipantType(), mSession.identifier, -1, -1, AtworkConfig.ROAMING_AND_PULL_SYNC_INCLUDE_TYPE,
                    null, "last_in", PAGE_SIZE, false, true, new MessageAsyncNetService.GetRoamingMessageListener() {
                        @Override
                        public void getHistoryMessageSuccess(List<ChatPostMessage> historyMessages, long realFirstTimestamp, int realOfflineSize, long realPatchCount) {
                            if (isAdded()) {
                                // Drops server messages whose deliveryId is already listed;
                                // without this, addMessages would replace each local copy with the
                                // server's copy.
                                historyMessages.removeIf(message -> -1 != indexOf(message.deliveryId));
                                addMessages(historyMessages);
                                // The merge scrolled to the bottom again, so the jump is applied
                                // once more in case the target came from the server page.
                                scrollTo(jumpDeliveryId);
                            }
                        }

                        @Override
                        public void networkFail(int errorCode, String errorMsg) {
                        }
                    });
        });

        // This runs before the database callback, which is posted back to the main thread later,
        // so these messages are listed and sent first and the loaded ones merge around them by
        // deliveryId.
        List<ChatPostMessage> sendMessages = (List<ChatPostMessage>) arguments.getSerializable(ChatDetailActivity.DATA_SEND_MESSAGES);
        if (null != sendMessages) {
            for (ChatPostMessage message : sendMessages) {
                sendMessage(message);
            }
        }
    }

    private ParticipantType getParticipantType() {
        // Only Discussion sessions map to the Discussion participant type; every other session
        // type is treated as a user chat.
        return SessionType.Discussion == mSession.type ? ParticipantType.Discussion : ParticipantType.User;
    }

    private boolean isOfSession(ChatPostMessage message) {
        // A message to a discussion matches on its to field; any other message matches on the user
        // ChatMessageHelper.getChatUser returns for it.
        String identifier = ParticipantType.Discussion == message.mToType ? message.to : ChatMessageHelper.getChatUser(message).mUserId;
        return mSession.identifier.equals(identifier);
    }

    /**
     * Adds the messages not shown yet (a shown one is replaced by its newer copy), in delivery order.
     */
    private void addMessages(List<ChatPostMessage> messages) {
        // For example, a list [A@10, B@20] merged with [C@15, B'] (same id as B) gives [A, C, B']:
        // B' takes B's slot, C is appended, then the sort by time moves C between the others.
        for (ChatPostMessage message : messages) {
            int index = indexOf(message.deliveryId);
            if (-1 == index) {
                mMessageList.add(message);
            } else {
                mMessageList.set(index, message);
            }
        }
        // The sort is stable, so messages that TimeUtil.compareTo treats as equal keep the order
        // in which they were added.
        mMessageList.sort((lhs, rhs) -> TimeUtil.compareTo(lhs.deliveryTime, rhs.deliveryTime));
        mAdapter.notifyDataSetChanged();
        // Always ends at the last row, so a caller that wants another row must scroll after this
        // returns.
        mRvMessages.scrollToPosition(mMessageList.size() - 1);
    }

    /**
     * A linear scan that calls equals on each listed deliveryId, so every message in the list must
     * have a non-null deliveryId.
     */
    private int indexOf(String deliveryId) {
        for (int i = 0; i < mMessageList.size(); i++) {
            if (mMessageList.get(i).deliveryId.equals(deliveryId)) {
                return i;
            }
        }
        return -1;
    }

    private void scrollTo(String deliveryId) {
        // A null id, or one not in the list, leaves the scroll position as it was.
        int index = null == deliveryId ? -1 : indexOf(deliveryId);
        if (-1 != index) {
            mRvMessages.scrollToPosition(index);
        }
    }

    private void sendMessage(ChatPostMessage message) {
        // The message is listed before it is handed to IM; a resent or uploaded message that is
        // already listed is replaced in place by its deliveryId.
        addMessages(java.util.Collections.singletonList(message));
        ChatSendOnMainViewService.sendNewMessageToIM(mSession, message);
    }

    private void resend(ChatPostMessage message) {
        // The new delivery time moves the message to the end once addMessages sorts, and its
        // unchanged deliveryId makes it replace its old row instead of adding a second one.
        message.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        message.chatStatus = ChatStatus.Sending;
        sendMessage(message);
    }

    @Override
    public void sendText(String msg) {
        TextChatMessage textChatMessage = TextChatMessage.newSendTextMessage(mActivity, msg, mSession.identifier, mSession.mDomainId, getParticipantType(),
                mSession.name, mSession.mAvatar, false, -1, -1, null);
        sendMessage(textChatMessage);
        // The input is cleared only after the message has been built and sent.
        mInputView.clearEditText();
    }

    public void hideInput() {
        if (null != mActivity) {
            AtworkUtil.hideInput(mActivity);
        }
    }

    @Override
    public ChatModel getChatModel() {
        return mChatModel;
    }

    private void changeChatModel(ChatModel chatModel) {
        // Every message's select flag is cleared on entering or leaving select mode, so each
        // selection starts empty.
        mChatModel = chatModel;
        for (ChatPostMessage message : mMessageList) {
            message.select = false;
        }
        boolean select = ChatModel.SELECT == chatModel;
        mTvSelectForward.setVisibility(select ? View.VISIBLE : View.GONE);
        mTvSelectCancel.setVisibility(select ? View.VISIBLE : View.GONE);
        // The input bar and the select buttons are never visible at the same time.
        mInputView.setVisibility(select ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    private List<ChatPostMessage> getSelectedMessages() {
        List<ChatPostMessage> selected = new ArrayList<>();
        for (ChatPostMessage message : mMessageList) {
            // The forward list is built from the messages isSelectLegal accepts, in list order,
            // which is delivery order.
            if (message.isSelectLegal()) {
                selected.add(message);
            }
        }
        return selected;
    }

    private void forward(List<ChatPostMessage> messages) {
        // An empty list does nothing; in particular the screen stays in select mode.
        if (messages.isEmpty()) {
            return;
        }
        TransferMessageControlAction action = new TransferMessageControlAction();
        action.setSendMessageList(messages);
        action.setSendMode(TransferMessageMode.FORWARD);
        startActivity(TransferMessageActivity.Companion.getIntent(mActivity, action));
        // After a forward made from select mode the screen returns to COMMON mode, which also
        // clears the marks; a single forward from the menu leaves the mode unchanged.
        if (ChatModel.SELECT == mChatModel) {
            changeChatModel(ChatModel.COMMON);
        }
    }

    /**
     * The long press menu: copy a text, forward, select several, pin, favorite.
     */
    private void showLongClickPopup(ChatPostMessage message) {
        List<String> items = new ArrayList<>();
        // Copy and translate are offered only for text messages, and translate also needs the text
        // translation switch on in the config.
        if (message instanceof TextChatMessage) {
            items.add(getString(R.string.copy_item));
        }
        if (message instanceof TextChatMessage && AtworkConfig.openTextTranslate()) {
            items.add(getString(R.string.translate_item));
        }
        items.add(getString(R.string.forwarding_item));
        items.add(getString(R.string.more_select_item));
        items.add(getString(R.string.pin_item));
        items.add(getString(R.string.favorite_item));
        WorkplusBottomPopDialog dialog = new WorkplusBottomPopDialog();
        dialog.refreshData(items.toArray(new String[0]));
        // Each tap is matched against the same string resources used to build the menu, so every
        // label runs the action it was built for.
        dialog.setItemOnListener(tag -> {
            dialog.dismiss();
            if (getString(R.string.copy_item).equals(tag)) {
                ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The cast holds because the copy item is only listed for a TextChatMessage.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ((TextChatMessage) message).text));
            } else if (getString(R.string.forwarding_item).equals(tag)) {
                List<ChatPostMessage> messages = new ArrayList<>();
                messages.add(message);
                forward(messages);
            } else if (getString(R.string.more_select_item).equals(tag)) {
                changeChatModel(ChatModel.SELECT);
            } else if (getString(R.string.pin_item).equals(tag)) {
                PinMessageManagerV2.INSTANCE.pin(mActivity, mSession, message);
            } else if (getString(R.string.favorite_item).equals(tag)) {
                FavoriteManager.getInstance().addFavorite(mActivity, mSession, message, null);
            } else if (getString(R.string.translate_item).equals(tag)) {
                // The translate item is also listed only for text, so this cast holds; the result
                // comes back through showTranslation.
                Translator.getInstance().translate(mActivity, ((TextChatMessage) message).text, this::showTranslation);
            }
        });
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        dialog.show(getChildFragmentManager(), "chat_item_long_click");
    }

    /**
     * The translation of a text message into the app's language, or a toast when none came back.
     */
    private void showTranslation(String translation) {
        // A null result is treated as a failed translation and shows a toast instead of a dialog.
        if (null == translation) {
            AtworkToast.showResToast(R.string.translate_failed);
            return;
        }
        new AtworkAlertDialog(mActivity, AtworkAlertDialog.Type.SIMPLE).setContent(translation).hideDeadBtn().show();
    }

    /**
     * Every row type's long press opens the same menu with the pressed message; the rows differ
     * only in which callback they call.
     */
    @Override
    public void chatItemLongClick(ChatPostMessage chatPostMessage, AnchorInfo anchorInfo) {
        showLongClickPopup(chatPostMessage);
    }

    @Override
    public void bingLongClick(BingPostMessage bingPostMessage, AnchorInfo anchorInfo) {
        showLongClickPopup(bingPostMessage);
    }

    @Override
    public void docLongClick(DocChatMessage docChatMessage, AnchorInfo anchorInfo) {
        showLongClickPopup(docChatMessage);
    }

    @Override
    public void redEnvelopeLongClick(RedEnvelopeChatMessage redEnvelopeChatMessage, AnchorInfo anchorInfo) {
        showLongClickPopup(redEnvelopeChatMessage);
    }

    @Override
    public void referenceLongClick(ReferenceMessage referenceMessage, AnchorInfo anchorInfo) {
        showLongClickPopup(referenceMessage);
    }

    @Override
    public void shareLongClick(ShareChatMessage shareChatMessage, AnchorInfo anchorInfo) {
        showLongClickPopup(shareChatMessage);
    }

    @Override
    public void meetingTemplateLongClick(MeetingTemplateMessage meetingTemplateMessage, AnchorInfo anchorInfo) {
        showLongClickPopup(meetingTemplateMessage);
    }

    /**
     * The sender's profile: the user known locally, else the server's.
     */
    @Override
    public void avatarClick(String identifier, String domainId) {
        // The local lookup runs first; only its networkFail starts the remote fetch, whose first
        // result object is taken as the User to show.
        UserManager.getInstance().queryUserByUserId(mActivity, identifier, domainId, new UserAsyncNetService.OnQueryUserListener() {
            @Override
            public void onSuccess(User user) {
                startActivity(PersonalInfoActivity.getIntent(mActivity, user));
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                UserManager.getInstance().asyncQueryUserInfoFromRemote(mActivity, identifier, domainId, new UserAsyncNetService.OnUserCallBackListener() {
                    @Override
                    public void onFetchUserDataSuccess(Object... obj) {
                        startActivity(PersonalInfoActivity.getIntent(mActivity, (User) obj[0]));
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                    }
                });
            }
        });
    }

    @Override
    public void avatarLongClick(String identifier, String domainId) {
    }

    @Override
    public void hideAll() {
        hideInput();
    }

    /**
     * A second tap on the same text within the double tap time shows it on the whole screen.
     */
    @Override
    public void textClick(TextChatMessage textChatMessage, String viewDoubleClickTag) {
        // uptimeMillis is used because it does not jump when the wall clock is changed.
        long now = SystemClock.uptimeMillis();
        // For example, with a 300 ms timeout, taps at 1000 and 1200 ms on one message open the
        // full-screen view, while a second tap at 1400 ms just becomes the new first tap.
        if (textChatMessage.deliveryId.equals(mLastTappedId) && now - mLastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
            // Cleared so that a third quick tap starts a new pair instead of opening the screen
            // again.
            mLastTappedId = null;
            startActivity(MsgContentDetailActivity.getIntent(mActivity, textChatMessage));
            return;
        }
        mLastTappedId = textChatMessage.deliveryId;
        mLastTapTime = now;
    }

    @Override
    public void multipartClick(MultipartChatMessage multipartChatMessage) {
        startActivity(MultiPartDetailActivity.getIntent(mActivity, multipartChatMessage));
    }

    @Override
    public void redEnvelopeClick(RedEnvelopeChatMessage redEnvelopeChatMessage) {
        WalletHelper.handleRedEnvelopeClick(this, redEnvelopeChatMessage);
    }

    @Override
    public void fileClick(FileTransferChatMessage fileTransferChatMessage) {
        // The file's status panel is shown as a dialog for this session and the tapped message.
        FileStatusFragment fileStatusFragment = new FileStatusFragment();
        fileStatusFragment.initBundle(mSession.identifier, fileTransferChatMessage, null);
        fileStatusFragment.show(getChildFragmentManager(), "file_status");
    }

    @Override
    public void reEditUndoClick(ChatPostMessage chatPostMessage) {
        // Only text messages can be re-edited: their text is appended to the input, and other
        // message types are ignored.
        if (chatPostMessage instanceof TextChatMessage) {
            mInputView.appendText(((TextChatMessage) chatPostMessage).text);
        }
    }

    @Override
    public void meetingClick(MeetingNoticeChatMessage meetingNoticeChatMessage) {
    }

    @Override
    public void voipClick(VoipChatMessage voipChatMessage) {
    }

    @Override
    public void stickerClick(ChatPostMessage stickerMessage) {
        // The cast assumes only sticker messages reach this callback.
        startActivity(StickerViewActivity.getIntent(mActivity, (StickerChatMessage) stickerMessage));
    }

    @Override
    public void docPreviewClick(DocChatMessage docChatMessage) {
    }

    @Override
    public void imageClick(ChatPostMessage chatPostMessage) {
        // the viewer pages through the chat's images and videos, from the one tapped
        ImageSwitchInChatActivity.sImageChatMessageList.clear();
        // The list is built in chat order with images and videos only; withdrawn (UnDo) messages
        // are left out.
        for (ChatPostMessage message : mMessageList) {
            if ((message instanceof ImageChatMessage || message instanceof MicroVideoChatMessage) && ChatStatus.UnDo != message.chatStatus) {
                ImageSwitchInChatActivity.sImageChatMessageList.add(message);
            }
        }
        // When the tapped message is not among them (contains uses equals), the viewer gets that
        // message alone, so the index passed below is 0 rather than -1.
        if (!ImageSwitchInChatActivity.sImageChatMessageList.contains(chatPostMessage)) {
            ImageSwitchInChatActivity.sImageChatMessageList.clear();
            ImageSwitchInChatActivity.sImageChatMessageList.add(chatPostMessage);
        }
        startActivity(new Intent(mActivity, ImageSwitchInChatActivity.class)
                .putExtra(ImageSwitchFragment.INDEX_SWITCH_IMAGE, ImageSwitchInChatActivity.sImageChatMessageList.indexOf(chatPostMessage))
                .putExtra(ImageSwitchFragment.ARGUMENT_SESSION, mSession));
    }

    @Override
    public void scheduleInviteClick(SchedulesInviteMessage schedulesInviteMessage) {
        // Missing lines are left out: with only a description, the text is the time line, a
        // newline, then the description.
        new android.app.AlertDialog.Builder(mActivity)
                .setTitle(schedulesInviteMessage.summary)
                .setMessage(CalendarDateUtil.Companion.scheduleDetailTimeStr(mActivity, SchedulesInviteMessage.ToSchedulesListData(schedulesInviteMessage))
                        + "\n" + (null == schedulesInviteMessage.location ? "" : schedulesInviteMessage.location + "\n") + (null == schedulesInviteMessage.description ? "" : schedulesInviteMessage.description))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The quoted message: an image or a video in the viewer, a text on the whole screen, else its row.
     */
    @Override
    public void referenceClick(ReferenceMessage referenceMessage) {
        // A quoted image or video opens in the same viewer as the chat's media, and quoted text
        // opens on the full screen.
        ChatPostMessage quoted = referenceMessage.referencingMessage;
        if (quoted instanceof ImageChatMessage || quoted instanceof MicroVideoChatMessage) {
            imageClick(quoted);
        } else if (quoted instanceof TextChatMessage) {
            startActivity(MsgContentDetailActivity.getIntent(mActivity, quoted));
        } else if (null != quoted) {
            // Any other quoted type scrolls to its row only if that row is loaded; a null quote
            // does nothing.
            scrollTo(quoted.deliveryId);
        }
    }

    @Override
    public void bingClick(BingPostMessage bingPostMessage) {
        startActivity(BingDetailActivity.getIntent(mActivity, bingPostMessage.mBingId));
    }

    @Override
    public void locationClick(ShareChatMessage shareChatMessage) {
        ShowLocationActivity.Companion.startActivity(mActivity, mSession.identifier, shareChatMessage, shareChatMessage.mLocationBody);
    }

    @Override
    public void microVideoClick(MicroVideoChatMessage microVideoChatMessage) {
        // Videos take the same viewer path as images.
        imageClick(microVideoChatMessage);
    }

    @Override
    public void annoImageClick(AnnoImageChatMessage annoImageChatMessage, ImageContentInfo imageContentInfo) {
        // The annotated image is turned into a plain image message so the shared viewer can page
        // through it.
        imageClick(imageContentInfo.transformImageChatMessage(annoImageChatMessage));
    }

    @Override
    public void selectClick(ChatPostMessage chatPostMessage) {
    }

    @Override
    public void burnClick(ChatPostMessage chatPostMessage) {
    }

    @Override
    public void moreFunctionShow() {
        // The panel's items are rebuilt before each toggle; isShown is false whenever an ancestor
        // is hidden too, and in that case the panel is opened.
        mChatMoreView.configChatMoreItem();
        mChatMoreView.setVisibility(mChatMoreView.isShown() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void moreFunctionHidden() {
    }

    @Override
    public void voiceShow() {
    }

    @Override
    public void emoticonsShow() {
    }

    @Override
    public void inputShow() {
    }

    @Override
    public boolean getRecordViewStatus() {
        return false;
    }

    @Override
    public void onSystemCancel() {
    }

    @Override
    public void record() {
    }

    @Override
    public void recordEnd() {
    }

    @Override
    public void recordCancel() {
    }

    @Override
    public void recordNotCancel() {
    }

    @Override
    public void recordReadyCancel() {
    }

    @Override
    public void recordKill() {
    }

    @Override
    public void handleForcedSend() {
    }

    @Override
    public boolean shouldForcedShowSend() {
        return false;
    }

    @Override
    public void onTyping() {
    }

    @Override
    public void onEditTextEmpty() {
    }

    @Override
    public void inputAt() {
    }

    @Override
    public void voiceMode() {
    }

    @Override
    public void clickLeftConnerFunView() {
    }

    /**
     * The envelope goes to the chat's user or discussion; a wallet without a bound mobile is bound first.
     */
    @Override
    public void giveRedEnvelope() {
        WalletService.isBindMobile(new WalletService.OnBindMobileResultListener() {
            @Override
            public void onResult(boolean isBindMobile) {
                // The wallet check answers later, so the fragment may already be detached when it
                // returns.
                if (!isAdded()) {
                    return;
                }
                if (!isBindMobile) {
                    startActivity(WalletBindMobileActivity.getIntent(mActivity, WalletBindMobileActivity.Action.INIT));
                    return;
                }
                SourceInfo sourceInfo = new SourceInfo();
                // The source type follows the same rule as getParticipantType: discussion or user.
                sourceInfo.mSourceType = SessionType.Discussion == mSession.type ? SourceType.DISCUSSION : SourceType.USER;
                sourceInfo.mSourceId = mSession.identifier;
                sourceInfo.mDomainId = mSession.mDomainId;
                sourceInfo.mName = mSession.name;
                startActivity(GiveRedEnvelopeActivity.getIntent(mActivity, sourceInfo));
            }

            @Override
            public void onLongLoading() {
            }
        });
    }

    /**
     * A new bing to the chat's members: the other user, or picked among the discussion's members.
     */
    @Override
    public void bingClick() {
        boolean discussion = SessionType.Discussion == mSession.type;
        ArrayList<ShowListItem> members = new ArrayList<>();
        // In a one-to-one chat, the other user is prefilled as the only member, built from the
        // session's id, domain, name and avatar; a discussion starts with an empty list.
        if (!discussion) {
            User user = new User();
            user.mUserId = mSession.identifier;
            user.mDomainId = mSession.mDomainId;
            user.mName = mSession.name;
            user.mAvatar = mSession.mAvatar;
            members.add(user);
        }
        startActivity(NewBingActivity.getIntent(mActivity, new BingSourceInfo(discussion ? SourceType.DISCUSSION : SourceType.USER, mSession.identifier, mSession.mDomainId, mSession.orgId), members));
    }

    @Override
    public void cardClick() {
        // The shared contact list is cleared before the picker opens, so the GET_CARD result reads
        // only this pick.
        SelectedContactList.clear();
        startActivityForResult(UserSelectActivity.getIntent(mActivity, new UserSelectControlAction()), GET_CARD);
    }

    @Override
    public void microVideoClick() {
    }

    @Override
    public void voipConfClick() {
    }

    @Override
    public void voteClick() {
    }

    @Override
    public void docCenterClick() {
        // The picked items come back through SendDocsManager rather than in the result intent; see
        // onActivityResult.
        DocOpsActivity.Companion.startActivityForResult(this, GET_DOCS, 4);
    }

    @Override
    public void cameraClick() {
        // mPhotoPath is set only when all three permissions are granted; a denial shows the
        // settings alert for the camera.
        AndPermission.with(mActivity).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .onGranted(permissions -> mPhotoPath = IntentUtil.camera(this, GET_CAMERA))
                .onDenied(permissions -> AtworkUtil.popAuthSettingAlert(mActivity, Manifest.permission.CAMERA))
                .start();
    }

    @Override
    public void photoClick() {
        // The media picker opens only with storage permission; its items arrive under GET_PHOTO.
        AndPermission.with(mActivity).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(permissions -> startActivityForResult(MediaSelectActivity.getIntent(mActivity), GET_PHOTO))
                .onDenied(permissions -> AtworkUtil.popAuthSettingAlert(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .start();
    }

    @Override
    public void locationClick() {
    }

    @Override
    public void fileClick() {
        // The file picker opens in send mode under GET_FILE, again only with storage permission.
        AndPermission.with(mActivity).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(permissions -> startActivityForResult(FileSelectActivity.getIntent(mActivity, FileSelectActivity.SelectMode.SEND, false, false), GET_FILE))
                .onDenied(permissions -> AtworkUtil.popAuthSettingAlert(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .start();
    }

    /**
     * What the more panel's pickers picked goes to the chat: photos, files, doc centre items, contact cards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The doc centre's result is handled whatever the result code: its queued messages are
        // sent only when an intent came back, but the queue is always cleared.
        if (GET_DOCS == requestCode) {
            if (null != data) {
                for (ChatPostMessage message : SendDocsManager.Companion.getInstance().getSendMessages()) {
                    // Each queued message is re-addressed to this session before it is sent,
                    // keeping its own body type.
                    message.buildSendInfo(mActivity, mSession.identifier, mSession.mDomainId, getParticipantType(), message.mBodyType);
                    sendMessage(message);
                }
            }
            SendDocsManager.Companion.getInstance().clear();
            return;
        }
        // Every other picker must return RESULT_OK to send anything.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (GET_CAMERA == requestCode) {
            // The camera result carries no file list; the path saved in cameraClick is used
            // instead.
            sendImage(mPhotoPath);
        } else if (GET_PHOTO == requestCode && null != data) {
            // Each picked item is sent as its own image message, in the picker's order.
            for (MediaItem item : (List<MediaItem>) data.getSerializableExtra("GET_IMAGE_LIST_FLAG")) {
                sendImage(item.filePath);
            }
        } else if (GET_FILE == requestCode && null != data) {
            // Each picked file becomes a separate file message.
            for (FileData fileData : (List<FileData>) data.getSerializableExtra("GET_FILE_LIST_FLAG")) {
                sendFile(fileData);
            }
        } else if (GET_CARD == requestCode) {
            // A copy of the contact list is passed, because sendCards reads it later, inside the
            // login-user callback.
            sendCards(new ArrayList<>(SelectedContactList.getContactList()));
        }
    }

    private void sendImage(String path) {
        // A null path or an empty file sends nothing and adds no row.
        if (null == path || FileUtil.isEmptySize(path)) {
            return;
        }
        // Compressing, saving and building the message run on a pool thread, and getLoginUserSync
        // is called there, off the main thread.
        AsyncTaskThreadPool.getInstance().execute(() -> {
            byte[] thumbnail = ImageShowHelper.compressImageForThumbnail(path);
            ImageChatMessage message = ImageChatMessage.newSendImageMessage(mActivity, thumbnail, ApplicationHelper.getLoginUserSync(), mSession.identifier, getParticipantType(), mSession.mDomainId,
                    false, BodyType.Image, null, null, false, -1L, -1L, null);
            // The thumbnail and the compressed original are both saved under the message's
            // deliveryId, and the message then points at the original's saved path, which is the
            // file uploaded.
            ImageShowHelper.saveThumbnailImage(mActivity, message.deliveryId, thumbnail);
            String original = ImageShowHelper.saveOriginalImage(mActivity, message.deliveryId, ImageShowHelper.compressImageForCamera(path));
            ImageChatHelper.setImageMessageInfo(message, original);
            // Returns to the main thread because upload changes mMessageList and the adapter.
            BasicApplication.runOnMainThread(() -> upload(MediaCenterNetManager.IMAGE_FILE, original, message, false, MediaCenterNetManager.UploadType.CHAT_IMAGE));
        });
    }

    private void sendFile(FileData fileData) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            // With the domain's chat-file expiry on, the expiry is that many days from now;
            // otherwise it is -1.
            long expiresIn = DomainSettingsManager.getInstance().handleChatFileExpiredFeature() ? TimeUtil.getTimeInMillisDaysAfter(DomainSettingsManager.getInstance().getChatFileExpiredDay()) : -1;
            FileTransferChatMessage message = FileTransferChatMessage.newFileTransferChatMessage(mActivity, fileData, ApplicationHelper.getLoginUserSync(), mSession.identifier, ParticipantType.User,
                    getParticipantType(), mSession.mDomainId, BodyType.File, null, null, expiresIn, null);
            // Files are uploaded with checksum checking, while images from sendImage are not.
            BasicApplication.runOnMainThread(() -> upload(MediaCenterNetManager.COMMON_FILE, fileData.filePath, message, true, MediaCenterNetManager.UploadType.CHAT_FILE));
        });
    }

    /**
     * Shows the message while its media uploads, and sends it once the media has its id.
     */
    private <T extends ChatPostMessage & HasFileStatus> void upload(String fileType, String path, T message, boolean needCheckSum, MediaCenterNetManager.UploadType uploadType) {
        // The message is listed before its upload so its row shows meanwhile; the later
        // sendMessage replaces that row by deliveryId.
        addMessages(java.util.Collections.singletonList(message));
        // The listener identifies its upload by the message's deliveryId and the upload type.
        MediaCenterNetManager.addMediaUploadListener(new MediaCenterNetManager.MediaUploadListener() {
            @Override
            public String getMsgId() {
                return message.deliveryId;
            }

            @Override
            public MediaCenterNetManager.UploadType getType() {
                return uploadType;
            }

            @Override
            public void uploadSuccess(String mediaId) {
                // Each outcome removes this listener before acting on it.
                MediaCenterNetManager.removeMediaUploadListener(this);
                // Only the two message types sendImage and sendFile create receive the media id.
                if (message instanceof ImageChatMessage) {
                    ((ImageChatMessage) message).mediaId = mediaId;
                } else if (message instanceof FileTransferChatMessage) {
                    ((FileTransferChatMessage) message).mediaId = mediaId;
                }
                message.setFileStatus(FileStatus.SENDED);
                // The message is marked as sent and goes through sendMessage, which replaces its
                // row and hands it to IM.
                sendMessage(message);
            }

            @Override
            public void uploadFailed(int errorCode, String msg, boolean deleteCache) {
                MediaCenterNetManager.removeMediaUploadListener(this);
                message.setFileStatus(FileStatus.SEND_FAIL);
                // The message is marked not sent and the rows are redrawn; no retry is started
                // here.
                message.chatStatus = ChatStatus.Not_Send;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void uploadProgress(double progress) {
            }
        });
        // The listener is registered before the upload starts, using the same deliveryId it
        // answers to.
        MediaCenterNetManager.uploadFile(mActivity, UploadFileParamsMaker.newRequest().setType(fileType).setMsgId(message.deliveryId).setFilePath(path).setNeedCheckSum(needCheckSum));
    }

    /**
     * Each picked contact's card, as the profile's "send my card" makes it, sent to the chat.
     */
    private void sendCards(List<ShowListItem> contacts) {
        // The login user is fetched first, because each card is sent with that user as its sender;
        // on network failure no card is sent.
        ApplicationHelper.getLoginUser(new UserAsyncNetService.OnQueryUserListener() {
            @Override
            public void onSuccess(User loginUser) {
                for (ShowListItem contact : contacts) {
                    // Only picked User items become cards; any other kind of list item is skipped.
                    if (!(contact instanceof User)) {
                        continue;
                    }
                    ArticleItem articleItem = new ArticleItem();
                    articleItem.setBusinessCardData((User) contact, null);
                    // The card is built with the login user as sender, and buildSendInfo then
                    // points it at this chat as a share body.
                    ChatPostMessage card = ShareChatMessage.newSendShareMessage(mActivity, articleItem, loginUser.mUserId, loginUser.mDomainId, loginUser.getShowName(),
                            loginUser.mAvatar, ParticipantType.User, BodyType.Share, ShareChatMessage.ShareType.BusinessCard);
                    card.buildSendInfo(mActivity, mSession.identifier, mSession.mDomainId, getParticipantType(), BodyType.Share);
                    sendMessage(card);
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }
        });
    }

    @Override
    public void dropboxClick() {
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
}
