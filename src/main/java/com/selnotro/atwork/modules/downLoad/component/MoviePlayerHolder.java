/*
 * Groups the views of one video item as public fields: a thumbnail, a play button and the player
 * view.
 */
package com.selnotro.atwork.modules.downLoad.component;

import android.widget.ImageView;

import com.selnotro.atwork.modules.chat.component.MoviePlayerView;

public class MoviePlayerHolder  {
    /* 视频的快照 */
    public ImageView mThumbnail;
    /* 视频播放按钮 */
    public ImageView mIvPlay;
    /*
     * mMoviePlayerView 用于加载播放视频
     */
    public MoviePlayerView mMoviePlayerView;

}
