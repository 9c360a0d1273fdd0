/*
 * Draws an incoming document or folder message as a left-aligned chat row with open-folder,
 * optional edit-online, pin and tag areas. The constructor keeps the Activity for the
 * OpenDocHelper actions and the session for pin lookup, then inflates the layout before attaching
 * listeners. refreshItemView refreshes the pin bar, stores the message and calls setDocData to
 * fill in the name, path, type icon and edit-online visibility. Taps on the info area either
 * toggle selection in select mode or open the document. A long press on the info area or on the
 * whole card reports the same docLongClick.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.modules.chat.util.OpenDocHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.prirator.utli.CommonUtilKt;

import utils.FileMediaTypeUtil;

/**
 * 文件消息
 */
public class LeftDocChatItemView extends LeftBasicUserChatItemView {

    private ImageView mAvatarView;
    private TextView mTvName;
    private TextView mTvSubTitle;
    private ImageView mSelectView;
    private View mVRoot;

    /**
     * The Activity is kept because every OpenDocHelper call here takes an Activity rather than a
     * plain Context.
     */
    private Activity mActivity;

    private DocChatMessage mDocChatMessage;

    private View mLlDocLinkContent;

    private TextView mTvFileName;

    private ImageView mIvFileType;

    private TextView mTvFilePath;

    private TextView mTvOpenDir;

    private View mDocInfoView;

    private TextView mTvEditOnline;

    private View mDiver;

    private View mDocFunctionView;
    private PinChatView viewPin;
    private LinearLayout mLlTags;
    /**
     * Within this row the session is read only to look up whether the bound message is pinned.
     */
    private Session mSession;


    public LeftDocChatItemView(Activity context, Session session) {
        super(context);
        mActivity = context;
        mSession = session;
        // initView must come before registerListener, because the listeners are set on the views
        // it finds.
        initView(context);
        registerListener();
    }


    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_doc_link_message, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mAvatarView = findViewById(R.id.chat_left_text_avatar);
        mTvName = findViewById(R.id.chat_left_text_username);
        mTvSubTitle = findViewById(R.id.chat_left_text_sub_title);

        mLlDocLinkContent = view.findViewById(R.id.ll_chat_doc_link_content);
        mTvFileName = mLlDocLinkContent.findViewById(com.velbevan.szient.R.id.tv_file_name);
        mIvFileType = mLlDocLinkContent.findViewById(R.id.iv_doc_file_type);
        mTvFilePath = mLlDocLinkContent.findViewById(R.id.tv_file_path);
        mTvOpenDir = mLlDocLinkContent.findViewById(R.id.tv_open_dir);
        mDocInfoView = mLlDocLinkContent.findViewById(R.id.view_doc_info);

        mTvEditOnline = mLlDocLinkContent.findViewById(R.id.tv_edit_online);
        mDiver = mLlDocLinkContent.findViewById(R.id.line_diver);

        mDocFunctionView = view.findViewById(R.id.doc_function_view);

        mSelectView = findViewById(R.id.left_text_select);
        mLlTags = view.findViewById(R.id.ll_tags);
        viewPin = view.findViewById(R.id.view_pin);


        // The selection mark starts hidden when the row is built.
        mSelectView.setVisibility(GONE);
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
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mDocChatMessage;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        //处理长按
        mDocInfoView.setOnLongClickListener(view -> {
            if (!mSelectMode) {
                mChatItemLongClickListener.docLongClick(mDocChatMessage, getAnchorInfo());
                return true;
            }
            return false;
        });

        mDocInfoView.setOnClickListener(view -> {
            // The selection state is stored on the message's select flag and then reflected by
            // select().
            if (mSelectMode) {

                mDocChatMessage.select = !mDocChatMessage.select;
                select(mDocChatMessage.select);
                return;
            }
            OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, mDocChatMessage);
        });

        // Open-directory and edit-online ignore select mode and act on the bound message directly.
        mTvOpenDir.setOnClickListener(view -> OpenDocHelper.Companion.getInstant().openDir(mActivity, mDocChatMessage));

        mTvEditOnline.setOnClickListener(view -> OpenDocHelper.Companion.getInstant().editOnline(mActivity, mDocChatMessage));

        // This repeats the info-area long-press handling so that a long press anywhere on the card
        // reaches the same menu. The card itself has no click handler.
        mLlDocLinkContent.setOnLongClickListener(view -> {
            if (!mSelectMode) {
                mChatItemLongClickListener.docLongClick(mDocChatMessage, getAnchorInfo());
                return true;
            }
            return false;
        });
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);
        // The pin bar is looked up by the message's delivery id in this row's session, before the
        // message is cast.
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, message.deliveryId);
        // A non-document message bound here throws ClassCastException.
        mDocChatMessage = (DocChatMessage) message;
        // setDocData reads mDocChatMessage, so it has to follow the assignment.
        setDocData();

    }

    @Override
    protected View getContentRootView() {
        return mLlDocLinkContent;
    }


    private void setDocData() {
        mTvFileName.setText(mDocChatMessage.getName());
        mTvFilePath.setText(mDocChatMessage.getNamePath());
        mTvOpenDir.setText(getContext().getString(R.string.doc_open_dir));
        // Folders get a fixed folder icon. For files, the extension taken from the name picks the
        // icon resource through FileMediaTypeUtil.
        if(mDocChatMessage.isDir()){
            mIvFileType.setImageResource(R.mipmap.icon_doc_folder);
        }else{
            String fileExtension = FileData.getFileExtension(mDocChatMessage.getName());
            int fileIconResId = FileMediaTypeUtil.getFileTypeByExtension(fileExtension);
            mIvFileType.setImageResource(fileIconResId);
        }
        // Edit-online needs both a name that supports online preview and a non-empty
        // ONLY_OFFICE_BASE_URL domain setting. The button and its divider are shown or hidden
        // together, and both branches set visibility so a reused row keeps no state from its
        // previous message.
        if (CommonUtilKt.isSupportPreviewOnline(mDocChatMessage.getName())
                && !TextUtils.isEmpty(DomainSettingsManager.getInstance().getEnvValue("ONLY_OFFICE_BASE_URL"))) {
            mDiver.setVisibility(VISIBLE);
            mTvEditOnline.setVisibility(VISIBLE);
        } else {
            mDiver.setVisibility(GONE);
            mTvEditOnline.setVisibility(GONE);
        }
    }

    /**
     * This row has no confirm-emergency view, so it returns null, as does getMessageSourceView
     * below.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }
}
