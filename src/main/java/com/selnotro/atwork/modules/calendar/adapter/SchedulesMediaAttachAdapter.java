/*
 * Displays a schedule's attachments in a RecyclerView, where each row is either a hyperlink or a
 * file attachment with upload state. onBindViewHolder picks a row layout from the item type and,
 * for files, from mFileStatus, toggling views through the three set…Mode helpers. Click handlers
 * are created once per holder and act on the shared mediaFollowList: delete and cancel remove
 * entries from it in place, while row and re-upload clicks are passed to the two listener
 * interfaces. Both listeners are called without a null check, so they need to be set before rows
 * can be clicked.
 */
package com.selnotro.atwork.modules.calendar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;

import java.util.List;

import utils.FileMediaTypeUtil;

public class SchedulesMediaAttachAdapter extends RecyclerView.Adapter {

    private final LayoutInflater mInflater;
    public Context mContext;
    /**
     * Held by reference, not copied, so removals done here are visible to the caller, and the
     * caller's own changes need a notify call to reach the view.
     */
    private List<SchedulesMediaFollow> mediaFollowList;
    private SchedulesMediaAttachItemClickListener mSchedulesMediaAttachItemClickListener;
    private OnReUploadListener mOnReUploadListener;


    public SchedulesMediaAttachAdapter(Context context, List<SchedulesMediaFollow> mediaFollowList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mediaFollowList = mediaFollowList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View v = mInflater.inflate(R.layout.item_new_bing_media_attach, viewGroup, false);
        MediaAttachViewHolder mediaAttachViewHolder = new MediaAttachViewHolder(v);

        // Handlers are bound once per holder, and the row position is read at click time because a
        // recycled holder can show a different item later.
        mediaAttachViewHolder.mIvDelete.setOnClickListener(v1 -> {
            int position = mediaAttachViewHolder.getAdapterPosition();
            // NO_POSITION is returned while the row is being removed or the layout is pending, so
            // the click is ignored rather than indexing the list with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mediaFollowList.remove(position);
            // A full refresh rebinds every row, since removing one entry shifts the positions of
            // all entries after it.
            notifyDataSetChanged();
        });

        // cancels the running upload and drops the attachment from the list
        mediaAttachViewHolder.mTvFailUploadInfo.setOnClickListener(v1 -> {
            new MediaCenterNetManager(mContext);
            int position = mediaAttachViewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            SchedulesMediaFollow schedulesMediaFollow = mediaFollowList.get(position);
            // The cast is unchecked; this view is only made visible by the uploading and failed
            // modes, which only file rows enter, while hyperlink rows use complete mode, which
            // hides it.
            SchedulesAttachmentsData schedulesAttachmentsData = (SchedulesAttachmentsData)schedulesMediaFollow;
            schedulesAttachmentsData.mFileStatus = FileStatus.SEND_FAIL;
            schedulesAttachmentsData.mProgress = 0;
            // The transfer is identified by mKeyId, not by the list position.
            MediaCenterNetManager.brokenDownloadingOrUploading(schedulesAttachmentsData.mKeyId);
            // Removes by object equality, not by index.
            mediaFollowList.remove(schedulesAttachmentsData);
            notifyDataSetChanged();
        });

        mediaAttachViewHolder.mRlRoot.setOnClickListener(view -> {
            int position = mediaAttachViewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            SchedulesMediaFollow schedulesMediaFollow = mediaFollowList.get(position);
            // Hyperlinks are checked first; a file row then goes to imageClick or fileClick
            // depending on isImgType, and any other item type is ignored.
            if (schedulesMediaFollow instanceof BingHyperlink) {
                mSchedulesMediaAttachItemClickListener.linkClick((BingHyperlink) schedulesMediaFollow);
            } else if (schedulesMediaFollow instanceof SchedulesAttachmentsData) {
                SchedulesAttachmentsData schedulesAttachmentsData = (SchedulesAttachmentsData) schedulesMediaFollow;
                if (schedulesAttachmentsData.isImgType()) {
                    mSchedulesMediaAttachItemClickListener.imageClick(schedulesAttachmentsData);
                } else {
                    mSchedulesMediaAttachItemClickListener.fileClick(schedulesAttachmentsData);
                }
            }
        });


        // The re-upload view is only shown in failed mode.
        mediaAttachViewHolder.mTvReload.setOnClickListener(view -> {
            int position = mediaAttachViewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            SchedulesMediaFollow schedulesMediaFollow = mediaFollowList.get(position);
            if (schedulesMediaFollow instanceof SchedulesAttachmentsData) {
                // The adapter leaves the item's status unchanged; the listener must update it and
                // notify the adapter for the row to change.
                mOnReUploadListener.reUpload((SchedulesAttachmentsData) schedulesMediaFollow);
            }
        });
        return mediaAttachViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MediaAttachViewHolder mediaAttachViewHolder = (MediaAttachViewHolder) viewHolder;
        SchedulesMediaFollow schedulesMediaFollow = mediaFollowList.get(i);
        mediaAttachViewHolder.mTvTitle.setText(schedulesMediaFollow.getTitle());
        // Hiding an empty title collapses its space instead of leaving a blank line.
        if (StringUtils.isEmpty(schedulesMediaFollow.getTitle())) {
            mediaAttachViewHolder.mTvTitle.setVisibility(View.GONE);
        } else {
            mediaAttachViewHolder.mTvTitle.setVisibility(View.VISIBLE);
        }

        if (schedulesMediaFollow instanceof BingHyperlink) {
            BingHyperlink bingHyperlink = (BingHyperlink) schedulesMediaFollow;
            // The copy-chat icon is used as the placeholder when the cover URL gives no image.
            ImageCacheHelper.displayImage(bingHyperlink.mCoverUrl, mediaAttachViewHolder.mIvCover, ImageCacheHelper.getRectOptions(R.mipmap.icon_copy_chat));
            setMediaAttachCompleteMode(mediaAttachViewHolder);
            String content = schedulesMediaFollow.getContent();

            if (StringUtils.isEmpty(content)) {
                content = bingHyperlink.mUrl;
            }

            mediaAttachViewHolder.mTvContent.setText(content);
        } else if (schedulesMediaFollow instanceof SchedulesAttachmentsData) {
            SchedulesAttachmentsData schedulesAttachmentsData = (SchedulesAttachmentsData) schedulesMediaFollow;
            // The type icon is set first so every file row has a cover; sent files with a mediaId
            // then replace it with the loaded image, using the same icon as placeholder.
            mediaAttachViewHolder.mIvCover.setImageResource(FileMediaTypeUtil.getFileTypeIcon(schedulesAttachmentsData.getFileType()));
            mediaAttachViewHolder.mTvContent.setText(ChatMessageHelper.getMBOrKBString(schedulesAttachmentsData.size));
            if (FileStatus.SENDED == schedulesAttachmentsData.mFileStatus) {
                setMediaAttachCompleteMode(mediaAttachViewHolder);
                if (!TextUtils.isEmpty(schedulesAttachmentsData.mediaId)) {
                    ImageCacheHelper.displayImageByMediaId(schedulesAttachmentsData.mediaId, mediaAttachViewHolder.mIvCover, ImageCacheHelper.getRectOptions(FileMediaTypeUtil.getFileTypeIcon(schedulesAttachmentsData.getFileType())));
                }
            } else if (FileStatus.SENDING == schedulesAttachmentsData.mFileStatus) {
                setMediaAttachUploadingMode(mediaAttachViewHolder);
                // In uploading mode the shared fail/cancel view reads as a cancel action, and its
                // click handler cancels the transfer.
                mediaAttachViewHolder.mTvFailUploadInfo.setText(R.string.cancel);
                mediaAttachViewHolder.mPbProgress.setProgress(schedulesAttachmentsData.mProgress);
                // With mProgress 40 the bar is set to 40 and the label reads "40%".
                mediaAttachViewHolder.mTvProgress.setText(schedulesAttachmentsData.mProgress + "%");

            } else if (FileStatus.SEND_FAIL == schedulesAttachmentsData.mFileStatus) {
                setMediaAttachUploadFailMode(mediaAttachViewHolder);
                // A file whose status matches none of the three branches keeps whatever visibility
                // the recycled holder last had.
                mediaAttachViewHolder.mTvFailUploadInfo.setText(R.string.fail_upload);

            }
        }
    }

    public void setMediaAttachItemClickListener(SchedulesMediaAttachItemClickListener schedulesMediaAttachItemClickListener) {
        this.mSchedulesMediaAttachItemClickListener = schedulesMediaAttachItemClickListener;
    }

    public void setOnReUploadListener(OnReUploadListener onReUploadListener) {
        mOnReUploadListener = onReUploadListener;
    }


    /**
     * All five state views are set explicitly in each mode helper because a holder may have been
     * showing a different state for another row.
     */
    private void setMediaAttachCompleteMode(MediaAttachViewHolder mediaAttachViewHolder) {
        mediaAttachViewHolder.mPbProgress.setVisibility(View.GONE);
        mediaAttachViewHolder.mTvProgress.setVisibility(View.GONE);
        mediaAttachViewHolder.mTvFailUploadInfo.setVisibility(View.GONE);
        mediaAttachViewHolder.mTvReload.setVisibility(View.GONE);
        mediaAttachViewHolder.mIvDelete.setVisibility(View.VISIBLE);
    }

    private void setMediaAttachUploadingMode(MediaAttachViewHolder mediaAttachViewHolder) {
        mediaAttachViewHolder.mPbProgress.setVisibility(View.VISIBLE);
        mediaAttachViewHolder.mTvProgress.setVisibility(View.VISIBLE);
        mediaAttachViewHolder.mTvFailUploadInfo.setVisibility(View.VISIBLE);
        mediaAttachViewHolder.mTvReload.setVisibility(View.GONE);
        mediaAttachViewHolder.mIvDelete.setVisibility(View.GONE);
    }

    /**
     * Only the fail/cancel text and the re-upload view are shown, so a failed file can be retried
     * or removed but not deleted with the delete icon.
     */
    private void setMediaAttachUploadFailMode(MediaAttachViewHolder mediaAttachViewHolder) {
        mediaAttachViewHolder.mTvFailUploadInfo.setVisibility(View.VISIBLE);
        mediaAttachViewHolder.mTvReload.setVisibility(View.VISIBLE);
        mediaAttachViewHolder.mIvDelete.setVisibility(View.GONE);
        mediaAttachViewHolder.mPbProgress.setVisibility(View.GONE);
        mediaAttachViewHolder.mTvProgress.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return mediaFollowList.size();
    }


    /**
     * Looks up every child view once when the holder is created, so binding does not repeat
     * findViewById.
     */
    private static class MediaAttachViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mRlRoot;
        public ImageView mIvCover;
        public TextView mTvTitle;
        public TextView mTvContent;
        public ProgressBar mPbProgress;
        public TextView mTvFailUploadInfo;
        public ImageView mIvDelete;
        public TextView mTvProgress;
        public TextView mTvReload;

        public MediaAttachViewHolder(View itemView) {
            super(itemView);
            mRlRoot = itemView.findViewById(R.id.rl_root);
            mIvCover = itemView.findViewById(R.id.iv_cover);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mPbProgress = itemView.findViewById(R.id.pb_progress);
            mTvFailUploadInfo = itemView.findViewById(R.id.tv_failed_upload_info);
            mIvDelete = itemView.findViewById(com.velbevan.szient.R.id.iv_delete);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
            mTvReload = itemView.findViewById(R.id.tv_re_upload);
        }
    }

    /**
     * Called when the re-upload view of a failed file row is clicked.
     */
    public interface OnReUploadListener {
        void reUpload(SchedulesAttachmentsData schedulesAttachmentsData);
    }

    /**
     * Receives row clicks split by item type: links, image files and other files.
     */
    public interface SchedulesMediaAttachItemClickListener {
        void linkClick(BingHyperlink bingHyperlink);

        void imageClick(SchedulesAttachmentsData schedulesAttachmentsData);

        void fileClick(SchedulesAttachmentsData schedulesAttachmentsData);
    }
}
