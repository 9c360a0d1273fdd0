/*
 * Shows one file's name, size and transfer progress in a dialog, with a button that opens the file
 * when it exists at its path and downloads it otherwise. initBundle must supply the FileStatusInfo
 * before the view is drawn, and refreshView redraws everything from it. download marks the info as
 * downloading, registers a listener keyed by the info's key id and starts the request; the
 * listener's callbacks update the same info and redraw. refreshUI sends a local broadcast that
 * makes every open instance redraw.
 */
package com.selnotro.atwork.modules.file.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.modules.bing.listener.UpdateFileDataListener;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.w6s.W6sKt;

import java.io.File;

/**
 * A file's status as a dialog: its name, size and transfer progress, and a button that downloads
 * the file or, once it is on the device, opens it.
 */
public class CommonFileStatusFragment extends DialogFragment {

    private static final String ACTION_REFRESH_UI = "ACTION_REFRESH_FILE_STATUS_UI";

    /**
     * Shared by the button, the download callbacks and refreshView; the callbacks change it in
     * place and then redraw.
     */
    protected FileStatusInfo mFileStatusInfo;

    private UpdateFileDataListener mUpdateFileDataListener;

    private TextView mTvName;
    private TextView mTvSize;
    private ProgressBar mPbFile;
    private Button mBtnAction;

    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView();
        }
    };

    /**
     * Static and based on the app context, so code without a reference to the dialog can still ask
     * every open dialog to redraw from its FileStatusInfo.
     */
    public static void refreshUI() {
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent(ACTION_REFRESH_UI));
    }

    public void initBundle(String scopeId, FileStatusInfo fileStatusInfo) {
        mFileStatusInfo = fileStatusInfo;
    }

    /**
     * Told when the file dialog goes away.
     */
    public interface OnFileViewLifecycle {
        void onDismiss();
    }

    private OnFileViewLifecycle mOnFileViewLifecycle;

    public void setOnFileViewLifecycle(OnFileViewLifecycle onFileViewLifecycle) {
        mOnFileViewLifecycle = onFileViewLifecycle;
    }

    public void setUpdateFileDataListener(UpdateFileDataListener updateFileDataListener) {
        mUpdateFileDataListener = updateFileDataListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_file_status, container, false);
        mTvName = view.findViewById(R.id.tv_file_name);
        mTvSize = view.findViewById(R.id.tv_file_size);
        mPbFile = view.findViewById(R.id.pb_file);
        mBtnAction = view.findViewById(R.id.btn_file_action);
        // The choice is made at tap time by whether a file exists at the info's path, not by its
        // status.
        mBtnAction.setOnClickListener(v -> {
            if (FileUtil.isExist(mFileStatusInfo.getPath())) {
                openFile();
            } else {
                download();
            }
        });
        refreshView();
        // Registered here and unregistered in onDestroyView, so broadcasts only reach a dialog
        // whose views exist.
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).registerReceiver(mRefreshReceiver, new IntentFilter(ACTION_REFRESH_UI));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The lifecycle listener hears of the dismissal when the view is destroyed.
        if (null != mOnFileViewLifecycle) {
            mOnFileViewLifecycle.onDismiss();
        }
        LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).unregisterReceiver(mRefreshReceiver);
    }

    private void refreshView() {
        // Nothing happens before the views are bound or before initBundle, so an early broadcast
        // is ignored.
        if (null == mTvName || null == mFileStatusInfo) {
            return;
        }
        mTvName.setText(mFileStatusInfo.getName());
        mTvSize.setText(FileUtil.formatFromSize(mFileStatusInfo.getSize()));
        FileStatus fileStatus = mFileStatusInfo.getFileStatus();
        // While the file is sending or downloading, the bar shows and the button is disabled, so a
        // second download cannot be started from this dialog.
        boolean transferring = FileStatus.SENDING == fileStatus || FileStatus.DOWNLOADING == fileStatus;
        mPbFile.setVisibility(transferring ? View.VISIBLE : View.GONE);
        mPbFile.setProgress(mFileStatusInfo.getProgress());
        mBtnAction.setEnabled(!transferring);
        mBtnAction.setText(FileUtil.isExist(mFileStatusInfo.getPath()) ? R.string.file_open : R.string.file_download);
    }

    private void download() {
        // Only the last segment of the file name is used, so a name such as a/b.pdf is saved as
        // b.pdf in the files directory.
        String path = AtWorkDirUtils.getInstance().getFiles(W6sKt.getCtxApp()) + new File(mFileStatusInfo.getName()).getName();
        String downloadId = mFileStatusInfo.getKeyId();
        // Set before the request so that the refresh at the end already shows the bar at 0 and a
        // disabled button.
        mFileStatusInfo.setFileStatus(FileStatus.DOWNLOADING);
        mFileStatusInfo.setProgress(0);
        MediaCenterNetManager.addMediaDownloadListener(new MediaCenterNetManager.MediaDownloadListener() {
            @Override
            public String getMsgId() {
                // Returns the same id the request is started with, which ties this listener to
                // that download.
                return downloadId;
            }

            @Override
            public void downloadSuccess() {
                // With the path set and the file present, the button now reads open; the update
                // listener gets the changed info.
                mFileStatusInfo.setPath(path);
                mFileStatusInfo.setFileStatus(FileStatus.DOWNLOADED);
                mFileStatusInfo.setProgress(100);
                if (null != mUpdateFileDataListener) {
                    mUpdateFileDataListener.update(mFileStatusInfo);
                }
                refreshView();
            }

            @Override
            public void downloadFailed(int code, String errorMsg, boolean doRefreshView) {
                // DOWNLOAD_FAIL ends the transfer state, so the button is enabled again and, with
                // the path unchanged, still offers a download.
                mFileStatusInfo.setFileStatus(FileStatus.DOWNLOAD_FAIL);
                AtworkToast.showResToast(R.string.file_download_failed);
                refreshView();
            }

            @Override
            public void downloadProgress(double progress, double value) {
                // The cast truncates, so 42.9 becomes 42.
                mFileStatusInfo.setProgress((int) progress);
                refreshView();
            }
        });
        new MediaCenterNetManager(getContext()).downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                .setMediaId(mFileStatusInfo.getMediaId())
                .setDownloadId(downloadId)
                .setDownloadPath(path)
                .setFileSize(mFileStatusInfo.getSize()));
        refreshView();
    }

    private void openFile() {
        Context context = requireContext();
        File file = new File(mFileStatusInfo.getPath());
        // The authority is the package name plus ".fileprovider"; FileProvider throws
        // IllegalArgumentException when no provider with that authority covers the file's folder.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileData.getFileExtension(file.getName()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, null == mimeType ? "*/*" : mimeType);
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            AtworkToast.showResToast(R.string.file_not_exists);
        }
    }
}
