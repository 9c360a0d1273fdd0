/*
 * Renders BingMediaFollow items into one shared row layout, treating each item as either a
 * BingHyperlink or a BingAttachment. Binding sets the title, then hands the row to a
 * subtype-specific routine that fills the cover and content and sets the visibility of the
 * progress bar, percentage and status text. A click on a row reads the item at the holder's
 * current position and routes it to the registered listener: links go to linkClick, image
 * attachments to imageClick and any other attachment to fileClick.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.bing.listener.BingMediaAttachItemClickListener;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;

import java.util.List;

import utils.FileMediaTypeUtil;

public class BingDetailMediaAttachAdapter extends RecyclerView.Adapter {

    public Context mContext;
    private final LayoutInflater mInflater;

    /**
     * This is the caller's own list object, so positions here match it; after changing that list,
     * the owner must notify this adapter.
     */
    private final List<BingMediaFollow> mBingMediaFollowList;
    private final boolean mIsSelfSponsor;
    /**
     * Must be set through setBingMediaAttachItemClickListener before any row is clicked, because
     * the click handler calls it without a null check.
     */
    private BingMediaAttachItemClickListener mBingMediaAttachItemClickListener;


    public BingDetailMediaAttachAdapter(Context context, List<BingMediaFollow> list, boolean isSelfSponsor) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBingMediaFollowList = list;
        mIsSelfSponsor = isSelfSponsor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_detail_bing_media_attach, parent, false);
        BingMediaAttachViewHolder holder = new BingMediaAttachViewHolder(view);

        // Each created row gets one listener, which reads the holder's position at click time
        // because recycled holders get rebound to other items.
        view.setOnClickListener((v) -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION is returned while the item has been removed or the data is changing;
            // returning early avoids calling get(-1).
            if (RecyclerView.NO_POSITION == position) {
                return;
            }
            BingMediaFollow follow = mBingMediaFollowList.get(position);
            // An item of neither subtype produces no callback.
            if (follow instanceof BingHyperlink) {
                BingHyperlink hyperlink = (BingHyperlink) follow;
                mBingMediaAttachItemClickListener.linkClick(hyperlink);
            } else if (follow instanceof BingAttachment){
                BingAttachment attachment = (BingAttachment) follow;
                if (attachment.isImgType()) {
                    mBingMediaAttachItemClickListener.imageClick(attachment);
                }else {
                    mBingMediaAttachItemClickListener.fileClick(attachment);
                }
            }

        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BingMediaAttachViewHolder bingMediaAttachViewHolder = (BingMediaAttachViewHolder) holder;
        BingMediaFollow bingMediaFollow = mBingMediaFollowList.get(position);

        // Visibility is set on every bind because holders are recycled; an empty title hides the
        // view so that no blank line is left in the row.
        bingMediaAttachViewHolder.mTvTitle.setText(bingMediaFollow.getTitle());
        if(StringUtils.isEmpty(bingMediaFollow.getTitle())) {
            bingMediaAttachViewHolder.mTvTitle.setVisibility(View.GONE);
        }else {
            bingMediaAttachViewHolder.mTvTitle.setVisibility(View.VISIBLE);
        }
        if (bingMediaFollow instanceof BingHyperlink) {
            handleLinkUI(bingMediaAttachViewHolder, (BingHyperlink) bingMediaFollow);
        } else if (bingMediaFollow instanceof BingAttachment) {
            handleAttachmentUI(bingMediaAttachViewHolder, (BingAttachment) bingMediaFollow);
        }


    }

    public void setBingMediaAttachItemClickListener(BingMediaAttachItemClickListener bingMediaAttachItemClickListener) {
        this.mBingMediaAttachItemClickListener = bingMediaAttachItemClickListener;
    }


    private void handleAttachmentUI(BingMediaAttachViewHolder bingMediaAttachViewHolder, BingAttachment bingMediaFollow) {
        // The cover is an icon chosen by file type, not a thumbnail, and the content line shows
        // the byte size formatted by getMBOrKBString.
        bingMediaAttachViewHolder.mIvCover.setImageResource(FileMediaTypeUtil.getFileTypeIcon(bingMediaFollow.getFileType()));
        bingMediaAttachViewHolder.mTvContent.setText(ChatMessageHelper.getMBOrKBString(bingMediaFollow.mSize));
        //文件
        if (FileStatus.DOWNLOADED == bingMediaFollow.mFileStatus) {
            showDownloadStatus(bingMediaAttachViewHolder);
            bingMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_downloaded);
        } else if (FileStatus.NOT_DOWNLOAD == bingMediaFollow.mFileStatus) {
            showDownloadStatus(bingMediaAttachViewHolder);
            bingMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_not_download);
        } else if (FileStatus.DOWNLOAD_FAIL == bingMediaFollow.mFileStatus) {
            showDownloadStatus(bingMediaAttachViewHolder);
            bingMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_download_fail);
        } else if (FileStatus.DOWNLOADING == bingMediaFollow.mFileStatus) {
            showDownloadingStatus(bingMediaAttachViewHolder, View.VISIBLE);
            // One progress value drives both views; for example, 42 puts the bar at 42 and sets
            // the text to "42%".
            bingMediaAttachViewHolder.mPbProgress.setProgress(bingMediaFollow.getProgress());
            bingMediaAttachViewHolder.mTvProgress.setText(bingMediaFollow.getProgress()+"%");
            bingMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_downloading);
        }

    }

    private void handleLinkUI(BingMediaAttachViewHolder bingMediaAttachViewHolder, BingHyperlink bingMediaFollow) {
        // The cover is loaded from mCoverUrl through ImageCacheHelper, with options built around
        // the default_link image.
        ImageCacheHelper.displayImage(bingMediaFollow.mCoverUrl, bingMediaAttachViewHolder.mIvCover, ImageCacheHelper.getRectOptions(R.mipmap.default_link));
        String content = bingMediaFollow.getContent();
        // A link with no content text shows its raw mUrl instead.
        if (StringUtils.isEmpty(content)) {
            content = bingMediaFollow.mUrl;
        }
        bingMediaAttachViewHolder.mTvContent.setText(content);

        // Links have no download state, so the bar, percentage and status text are all hidden.
        showDownloadingStatus(bingMediaAttachViewHolder, View.GONE);
    }

    /**
     * Gives the bar, percentage and status text the same visibility; callers pass View.VISIBLE or
     * View.GONE.
     */
    private void showDownloadingStatus(BingMediaAttachViewHolder bingMediaAttachViewHolder, int visiable) {
        bingMediaAttachViewHolder.mPbProgress.setVisibility(visiable);
        bingMediaAttachViewHolder.mTvProgress.setVisibility(visiable);
        bingMediaAttachViewHolder.mTvDownloadStatus.setVisibility(visiable);
    }


    /**
     * Hides the bar and percentage and shows the status text, which the caller then fills in.
     */
    private void showDownloadStatus(BingMediaAttachViewHolder bingMediaAttachViewHolder) {
        bingMediaAttachViewHolder.mPbProgress.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mTvProgress.setVisibility(View.GONE);

        bingMediaAttachViewHolder.mTvDownloadStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's size at the moment it is asked.
        return mBingMediaFollowList.size();
    }


    /**
     * Finds the six child views once per inflated row, so that binding needs no further lookups.
     */
    private static class BingMediaAttachViewHolder extends RecyclerView.ViewHolder{

        public ImageView mIvCover;
        public TextView mTvTitle;
        public TextView mTvContent;
        public ProgressBar mPbProgress;
        public TextView mTvDownloadStatus;
        public TextView mTvProgress;

        public BingMediaAttachViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            mTvTitle =  (TextView) itemView.findViewById(R.id.tv_title);
            mTvContent =  (TextView) itemView.findViewById(R.id.tv_content);
            mPbProgress =  (ProgressBar) itemView.findViewById(R.id.pb_progress);
            mTvDownloadStatus =  (TextView) itemView.findViewById(R.id.tv_download_status);
            mTvProgress =  (TextView) itemView.findViewById(R.id.tv_progress);
        }
    }

}
