/*
 * Composes and posts a new bing. The user types text or records a voice clip, picks receivers, and
 * adds links and file or image attachments. Picked media come back through onActivityResult and
 * become BingAttachment entries in mBingMedias, and those without a media id are uploaded under a
 * fresh UUID. Upload callbacks change the attachment in place, then send a local broadcast that
 * this fragment's own receiver turns into an adapter refresh. Links enter the same list through
 * the ACTION_REFRESH_DATA broadcast. The receiver lives from onCreate to onDestroy, and the done
 * action posts only when no upload is pending, there is content and at least one receiver is
 * chosen.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingBody;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingRequest;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager;
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.CustomerHelper;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.modules.bing.adapter.BingNewMediaAttachAdapter;
import com.selnotro.atwork.modules.bing.component.BingNewVoiceRecordView;
import com.selnotro.atwork.modules.bing.component.BingNewVoiceRecordView.Status;
import com.selnotro.atwork.modules.bing.component.LinkTranslatePopWindow;
import com.selnotro.atwork.modules.bing.listener.BingMediaAttachItemClickListener;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter;
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener;
import com.selnotro.atwork.modules.chat.util.AudioRecord;
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity;
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity;
import com.selnotro.atwork.modules.voip.fragment.VoipHistoryFragment;
import com.selnotro.atwork.modules.voip.utils.VoipHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.IntentUtil;
import com.w6s.W6sKt;
import com.prirator.SendDocsManager;
import com.yanzhenjie.permission.AndPermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewBingFragment extends BackHandledFragment {

    private static final String TAG = VoipHistoryFragment.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. The
     * docs-center picker uses the literal 12 instead of a constant here.
     */
    public static final int DATA_REQUEST_SELECT_CONTACTS = 1;
    private static final int DATA_REQUEST_GET_CAMERA = 2;
    private static final int DATA_REQUEST_GET_CAMERA_EDIT = 3;
    private static final int DATA_REQUEST_GET_PHOTO = 4;
    private static final int DATA_REQUEST_GET_FILE = 5;
    private static final int DATA_REQUEST_GET_DROPBOX_TO_SEND = 6;

    /**
     * The link and attachment buttons check these limits before they open a picker. ATTACHMENT_MAX
     * also sets how many items the pickers may return, through getAttachmentUploadLimit.
     */
    private static final int LINK_MAX = 5;
    private static final int ATTACHMENT_MAX = 5;

    /**
     * Local broadcast actions sent by the static refreshLinks and refreshBingMediaListLightly
     * methods and handled by mBroadcastReceiver. DATA_BING_HYPERLINKS is the extra key for the
     * ArrayList of links.
     */
    public static final String ACTION_REFRESH_DATA = "ACTION_REFRESH_DATA";
    public static final String ACTION_REFRESH_LIGHTLY = "ACTION_REFRESH_LIGHTLY";
    public static final String DATA_BING_HYPERLINKS = "DATA_BING_HYPERLINKS";

    /**
     * MIME type set on the image picker intent in clickImage.
     */
    private final String IMAGE_TYPE = "image/*";

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRightAction;

    private ImageView mIvTextInputMode;
    private ImageView mIvAudioInputMode;
    private EditText mEtInputText;
    BingNewVoiceRecordView mViewAudioRecord;
    private TextView mTvReceiverLabel;
    private RelativeLayout mRlReceiver;
    private ImageView mIvLink;
    private ImageView mIvAttachments;

    private RecyclerView mRvMedia;

    /**
     * True for text mode, false for voice mode. hasContent, switchMode and doPostNewBing all
     * branch on it, so changing it must be followed by switchMode to keep the views and the done
     * colour in step.
     */
    private boolean mIsTextInputMode = true;

    /**
     * Read from the arguments in initData and stays null when there are none. The receiver picker,
     * doPostNewBing and fileClick dereference it.
     */
    private BingSourceInfo mSourceInfo = null;

    /**
     * Current receivers. It is seeded from the arguments with the login user removed, and replaced
     * as a whole by each contact-picker result.
     */
    private List<ShowListItem> mSelectContacts = new ArrayList<>();

    private NestedScrollView mNestedScrollView;

    /**
     * Mixed list of BingHyperlink and BingAttachment items. This same list object is handed to the
     * adapter, and the link and attachment counts, the upload check and the posted links and
     * attachments are all derived from it.
     */
    private List<BingMediaFollow> mBingMedias = new ArrayList<>();

    private BingNewMediaAttachAdapter mBingMediaAttachAdapter;

    /**
     * A new recorder is created for each recording in startRecord. It stays null until the first
     * recording starts.
     */
    private AudioRecord mAudioRecord;
    /**
     * Path of the finished voice clip. An empty or null value means there is no clip: hasContent
     * reports no content in voice mode, and the playback-end callback skips its reset.
     */
    String mAudioRecordPath;
    private int mAudioDuration = 0;

    /**
     * Photo path returned by IntentUtil.camera. It is wrapped for the preview after the camera
     * returns, and used as the fallback when the edit result carries no path.
     */
    private String mPhotoPath;

    /**
     * Registered in onCreate and removed in onDestroy, so broadcasts are handled for the whole
     * fragment lifetime, even while no view exists.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (NewBingFragment.ACTION_REFRESH_DATA.equals(action)) {
                // New links are appended, and refreshAdapter then re-sorts them toward the front
                // of the list.
                List<BingHyperlink> hyperlinks = intent.getParcelableArrayListExtra(DATA_BING_HYPERLINKS);
                mBingMedias.addAll(hyperlinks);
                refreshAdapter();

            } else if (NewBingFragment.ACTION_REFRESH_LIGHTLY.equals(action)) {
                // The upload listener has already changed the attachment's status, progress or
                // media id in place. Only a re-sort and a redraw are needed here.
                refreshAdapter();

            }
        }
    };

    private void refreshAdapter() {
        // The comparator returns 0 for two links, -1 when only the first item is a link, and 1
        // otherwise, so hyperlinks sort ahead of attachments.
        Collections.sort(mBingMedias, (o1, mBingMedia) -> {
            if (o1 instanceof BingHyperlink) {
                if (mBingMedia instanceof  BingHyperlink) {
                    return 0;
                }
                return -1;
            }

            return 1;
        });
        // A full notify is used because the sort may have moved any item.
        mBingMediaAttachAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterBroadcast in onDestroy. Registering here, rather than in a view
        // callback, keeps the receiver tied to the fragment's whole life.
        registerBroadcast();
        // SelectedContactList is shared static state. onHandleSelectContactsResult reads it after
        // the picker returns, so it starts empty here and is cleared again on destroy.
        SelectedContactList.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_bing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached first. initData then sets mSourceInfo and the adapter, and initUI
        // applies the mode, the done colour and the receiver label from that data.
        registerListener();

        initData();
        initUI();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any voice playback once the fragment is no longer visible.
        AudioRecord.stopPlaying();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
        SelectedContactList.clear();

        // The recorder check runs on a one-off single-thread executor, so a clip still being
        // recorded is cancelled when the fragment is destroyed, without blocking the caller.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            Status status = mViewAudioRecord.getStatus();
            if (BingNewVoiceRecordView.Status.RECORDING == status) {
                if (null != mAudioRecord) {
                    mAudioRecord.cancelRecord();
                }
            }
        });
        // shutdown lets the task already submitted finish while refusing new ones, so the
        // executor's thread ends after that single task.
        executorService.shutdown();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo results are accepted with resultCode -1 (Activity.RESULT_OK) or 272. They are
        // handled before the general check below, which would drop 272.
        if ((DATA_REQUEST_GET_PHOTO == requestCode) && ((resultCode == -1) || (resultCode == 272))) {
            onHandleGetPhotoResult(data);

            return;
        }

        // Every other request is handled only on RESULT_OK, so a cancelled picker changes nothing.
        if (-1 != resultCode) {
            return;
        }

        if (DATA_REQUEST_SELECT_CONTACTS == requestCode) {
            onHandleSelectContactsResult();

        } else if (DATA_REQUEST_GET_CAMERA_EDIT == requestCode) {
            onHandleGetCameraEditResult(data);

        } else if (DATA_REQUEST_GET_CAMERA == requestCode) {
            onHandleGetCameraResult();

        } else if (DATA_REQUEST_GET_FILE == requestCode) {
            onHandleGetFileResult(data);

        } else if (DATA_REQUEST_GET_DROPBOX_TO_SEND == requestCode) {
            onHandleGetDropboxResult(data);

        } else if (12 == requestCode) {
            onActivityResultForDocs(requestCode, data);
        }

    }

    /**
     * The chosen documents are read from the SendDocsManager singleton, not from the intent; data
     * is only checked for null. Each item already has a media id, so it is added with status
     * SENDED and is never uploaded. The manager is cleared on every path, including a null intent.
     */
    private void onActivityResultForDocs(int requestCode, Intent data) {
        if (null != data) {
            List list = SendDocsManager.Companion.getInstance().getSendMessages();
            if (ListUtil.isEmpty(list)) {
                return;
            }

            for (ChatPostMessage message : (List<ChatPostMessage>) list) {
                // The cast assumes every queued message is a FileTransferChatMessage; any other
                // type throws ClassCastException.
                FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) message;

                BingAttachment bingUploadAttachment = new BingAttachment();
                bingUploadAttachment.mFileStatus = FileStatus.SENDED;
                bingUploadAttachment.mProgress = 0;
                bingUploadAttachment.mName = fileTransferChatMessage.name;
                bingUploadAttachment.mSize = fileTransferChatMessage.size;
                // The file type is derived from the name alone, so a file named with a .pdf suffix
                // is typed from that suffix.
                bingUploadAttachment.mFileType = FileData.getFileType(bingUploadAttachment.mName).toString();
                bingUploadAttachment.mMediaId = fileTransferChatMessage.mediaId;

                mBingMedias.add(bingUploadAttachment);
                refreshAdapter();
            }

        }
        SendDocsManager.Companion.getInstance().clear();
    }

    /**
     * Dropbox picks arrive as serialized FileTransferChatMessage items that already have media
     * ids, so, as with docs, they are added as sent attachments without an upload.
     */
    private void onHandleGetDropboxResult(Intent data) {
        if (null == data) {
            return;
        }

        // The cast assumes the extra is an ArrayList of ChatPostMessage. A missing extra gives
        // null, which ListUtil.isEmpty is relied on to treat as empty.
        ArrayList<ChatPostMessage> dropboxes = (ArrayList<ChatPostMessage>) data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND");
        if (ListUtil.isEmpty(dropboxes)) {
            return;
        }

        for (ChatPostMessage message : dropboxes) {
            FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) message;

            BingAttachment bingUploadAttachment = new BingAttachment();
            bingUploadAttachment.mFileStatus = FileStatus.SENDED;
            bingUploadAttachment.mProgress = 0;
            bingUploadAttachment.mName = fileTransferChatMessage.name;
            bingUploadAttachment.mSize = fileTransferChatMessage.size;
            bingUploadAttachment.mFileType = FileData.getFileType(bingUploadAttachment.mName).toString();
            bingUploadAttachment.mMediaId = fileTransferChatMessage.mediaId;

            mBingMedias.add(bingUploadAttachment);
            refreshAdapter();
        }

        //Clear DropboxBaseActivity Data
        DropboxBaseActivity.mSelectedDropbox.clear();
    }

    /**
     * Files that already have a media id are reused as sent attachments. The rest go through
     * uploadFile, which adds them in a sending state and starts the upload. For example, two files
     * with ids and one without give two immediate SENDED entries and one upload.
     */
    private void onHandleGetFileResult(Intent data) {
        List<FileData> fileDataList = (ArrayList<FileData>) data.getSerializableExtra("GET_FILE_LIST_FLAG");

        for (FileData fileData : fileDataList) {
            if (!StringUtils.isEmpty(fileData.getMediaId())) {
                BingAttachment bingUploadAttachment = BingAttachment.createBingUploadAttachment(fileData);
                bingUploadAttachment.mMediaId = fileData.getMediaId();
                bingUploadAttachment.mFileStatus = FileStatus.SENDED;

                mBingMedias.add(bingUploadAttachment);
                refreshAdapter();
                continue;
            }

            uploadFile(fileData);

        }
    }

    /**
     * Entries that are null or whose file is empty are skipped. Each remaining path is first
     * resolved through EncryptCacheDisk.getOriginalFilePathAndCheck, and that resolved path is
     * what gets uploaded.
     */
    private void onHandleGetPhotoResult(Intent data) {
        List<MediaItem> getImageList = (List<MediaItem>) data.getSerializableExtra("GET_IMAGE_LIST_FLAG");
        if (ListUtil.isEmpty(getImageList)) {
            return;
        }

        for (MediaItem mediaItem: getImageList) {
            if (null == mediaItem || FileUtil.isEmptySize(mediaItem.filePath)) {
                continue;
            }

            String imagePath = mediaItem.filePath;
            String uploadPath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(imagePath, false);

            uploadFile(uploadPath);

        }


    }

    /**
     * The edit screen may return its own path. When it does not, the path saved from the camera is
     * used, and an empty file stops the upload.
     */
    private void onHandleGetCameraEditResult(Intent data) {
        String getImagePath = data.getStringExtra("data_img_path");
        if (StringUtils.isEmpty(getImagePath)) {
            getImagePath = mPhotoPath;
        }

        if (FileUtil.isEmptySize(getImagePath)) {
            return;
        }

        uploadFile(getImagePath);

    }

    /**
     * The raw camera photo is not uploaded here. It is wrapped as a one-item ImageItem list and
     * opened in MediaPreviewActivity in CAMERA mode, and that screen's OK result comes back as
     * DATA_REQUEST_GET_CAMERA_EDIT.
     */
    private void onHandleGetCameraResult() {
        final List<MediaItem> imageList = new ArrayList<>();
        MediaItem imageItem = new ImageItem();
        imageItem.filePath = mPhotoPath;
        imageList.add(imageItem);
        Intent intent = MediaPreviewActivity.getImagePreviewIntent(getActivity(), MediaPreviewActivity.FromAction.CAMERA);
        intent.putExtra("image_select_list", (Serializable) imageList);
        startActivityForResult(intent, DATA_REQUEST_GET_CAMERA_EDIT);
    }

    /**
     * The picker's choice replaces the current receivers rather than adding to them. The static
     * list is cleared only after its elements are copied, so mSelectContacts keeps them while the
     * next picker starts empty.
     */
    private void onHandleSelectContactsResult() {
        List<ShowListItem> selectContactList = SelectedContactList.getContactList();
        mSelectContacts.clear();
        mSelectContacts.addAll(selectContactList);
        refreshReceiverLabel();
        SelectedContactList.getContactList().clear();
    }

    /**
     * Adds the attachment first, so it shows in the list at once, then starts its upload.
     */
    private void uploadFile(FileData fileData) {
        BingAttachment bingUploadAttachment = BingAttachment.createBingUploadAttachment(fileData);
        mBingMedias.add(bingUploadAttachment);
        refreshAdapter();

        uploadFile(bingUploadAttachment);
    }

    /**
     * Same as the FileData overload, but builds the attachment from a local path taken from the
     * camera or the image picker.
     */
    private void uploadFile(String uploadPath) {
        BingAttachment bingUploadAttachment = BingAttachment.createBingUploadAttachment(uploadPath);
        mBingMedias.add(bingUploadAttachment);
        refreshAdapter();

        uploadFile(bingUploadAttachment);

    }

    /**
     * A new UUID is made on every call, including a re-upload, and serves both as the upload
     * message id and as the attachment's mKeyId. The image viewer later matches deliveryId against
     * that key.
     */
    private void uploadFile(final BingAttachment bingUploadAttachment) {
        final String messageId = UUID.randomUUID().toString();
        bingUploadAttachment.mKeyId = messageId;

        UploadFileParamsMaker paramsMaker = UploadFileParamsMaker.newRequest()
                .setType(MediaCenterNetManager.COMMON_FILE)
                .setMsgId(messageId)
                .setFilePath(bingUploadAttachment.mPath);

        MediaCenterNetManager.uploadFile(getActivity(), paramsMaker);
        // The listener is registered after the upload is started and is looked up by the same
        // message id.
        addUploadListener(bingUploadAttachment, messageId);

    }

    /**
     * Being static, the listener holds only the attachment and the id, never the fragment. It
     * reaches the screen only through the refresh broadcast. Registration is skipped when a
     * COMMON_FILE listener with this id already exists.
     */
    private static void addUploadListener(final BingAttachment bingUploadAttachment, final String messageId) {
        if (null == MediaCenterNetManager.getMediaUploadListenerById(messageId, MediaCenterNetManager.UploadType.COMMON_FILE)) {
            MediaCenterNetManager.addMediaUploadListener(new MediaCenterNetManager.MediaUploadListener() {
                @Override
                public String getMsgId() {
                    return messageId;
                }

                @Override
                public MediaCenterNetManager.UploadType getType() {
                    return MediaCenterNetManager.UploadType.COMMON_FILE;
                }

                @Override
                public void uploadSuccess(String mediaId) {
                    // The listener removes itself first, so later callbacks for this id no longer
                    // reach it.
                    MediaCenterNetManager.removeMediaUploadListener(this);

                    bingUploadAttachment.mMediaId = mediaId;
                    bingUploadAttachment.mFileStatus = FileStatus.SENDED;

                    refreshBingMediaListLightly();
                }

                @Override
                public void uploadFailed(int errorCode, String msg, boolean deleteCache) {
                    MediaCenterNetManager.removeMediaUploadListener(this);

                    // For any error code except -99, a toast is shown and the id is dropped from
                    // the upload fail list. In every case the attachment is marked SEND_FAIL,
                    // which the adapter can offer for re-upload.
                    if (-99 != errorCode) {
                        AtworkToast.showResToast(R.string.upload_file_error);
                        MediaCenterNetManager.removeUploadFailList(getMsgId());
                    }

                    bingUploadAttachment.mFileStatus = FileStatus.SEND_FAIL;

                    refreshBingMediaListLightly();
                }


                @Override
                public void uploadProgress(double progress) {
                    // Progress is truncated to an int, so 42.7 becomes 42.
                    bingUploadAttachment.mProgress = ((int) progress);

                    refreshBingMediaListLightly();

                    // Also refreshes CommonFileStatusFragment through its static refreshUI, so an
                    // open file dialog shows the same progress.
                    CommonFileStatusFragment.refreshUI();
                }

            });
        }
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NewBingFragment.ACTION_REFRESH_DATA);
        intentFilter.addAction(NewBingFragment.ACTION_REFRESH_LIGHTLY);

        // Uses the application context, so register, unregister and the static senders all reach
        // the same LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void findViews(View view) {
        mNestedScrollView = view.findViewById(R.id.nsw_wrap);
        mIvBack = view.findViewById(R.id.title_bar_common_back);
        mTvTitle = view.findViewById(R.id.title_bar_common_title);
        mTvRightAction = view.findViewById(R.id.title_bar_common_right_text);
        mIvTextInputMode = view.findViewById(R.id.iv_text_input_mode);
        mIvAudioInputMode = view.findViewById(R.id.iv_audio_input_mode);
        mEtInputText = view.findViewById(R.id.et_input);
        mViewAudioRecord = view.findViewById(R.id.v_audio_record);

        mTvReceiverLabel = view.findViewById(R.id.tv_receiver_label);
        mRlReceiver = view.findViewById(R.id.rl_receiver);

        mIvLink = view.findViewById(R.id.iv_link);
        mIvAttachments = view.findViewById(R.id.iv_attachment);

        mRvMedia = view.findViewById(R.id.rv_media);

    }

    private void registerListener() {

        mViewAudioRecord.setOnClickListener(v -> {

        });

        // Touching the scroll area hides the keyboard. Returning false lets the scroll view still
        // handle the gesture.
        mNestedScrollView.setOnTouchListener((v, event) -> {
            hideInput();

            return false;
        });

        // Checks run in order: a pending upload blocks posting with a warning; no content does
        // nothing; no receivers shows a toast. Only when all pass is the bing posted.
        mTvRightAction.setOnClickListener((v) -> {
            if (isAttachmentUploading()) {
                toast(R.string.bing_attach_uploading_warning);
                return;
            }

            if (hasContent()) {
                if (ListUtil.isEmpty(mSelectContacts)) {
                    toast(R.string.bing_member_cannot_be_empty);
                } else {
                    doPostNewBing();
                }

            }
        });

        mIvBack.setOnClickListener((v) -> onBackPressed());

        mIvTextInputMode.setOnClickListener((v) -> {
            mIvTextInputMode.setMaxWidth(60);
            mIsTextInputMode = true;

            switchMode();
            showInput();
        });

        // Voice mode hides the keyboard and scrolls back to the top, where the record view sits.
        mIvAudioInputMode.setOnClickListener((v) -> {
            mIsTextInputMode = false;

            switchMode();
            hideInput();

            mNestedScrollView.scrollTo(0, 0);
        });

        // In a discussion, only that discussion's members can be chosen. Otherwise the general
        // user picker opens without the current user. Both pickers start from the current
        // receivers and allow an empty choice, and both report back through SelectedContactList.
        mRlReceiver.setOnClickListener((v) -> {
            if (SourceType.DISCUSSION == mSourceInfo.mSourceType) {
                DiscussionMemberSelectControlAction discussionMemberSelectControlAction = new DiscussionMemberSelectControlAction();
                discussionMemberSelectControlAction.setSelectedContacts(mSelectContacts);
                discussionMemberSelectControlAction.setSelectedAllowedRemove(true);
                discussionMemberSelectControlAction.setSelectCanNoOne(true);
                discussionMemberSelectControlAction.setDiscussionId(mSourceInfo.mId);
                discussionMemberSelectControlAction.setSelectMode(3);
                if (CustomerHelper.isRuYuan(W6sKt.getCtxApp())) {
                    discussionMemberSelectControlAction.setDisplayMode(2);
                }
                Intent intent = DiscussionMemberSelectActivity.getIntent(getActivity(), discussionMemberSelectControlAction);
                startActivityForResult(intent, DATA_REQUEST_SELECT_CONTACTS);
            } else {
                UserSelectControlAction userSelectControlAction = new UserSelectControlAction();
                userSelectControlAction.setSelectedContacts(mSelectContacts);
                userSelectControlAction.setNeedSetNotAllowList(false);
                userSelectControlAction.setSuggestiveHideMe(true);
                userSelectControlAction.setSelectCanNoOne(true);
                startActivityForResult(UserSelectActivity.getIntent(mActivity, userSelectControlAction), DATA_REQUEST_SELECT_CONTACTS);
            }
        });

        // Stops at LINK_MAX links. Links added later arrive through the ACTION_REFRESH_DATA
        // broadcast that refreshLinks sends.
        mIvLink.setOnClickListener((v) -> {
            if (LINK_MAX <= getLinkCount()) {
                AtworkToast.showResToast(R.string.bing_link_max_tip);
                return;
            }

            LinkTranslatePopWindow linkTranslatePopWindow = new LinkTranslatePopWindow();
            linkTranslatePopWindow.show(getChildFragmentManager(), "LinkTranslatePop");

        });

        // Only opens the source menu while fewer than ATTACHMENT_MAX attachments exist, so
        // getAttachmentUploadLimit is at least 1 when reached from here.
        mIvAttachments.setOnClickListener((v) -> {
            if (ATTACHMENT_MAX <= getAttachmentCount()) {
                AtworkToast.showResToast(R.string.bing_attachment_max_tip);
                return;
            }

            uploadActionPopUp();
        });

        // Acts on the record view's current status: STILL starts a recording, RECORDING stops it,
        // DONE plays the clip and PLAYING stops playback. Quick repeat clicks and clicks during a
        // call are ignored.
        mViewAudioRecord.setMainClickListener((v) -> {
            if (CommonUtil.isFastTrigger(1000)) {
                return;
            }
            if (VoipHelper.isHandlingVoipCall()) {
                AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);
                return;
            }

            Status mStatus = mViewAudioRecord.getStatus();
            if (Status.STILL == mStatus) {
                // Storage permissions are requested first, and only once they are granted is the
                // record-audio permission asked for, so a recording needs both.
                AndPermission.with(mActivity)
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .onGranted(permissions -> AndPermission.with(mActivity)
                                .runtime()
                                .permission("android.permission.RECORD_AUDIO")
                                .onGranted(permissions1 -> startRecord())
                                .onDenied(permissions1 -> AtworkUtil.popAuthSettingAlert(mActivity, "android.permission.RECORD_AUDIO"))
                                .start())
                        .onDenied(permissions -> AtworkUtil.popAuthSettingAlert(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE"))
                        .start();

            } else if (Status.RECORDING == mStatus) {
                // Stopping does not change the view directly; the outcome arrives through
                // recordFinished or tooShort on the listener set in startRecord.
                mAudioRecord.stopRecord();

            } else if (Status.DONE == mStatus) {
                mViewAudioRecord.play();
                AudioRecord.playAudio(getActivity(), mAudioRecordPath, new VoicePlayingListener() {
                    @Override
                    public void stopPlayingAnimation() {
                        // The callback may arrive off the main thread, so the reset is posted to
                        // the view. It is skipped when the path was emptied by delete, because
                        // clearRecord has already reset the view.
                        mViewAudioRecord.post(() -> {
                            if (!StringUtils.isEmpty(mAudioRecordPath)) {
                                mViewAudioRecord.playEnd();
                            }

                        });

                    }

                    @Override
                    public void playingAnimation() {
                    }
                });

            } else if (Status.PLAYING == mStatus) {
                mViewAudioRecord.playEnd();
                AudioRecord.stopPlaying();

            }
        });

        // The path is copied before it is cleared, because the file is deleted later on a pool
        // thread. The done colour is refreshed, since voice mode now has no content.
        mViewAudioRecord.setDeleteClickListener((v) -> {
            String savedAudioPath = mAudioRecordPath;
            mAudioRecordPath = "";
            mAudioDuration = 0;

            mViewAudioRecord.clearRecord();
            AudioRecord.stopPlaying();

            refreshTvRightActionUI();

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    FileUtil.delete(savedAudioPath);
                    return null;
                }
            }.executeOnExecutor(AsyncTaskThreadPool.getInstance(), new Void[]{});

        });

        mEtInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change re-evaluates hasContent, which updates the done button colour.
                refreshTvRightActionUI();
            }

            @Override
            public void afterTextChanged(Editable s) {
             }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        // While a finger is on the input, the scroll view is kept from taking over the gesture, so
        // the input's own text can scroll. On ACTION_UP the parent may intercept again. Returning
        // false keeps normal EditText handling.
        mEtInputText.setOnTouchListener(((v, event) -> {
            mNestedScrollView.requestDisallowInterceptTouchEvent(true);

            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                mNestedScrollView.requestDisallowInterceptTouchEvent(false);
            }

            return false;
        }));

    }

    /**
     * A fresh AudioRecord is built for each recording. Its callbacks switch to the UI thread
     * before touching views or fields.
     */
    private void startRecord() {
        mAudioRecord = new AudioRecord();
        mAudioRecord.setRecordListener(new AudioRecord.RecordListener() {

            @Override
            public void recordFinished(final String audioFile, final int playtime) {
                getActivity().runOnUiThread(() -> {
                    mAudioDuration = playtime;
                    // The stored path is resolved from the recorder's file name through
                    // VoiceChatMessage.getAudioPath. A non-empty path makes hasContent true in
                    // voice mode.
                    mAudioRecordPath = VoiceChatMessage.getAudioPath(W6sKt.getCtxApp(), audioFile);
                    mViewAudioRecord.stopRecord(playtime);
                    refreshTvRightActionUI();
                });
            }

            @Override
            public void tooShort() {
                getActivity().runOnUiThread(() -> {
                    mViewAudioRecord.tooShortRecord();
                    AtworkToast.showResToast(R.string.recored_too_short);
                });
            }

            @Override
            public void recordFail() {
                // The authorisation check schedule is cancelled at once on the callback thread.
                // The recording is then cancelled and the alert shown on the UI thread.
                mAudioRecord.cancelAuthCheckSchedule();
                getActivity().runOnUiThread(() -> {
                    String appName = getString(R.string.app_name);
                    mAudioRecord.cancelRecord();
                    mViewAudioRecord.failRecord();
                    new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                            .setContent(getString(R.string.tip_record_fail_no_auth, appName))
                            .hideBrightBtn()
                            .setDeadBtnText(R.string.i_known)
                            .show();
                });

            }

            @Override
            public void timeout() {
            }

        });

        // The recorder starts before the view enters its recording state, so a status read of
        // RECORDING implies mAudioRecord is set.
        mAudioRecord.startRecord();
        mViewAudioRecord.startRecord();
    }

    /**
     * Builds the request from the current state: the login user as sender, receivers converted
     * from mSelectContacts, and links and attachments split out of mBingMedias by BingManager. The
     * body gets the typed text in text mode, or the clip path and duration in voice mode.
     */
    private void doPostNewBing() {
        PostBingRequest postBingRequest = PostBingRequest.newPostBingRequest()
                .setFromUserId(LoginUserInfo.getInstance().getLoginUserId(getActivity()))
                .setFromDomainId(AtworkConfig.DOMAIN_ID)
                .setFromType("USER")
                .setBingMembers(ContactHelper.transferBingMemberList(mSelectContacts))
                .setLinks(BingManager.getInstance().getLinks(mBingMedias))
                .setAttachs(BingManager.getInstance().getAttachments(mBingMedias))
                .setTextInputMode(mIsTextInputMode);

        PostBingBody postBingBody= PostBingBody.newPostBingBody()
                .setMyName(LoginUserInfo.getInstance().getLoginUserName(getActivity()))
                .setMyAvatar(LoginUserInfo.getInstance().getLoginUserAvatar(getActivity()));

        if (mIsTextInputMode) {
            postBingBody.setTextContent(mEtInputText.getText().toString());
            postBingRequest.setBingType("BING_TEXT");

        } else {
            postBingBody.setVoiceDuration(mAudioDuration);
            postBingBody.setVoicePath(mAudioRecordPath);

            postBingRequest.setBingType("BING_VOICE");
        }

        postBingRequest.setBody(postBingBody);

        // A discussion source posts to that discussion by its id and domain id. Otherwise the bing
        // goes to the chosen users.
        if (SourceType.DISCUSSION == mSourceInfo.mSourceType) {
            postBingRequest.setToType("DISCUSSION")
                    .setToId(mSourceInfo.mId)
                    .setToDomainId(mSourceInfo.mDomainId);
        } else {
            postBingRequest.setToType("USER");
        }

        hideInput();

        ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(getActivity());
        progressDialogHelper.show();
        BingManager.getInstance().postBing(getActivity(), postBingRequest, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                // The success toast is shown before the isAdded check, so it still appears if the
                // fragment was detached while the request ran.
                AtworkToast.showToast(getStrings(R.string.send_success));

                if (!isAdded()) {
                    return;
                }

                progressDialogHelper.dismiss();

                // After success the bing list opens, flagged with whether the total unread count
                // is above 0, and this screen then finishes.
                BingManager.getInstance().queryTotallyUnreadCount(unReadCount -> {
                    boolean hasUnRead = (unReadCount > 0);
                    Intent intent = BingListActivity.getIntent(getActivity(), hasUnRead);
                    startActivity(intent);

                    finish();
                });

            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.BingPost, errorCode, errorMsg);

                // Failure only hides the progress dialog, so the entered content stays and the
                // post can be tried again.
                progressDialogHelper.dismiss();
            }
        });
    }

    private void initUI() {
        mTvTitle.setText(R.string.new_bing);
        mTvRightAction.setText(R.string.done);
        refreshTvRightActionUI();

        mTvRightAction.setVisibility(View.VISIBLE);

        switchMode();

        refreshReceiverLabel();
    }

    /**
     * One receiver shows just their title. More show the first title plus the formatted suffix
     * with the total count. Only the first title is coloured: for a first title 5 characters long,
     * the span covers characters 0 to 5.
     */
    private void refreshReceiverLabel() {
        if (ListUtil.isEmpty(mSelectContacts)) {
            mTvReceiverLabel.setText("");
            return;
        }

        String labelText;
        if (1 == mSelectContacts.size()) {
            labelText = mSelectContacts.get(0).getParticipantTitle();
        } else {
            labelText = mSelectContacts.get(0).getParticipantTitle() + String.format(getString(R.string.bing_select_contact_suffix), mSelectContacts.size());
        }

        SpannableString birdTextSpannableString = new SpannableString(labelText);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.skin_primary));
        birdTextSpannableString.setSpan(span, 0, mSelectContacts.get(0).getParticipantTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvReceiverLabel.setText(birdTextSpannableString);

    }

    private void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Source info and preselected members come from the arguments under these keys. The
            // login user is then removed from the members.
            mSourceInfo = bundle.getParcelable("DATA_BING_SOURCE_INFO");

            ArrayList selectContacts = bundle.getParcelableArrayList("DATA_BING_SELECT_MEMBERS");
            if (!ListUtil.isEmpty(selectContacts)) {
                mSelectContacts.addAll(selectContacts);
            }

            removeSelf();

        }

        // Vertical scrolling is turned off, so the media list does not scroll on its own and the
        // outer NestedScrollView moves it instead.
        LinearLayoutManager staggeredGridLayoutManager= new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mBingMediaAttachAdapter = new BingNewMediaAttachAdapter(getActivity(), mBingMedias);
        mBingMediaAttachAdapter.setBingMediaAttachItemClickListener(new BingMediaAttachItemClickListener() {
            @Override
            public void linkClick(BingHyperlink bingHyperlink) {
                ArticleItem articleItem = new ArticleItem();
                articleItem.url = bingHyperlink.mUrl;
                articleItem.mCoverUrl = bingHyperlink.mCoverUrl;
                articleItem.title = bingHyperlink.mTitle;
                articleItem.summary = bingHyperlink.mSummary;

                WebViewControlAction webViewControlAction = WebViewControlAction.newAction()
                        .setUrl(bingHyperlink.mUrl)
                        .setTitle(bingHyperlink.mTitle)
                        .setArticleItem(articleItem);

                Intent intent = WebViewActivity.getIntent(getActivity(), webViewControlAction);
                getActivity().startActivity(intent);

            }

            @Override
            public void imageClick(BingAttachment bingAttachment) {
                showImageSwitchFragmentInAttach(bingAttachment);
            }

            @Override
            public void fileClick(BingAttachment bingAttachment) {
                showFileStatusFragmentInAttach(mSourceInfo.mId, bingAttachment);
            }

        });
        // A re-upload marks the attachment SENDING again, which blocks posting, and goes through
        // uploadFile with a new message id.
        mBingMediaAttachAdapter.setOnReUploadListener(bingAttachment -> {
            bingAttachment.mFileStatus = FileStatus.SENDING;
            uploadFile(bingAttachment);
        });

        mRvMedia.setLayoutManager(staggeredGridLayoutManager);
        mRvMedia.setAdapter(mBingMediaAttachAdapter);

    }

    /**
     * Removes only the first entry that User.isYou reports as the login user.
     */
    private void removeSelf() {
        ShowListItem showListItem = null;
        for (ShowListItem user : mSelectContacts) {
            if (User.isYou(W6sKt.getCtxApp(), user.getId())) {
                showListItem = user;
                break;
            }
        }

        if (null != showListItem) {
            mSelectContacts.remove(showListItem);
        }

    }


    /**
     * Swaps the icons and shows either the text input or the record view. The done colour is then
     * refreshed, because hasContent depends on the mode.
     */
    private void switchMode() {
        if (mIsTextInputMode) {
            mIvTextInputMode.setImageResource(R.mipmap.icon_new_bing_text_select);
            mIvAudioInputMode.setImageResource(R.mipmap.icon_new_bing_voice_unselect);

            mEtInputText.setVisibility(View.VISIBLE);
            mViewAudioRecord.setVisibility(View.GONE);
        } else {
            mIvTextInputMode.setImageResource(R.mipmap.icon_new_bing_text_unselect);
            mIvAudioInputMode.setImageResource(R.mipmap.icon_new_bing_voice_select);

            mViewAudioRecord.setVisibility(View.VISIBLE);
            mEtInputText.setVisibility(View.GONE);
        }

        refreshTvRightActionUI();
    }

    private void showInput() {
        mEtInputText.requestFocus();

        AtworkUtil.showInput(getActivity(), mEtInputText);
    }

    private void hideInput() {
        AtworkUtil.hideInput(getActivity(), mEtInputText);
    }

    @Override
    protected boolean onBackPressed() {
        // Hides the keyboard before finishing, so it does not stay open over the previous screen.
        hideInput();
        finish();

        return false;
    }


    /**
     * Camera, image and file are always listed. Dropbox appears only when
     * AtworkConfig.OPEN_DROPBOX is set, and the docs center only when the domain settings do not
     * disable it.
     */
    private void uploadActionPopUp() {
        hideInput();

        List<String> showList = new ArrayList<>();
        showList.add(getStrings(R.string.label_camera_chat_pop));
        showList.add(getStrings(R.string.label_image_chat_pop));
        showList.add(getStrings(R.string.label_file_chat_pop));

        if (AtworkConfig.OPEN_DROPBOX) {
            showList.add(getStrings(R.string.dropbox));
        }

        if (!DomainSettingsManager.getInstance().disableVolume()) {
            showList.add(getString(R.string.docs_center));
        }

        ArrayList<String> showListItems = new ArrayList<>();
        showListItems.addAll(showList);

        CommonPopSelectData popSelectData = new CommonPopSelectData(showListItems, null);
        new SkinW6sSelectDialogFragment()
                .setData(popSelectData)
                .setDialogWidth(148)
                .setTextContentCenter(true)
                .setOnClickItemListener((position, content) -> {
                    // An empty label selects nothing.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }

                    // The choice is matched by label text, not position, because the optional
                    // entries shift positions. Camera, image and file first need storage
                    // permissions.
                    if (getStrings(R.string.label_camera_chat_pop).equals(content)) {
                        AndPermission.with(mActivity)
                                .runtime()
                                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                                .onGranted(permissions -> clickCamera())
                                .onDenied(permissions -> AtworkUtil.popAuthSettingAlert(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE"))
                                .start();

                    } else if (getStrings(R.string.label_image_chat_pop).equals(content)) {
                        AndPermission.with(mActivity)
                                .runtime()
                                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                                .onGranted(permissions -> clickImage())
                                .onDenied(permissions -> AtworkUtil.popAuthSettingAlert(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE"))
                                .start();

                    } else if (getStrings(R.string.label_file_chat_pop).equals(content)) {
                        AndPermission.with(mActivity)
                                .runtime()
                                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                                .onGranted(permissions -> clickFile())
                                .onDenied(permissions -> AtworkUtil.popAuthSettingAlert(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE"))
                                .start();

                    } else if (getStrings(R.string.dropbox).equals(content)) {
                        clickDropbox();
                    } else if (getString(R.string.docs_center).equals(content)) {
                        clickDoc();
                    } else if (getString(R.string.docs_center).equals(content)) {
                        clickDoc();
                    }
                }).show(getChildFragmentManager(), "TEXT_POP_DIALOG");

    }

    private void clickCamera() {

        // Camera capture is refused while a video call is being handled.
        if (VoipHelper.isHandingVideoVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        if (!W6sKt.getCtxApp().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {//判断是否有相机
                            AtworkToast.showToast(getResources().getString(R.string.CAN_NOT_FOUND_CAMERA));
                        } else {
                            BiometricAuthenticationRouter.INSTANCE.refreshTempOverProtectTime();
                            // The photo path is kept in mPhotoPath, because the camera result
                            // intent is not read for it; onHandleGetCameraResult uses this field.
                            mPhotoPath = IntentUtil.camera(NewBingFragment.this, DATA_REQUEST_GET_CAMERA);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        AtworkUtil.popAuthSettingAlert(getContext(), Manifest.permission.CAMERA);
                    }
                });
    }

    private void clickImage() {
        // Image picker limited to images. It may return at most the remaining attachment slots.
        Intent intent = MediaSelectActivity.getIntent(W6sKt.getCtxApp());
        intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", false);
        intent.setType(IMAGE_TYPE);

        ChooseFilesRequest.FileLimit fileLimit = new ChooseFilesRequest.FileLimit();
        fileLimit.mMaxSelectCount = getAttachmentUploadLimit();

        ChooseMediasRequest chooseMediasRequest = new ChooseMediasRequest();
        chooseMediasRequest.mFileLimit = fileLimit;
        // Multi-select is allowed only when more than one slot is free. For example, with 4
        // attachments the limit is 1, so single select.
        chooseMediasRequest.mMultiple = (1 < chooseMediasRequest.mFileLimit.mMaxSelectCount);

        intent.putExtra("data_choose_image_request", chooseMediasRequest);
        startActivityForResult(intent, DATA_REQUEST_GET_PHOTO);
    }

    private void clickDropbox() {
        // Opens the login user's own dropbox in Send mode, capped at the remaining attachment
        // slots.
        Dropbox dropbox = new Dropbox();
        dropbox.mDomainId = AtworkConfig.DOMAIN_ID;
        dropbox.mSourceId = LoginUserInfo.getInstance().getLoginUserId(mActivity);
        dropbox.mSourceType = Dropbox.SourceType.User;

        Intent intent = SaveToDropboxActivity.getIntent(mActivity, dropbox, DropboxBaseActivity.DisplayMode.Send, false);
        intent.putExtra("KEY_INTENT_SELECT_MAX", getAttachmentUploadLimit());
        startActivityForResult(intent, DATA_REQUEST_GET_DROPBOX_TO_SEND);

    }

    private void clickDoc() {
        // Uses request code 12, which onActivityResult sends to onActivityResultForDocs, and
        // passes the remaining slot count as the selection cap.
        DocOpsActivity.Companion.startActivityForResult(this, 12, 4, getAttachmentUploadLimit());
    }

    private void clickFile() {
        // Same slot limit and multi-select rule as clickImage, applied to the file picker in SEND
        // mode.
        ChooseFilesRequest.FileLimit fileLimit = new ChooseFilesRequest.FileLimit();
        fileLimit.mMaxSelectCount = getAttachmentUploadLimit();


        ChooseFilesRequest chooseFilesRequest = new ChooseFilesRequest();
        chooseFilesRequest.mFileLimit = fileLimit;
        chooseFilesRequest.mMultiple = (1 < chooseFilesRequest.mFileLimit.mMaxSelectCount);

        Intent intent = FileSelectActivity.getIntent(W6sKt.getCtxApp(), FileSelectActivity.SelectMode.SEND, false, false);

        intent.putExtra("data_choose_files_request", chooseFilesRequest);
        startActivityForResult(intent, DATA_REQUEST_GET_FILE);
    }

    /**
     * Wraps a single link in a list and sends it through refreshLinks.
     */
    public static void refreshLink(BingHyperlink bingHyperlink) {
        refreshLinks(ListUtil.makeSingleList(bingHyperlink));
    }

    public static void refreshLinks(List<BingHyperlink> hyperlinks) {
        Intent intent = new Intent();
        intent.setAction(NewBingFragment.ACTION_REFRESH_DATA);
        // The list must be an ArrayList at runtime, or the cast throws ClassCastException. The
        // receiver appends the links to mBingMedias.
        intent.putParcelableArrayListExtra(NewBingFragment.DATA_BING_HYPERLINKS, (ArrayList<BingHyperlink>) hyperlinks);

        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
    }

    /**
     * Static, so upload listeners without a fragment reference can ask an open NewBingFragment to
     * redraw its list.
     */
    public static void refreshBingMediaListLightly() {
        Intent intent = new Intent();
        intent.setAction(NewBingFragment.ACTION_REFRESH_LIGHTLY);

        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(intent);
    }

    /**
     * Counts hyperlinks in mBingMedias, for the LINK_MAX check.
     */
    public int getLinkCount() {
        int linkCount = 0;
        for (BingMediaFollow bingMediaFollow : mBingMedias) {
            if (bingMediaFollow instanceof BingHyperlink) {
                linkCount++;
            }
        }

        return linkCount;
    }

    /**
     * Counts attachments of any upload status, so failed and in-progress uploads also take up
     * slots.
     */
    public int getAttachmentCount() {
        int attachmentCount = 0;
        for (BingMediaFollow bingMediaFollow : mBingMedias) {
            if (bingMediaFollow instanceof BingAttachment) {
                attachmentCount++;
            }
        }

        return attachmentCount;

    }

    /**
     * Collects the attachments whose isImgType is true, in list order, which is the order the
     * image viewer shows them.
     */
    public List<BingAttachment> getImgBingAttach() {
        List<BingAttachment> imgBingAttach = new ArrayList<>();
        for (BingMediaFollow bingMediaFollow : mBingMedias) {
            if (bingMediaFollow instanceof BingAttachment) {
                BingAttachment bingAttachment = (BingAttachment) bingMediaFollow;
                if (bingAttachment.isImgType()) {
                    imgBingAttach.add(bingAttachment);
                }
            }

        }

        return imgBingAttach;
    }


    /**
     * True as soon as any attachment is SENDING. The done action refuses to post while this holds.
     */
    public boolean isAttachmentUploading() {
        boolean uploading = false;

        for (BingMediaFollow bingMediaFollow : mBingMedias) {
            if (bingMediaFollow instanceof BingAttachment) {
                BingAttachment bingAttachment = (BingAttachment) bingMediaFollow;
                if (FileStatus.SENDING == bingAttachment.mFileStatus) {
                    uploading = true;
                    break;
                }
            }

        }

        return uploading;
    }

    /**
     * In text mode, non-empty input counts as content. In voice mode, a non-empty clip path does.
     * Attachments and links alone never count.
     */
    public boolean hasContent() {
        if (mIsTextInputMode) {
            return !StringUtils.isEmpty(mEtInputText.getText().toString());
        } else {
            return !StringUtils.isEmpty(mAudioRecordPath);
        }


    }

    /**
     * Primary colour when there is content, secondary text colour otherwise. It only signals
     * state; the click handler checks again.
     */
    public void refreshTvRightActionUI() {
        if (hasContent()) {
            mTvRightAction.setTextColor(getResources().getColor(R.color.skin_primary));
        } else {
            mTvRightAction.setTextColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), R.color.skin_secondary_text));
        }
    }

    /**
     * 进入大图浏览模式
     */
    private void showImageSwitchFragmentInAttach(BingAttachment bingAttachment) {

        // The viewer reads the static ImageSwitchInChatActivity.sImageChatMessageList, so it is
        // rebuilt from the current attachments first.
        refreshImageAttachList();

        /**
         * 计算点击第几张
         */
        int position = 0;
        // position counts items until the one whose deliveryId equals the clicked key. With three
        // images and the second clicked, it stops at 1. With no match it ends at the list size.
        List<ChatPostMessage> imageAttachList = ImageSwitchInChatActivity.sImageChatMessageList;
        for (ChatPostMessage messageItode : imageAttachList) {
            if (messageItode.deliveryId.equals(bingAttachment.getKeyId())) {// 找到点击的消息
                break;

            } else {
                position++;
            }
        }

        Intent intent = new Intent();
        intent.putExtra("image_count", position);
        intent.setClass(W6sKt.getCtxApp(), ImageSwitchInChatActivity.class);
        startActivity(intent, false);
        AtworkUtil.hideInput(getActivity(), mEtInputText);
    }

    /**
     * 刷新图片集合
     */
    private void refreshImageAttachList() {
        // The shared static list is cleared and refilled. Each image becomes an ImageChatMessage
        // with the attachment key as deliveryId and its media id and GIF flag copied over.
        ImageSwitchInChatActivity.sImageChatMessageList.clear();

        List<BingAttachment> imgBingAttach = getImgBingAttach();
        for (BingAttachment bingAttachment : imgBingAttach) {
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

    private void showFileStatusFragmentInAttach(String sessionId, FileStatusInfo fileStatusInfo) {
        CommonFileStatusFragment commonFileStatusFragment = new CommonFileStatusFragment();
        // The session id passed in is the source id, which fileClick takes from mSourceInfo. Any
        // voice playback is stopped and the keyboard hidden after the dialog is shown.
        commonFileStatusFragment.initBundle(sessionId, fileStatusInfo);
        commonFileStatusFragment.setUpdateFileDataListener(info -> {
        });
        commonFileStatusFragment.show(getChildFragmentManager(), "FILE_DIALOG");

        AudioRecord.stopPlaying();
        AtworkUtil.hideInput(getActivity(), mEtInputText);
    }

    /**
     * Free attachment slots. For example, with 2 attachments it returns 5 - 2 = 3.
     */
    private int getAttachmentUploadLimit() {
        return ATTACHMENT_MAX - getAttachmentCount();
    }



}
