/*
 * Shows a full-screen, swipeable pager over a list of chat messages: static images, GIFs,
 * file-transfer images, stickers and micro videos. The arguments supply the list and the starting
 * index. The pager adapter builds one view per page and records it in a position-keyed
 * SparseArray, and the loading, gesture, zoom and playback code all look views up there by the
 * current item. Missing media is fetched through download listeners keyed by the message's
 * deliveryId. Full-image progress is kept in a shared concurrent map so it survives page switches.
 * A single touch listener on the pager routes events to the pan, double-tap and pinch detectors
 * and to the pager itself. A long press or the more button decodes any QR code in the background
 * before the action menu opens.
 */
package com.selnotro.atwork.modules.image.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.velbevan.cache.BitmapCache;
import com.velbevan.db.service.daoService.FileDaoService;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData;
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment;
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ArrayUtil;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.MicroVideoHelper;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk;
import com.selnotro.atwork.infrastructure.utils.file.FileStreamHelper;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.chat.component.MoviePlayerView;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.service.ChatFilePermissionService;
import com.selnotro.atwork.modules.chat.service.FileDownloadNotifyService;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.modules.downLoad.component.MoviePlayerHolder;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.adapter.EnlargedImageAdapter;
import com.selnotro.atwork.modules.file.component.ItemLargeDetailViewPager;
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity;
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction;
import com.selnotro.atwork.modules.group.module.TransferMessageMode;
import com.selnotro.atwork.modules.image.component.GestureDetector;
import com.selnotro.atwork.modules.image.component.ItemEnlargeImageView;
import com.selnotro.atwork.modules.image.component.ScaleGestureDetector;
import com.selnotro.atwork.modules.qrcode.service.QrcodeManager;
import com.selnotro.atwork.qrcode.zxing.decode.BitmapQrcodeDecoder;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.FileHelper;
import com.selnotro.atwork.utils.GifChatHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ImageChatHelper;
import com.selnotro.atwork.utils.watermark.WaterMarkHelper;
import com.selnotro.watermark.core.WaterMarkUtil;
import com.google.zxing.Result;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.w6s.W6sKt;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

public class ImageSwitchFragment extends BackHandledFragment {
    public static final String ARGUMENT_SESSION = "session";

    /**
     * Argument key for a serializable List<ChatPostMessage>; that list defines every page, and
     * mTotal is taken from its size.
     */
    public static final String IMAGE_DATA = "image_data";
    /**
     * Argument key for the int page to open on. It is stored in mCurrentPos, which is read back as
     * the starting page index rather than as a count.
     */
    public static final String INDEX_SWITCH_IMAGE = "image_count";

    /**
     * When a non-empty id arrives under this key, saving an ImageChatMessage to the phone updates
     * that bing's attachment status instead of the chat record.
     */
    public static final String DATA_BING_ID = "DATA_BING_ID";
    /**
     * When true, the "n/total" counter is made INVISIBLE, so it keeps its layout space but is not
     * drawn.
     */
    public static final String DATA_HIDE_INDEX_POS_UI = "DATA_HIDE_INDEX_POS_UI";

    private static final String TAG = "ImageSwitchFragment";
    /**
     * Fixed at true, so every branch it guards in page selection and instantiation runs.
     */
    private final boolean HAS_SET_GIF = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_switcher, container, false);
        return view;
    }

    /**
     * initData reads the arguments and builds the pager adapter. registerListener then attaches
     * click handlers that index mChatMessagesList by the pager's current item when they fire.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerReceiver();
        initData();
        registerListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here and used only by getQrCodeResult, which runs inside an AsyncTask background
        // thread after the user opens the action menu.
        mQrcodeDecoder = new BitmapQrcodeDecoder(getActivity());
    }

    @Override
    protected void findViews(View view) {
        mViewPager = (ItemLargeDetailViewPager) view.findViewById(R.id.image_switcher_view_paper);
        mWatermarkView = view.findViewById(R.id.watermark_bg);
        // The watermark text colour gets an alpha of 20 out of 255, which is about 8% opacity, so
        // the watermark stays faint over the image.
        mWatermarkTextColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(getActivity(), R.color.watermark_text_color), 20);
        mTvCounter = (TextView) view.findViewById(R.id.counter);
        mRlDownloadFullImg = (RelativeLayout) view.findViewById(R.id.rl_full_download);
        mTvDownloadFullImg = (TextView) view.findViewById(R.id.tv_full_download);
        mTvFullDownloadProgress = (TextView) view.findViewById(R.id.tv_full_progress);
        mIvFullDownloadCancel = (ImageView) view.findViewById(R.id.iv_cancel_full_download);
        mRlVideoPlayLayout = (RelativeLayout) view.findViewById(R.id.rl_micro_video_controller_area);
        mIvClosePageBtn = (ImageView) mRlVideoPlayLayout.findViewById(R.id.iv_close_page);
        mIvMoreBtn = (ImageView) mRlVideoPlayLayout.findViewById(R.id.iv_more);
        mIvVideoPauseBtn = (ImageView) mRlVideoPlayLayout.findViewById(R.id.iv_pause_video);
        mTvVideoPlayTime = (TextView) mRlVideoPlayLayout.findViewById(R.id.tv_video_play_time);
        mSeekVideoPlay = (SeekBar) mRlVideoPlayLayout.findViewById(R.id.seek_video);
        mTvVideoTotalTime = (TextView) mRlVideoPlayLayout.findViewById(R.id.tv_video_total_time);
    }

    /**
     * Shows the undo dialog only when the withdrawn message is the page currently on screen. The
     * size check keeps get() from running with an index past the end of the list.
     */
    @Override
    public void onUndoMsgReceive(UndoEventMessage undoEventMessage) {
        int currentItem = getCurrentItem();
        if (undoEventMessage != null && currentItem < mChatMessagesList.size()
                && undoEventMessage.isMsgUndo(mChatMessagesList.get(currentItem).deliveryId)) {
            showUndoDialog(getActivity(), undoEventMessage);
        }
    }

    void initData() {
        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
        if (getArguments() != null) {
            mChatMessagesList = (List<ChatPostMessage>) getArguments().getSerializable(IMAGE_DATA);
            mTotal = mChatMessagesList.size();
            mCurrentPos = getArguments().getInt(INDEX_SWITCH_IMAGE);
            mSession = getArguments().getParcelable(ARGUMENT_SESSION);
            mBingId = getArguments().getString(DATA_BING_ID);
            mNeedHideIndexPosUI = getArguments().getBoolean(DATA_HIDE_INDEX_POS_UI);
        }

        handleInitAdapter();

        // Keeps the current page plus one neighbour on each side alive. Pages further away are
        // destroyed and removed from the adapter's views map, which is why most lookups by
        // position check for null.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(new ItemLargeDetailViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Any scroll movement marks the pager as scrolling. The touch listener then stops
                // feeding the gesture and pinch detectors until the scroll state drops back.
                mOnPagerScroll = true;
            }

            @Override
            public void onPageSelected(int pos, int pre) {
                ChatPostMessage chatPostMessage = mChatMessagesList.get(pos);

                resetVideoView();

                // A key in the progress map means a full-image download for this message already
                // reported progress. The bar is shown again with the last stored percent instead
                // of the download button; for example, an entry of 42 shows "42%".
                if (mFullDownloadProgressMap.containsKey(chatPostMessage.deliveryId)) {
                    showDownloadProgressUI();
                    int progress = mFullDownloadProgressMap.get(chatPostMessage.deliveryId);
                    mTvFullDownloadProgress.setText(progress + "%");
                } else {
                    refreshFloatUI(pos, chatPostMessage);
                }

                // Images branch three ways: GIFs decode from cached bytes or download; a full
                // image that already exists is shown from fullImgPath; anything else downloads the
                // original only when no file is on disk. The return keeps the file-transfer block
                // below from running.
                if (chatPostMessage instanceof ImageChatMessage) {
                    if (HAS_SET_GIF) {
                        if (((ImageChatMessage) chatPostMessage).isGif) {
                            loadGif(pos, (ImageChatMessage) chatPostMessage);
                        } else {
                            if (((ImageChatMessage) chatPostMessage).isFullImgExist()) {
                                displayImg(((ImageChatMessage) chatPostMessage).fullImgPath, pos);
                            } else {
                                loadImage(pos, (ImageChatMessage) chatPostMessage);
                            }
                        }
                    }

                    return;
                } else if (chatPostMessage instanceof MicroVideoChatMessage) {
                    // The video page may not have been instantiated yet, and then nothing happens
                    // here. The previous page's player is released before the new video is loaded,
                    // so two players never run at once.
                    View currentView = mImagePagerAdapter.views.get(pos);
                    if (currentView == null) {
                        return;
                    }
                    release(pre);

                    loadMicroVideo((MicroVideoChatMessage) chatPostMessage, currentView);
                    return;
                }

                if (HAS_SET_GIF) {
                    // File-transfer messages mirror the image path without a full-image step.
                    // Stickers reach none of these branches, because their content is set once
                    // when the page is instantiated.
                    if (chatPostMessage instanceof FileTransferChatMessage) {
                        if (((FileTransferChatMessage) chatPostMessage).isGifType()) {
                            loadGif(pos, (FileTransferChatMessage) chatPostMessage);
                        } else {
                            loadImage(pos, (FileTransferChatMessage) chatPostMessage);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // 1: 拖动中, 2: 自动滑动中
                if (i == 1) {
                    mOnPagerScroll = true;
                } else if (i == 2) {
                    mOnPagerScroll = false;
                } else {
                    mOnPagerScroll = false;
                }
            }
        });
        // The touch listener is installed before the initial item is set. If the storage
        // permission request is still pending, the adapter is not attached yet, and the grant
        // callback sets the current item again.
        setupOnTouchListeners(mViewPager);
        mViewPager.setCurrentItem(mCurrentPos);

        // An empty list, or a start index past the end, skips the first counter refresh instead of
        // indexing out of range.
        if (mCurrentPos >= mChatMessagesList.size()) {
            return;
        }
        refreshFloatUI(mCurrentPos, mChatMessagesList.get(mCurrentPos));
    }

    /**
     * Pages are only built once storage permission is held. Without it, the runtime request builds
     * them on grant. On denial a settings alert appears and the pager stays without an adapter.
     */
    private void handleInitAdapter() {
        if (AndPermission.hasPermissions(this, Permission.Group.STORAGE)) {
            initAdapter();

            mViewPager.setCurrentItem(mCurrentPos);
        } else {
            AndPermission.with(mActivity)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(permissions -> {
                        initAdapter();

                        mViewPager.setCurrentItem(mCurrentPos);
                    })
                    .onDenied((permissions) -> AtworkUtil.popAuthSettingAlert(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, false))
                    .start();
        }
    }

    /**
     * The adapter fires this listener at most once, when the page it builds is the pager's current
     * page. It loads an opening micro video, which no page-selection event would start. Other
     * message types are ignored here.
     */
    void initAdapter() {
        mImagePagerAdapter = new ImagePagerAdapter(pos -> {
            ChatPostMessage chatPostMessage = mChatMessagesList.get(pos);
            if (chatPostMessage instanceof MicroVideoChatMessage) {
                View currentView = mImagePagerAdapter.views.get(pos);
                if (currentView == null) {
                    return;
                }

                loadMicroVideo((MicroVideoChatMessage) chatPostMessage, currentView);
            }
        });

        mViewPager.setAdapter(mImagePagerAdapter);
    }

    /**
     * The counter reads position plus one over the total; for example, page 0 of 5 shows "1/5".
     * The download-full-image button appears only for an ImageChatMessage that has a full version,
     * whose original file exists locally under its deliveryId, and whose full file is not
     * downloaded yet. Its label carries the full image's size.
     */
    private void refreshFloatUI(int pos, ChatPostMessage chatPostMessage) {
        if (mNeedHideIndexPosUI) {
            mTvCounter.setVisibility(View.INVISIBLE);
        } else {
            mTvCounter.setVisibility(View.VISIBLE);
        }
        mTvCounter.setText((pos + 1) + "/" + mTotal);
        if (chatPostMessage instanceof  ImageChatMessage) {
            if (((ImageChatMessage) chatPostMessage).hasFullImg()) {
                String orgPath = ImageShowHelper.getOriginalPath(mActivity, chatPostMessage.deliveryId);
                if (FileUtil.isExist(orgPath) && !((ImageChatMessage) chatPostMessage).isFullImgExist()) {
                    mTvDownloadFullImg.setText(this.getStrings(R.string.download_full_img, FileHelper.getFileSizeStr(((ImageChatMessage) chatPostMessage).info.size)));
                    mTvDownloadFullImg.setVisibility(View.VISIBLE);
                    mTvFullDownloadProgress.setVisibility(View.GONE);
                    mIvFullDownloadCancel.setVisibility(View.GONE);

                    mRlDownloadFullImg.setVisibility(View.VISIBLE);
                } else {
                    mRlDownloadFullImg.setVisibility(View.GONE);
                }
            } else {
                mRlDownloadFullImg.setVisibility(View.GONE);
            }
        } else {
            mRlDownloadFullImg.setVisibility(View.GONE);
        }

    }



    /**
     * Runs on every start. The watermark is re-applied, and if a playback position was saved the
     * current player seeks back to it. The icon is set to "play" because onStop paused any running
     * video.
     */
    @Override
    public void onStart() {
        super.onStart();
        handleWatermark();
        getCurrentItem();
        if (mCurrentSeekPos != 0) {
            if (mCurrentPlayerView != null) {
                mCurrentPlayerView.seekTo(mCurrentSeekPos);
            }
        }
        mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_play_video_white);
    }

    /**
     * Only a video that was actually playing is marked as paused. onResume relies on this flag to
     * pause it again instead of letting it run.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mCurrentPlayerView != null && mCurrentPlayerView.isPlaying()) {
            mIsPause = true;
            mCurrentPlayerView.pause();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stops the progress ticker and breaks every full-image download that has reported progress,
     * so no listener touches this fragment's views after it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);

        cancelAllFullDownload();
    }

    /**
     * After a rotation the screen width changes. The current video's thumbnail and player are
     * resized to the new width, keeping the thumbnail's aspect ratio.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshCurrentPlayVideoViewSize();
    }

    /**
     * 加载大图
     */
    private void loadImage(final int pos, ImageChatMessage chatPostMessage) {
        String imagePath = ImageShowHelper.getChatMsgImgPath(mActivity, chatPostMessage);
        if (!FileUtil.isExist(imagePath)) {
            downloadOriginImg(pos, chatPostMessage);
        }
    }

    /**
     * Same rule for file-transfer images: the download starts only when the resolved image path
     * has no file.
     */
    private void loadImage(final int pos, FileTransferChatMessage chatPostMessage) {
        String imagePath = ImageShowHelper.getChatMsgImgPath(mActivity, chatPostMessage);
        if (!FileUtil.isExist(imagePath)) {
            downloadOriginImg(pos, chatPostMessage);
        }
    }

    /**
     * 加载图片
     */
    private void loadGif(final int pos, ImageChatMessage chatPostMessage) {
        byte[] gifBytes = GifChatHelper.getChatMsgGifByte(mActivity, chatPostMessage);
        if (ArrayUtil.isEmpty(gifBytes)) {
            downloadOriginGif(pos, chatPostMessage);
        } else {
            ItemEnlargeImageView preView = (ItemEnlargeImageView)mImagePagerAdapter.views.get(pos);
            if (preView == null) {
                return;
            }

            if (preView.getTag() != null && true == (Boolean) preView.getTag()) {

            } else {
                showGif(preView, gifBytes);
            }
        }
    }

    private void loadGif(final int pos, FileTransferChatMessage chatPostMessage) {
        byte[] gifBytes = GifChatHelper.getChatMsgGifByte(mActivity, chatPostMessage);
        if (ArrayUtil.isEmpty(gifBytes)) {
            downloadOriginGif(pos, chatPostMessage);
        } else {
            ItemEnlargeImageView preView = (ItemEnlargeImageView)mImagePagerAdapter.views.get(pos);
            if (preView == null) {
                return;
            }

            if (preView.getTag() != null && true == (Boolean) preView.getTag()) {

            } else {
                showGif(preView, gifBytes);
            }
        }
    }

    /**
     * 加载微视频
     */
    private void loadMicroVideo(final MicroVideoChatMessage microVideoChatMessage, View currentView) {
        instantiateMicroVideo(microVideoChatMessage, currentView);
        String microNewFilePath = FileHelper.getMicroExistVideoFilePath(mActivity, microVideoChatMessage);
        EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(microNewFilePath, false, s -> {
            if (!FileUtil.isExist(s)) {
                downloadMicroVideo(microVideoChatMessage, currentView);
            } else {
                playMicroVideo(s, currentView);
            }
        });

    }

    /**
     * 下载微视频
     */
    private void downloadMicroVideo(final MicroVideoChatMessage microVideoChatMessage, final View view) {
        handleViewPlayBtnVisibility(view, View.GONE);
        mProgressDialogHelper.show();
        MediaCenterNetManager mediaCenterNetManager = new MediaCenterNetManager(W6sKt.getCtxApp());
        MediaCenterNetManager.MediaDownloadListener netListener = new MediaCenterNetManager.MediaDownloadListener() {
            @Override
            public String getMsgId() {
                return microVideoChatMessage.deliveryId;
            }

            @Override
            public void downloadSuccess() {
                mProgressDialogHelper.dismiss();

                String microNewFilePath = FileHelper.getMicroExistVideoFilePath(mActivity, microVideoChatMessage);
                EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(microNewFilePath, false, s -> {
                    playMicroVideo(s, view);
                });
            }

            @Override
            public void downloadFailed(int code, String errorMsg, boolean doRefreshView) {
                mProgressDialogHelper.dismiss();
                if (isAdded()) {
                    AtworkToast.showToast(getString(R.string.download_micro_video_fail));
                    handleViewPlayBtnVisibility(view, View.VISIBLE);
                }
            }

            @Override
            public void downloadProgress(double progress, double value) {

            }
        };

        MediaCenterNetManager.addMediaDownloadListener(netListener);

        mediaCenterNetManager.downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                .setMediaId(microVideoChatMessage.mediaId)
                .setDownloadId(microVideoChatMessage.deliveryId)
                .setDownloadPath(FileHelper.getMicroNewFilePath(mActivity, microVideoChatMessage))
                .setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE));
    }

    /**
     * The tag on a video page's root is the MoviePlayerHolder set in instantiateItem. Views
     * without a holder are left untouched.
     */
    private void handleViewPlayBtnVisibility(View view, int visibility) {
        MoviePlayerHolder holder = (MoviePlayerHolder) view.getTag();
        if (holder != null) {
            holder.mIvPlay.setVisibility(visibility);
        }
    }

    /**
     * 下载大图Gif
     */
    private void downloadOriginGif(final int pos, final ChatPostMessage chatPostMessage) {
        String mediaId = ImageShowHelper.getChatMsgImgMediaId(chatPostMessage);
        final String filePath = ImageShowHelper.getChatMsgGifPath(mActivity, chatPostMessage);
        mProgressDialogHelper.show();
        MediaCenterNetManager mediaCenterNetManager = new MediaCenterNetManager(W6sKt.getCtxApp());
        MediaCenterNetManager.MediaDownloadListener netListener = new MediaCenterNetManager.MediaDownloadListener() {
            @Override
            public String getMsgId() {
                return chatPostMessage.deliveryId;
            }

            @Override
            public void downloadSuccess() {
                mProgressDialogHelper.dismiss();
                byte[] bytes = FileStreamHelper.readFile(filePath);
                if (ArrayUtil.isEmpty(bytes)) {
                    if (isAdded()) {
                        AtworkToast.showToast(getString(R.string.to_bitmap_fail));
                    }
                    return;
                }

                try {
                    ItemEnlargeImageView preView = (ItemEnlargeImageView)mImagePagerAdapter.views.get(pos);
                    showGif(preView, bytes);
                    ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void downloadFailed(int code, String errorMsg, boolean doRefreshView) {
                mProgressDialogHelper.dismiss();
                if (isAdded()) {
                    AtworkToast.showToast(getString(R.string.download_org_image_fail));
                }
            }

            @Override
            public void downloadProgress(double progress, double value) {
            }
        };

        MediaCenterNetManager.addMediaDownloadListener(netListener);

        mediaCenterNetManager.downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                .setMediaId(mediaId)
                .setDownloadId(chatPostMessage.deliveryId)
                .setDownloadPath(filePath)
                .setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.ORIGINAL));

    }

    /**
     * 下载大图静态
     */
    private void downloadOriginImg(final int pos, final ChatPostMessage chatPostMessage) {
        final String imagePath = ImageShowHelper.getChatMsgImgPath(mActivity, chatPostMessage);
        String mediaId = ImageShowHelper.getChatMsgImgMediaId(chatPostMessage);
        mProgressDialogHelper.show();
        MediaCenterNetManager mediaCenterNetManager = new MediaCenterNetManager(W6sKt.getCtxApp());
        MediaCenterNetManager.MediaDownloadListener netListener = new MediaCenterNetManager.MediaDownloadListener() {
            @Override
            public String getMsgId() {
                return chatPostMessage.deliveryId;
            }

            @Override
            public void downloadSuccess() {
                mProgressDialogHelper.dismiss();
                if (handleDownloadGifSuccess(imagePath, pos)) {
                    return;
                }

                try {
                    ItemEnlargeImageView preView = (ItemEnlargeImageView)mImagePagerAdapter.views.get(pos);
                    displayImg(imagePath, preView);
                    ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
                    if (pos == getCurrentItem()) {
                        refreshFloatUI(pos, mChatMessagesList.get(pos));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void downloadFailed(int code, String errorMsg, boolean doRefreshView) {
                mProgressDialogHelper.dismiss();
                toast(R.string.download_org_image_fail);
            }

            @Override
            public void downloadProgress(double progress, double value) {
            }
        };

        MediaCenterNetManager.addMediaDownloadListener(netListener);

        mediaCenterNetManager.downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                .setDownloadId(chatPostMessage.deliveryId)
                .setMediaId(mediaId)
                .setDownloadPath(imagePath)
                .setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.ORIGINAL));
    }

    /**
     * Returns true whenever the file at imagePath is a GIF, even if showing it throws. The caller
     * then never loads those bytes as a static image.
     */
    private boolean handleDownloadGifSuccess(String imagePath, int pos) {
        if (!TextUtils.isEmpty(imagePath) && GifChatHelper.isGif(imagePath)) {
            byte[] bytes = FileStreamHelper.readFile(imagePath);

            try {
                ItemEnlargeImageView preView = (ItemEnlargeImageView)mImagePagerAdapter.views.get(pos);
                showGif(preView, bytes);
                ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }

    /**
     * Runs on page selection and on page destruction. It releases the player, forgets the saved
     * position so onStart will not seek, hides the controller, and stops the ticker. The labels go
     * back to "00:00" and the icon to "pause".
     */
    private void resetVideoView() {
        if (mCurrentPlayerView != null) {
            mCurrentPlayerView.release();
        }
        mCurrentPlayerView = null;
        mCurrentSeekPos = 0;
        mRlVideoPlayLayout.setVisibility(View.GONE);

        mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
        mIsPause = false;
        mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_pause_video_white);
        mTvVideoTotalTime.setText("00:00");
        mTvVideoPlayTime.setText("00:00");
        mSeekVideoPlay.setProgress(0);
    }

    /**
     * A back press always closes the host activity instead of popping back inside it.
     */
    @Override
    protected boolean onBackPressed() {
        getActivity().finish();
        return false;
    }


    private void registerListener() {
        // Taps within 300 ms of the last one are ignored. The cast is valid because refreshFloatUI
        // shows this button only for ImageChatMessage pages. If the current message already has a
        // progress entry, the tap breaks that download; otherwise it starts one.
        mRlDownloadFullImg.setOnClickListener(v -> {
            if (CommonUtil.isFastTrigger(300)) {
                return;
            }

            ImageChatMessage imageChatMessage = (ImageChatMessage) mChatMessagesList.get(getCurrentItem());
            if (mFullDownloadProgressMap.containsKey(imageChatMessage.deliveryId)) {
                MediaCenterNetManager mediaCenterNetManager = new MediaCenterNetManager(getActivity());
                MediaCenterNetManager.brokenDownloadingOrUploading(imageChatMessage.deliveryId);
            } else {
                downloadFullImg(getCurrentItem(), imageChatMessage);
            }
        });

        mIvClosePageBtn.setOnClickListener(v -> finish());

        mIvMoreBtn.setOnClickListener(v -> popUp());

        // Three cases. If nothing is playing, for example after completion, the player resumes
        // from the saved seek position. If it is playing and not paused, it pauses and the ticker
        // stops. If the pause flag is set while isPlaying still reports true, it resumes. The icon
        // always shows the action the next tap will take.
        mIvVideoPauseBtn.setOnClickListener(v -> {
            if (mCurrentPlayerView == null) {
                return;
            }

            if (mCurrentPauseImageView != null) {
                mCurrentPauseImageView.setVisibility(View.GONE);
            }

            if (!mCurrentPlayerView.isPlaying()) {
                mIsPause = false;
                mCurrentPlayerView.resume();
                mCurrentPlayerView.seekTo(mCurrentSeekPos);

                mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_pause_video_white);
                mUpdateProgressHandler.postDelayed(mUpdateProgressRunnable, 0);
            } else {
                if (!mIsPause) {
                    mIsPause = !mIsPause;
                    mCurrentPlayerView.pause();
                    mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
                    mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_play_video_white);
                } else {
                    mIsPause = !mIsPause;
                    mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_pause_video_white);
                    mCurrentPlayerView.resume();
                    mUpdateProgressHandler.postDelayed(mUpdateProgressRunnable, 0);
                }
            }

        });
    }

    /**
     * Iterates a concurrent map whose iterator tolerates entries being removed by download
     * callbacks during the loop.
     */
    private void cancelAllFullDownload() {
        MediaCenterNetManager manager = new MediaCenterNetManager(W6sKt.getCtxApp());
        for (String key : mFullDownloadProgressMap.keySet()) {
            MediaCenterNetManager.brokenDownloadingOrUploading(key);
        }
    }

    /**
     * The progress bar appears at once, but the map entry only exists after the first progress
     * callback. On success the message object shared with the list gets fullImgPath, so later
     * checks see the full image, and it is saved to the bing reply or the chat store. A failure
     * code of -99 shows no toast.
     */
    private void downloadFullImg(final int pos, ImageChatMessage imageChatMessage) {
        final String msgId = imageChatMessage.deliveryId;
        String fullMediaId = imageChatMessage.fullMediaId;
        showDownloadProgressUI();
        MediaCenterNetManager mediaCenterNetManager = new MediaCenterNetManager(W6sKt.getCtxApp());
        final String fullNewPath = ImageShowHelper.getFullPath(mActivity, msgId);

        MediaCenterNetManager.MediaDownloadListener netListener = new MediaCenterNetManager.MediaDownloadListener() {
            @Override
            public String getMsgId() {
                return msgId;
            }

            @Override
            public void downloadSuccess() {
                mFullDownloadProgressMap.remove(msgId);
                displayImg(fullNewPath, pos);
                imageChatMessage.fullImgPath = fullNewPath;
                if (ImageSwitchFragment.this.getCurrentItem() == pos) {
                    refreshFloatUI(pos, imageChatMessage);
                }

                if (imageChatMessage.isBingReplyType()) {
                    BingDaoService.getInstance().insertOrUpdateReplyMessage(W6sKt.getCtxApp(), imageChatMessage);
                } else {
                    ChatDaoService.getInstance().insertOrUpdateMessage(W6sKt.getCtxApp(), imageChatMessage);
                }
            }

            @Override
            public void downloadFailed(int code, String errorMsg, boolean doRefreshView) {
                mFullDownloadProgressMap.remove(msgId);
                if (ImageSwitchFragment.this.getCurrentItem() == pos) {
                    refreshFloatUI(pos, imageChatMessage);
                }

                if (-99 != code && isAdded()) {
                    AtworkToast.showToast(getString(R.string.download_org_image_fail));
                }
            }

            @Override
            public void downloadProgress(double progress, double value) {
                // Progress is truncated to whole percent; for example, 37.8 becomes "37%". The
                // text is written only while this page is on screen, but the map always receives
                // the value for when the user returns.
                int progressPercent = (int) progress;
                mFullDownloadProgressMap.put(msgId, progressPercent);

                if (ImageSwitchFragment.this.getCurrentItem() == pos) {
                    mTvFullDownloadProgress.setText(progressPercent + "%");
                }
            }
        };

        MediaCenterNetManager.addMediaDownloadListener(netListener);

        mediaCenterNetManager.downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                .setMediaId(fullMediaId)
                .setDownloadId(msgId)
                .setFileSize(imageChatMessage.info.size)
                .setDownloadPath(fullNewPath)
                .setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE));
    }

    /**
     * The label is made INVISIBLE rather than GONE, so the bar keeps its size while switching from
     * "download" to progress-with-cancel.
     */
    private void showDownloadProgressUI() {
        mTvFullDownloadProgress.setText("0%");
        mRlDownloadFullImg.setVisibility(View.VISIBLE);
        mTvDownloadFullImg.setVisibility(View.INVISIBLE);
        mTvFullDownloadProgress.setVisibility(View.VISIBLE);
        mIvFullDownloadCancel.setVisibility(View.VISIBLE);
    }

    /**
     * With no session there is no watermark. User and Service sessions get the logged-in user's
     * watermark when the domain feature is on, and Discussion sessions use the group's
     * organization. Any other session type gets none.
     */
    private void handleWatermark() {
        if (null == mSession) {
            return;
        }

        if (SessionType.User.equals(mSession.type) || SessionType.Service.equals(mSession.type)) {
            if (DomainSettingsManager.getInstance().handleChatFileWatermarkFeature()) {
                mWatermarkView.setVisibility(View.VISIBLE);
                WaterMarkUtil.setLoginUserWatermark(mActivity, mWatermarkView, -1, mWatermarkTextColor, "");
            }
        } else if (SessionType.Discussion.equals(mSession.type)) {
            showDiscussionWatermark();
        }

    }


    /**
     * Looks the discussion up synchronously on the calling thread. It falls back to the logged-in
     * user's watermark when the discussion is not found or has no organization code.
     */
    private void showDiscussionWatermark() {
        if (!DomainSettingsManager.getInstance().handleChatFileWatermarkFeature()) {
            return;
        }
        mWatermarkView.setVisibility(View.VISIBLE);
        //查询群组, 取其组织机构
        Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(mActivity, mSession.identifier);

        if (null == discussion) {
            WaterMarkUtil.setLoginUserWatermark(mActivity, mWatermarkView, -1, mWatermarkTextColor, "");
            return;
        }

        if (TextUtils.isEmpty(discussion.getOrgCodeCompatible())){
            WaterMarkUtil.setLoginUserWatermark(mActivity, mWatermarkView, -1, mWatermarkTextColor, "");
        } else {
            WaterMarkHelper.setEmployeeWatermarkByOrgId(mActivity, mWatermarkView, discussion.getOrgCodeCompatible(), -1, mWatermarkTextColor, -1, -1, 0);
        }
    }

    /**
     * Images and file transfers go through QR decoding first, so the menu can offer recognition.
     * Micro videos open the menu directly with no result. Stickers get no menu.
     */
    private void popUp() {
        ChatPostMessage message = mChatMessagesList.get(getCurrentItem());
        if (message instanceof ImageChatMessage || message instanceof FileTransferChatMessage) {
            handleQrCodeResult(message);
        } else if (message instanceof MicroVideoChatMessage) {
            popMessageSelectDialog(null, message);
        }
    }

    /**
     * Decoding runs on the shared AsyncTask pool. The dialog is skipped if the fragment was
     * detached meanwhile, because showing it needs the child fragment manager.
     */
    private void handleQrCodeResult(ChatPostMessage chatPostMessage) {
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                return  getQrCodeResult(chatPostMessage);
            }

            @Override
            protected void onPostExecute(Result result) {
                if(!isAdded()) {
                    return;
                }
                popMessageSelectDialog(result, chatPostMessage);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The memory cache key is deliveryId plus "-original", with the original bytes on disk as a
     * fallback. Either way the image is recompressed for QR recognition before decoding. Returns
     * null when no bitmap is available or nothing decodes.
     */
    private Result getQrCodeResult(ChatPostMessage chatPostMessage) {
        Result result = null;
        Bitmap bitmap = BitmapCache.getBitmapCache().getBitmapFromMemCache(chatPostMessage.deliveryId + "-original");
        if (bitmap == null) {
            byte[] orgBytes = ImageShowHelper.getOriginalImage(mActivity, chatPostMessage.deliveryId);
            if (orgBytes.length != 0) {
                bitmap = BitmapUtil.Bytes2Bitmap(ImageShowHelper.compressImageForQrcodeRecognize(orgBytes));
            }
        } else {
            bitmap = BitmapUtil.Bytes2Bitmap(ImageShowHelper.compressImageForQrcodeRecognize(BitmapUtil.Bitmap2Bytes(bitmap, false)));
        }

        if (bitmap != null) {
            result = mQrcodeDecoder.getRawResult(bitmap);
        }
        return result;
    }

    /**
     * The shared label list is rebuilt on each call in a fixed order: forward, save to phone, save
     * to dropbox, save to docs, then QR. If no entry qualifies, no dialog appears. Clicks are
     * matched back by label text, not position.
     */
    private void popMessageSelectDialog(Result result, final ChatPostMessage chatPostMessage) {
        mLongClickList.clear();
        if (needTransfer(chatPostMessage)) {
            mLongClickList.add(getResources().getString(R.string.forwarding_item));
        }

        if (needDownload(chatPostMessage)) {
            mLongClickList.add(getResources().getString(R.string.save_to_mobile));
        }

        if (needDropbox(chatPostMessage)) {
            mLongClickList.add(getResources().getString(R.string.save_to_dropbox));
        }

        if (needDocs(chatPostMessage)) {
            mLongClickList.add(getResources().getString(R.string.save_to_doc_center));
        }

        if (result != null) {
            mLongClickList.add(getResources().getString(R.string.qrcode_recognition));
        }

        if (!ListUtil.isEmpty(mLongClickList)) {
            mW6sSelectDialogFragment = new SkinW6sSelectDialogFragment();
            mW6sSelectDialogFragment.setData(new CommonPopSelectData(mLongClickList, null))
                    .setOnClickItemListener((position, showName) -> {
                        if (TextUtils.isEmpty(showName)) {
                            return;
                        }
                        setPopDialogClickEvent(result, chatPostMessage, showName);

                    }).show(getChildFragmentManager(), "VIEW_IMAGE_DIALOG");
        }
    }

    /**
     * An expired file transfer cannot be forwarded. Every other message follows the domain's
     * transfer setting.
     */
    private boolean needTransfer(ChatPostMessage chatPostMessage) {
        if (chatPostMessage instanceof FileTransferChatMessage) {
            FileTransferChatMessage message = (FileTransferChatMessage) chatPostMessage;
            boolean isFileExpired =
                    TimeUtil.isOverdueDate(TimeUtil.getCurrentTimeInMillis(), message.expiredTime);
            if(isFileExpired) {
                return false;
            }
        }
        return DomainSettingsManager.getInstance().handleChatFileTransferEnabled();
    }

    /**
     * Download must be enabled for the domain, and file transfers must not be expired. Saving is
     * then allowed when images may be saved despite encryption, or when disk encryption is off.
     */
    private boolean needDownload(ChatPostMessage chatPostMessage) {
        if (!DomainSettingsManager.getInstance().handleChatFileDownloadEnabled()) {
            return false;
        }

        if (chatPostMessage instanceof FileTransferChatMessage) {
            FileTransferChatMessage message = (FileTransferChatMessage) chatPostMessage;
            boolean isFileExpired = TimeUtil.isOverdueDate(TimeUtil.getCurrentTimeInMillis(), message.expiredTime);

            if (isFileExpired) {
                return false;
            }
        }

        if (AtworkConfig.ENCRYPT_CONFIG.isImageSaveIgnoringEncrypt()) {
            return true;
        }

        return !AtworkConfig.OPEN_DISK_ENCRYPTION;
    }

    /**
     * Passes only messages that pass the shared expiry and local-video checks, then asks the
     * permission service about the chat user's id.
     */
    private boolean needDropbox(ChatPostMessage chatPostMessage) {
        if (!commonFileSaveCheck(chatPostMessage)) {
            return false;
        }

        return ChatFilePermissionService.INSTANCE.checkDropboxSave(ChatMessageHelper.getChatUser(chatPostMessage).mUserId);
    }

    /**
     * Unlike dropbox, the doc-center entry skips expiry and local-file checks and depends only on
     * the permission service's answer for the chat user.
     */
    private boolean needDocs(ChatPostMessage chatPostMessage) {
        return ChatFilePermissionService.INSTANCE.checkDocCenterSave(ChatMessageHelper.getChatUser(chatPostMessage).mUserId);
    }

    /**
     * Expired file transfers, and micro videos with no local file, cannot be saved elsewhere.
     * Every other message passes.
     */
    private boolean commonFileSaveCheck(ChatPostMessage chatPostMessage) {
        if (chatPostMessage instanceof FileTransferChatMessage) {
            FileTransferChatMessage message = (FileTransferChatMessage) chatPostMessage;
            boolean isFileExpired = TimeUtil.isOverdueDate(TimeUtil.getCurrentTimeInMillis(), message.expiredTime);

            if (isFileExpired) {
                return false;
            }
        }

        if (chatPostMessage instanceof MicroVideoChatMessage) {
            MicroVideoChatMessage message = (MicroVideoChatMessage) chatPostMessage;
            String videoPath = FileHelper.getMicroExistVideoFilePath(mActivity, message);
            if (!FileUtil.isExist(videoPath)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Dispatches by comparing the tapped label with each resource string. The isAdded check guards
     * getResources, which needs the fragment attached.
     */
    private void setPopDialogClickEvent(final Result result, final ChatPostMessage chatPostMessage, String showName) {
        if (isAdded()) {
            if (getResources().getString(R.string.forwarding_item).equals(showName)) {
                transferMsg(chatPostMessage);
            } else if (getResources().getString(R.string.save_to_mobile).equals(showName)) {
                if (chatPostMessage instanceof ImageChatMessage || chatPostMessage instanceof FileTransferChatMessage) {
                    handleSaveImg(chatPostMessage);
                } else if (chatPostMessage instanceof MicroVideoChatMessage) {
                    handleSaveVideo(chatPostMessage);
                }
            } else if (getResources().getString(R.string.qrcode_recognition).equals(showName)) {
                handleQrCode(result);
            } else if (getResources().getString(R.string.save_to_dropbox).equals(showName)) {
                handleSaveToDropbox(chatPostMessage);
            } else if (getString(R.string.save_to_doc_center).equals(showName)) {
                handleSaveToDoc(chatPostMessage);
            }
        }
    }

    private void handleSaveToDoc(ChatPostMessage chatPostMessage) {
        DocOpsActivity.Companion.startActivity(mActivity, chatPostMessage, 1);
    }

    /**
     * Wraps the single message in a FORWARD action for the transfer screen.
     */
    private void transferMsg(ChatPostMessage chatPostMessage) {
        List<ChatPostMessage> chatPostMessages = new ArrayList<>();
        chatPostMessages.add(chatPostMessage);

        TransferMessageControlAction action = new TransferMessageControlAction();
        action.setSendMessageList(chatPostMessages);
        action.setSendMode(TransferMessageMode.FORWARD);

        Intent intent = TransferMessageActivity.Companion.getIntent(W6sKt.getCtxApp(), action);
        startActivity(intent);
    }

    private void handleSaveToDropbox(ChatPostMessage chatPostMessage) {
        Dropbox dropbox = Dropbox.convertFromChatPostMessage(mActivity, chatPostMessage);
        startActivityForResult(SaveToDropboxActivity.getIntent(mActivity, dropbox, chatPostMessage), 0x111);
    }

    /**
     * A null result does nothing. Otherwise a loading dialog stays up for 1000 ms before the
     * decoded text goes to the QR protocol handler.
     */
    private void handleQrCode(Result result) {
        if(result != null) {
            final String resultString = result.getText();
            final ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(mActivity);
            progressDialogHelper.show(mActivity.getResources().getString(R.string.loading));
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                progressDialogHelper.dismiss();
                realHandleQrcodeResult(resultString);
            }, 1000);
        }
    }

    private void realHandleQrcodeResult(String resultString) {
        QrcodeManager.getInstance().handleSelfProtocol(mActivity, resultString);
    }


    /**
     * The GIF flag comes from the message type, and other types fall back to sniffing the file
     * content. A missing file counts as failure. The decrypted copy is saved to the gallery, and
     * it is recorded as a recent file only when a mediaId is known. Success means the gallery
     * returned a non-empty path.
     */
    private void handleSaveImg(ChatPostMessage chatPostMessage) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                mProgressDialogHelper.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean isGif = null;
                String mediaId = "";
                if(chatPostMessage instanceof ImageChatMessage) {
                    isGif = ((ImageChatMessage)chatPostMessage).isGif;
                    mediaId = ((ImageChatMessage)chatPostMessage).mediaId;
                } else if(chatPostMessage instanceof FileTransferChatMessage) {
                    isGif = ((FileTransferChatMessage)chatPostMessage).isGifType();
                    mediaId = ((FileTransferChatMessage)chatPostMessage).mediaId;
                }
                final String imagePath = getPathSaved(chatPostMessage);
                if (isGif == null) {
                    isGif = GifChatHelper.isGif(imagePath);
                }

                if (!FileUtil.isExist(imagePath)) {
                    return false;
                } else {
                    final String finalImagePath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(imagePath, false);
                    String imagePathNew = ImageShowHelper.saveImageToGalleryAndGetPath(getActivity(), null, finalImagePath, isGif, false);
                    if(!StringUtils.isEmpty(imagePathNew) && !TextUtils.isEmpty(mediaId)){
                        FileDaoService.getInstance().insertRecentFile(imagePathNew,mediaId);
                    }
                    return !StringUtils.isEmpty(imagePathNew);
                }
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                mProgressDialogHelper.dismiss();
                if (isSuccess) {
                    if(chatPostMessage instanceof FileTransferChatMessage) {
                        FileDownloadNotifyService.handleFileDownloadSuccessfullyNotify((FileTransferChatMessage) chatPostMessage);

                    }
                    // The toast shows the gallery directory from the app folder name onward; for
                    // example, "<root>/AppFolder/images" is shown as "AppFolder/images".
                    int begin = AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(mActivity)).indexOf(AtworkConfig.APP_FOLDER);
                    AtworkToast.showResToast(R.string.save_image_to_mobile_success, AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(mActivity)).substring(begin));
                    updateStatus(chatPostMessage);
                } else {
                    AtworkToast.showResToast(R.string.save_image_to_mobile_fail);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Existence is checked on the calling thread, so a missing video fails with a toast without
     * starting a task. Saving runs on the app's own AsyncTask pool, not the shared one.
     */
    private void handleSaveVideo(ChatPostMessage chatPostMessage) {
        final String path = getPathSaved(chatPostMessage);
        if (FileUtil.isExist(path)) {
            mProgressDialogHelper.show();
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    String newPath = MicroVideoHelper.saveVideoToGalleryAndGetPath(getActivity(), null, path);
                    String mediaId = "";
                    if( chatPostMessage instanceof MicroVideoChatMessage){
                        mediaId = ((MicroVideoChatMessage)chatPostMessage).mediaId;
                    }
                    if(!StringUtils.isEmpty(newPath) && !TextUtils.isEmpty(mediaId)){
                        FileDaoService.getInstance().insertRecentFile(newPath,mediaId);
                    }
                    return !StringUtils.isEmpty(newPath);
                }

                @Override
                protected void onPostExecute(Boolean isSuccess) {
                    mProgressDialogHelper.dismiss();
                    if (isSuccess) {
                        if(chatPostMessage instanceof FileTransferChatMessage) {
                            FileDownloadNotifyService.handleFileDownloadSuccessfullyNotify((FileTransferChatMessage) chatPostMessage);
                        }
                        int begin = AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(mActivity)).indexOf(AtworkConfig.APP_FOLDER);
                        AtworkToast.showResToast(R.string.save_micro_video_to_mobile_success, AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(mActivity)).substring(begin));
                        updateStatus(chatPostMessage);
                    } else {
                        AtworkToast.showResToast(R.string.save_micro_video_to_mobile_fail);
                    }
                }
            }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
        } else {
            AtworkToast.showResToast(R.string.save_micro_video_to_mobile_fail);
        }
    }

    /**
     * Lookup order: an existing full image, an existing local file-transfer file, or a micro
     * video's existing path. Otherwise it uses the original-image path keyed by mediaId, falling
     * back to the one keyed by deliveryId when that file is absent.
     */
    private String getPathSaved(ChatPostMessage chatPostMessage) {
        String mediaId = "";
        if (chatPostMessage instanceof ImageChatMessage) {
            ImageChatMessage message = ((ImageChatMessage) chatPostMessage);
            if (message.isFullImgExist()) {
                return message.fullImgPath;
            } else {
                mediaId = message.mediaId;
            }
        } else if (chatPostMessage instanceof FileTransferChatMessage) {
            FileTransferChatMessage message = ((FileTransferChatMessage) chatPostMessage);
            if(FileUtil.isExist(message.filePath)) {
                return message.filePath;
            } else {
                mediaId = message.mediaId;
            }
        } else if(chatPostMessage instanceof MicroVideoChatMessage) {
            MicroVideoChatMessage message = ((MicroVideoChatMessage) chatPostMessage);
            return FileHelper.getMicroExistVideoFilePath(W6sKt.getCtxApp(), message);
        }
        String path = ImageShowHelper.getOriginalPath(getActivity(), mediaId);
        if (!FileUtil.isExist(path)) {
            path = ImageShowHelper.getOriginalPath(getActivity(), chatPostMessage.deliveryId);
        }
        return path;
    }


    /**
     * Inside a bing, images update the attachment record; file transfers are always marked
     * downloaded. Returns whether either update ran.
     */
    private boolean updateStatus(ChatPostMessage chatPostMessage) {
       if(!StringUtils.isEmpty(mBingId) && chatPostMessage instanceof ImageChatMessage) {
            updateBingMsgStatus((ImageChatMessage) chatPostMessage);
            return true;
        } else if(chatPostMessage instanceof FileTransferChatMessage) {
            updateFileMsgStatus((FileTransferChatMessage) chatPostMessage);
            return true;
        }
        return false;
    }

    private void updateFileMsgStatus(FileTransferChatMessage chatPostMessage) {
        chatPostMessage.fileStatus = FileStatus.DOWNLOADED;
        ChatDaoService.getInstance().insertOrUpdateMessage(W6sKt.getCtxApp(), chatPostMessage);
        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
    }

    /**
     * The bing room is queried with a callback. The first attachment whose media id matches is
     * marked downloaded, and the whole message is written back and the detail view refreshed, even
     * when nothing matched.
     */
    private void updateBingMsgStatus(ImageChatMessage chatPostMessage) {
        BingManager.getInstance().queryBingRoom(getActivity(), mBingId, bingRoom -> {
            for (BingAttachment bingAttachment : bingRoom.mBingPostMessage.mAttachList) {
                if (bingAttachment.mMediaId.equals(chatPostMessage.mediaId)) {
                    bingAttachment.mFileStatus = FileStatus.DOWNLOADED;
                    break;
                }
            }

            BingDaoService.getInstance().updateBingMessage(W6sKt.getCtxApp(), bingRoom.mBingPostMessage);
            BingDetailFragment.refreshAttachUILightly();
        });
    }

    /**
     * The Handler binds to the calling thread's looper. A one-thread scheduler posts to it after 1
     * second, so the view work runs on that looper. The scheduler is shut down right after
     * scheduling, and by default it still runs the pending delayed task. The callback swaps the
     * thumbnail for the player, records it as the current player, and starts the ticker.
     */
    private void playMicroVideo(final String videoFilePath, final View view) {
        Handler handler = new Handler(msg -> {
            MoviePlayerHolder holder = (MoviePlayerHolder) view.getTag();
            holder.mThumbnail.setVisibility(View.GONE);
            mCurrentPauseImageView = holder.mIvPlay;
            holder.mIvPlay.setVisibility(View.GONE);
            holder.mMoviePlayerView.setVisibility(View.VISIBLE);

            mCurrentPlayerView = holder.mMoviePlayerView;
            holder.mMoviePlayerView.play(videoFilePath, new MoviePlayerView.PlayCompletionCallback() {
                @Override
                public void onPlayCompletion() {
                    holder.mIvPlay.setVisibility(View.VISIBLE);
                    mRlVideoPlayLayout.setVisibility(View.VISIBLE);

                    mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
                    mIsPause = false;
                    mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_pause_video_white);
                    mTvVideoTotalTime.setText("00:00");
                    mTvVideoPlayTime.setText("00:00");
                    mSeekVideoPlay.setProgress(0);
                }
            });

            setSeekListener(holder.mMoviePlayerView);

            mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_pause_video_white);
            mUpdateProgressHandler.postDelayed(mUpdateProgressRunnable, 0);

            return false;
        });

        ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
        executorService.schedule(() -> {
            handler.obtainMessage(0).sendToTarget();
        }, 1, TimeUnit.SECONDS);
        executorService.shutdown();

    }

    /**
     * The drawable set on the next line replaces the frame bitmap, which is then recycled. The
     * Boolean true tag is what loadGif checks to avoid decoding the same view twice. A decode
     * IOException leaves the view unchanged.
     */
    private void showGif(ImageView imageView, byte[] gifBytes) {
        try {
            GifDrawable gifDrawable = new GifDrawable(gifBytes);
            Bitmap currentFrame = gifDrawable.getCurrentFrame();
            imageView.setImageBitmap(currentFrame);
            imageView.setImageDrawable(gifDrawable);
            imageView.setTag(Boolean.valueOf(true));
            currentFrame.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the page's view has not been instantiated or was already destroyed.
     */
    private void displayImg(String filePath, int pos) {
        ItemEnlargeImageView imageView = (ItemEnlargeImageView) mImagePagerAdapter.views.get(pos);
        if (imageView == null) {
            return;
        }
        displayImg(filePath, imageView);
    }

    private void displayImg(String filePath, ItemEnlargeImageView imageView) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // RGB_565 uses 2 bytes per pixel instead of 4; for example, a 4000x3000 image needs about
        // 24 MB instead of 48 MB.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        File file = new File(filePath);
        //超过显示限制的大图需要安全缩放
        if (AtworkConfig.CHAT_IMG_SHOW_LIMIT < file.length()) {
            builder.imageScaleType(ImageScaleType.NONE_SAFE);
        } else {
            builder.imageScaleType(ImageScaleType.NONE);
        }
        ImageCacheHelper.displayImage(filePath, imageView, builder.build());
    }

    private int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    private void handleClickPlayVideo(MicroVideoChatMessage microVideoChatMessage, View view) {
        downloadMicroVideo(microVideoChatMessage, view);
    }

    private void registerReceiver() {
    }

    /**
     * Gestures feed the pan and tap detector only when neither a pinch nor a pager drag is active;
     * pinches feed only when the pager is not dragging. Pointer errors from the pinch detector are
     * swallowed. The listener returns true, so it consumes every event and decides itself what
     * reaches the pager.
     */
    private void setupOnTouchListeners(View rootView) {
        if (Build.VERSION.SDK_INT >= 7) {
            mScaleGestureDetector = new ScaleGestureDetector(getActivity(), new ImageOnScaleGestureListener());
        }
        mGestureDetector = new GestureDetector(getActivity(), new ImageGestureListener());

        rootView.setOnTouchListener((v, event) -> {
            if (!mOnScale && !mOnPagerScroll) {
                mGestureDetector.onTouchEvent(event);
            }

            if (Build.VERSION.SDK_INT >= 7 && !mOnPagerScroll) {
                try {
                    mScaleGestureDetector.onTouchEvent(event);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            if (getCurrentImageView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView touchImageView = (ItemEnlargeImageView) getCurrentImageView();
                if (touchImageView == null) {
                    return true;
                }
                if (touchImageView.mBitmapDisplayed.getBitmap() == null) {
                    return true;
                }

                // The bitmap's bounds are mapped through the view matrix to get its on-screen
                // rectangle. The pager receives the event when either horizontal edge lies within
                // the view. For example, in a 1080-wide view, a rectangle spanning -200 to 1500
                // overflows both edges and is panned, while one spanning 0 to 1500 lets a swipe
                // turn the page.
                if (!mOnScale) {
                    Matrix matrix = touchImageView.getImageViewMatrix();
                    RectF rect = new RectF(0, 0, touchImageView.mBitmapDisplayed.getBitmap().getWidth(), touchImageView.mBitmapDisplayed.getBitmap().getHeight());
                    matrix.mapRect(rect);

                    // 图片未左右越界时, 交给 ViewPager 处理滑动
                    if (!(rect.right > touchImageView.getWidth() + 0.1) || !(rect.left < -0.1)) {
                        try {
                            mViewPager.onTouchEvent(event);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            // 多指触摸时 ViewPager 可能抛出, 忽略
                        }
                    }
                }
            }

            if (getCurrentImageView() instanceof RelativeLayout) {
                View currentView = getCurrentImageView();
                if (currentView == null) {
                    return true;
                }

                // The rectangle equals the view's own size, so the overflow test always passes.
                // Outside a pinch, a video page therefore always forwards swipes to the pager.
                if (!mOnScale) {
                    RectF rect = new RectF(0, 0, currentView.getWidth(), currentView.getHeight());

                    if (!(rect.right > currentView.getWidth() + 0.1) || !(rect.left < -0.1)) {
                        try {
                            mViewPager.onTouchEvent(event);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            // 多指触摸时 ViewPager 可能抛出, 忽略
                        }
                    }
                }
            }

            return true;
        });
    }

    /**
     * Only the finger lift matters: the position is stored, and applied at once only while
     * playing. A paused or finished video uses the stored value when the pause button resumes it.
     */
    private void setSeekListener(MoviePlayerView moviePlayerView) {
        mSeekVideoPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mCurrentSeekPos = seekBar.getProgress();
                if (moviePlayerView != null && moviePlayerView.isPlaying()) {
                    moviePlayerView.seekTo(mCurrentSeekPos);
                }
            }
        });
    }

    /**
     * Releases the player on the page being left. Image pages carry a Boolean tag or none, so they
     * are skipped.
     */
    private void release(int pre) {
        View preView = mImagePagerAdapter.views.get(pre);
        Object tag = preView.getTag();
        if (tag == null) {
            return;
        }

        if (tag instanceof MoviePlayerHolder) {
            MoviePlayerHolder moviePlayerHolder = (MoviePlayerHolder) tag;
            if (moviePlayerHolder == null) {
                return;
            }

            moviePlayerHolder.mMoviePlayerView.release();
        }
    }

    /**
     * Thumbnail of the most recently instantiated video; each call to instantiateMicroVideo
     * overwrites it.
     */
    private Bitmap mBitmap;

    /**
     * The thumbnail comes from the message's own bytes first, then the memory cache under
     * deliveryId plus "-thumbnail", then the thumbnail file on disk. Sizing happens only when one
     * of these yields a bitmap.
     */
    private void instantiateMicroVideo(MicroVideoChatMessage chatPostMessage, View currentView) {
        if (currentView == null) {
            return;
        }

        //set video thumbnail
        mBitmap = null;
        if (chatPostMessage.thumbnails != null) {
            mBitmap = BitmapUtil.Bytes2Bitmap(chatPostMessage.thumbnails);
        }

        if (mBitmap == null) {
            mBitmap = BitmapCache.getBitmapCache().getBitmapFromMemCache(chatPostMessage.deliveryId + "-thumbnail");
        }

        if (mBitmap == null) {
            byte[] thumbnailBytes = ImageShowHelper.getThumbnailImage(mActivity, chatPostMessage.deliveryId);
            if (thumbnailBytes.length != 0) {
                mBitmap = BitmapUtil.Bytes2Bitmap(thumbnailBytes);
            }
        }

        if (mBitmap != null) {
            MoviePlayerHolder moviePlayerHolder = (MoviePlayerHolder) currentView.getTag();

            moviePlayerHolder.mThumbnail.setImageBitmap(mBitmap);
            refreshPlayVideoViewSize(moviePlayerHolder, mBitmap);
        }
    }


    /**
     * Only a video page on screen is resized; images rescale through their own matrix.
     */
    private void refreshCurrentPlayVideoViewSize() {
        ChatPostMessage chatPostMessage = mChatMessagesList.get(getCurrentItem());
        if (!(chatPostMessage instanceof MicroVideoChatMessage)) {
            return;
        }

        MicroVideoChatMessage microVideoChatMessage = (MicroVideoChatMessage) chatPostMessage;
        View currentView = getCurrentImageView();
        if (currentView == null) {
            return;
        }

        instantiateMicroVideo(microVideoChatMessage, currentView);
    }

    /**
     * Width is the screen width and height keeps the thumbnail's ratio; for example, a 480x640
     * thumbnail on a 1080-wide screen becomes 1080x1440. The player gets the same size so it
     * covers the thumbnail exactly.
     */
    private void refreshPlayVideoViewSize(MoviePlayerHolder moviePlayerHolder, Bitmap bitmap) {
        if (bitmap != null) {
            ViewGroup.LayoutParams layoutParams = moviePlayerHolder.mThumbnail.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(mActivity);
            layoutParams.height = (int) (layoutParams.width * (bitmap.getHeight() * 1.0f / bitmap.getWidth()));
            moviePlayerHolder.mThumbnail.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams playLayoutParams = moviePlayerHolder.mMoviePlayerView.getLayoutParams();
            playLayoutParams.width = layoutParams.width;
            playLayoutParams.height = layoutParams.height;
            moviePlayerHolder.mMoviePlayerView.setLayoutParams(playLayoutParams);
        }
    }

    private View getCurrentImageView() {
        return mImagePagerAdapter.views.get(getCurrentItem());
    }

    /**
     * The thumbnail is shown first as a placeholder. Cached GIF bytes animate at once. Otherwise
     * only the opening page that is still current downloads here; neighbours wait for
     * onPageSelected to call loadGif.
     */
    private void instantiateGif(ChatPostMessage chatPostMessage, ImageView imageView, int pos) {
        byte[] gifBytes = GifChatHelper.getChatMsgGifByte(mActivity, chatPostMessage);

        String mediaId = ImageShowHelper.getChatMsgImgMediaId(chatPostMessage);
        byte[] thumbnailBytes = ImageShowHelper.getChatMsgImgThumbnail(chatPostMessage);
        Bitmap thumbnailBitmap = BitmapCache.getBitmapCache().getContentBitmap(mActivity, chatPostMessage.deliveryId, mediaId, true, thumbnailBytes);

        if (thumbnailBitmap != null) {
            imageView.setImageBitmap(thumbnailBitmap);
        }

        if (!ArrayUtil.isEmpty(gifBytes)) {
            showGif(imageView, gifBytes);
        } else {
            if (mCurrentPos == pos && getCurrentItem() == pos) {
                downloadOriginGif(pos, chatPostMessage);
            }
        }
    }

    /**
     * GIF content on disk takes priority over the message's own type. Stickers are sized to wrap
     * content and drawn by their helper. An existing image file is displayed; otherwise the
     * thumbnail is shown, and the original is fetched here only for the opening page.
     */
    private void instantiateImage(ChatPostMessage chatPostMessage, ItemEnlargeImageView imageView, int pos) {
        if (HAS_SET_GIF) {
            if (makeGifCompatible(chatPostMessage, imageView, pos)) {
                return;
            }
        }

        if (chatPostMessage instanceof StickerChatMessage) {
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageChatHelper.initStickerContent((StickerChatMessage) chatPostMessage, imageView);
            return;
        }

        String imgPath = ImageShowHelper.getChatMsgImgPath(mActivity, chatPostMessage);
        if (FileUtil.isExist(imgPath)) {
            displayImg(imgPath, imageView);
        } else {
            byte[] thumbnailBytes = ImageShowHelper.getChatMsgImgThumbnail(chatPostMessage);
            Bitmap thumbnailBitmap = BitmapCache.getBitmapCache().getThumbBitmap(mActivity, chatPostMessage.deliveryId, thumbnailBytes);

            if (thumbnailBitmap != null) {
                imageView.setImageBitmap(thumbnailBitmap);
            }
            if (mCurrentPos == pos && getCurrentItem() == pos) {
                downloadOriginImg(pos, chatPostMessage);
            }
        }
    }

    /**
     * Detects a GIF by the content of the file at the GIF cache path, so a GIF arriving as an
     * ordinary image still animates.
     */
    private boolean makeGifCompatible(ChatPostMessage chatPostMessage, ImageView imageView, int pos) {
        String path = ImageShowHelper.getChatMsgGifPath(mActivity, chatPostMessage);
        if (!TextUtils.isEmpty(path) && GifChatHelper.isGif(path)) {
            instantiateGif(chatPostMessage, imageView, pos);
            return true;
        }

        return false;
    }

    /**
     * currentScale and the focus point are written in onScale and read in onScaleEnd, which snaps
     * the final zoom back inside the view's limits.
     */
    private class ImageOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        float currentScale;
        float currentMiddleX;
        float currentMiddleY;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // While this flag is set, the touch listener stops panning, tap handling and
            // forwarding to the pager, so a pinch cannot turn the page.
            mOnScale = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (getCurrentImageView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView touchImageView = (ItemEnlargeImageView)getCurrentImageView();
                if (touchImageView == null) {
                    return;
                }

                // A zoom past mMaxZoom or below mMinZoom is animated back, and the stored scale is
                // set to that limit. In-range zooms are applied as they are. Every case re-centres
                // the image afterwards.
                if (currentScale > touchImageView.mMaxZoom) {
                    touchImageView.zoomToNoCenterWithAni(currentScale / touchImageView.mMaxZoom, 1f, currentMiddleX, currentMiddleY);
                    currentScale = touchImageView.mMaxZoom;
                    touchImageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
                } else if (currentScale < touchImageView.mMinZoom) {
                    touchImageView.zoomToNoCenterWithAni(currentScale, touchImageView.mMinZoom, currentMiddleX, currentMiddleY);
                    currentScale = touchImageView.mMinZoom;
                    touchImageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
                } else {
                    touchImageView.zoomToNoCenter( currentScale, currentMiddleX, currentMiddleY);
                }

                touchImageView.center(true, true);

                // The flag is cleared 1000 ms after the pinch, so trailing single-finger events
                // from lifting the fingers are not taken as pans or swipes.
                touchImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOnScale = false;
                    }
                }, 1000);
            }
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector, float focusX, float focusY) {
            if (getCurrentImageView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView touchImageView = (ItemEnlargeImageView)getCurrentImageView();
                if (touchImageView == null) {
                    return true;
                }

                // The new scale multiplies the view's current scale by this step's factor; for
                // example, 2.0 times 1.1 gives 2.2. The zoom follows the fingers live only while
                // the detector reports progress.
                currentScale = touchImageView.getScale() * detector.getScaleFactor();
                currentMiddleX = focusX;
                currentMiddleY = focusY;

                if (detector.isInProgress()) {
                    touchImageView.zoomToNoCenter(currentScale, focusX, focusY);
                }
            }
            return true;
        }
    }

    /**
     * Called by the pager adapter when it finishes building the page that is current.
     */
    public interface InstantiateItemListener{
        void onInstantiateItemFinish(int pos);
    }

    /**
     * With no video on screen this does nothing. Otherwise the player is resumed first. If the
     * user had paused, or onStop paused a running video, it is paused again with the ticker
     * stopped; otherwise the ticker restarts.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mCurrentPlayerView == null) {
            return;
        }

        if (mCurrentPauseImageView != null) {
            mCurrentPauseImageView.setVisibility(View.GONE);
        }
        mCurrentPlayerView.resume();
        if (mIsPause) {
            mCurrentPlayerView.pause();
            mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
            mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_play_video_white);
        } else {
            mUpdateProgressHandler.postDelayed(mUpdateProgressRunnable, 0);
        }
    }

    /**
     * Always pauses and shows the play icon but leaves mIsPause unchanged. onStop decides whether
     * onResume should keep the video paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mCurrentPlayerView == null) {
            return;
        }

        if (mCurrentPauseImageView != null) {
            mCurrentPauseImageView.setVisibility(View.GONE);
        }
        mCurrentPlayerView.pause();
        mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
        mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_play_video_white);
    }

    private class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onUp(MotionEvent e) {
            return super.onUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mOnScale) {
                return true;
            }

            if (mPaused) {
                return false;
            }

            if (getCurrentImageView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView touchImageView = (ItemEnlargeImageView)getCurrentImageView();
                if (touchImageView == null) {
                    return true;
                }
                touchImageView.panBy(-distanceX, -distanceY);
                touchImageView.center(true, true);
            }

            if (getCurrentImageView() instanceof RelativeLayout) {
            }
            return true;
        }

        /**
         * When the fitted image is shrunk (base zoom below 1), double-tap toggles between 1x and
         * 3x at the tap point. Otherwise it toggles around the midpoint of min and max zoom; for
         * example, with min 1 and max 4, a scale of 3 returns to 1 and a scale of 1.2 zooms to 4
         * at the tap.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mPaused) {
                return false;
            }

            if (getCurrentImageView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView touchImageView = (ItemEnlargeImageView)getCurrentImageView();
                if (touchImageView == null) {
                    return true;
                }

                if (touchImageView.mBaseZoom < 1.f) {
                    if (touchImageView.getScale() > 2.f) {
                        touchImageView.zoomTo(1.f);
                    } else {
                        touchImageView.zoomToPoint(3.f, e.getX(), e.getY());
                    }
                } else if (touchImageView.getScale() > (touchImageView.mMinZoom + touchImageView.mMaxZoom) / 2f) {
                    touchImageView.zoomTo(touchImageView.mMinZoom);
                } else {
                    touchImageView.zoomToPoint(touchImageView.mMaxZoom, e.getX(), e.getY());
                }
            }

            return true;
        }

        /**
         * On a video page a single tap shows or hides the controller bar; on any other page it
         * closes the activity.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (isAdded()) {
                int pos = getCurrentItem();
                ChatPostMessage chatPostMessage = mChatMessagesList.get(pos);
                if (chatPostMessage instanceof MicroVideoChatMessage) {
                    mRlVideoPlayLayout.setVisibility(mRlVideoPlayLayout.isShown() ? View.GONE : View.VISIBLE);
                } else {
                    getActivity().finish();
                }
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("AAABBB", "" + mOnScale + ":" + mOnPagerScroll);
            // A long press during a pinch is ignored, so the menu does not open mid-zoom.
            if (mOnScale) {
                return;
            }

            popUp();
        }
    }

    /**
     * Last known playback position, written by the ticker and the seek bar and reset to 0 by
     * resetVideoView. A value of 0 makes onStart skip seeking.
     */
    int mCurrentSeekPos = 0;
    private ImagePagerAdapter mImagePagerAdapter;
    private ImageView mIvClosePageBtn;
    ImageView mIvVideoPauseBtn;
    int mMaxProgress = 0;

    private ItemLargeDetailViewPager mViewPager;

    RelativeLayout mRlVideoPlayLayout;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private boolean mPaused;
    private int mTotal;
    /**
     * True from the start of a pinch until 1 s after it ends; see onScaleEnd.
     */
    boolean mOnScale = false;
    private boolean mOnPagerScroll = false;

    private List<ChatPostMessage> mChatMessagesList;
    /**
     * Set only from the arguments in initData. It lets instantiation start downloads for the
     * opening page alone.
     */
    private int mCurrentPos = 0;
    private TextView mTvCounter;
    private RelativeLayout mRlDownloadFullImg;
    private TextView mTvDownloadFullImg;
    private TextView mTvFullDownloadProgress;
    private ImageView mIvFullDownloadCancel;
    /**
     * Reused for every menu and cleared at the start of popMessageSelectDialog.
     */
    private ArrayList<String> mLongClickList = new ArrayList<>();
    private Session mSession;
    private W6sSelectDialogFragment mW6sSelectDialogFragment;

    private View mWatermarkView;
    private int mWatermarkTextColor;
    private String mBingId;
    private ProgressDialogHelper mProgressDialogHelper;

    private BitmapQrcodeDecoder mQrcodeDecoder;
    private ImageView mIvMoreBtn;

    private ImageView mCurrentPauseImageView;
    /**
     * The player on the current video page, or null when none has started. Playback controls,
     * lifecycle hooks and the ticker all check it.
     */
    MoviePlayerView mCurrentPlayerView;
    SeekBar mSeekVideoPlay;
    TextView mTvVideoTotalTime;
    TextView mTvVideoPlayTime;
    private boolean mNeedHideIndexPosUI = false;

    /**
     * True when the user or onStop paused playback. onResume and the pause button read it to
     * choose between resuming and staying paused.
     */
    private boolean mIsPause = false;

    /**
     * Maps deliveryId to the last whole-number percent of a full-image download. An entry exists
     * from the first progress callback until success or failure, and its presence switches the
     * button into cancel mode.
     */
    private Map<String, Integer> mFullDownloadProgressMap = new ConcurrentHashMap<>();

    /**
     * Created with no arguments, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler mUpdateProgressHandler = new Handler();

    /**
     * Updates the seek bar and elapsed time and reposts itself every 1000 ms while the player
     * reports playing. Once playback stops it simply does not repost, and the play and resume
     * paths start it again.
     */
    private Runnable mUpdateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCurrentPlayerView == null) {
                return;
            }
            if (mCurrentPlayerView.isPlaying()) {
                mCurrentSeekPos = mCurrentPlayerView.getCurrentSeekPos();

                mSeekVideoPlay.setProgress(mCurrentSeekPos);
                mTvVideoPlayTime.setText(TimeUtil.generateTime(mCurrentSeekPos));

                mUpdateProgressHandler.postDelayed(mUpdateProgressRunnable, 1000);
            }
        }
    };

    /**
     * The views SparseArray maps each live position to its page view. instantiateItem fills it and
     * destroyItem empties it, and the fragment reads it for the current, previous and downloaded
     * pages.
     */
    private class ImagePagerAdapter extends EnlargedImageAdapter {
        public InstantiateItemListener mListener;
        public boolean mHasCallBack = false;
        public int count = 0;
        public SparseArray<View> views = new SparseArray<>();

        public ImagePagerAdapter(InstantiateItemListener listener) {
            this.mListener = listener;
        }

        /**
         * Pager state is neither restored nor saved (saveState returns null), so after recreation
         * the pager relies on initData's starting index.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mChatMessagesList.size();
        }

        /**
         * Video pages get an inflated player layout whose holder is stored as the view's tag.
         * Image, file-transfer and sticker pages get a matrix-driven zoomable image view. Any
         * other message type gets no view, and null is returned.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            final ChatPostMessage chatPostMessage = mChatMessagesList.get(position);
            if (!(chatPostMessage instanceof ImageChatMessage)
                    && !(chatPostMessage instanceof FileTransferChatMessage)
                    && !(chatPostMessage instanceof StickerChatMessage)) {
                View currentView = null;
                if (chatPostMessage instanceof MicroVideoChatMessage) {
                    int currentPos = ImageSwitchFragment.this.getCurrentItem();
                    LayoutInflater layoutInflater = (LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    MicroVideoChatMessage microVideoChatMessage = (MicroVideoChatMessage)chatPostMessage;

                    View view = layoutInflater.inflate(R.layout.movie_play_view, null);
                    MoviePlayerHolder holder = new MoviePlayerHolder();
                    holder.mMoviePlayerView = (MoviePlayerView) view.findViewById(R.id.moviePlayView);
                    holder.mThumbnail = (ImageView) view.findViewById(R.id.video_thumbnail);
                    holder.mIvPlay = (ImageView) view.findViewById(R.id.iv_play);

                    holder.mMoviePlayerView.setOnClickListener(v -> mRlVideoPlayLayout.setVisibility(mRlVideoPlayLayout.isShown() ? View.GONE : View.VISIBLE));

                    holder.mMoviePlayerView.setOnLongClickListener(v -> {
                        popUp();
                        return false;
                    });

                    holder.mIvPlay.setOnClickListener(v -> {
                        handleClickPlayVideo(microVideoChatMessage, view);
                    });

                    view.setTag(holder);

                    instantiateMicroVideo(microVideoChatMessage, view);
                    currentView = view;
                    ((ViewGroup)container).addView(currentView);
                    views.put(position, currentView);
                    // One-shot notification: only the first video page built while it is the
                    // pager's current item triggers the fragment's listener.
                    if (!mHasCallBack && currentPos == position) {
                        mHasCallBack = true;
                        mListener.onInstantiateItemFinish(position);
                    }
                }
                return currentView;
            }

            ItemEnlargeImageView touchImageView = new ItemEnlargeImageView(getActivity());

            if (chatPostMessage instanceof ImageChatMessage) {
                if (HAS_SET_GIF) {
                    if (((ImageChatMessage) chatPostMessage).isGif) {
                        instantiateGif((ImageChatMessage) chatPostMessage, touchImageView, position);
                    } else {
                        if (((ImageChatMessage) chatPostMessage).isFullImgExist()) {
                            displayImg(((ImageChatMessage) chatPostMessage).fullImgPath, touchImageView);
                        } else {
                            instantiateImage(chatPostMessage, touchImageView, position);
                        }
                    }
                }
            }

            if (chatPostMessage instanceof  FileTransferChatMessage) {
                if (HAS_SET_GIF) {
                    if (((FileTransferChatMessage) chatPostMessage).isGifType()) {
                        instantiateGif((FileTransferChatMessage) chatPostMessage, touchImageView, position);
                    } else {
                        instantiateImage(chatPostMessage, touchImageView, position);
                    }
                }
            }

            if (chatPostMessage instanceof  StickerChatMessage) {
                final boolean isGif = ((StickerChatMessage) chatPostMessage).isGif();
                instantiateImage(chatPostMessage,touchImageView,position);
            }

            // MATRIX scale type lets the zoomable view apply its own transform for zoom and pan
            // instead of a fixed fit.
            touchImageView.setScaleType(ImageView.ScaleType.MATRIX);
            touchImageView.setFocusableInTouchMode(true);
            ((ViewGroup) container).addView(touchImageView);

            views.put(position, touchImageView);

            return touchImageView;
        }

        /**
         * Any page being destroyed resets the current video state, not only video pages. Video
         * roots have their direct MoviePlayerView children released before removal, and the
         * position is always dropped from the views map.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            resetVideoView();

            if (object instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView touchImageView = (ItemEnlargeImageView)object;
                ((ViewGroup)container).removeView(touchImageView);
            }

            if (object instanceof RelativeLayout) {
                RelativeLayout relativeLayout = (RelativeLayout) object;
                handleChildView(relativeLayout);
                ((ViewGroup)container).removeView(relativeLayout);
            }


            views.remove(position);
        }

        private void handleChildView(RelativeLayout relativeLayout) {
            for (int i = 0; i < relativeLayout.getChildCount(); i++) {
                View view = relativeLayout.getChildAt(i);
                if (view != null && view instanceof MoviePlayerView) {
                    ((MoviePlayerView)view).release();
                }
            }
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * Views match their page objects by identity, because instantiateItem returns the very
         * view it adds to the container.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            if (object instanceof ItemEnlargeImageView) {
                return view == (ItemEnlargeImageView) object;
            } else if (object instanceof RelativeLayout) {
                return view == (RelativeLayout)object;
            }
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}
