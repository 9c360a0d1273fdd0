/*
 * Renders an outgoing document or folder message in a chat list. The constructor inflates the
 * layout, caches its child views and attaches the click handlers once. Each later refreshItemView
 * call binds a new message and repaints the pin state, name, path, icon and online-edit button.
 * The overridden getters hand these cached views and the current message to the base class. The
 * handlers read mDocChatMessage only when clicked, so they act on whichever message was bound
 * last.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.util.OpenDocHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.prirator.utli.CommonUtilKt;

import utils.FileMediaTypeUtil;

public class RightDocChatItemView extends RightBasicUserChatItemView {

    private Activity mActivity;

    private View mVRoot;
    private ImageView mIvAvatar;
    private ChatSendStatusView mChatSendStatusView;
    private ImageView mIvSelect;
    private MessageSourceView mSourceView;

    private View mLlDocLinkContent;
    private TextView mTvFileName;
    private TextView mTvFilePath;
    private ImageView mIvFileType;
    private TextView mTvOpenDir;
    private TextView mTvEditOnline;
    private View mDiver;

    private DocChatMessage mDocChatMessage;
    private PinChatView viewPin;
    private View mDocFunctionView;
    private View mDocInfoView;
    private Session mSession;

    /**
     * findView must run before registerListener, because registerListener dereferences
     * mDocInfoView, mTvOpenDir, mTvEditOnline and mLlDocLinkContent, which findView assigns.
     */
    public RightDocChatItemView(Activity context, Session session) {
        super(context);
        mActivity = context;
        mSession = session;
        findView();
        registerListener();

    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return mChatSendStatusView;
    }

    @Override
    protected View getMessageRootView() {
        return  mVRoot;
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
    protected MessageSourceView getMessageSourceView() {
        return mSourceView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mDocChatMessage;
    }


    @Override
    protected View getContentRootView() {
        return mLlDocLinkContent;
    }

    /**
     * event listener
     */
    @Override
    protected void registerListener(){
        super.registerListener();

        // A long press on the document info opens the document menu only outside select mode. In
        // select mode it returns false, leaving the event unconsumed.
        mDocInfoView.setOnLongClickListener(v -> {
            if(!mSelectMode) {
                mChatItemLongClickListener.docLongClick(mDocChatMessage, getAnchorInfo());
                return true;
            }

            return false;
        });

        // In select mode a tap flips the message's select flag and redraws the selection mark
        // instead of opening anything. Otherwise the tap hands the message to OpenDocHelper.
        mDocInfoView.setOnClickListener(v -> {
            if(mSelectMode) {
                mDocChatMessage.select = !mDocChatMessage.select;
                select(mDocChatMessage.select);
                return;
            }

            OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, mDocChatMessage);

        });

        mTvOpenDir.setOnClickListener(v -> {
            OpenDocHelper.Companion.getInstant().openDir(mActivity, mDocChatMessage);
        });

        mTvEditOnline.setOnClickListener(v -> {
            OpenDocHelper.Companion.getInstant().editOnline(mActivity, mDocChatMessage);
        });

        // Outside select mode this consumes long presses on the content container without further
        // action. In select mode it returns false so the press is left unconsumed.
        mLlDocLinkContent.setOnLongClickListener(v -> {
            if(mSelectMode) {
                return false;
            }

            return true;
        });


    }


    private void findView(){
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // search this view's own tree.
        View view = layoutInflater.inflate(R.layout.chat_right_doc_mesasge, this);


        mVRoot = view.findViewById(R.id.rl_root);
        mIvAvatar = view.findViewById(R.id.chat_right_image_avatar);
        mChatSendStatusView = view.findViewById(R.id.chat_right_image_status);
        mIvSelect = view.findViewById(R.id.right_sticker_select);
        mSourceView = view.findViewById(R.id.message_srouce_from);

        mLlDocLinkContent = view.findViewById(R.id.ll_chat_doc_link_content);
        // This file-name id comes from a different package's R class than the other ids.
        mTvFileName = mLlDocLinkContent.findViewById(com.velbevan.szient.R.id.tv_file_name);
        mIvFileType = mLlDocLinkContent.findViewById(R.id.iv_doc_file_type);
        mTvFilePath = mLlDocLinkContent.findViewById(R.id.tv_file_path);
        mTvOpenDir = mLlDocLinkContent.findViewById(R.id.tv_open_dir);
        mTvEditOnline = mLlDocLinkContent.findViewById(R.id.tv_edit_online);
        mDocInfoView = mLlDocLinkContent.findViewById(R.id.view_doc_info);
        mDiver = mLlDocLinkContent.findViewById(R.id.line_diver);
        // Unlike the views above, the function view and the pin view are looked up in the whole
        // layout rather than inside the content container.
        mDocFunctionView = view.findViewById(R.id.doc_function_view);
        viewPin = (PinChatView) view.findViewById(R.id.view_pin);
    }

    /**
     * The base refresh runs first with the generic message, and only then is the message cast.
     * Passing anything other than a DocChatMessage throws ClassCastException at the cast.
     */
    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        super.refreshItemView(chatPostMessage);
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, chatPostMessage.deliveryId);

        mDocChatMessage = (DocChatMessage) chatPostMessage;


        setDocData();
    }

    private void setDocData() {
        mTvFileName.setText(mDocChatMessage.getName());
        mTvFilePath.setText(mDocChatMessage.getNamePath());
        mTvOpenDir.setText(getContext().getString(R.string.doc_open_dir));
        // Folders get the fixed folder icon. Files are matched on the extension that FileData
        // extracts from the display name, so a name without an extension depends on how those
        // helpers treat it.
        if(mDocChatMessage.isDir()) {
            mIvFileType.setImageResource(R.mipmap.icon_doc_folder);
        } else {
            mIvFileType.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(mDocChatMessage.getName())));
        }

        // The edit button and its divider appear only when the name passes isSupportPreviewOnline
        // and the ONLY_OFFICE_BASE_URL setting is non-empty. Both branches set visibility because
        // item views are reused across messages. GONE rather than INVISIBLE removes the space the
        // views would occupy.
        if(CommonUtilKt.isSupportPreviewOnline(mDocChatMessage.getName()) && !TextUtils.isEmpty(DomainSettingsManager.getInstance().getEnvValue("ONLY_OFFICE_BASE_URL"))) {
            mDiver.setVisibility(View.VISIBLE);
            mTvEditOnline.setVisibility(View.VISIBLE);
        } else {
            mDiver.setVisibility(View.GONE);
            mTvEditOnline.setVisibility(View.GONE);
        }

    }

}
