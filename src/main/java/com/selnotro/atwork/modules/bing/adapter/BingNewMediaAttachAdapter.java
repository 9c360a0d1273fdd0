/*
 * Shows the links and attachments being added to a new bing, each in a row with a cover, title,
 * detail text and upload controls. The adapter works directly on the list passed to its
 * constructor, so removals made here change the caller's list as well. Click handlers are attached
 * once per holder in onCreateViewHolder and read the current adapter position when clicked.
 * onBindViewHolder picks one of three layout modes (complete, uploading, failed) from the item's
 * type and FileStatus. Clicks on a row go to the item-click listener and retry clicks go to the
 * re-upload listener, both set through their setters.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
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
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.bing.listener.BingMediaAttachItemClickListener;
import com.selnotro.atwork.modules.bing.listener.OnReUploadListener;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;

import java.util.List;

import utils.FileMediaTypeUtil;

public class BingNewMediaAttachAdapter extends RecyclerView.Adapter {

    private final LayoutInflater mInflater;
    public Context mContext;
    /**
     * This is the same list object the caller passed in, not a copy. Every removal here mutates
     * it, and getItemCount reads its size.
     */
    private List<BingMediaFollow> mBingMediaFollowList;
    private BingMediaAttachItemClickListener mBingMediaAttachItemClickListener;
    private OnReUploadListener mOnReUploadListener;


    public BingNewMediaAttachAdapter(final Context context, List<BingMediaFollow> bingMediaFollowList) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBingMediaFollowList = bingMediaFollowList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_new_bing_media_attach, parent, false);
        final BingNewMediaAttachAdapter.BingMediaAttachViewHolder viewHolder = new BingNewMediaAttachAdapter.BingMediaAttachViewHolder(view);
        // Positions are read at click time because rows shift after removals. NO_POSITION means
        // the holder is not bound to a current item, so the click is ignored.
        viewHolder.mIvDelete.setOnClickListener(v-> {
            int pos = viewHolder.getAdapterPosition();
            if (RecyclerView.NO_POSITION == pos) {
                return;
            }
            mBingMediaFollowList.remove(pos);

            notifyDataSetChanged();
        });

        // While an upload is in progress this label reads cancel. Clicking it marks the attachment
        // SEND_FAIL with progress 0, stops the transfer keyed by mKeyId, and removes the item from
        // the shared list. The item is cast to BingAttachment without a type check.
        viewHolder.mTvFailUploadInfo.setOnClickListener(v->{
            MediaCenterNetManager mediaCenterNetManager = new MediaCenterNetManager(mContext);
            int position = viewHolder.getAdapterPosition();
            if (RecyclerView.NO_POSITION == position) {
                return;
            }
            BingMediaFollow item = mBingMediaFollowList.get(position);
            BingAttachment attachment = (BingAttachment) item;
            attachment.mFileStatus = FileStatus.SEND_FAIL;
            attachment.mProgress = 0;
            mediaCenterNetManager.brokenDownloadingOrUploading(attachment.mKeyId);
            mBingMediaFollowList.remove(item);
            notifyDataSetChanged();
        });

        // A row click is routed by item type. Hyperlinks go to linkClick, image attachments to
        // imageClick, and all other attachments to fileClick.
        viewHolder.mRlRoot.setOnClickListener(v-> {
            int pos = viewHolder.getAdapterPosition();
            if (RecyclerView.NO_POSITION == pos) {
                return;
            }
            BingMediaFollow item = mBingMediaFollowList.get(pos);

            if (item instanceof BingHyperlink) {
                BingHyperlink bingHyperlink = (BingHyperlink) item;
                mBingMediaAttachItemClickListener.linkClick(bingHyperlink);
            } else if (item instanceof BingAttachment) {
                BingAttachment bingAttachment = (BingAttachment) item;
                if (bingAttachment.isImgType()) {
                    mBingMediaAttachItemClickListener.imageClick(bingAttachment);
                } else {
                    mBingMediaAttachItemClickListener.fileClick(bingAttachment);
                }
            }
        });

        // Retry is handled only for attachments and is passed to mOnReUploadListener; for a
        // hyperlink the click does nothing.
        viewHolder.mTvReload.setOnClickListener(v-> {
            int pos = viewHolder.getAdapterPosition();
            if (RecyclerView.NO_POSITION == pos) {
                return;
            }
            BingMediaFollow item = mBingMediaFollowList.get(pos);

            if (item instanceof BingAttachment) {
                BingAttachment bingAttachment = (BingAttachment) item;
                mOnReUploadListener.reUpload(bingAttachment);
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BingNewMediaAttachAdapter.BingMediaAttachViewHolder viewHolder = (BingNewMediaAttachAdapter.BingMediaAttachViewHolder) holder;

        BingMediaFollow item = mBingMediaFollowList.get(position);


        // The title view is hidden when the title is empty, so the row does not reserve space for
        // it.
        viewHolder.mTvTitle.setText(item.getTitle());

        if (StringUtils.isEmpty(item.getTitle())) {
            viewHolder.mTvTitle.setVisibility(View.GONE);
        } else {
            viewHolder.mTvTitle.setVisibility(View.VISIBLE);
        }

        if (item instanceof BingHyperlink) {
            BingHyperlink bingHyperlink = (BingHyperlink) item;
            // Link covers are loaded from mCoverUrl with default_link as the placeholder image.
            // Links are always shown in complete mode.
            ImageCacheHelper.displayImage(bingHyperlink.mCoverUrl, viewHolder.mIvCover, ImageCacheHelper.getRectOptions(R.mipmap.default_link));
            setMediaAttachCompleteMode(viewHolder);
            // 如果 content 为空， 那么取 url 的值
            String content = item.getContent();
            if(StringUtils.isEmpty(content)){
                content = bingHyperlink.mUrl;
            }
            viewHolder.mTvContent.setText(content);
        } else if (item instanceof BingAttachment) {

            BingAttachment bingAttachment = (BingAttachment) item;
            // Attachments show an icon chosen by file type and a size string built from mSize. The
            // layout mode then follows mFileStatus. Any status other than SENDED, SENDING or
            // SEND_FAIL leaves the previous mode in place.
            viewHolder.mIvCover.setImageResource(FileMediaTypeUtil.getFileTypeIcon(bingAttachment.getFileType()));
            viewHolder.mTvContent.setText(ChatMessageHelper.getMBOrKBString(bingAttachment.mSize));
            if (FileStatus.SENDED == bingAttachment.mFileStatus) {
                setMediaAttachCompleteMode(viewHolder);

            } else if (FileStatus.SENDING == bingAttachment.mFileStatus) {
                setMediaAttachUploadingMode(viewHolder);
                // In uploading mode the fail-info label doubles as the cancel control. A progress
                // value of 40 sets the bar to 40 and the text to "40%".
                viewHolder.mTvFailUploadInfo.setText(R.string.cancel);

                viewHolder.mPbProgress.setProgress(bingAttachment.mProgress);
                viewHolder.mTvProgress.setText(bingAttachment.mProgress + "%");

            } else if (FileStatus.SEND_FAIL == bingAttachment.mFileStatus) {
                setMediaAttachUploadFailMode(viewHolder);
                // In failed mode the same label shows fail_upload, and the reload control is
                // visible next to it.
                viewHolder.mTvFailUploadInfo.setText(R.string.fail_upload);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBingMediaFollowList.size();
    }

    public void setBingMediaAttachItemClickListener(BingMediaAttachItemClickListener bingMediaAttachItemClickListener) {
        this.mBingMediaAttachItemClickListener = bingMediaAttachItemClickListener;
    }

    public void setOnReUploadListener(OnReUploadListener onReUploadListener) {
        this.mOnReUploadListener = onReUploadListener;
    }

    private static class BingMediaAttachViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvCover;
        public TextView mTvTitle;
        public TextView mTvContent;
        public ProgressBar mPbProgress;
        public TextView mTvFailUploadInfo;
        public ImageView mIvDelete;
        public TextView mTvProgress;
        public RelativeLayout mRlRoot;
        public TextView mTvReload;

        public BingMediaAttachViewHolder(View itemView) {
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
     * Complete mode hides the progress, status and reload views and shows only the delete control.
     */
    private void setMediaAttachCompleteMode(BingNewMediaAttachAdapter.BingMediaAttachViewHolder bingMediaAttachViewHolder) {
        bingMediaAttachViewHolder.mPbProgress.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mTvProgress.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mTvFailUploadInfo.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mTvReload.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mIvDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Uploading mode shows the progress bar, the percentage and the cancel label, and hides delete
     * so the item cannot be removed mid-upload through that control.
     */
    private void setMediaAttachUploadingMode(BingNewMediaAttachAdapter.BingMediaAttachViewHolder bingMediaAttachViewHolder) {
        bingMediaAttachViewHolder.mPbProgress.setVisibility(View.VISIBLE);
        bingMediaAttachViewHolder.mTvProgress.setVisibility(View.VISIBLE);
        bingMediaAttachViewHolder.mTvFailUploadInfo.setVisibility(View.VISIBLE);
        bingMediaAttachViewHolder.mTvReload.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mIvDelete.setVisibility(View.GONE);
    }

    /**
     * Failed mode shows the fail label and reload, and hides delete and all progress views.
     */
    private void setMediaAttachUploadFailMode(BingNewMediaAttachAdapter.BingMediaAttachViewHolder bingMediaAttachViewHolder) {
        bingMediaAttachViewHolder.mTvFailUploadInfo.setVisibility(View.VISIBLE);
        bingMediaAttachViewHolder.mTvReload.setVisibility(View.VISIBLE);
        bingMediaAttachViewHolder.mIvDelete.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mPbProgress.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mTvProgress.setVisibility(View.GONE);
    }
}
