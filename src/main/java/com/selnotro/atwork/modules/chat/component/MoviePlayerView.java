/*
 * Wraps VideoView so that play sets the completion callback, loads the file and starts it, and
 * release stops playback.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays a micro video from its file.
 */
public class MoviePlayerView extends VideoView {

    public MoviePlayerView(Context context) {
        super(context);
    }

    public MoviePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface PlayCompletionCallback {
        void onPlayCompletion();
    }

    public void play(String videoFilePath, PlayCompletionCallback callback) {
        // Set on every play, so it replaces the callback of an earlier play.
        setOnCompletionListener(mp -> callback.onPlayCompletion());
        setVideoPath(videoFilePath);
        start();
    }

    public int getCurrentSeekPos() {
        return getCurrentPosition();
    }

    public void release() {
        stopPlayback();
    }
}
