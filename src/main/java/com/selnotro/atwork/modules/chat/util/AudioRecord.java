/*
 * Records and plays voice messages. Recording is per instance: startRecord writes AMR-NB to a file
 * named by a fresh random audio id, and schedules a 60-second timeout and a one-second microphone
 * check on the main looper. stopRecord or cancelRecord removes both, then either hands the id and
 * length to the RecordListener or deletes the file. Playing is static: each play first stops the
 * current one, whose listener then hears stop. The player, media, listener and play id live in
 * static fields that the pause and progress queries read.
 */
package com.selnotro.atwork.modules.chat.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener;
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener;
import com.selnotro.atwork.modules.chat.model.PlayAudioInChatDetailViewParams;
import com.w6s.W6sKt;

import java.io.File;
import java.util.UUID;

/**
 * Records voice messages (AMR, under VoiceChatMessage.getAudioPath of a new audio id) and plays
 * voices, one at a time; a voice not yet on the device is downloaded first.
 */
public class AudioRecord {

    /**
     * Recording is cut at this many seconds, and the reported length is capped at it.
     */
    private static final int MAX_RECORD_SECONDS = 60;

    private static final long AUTH_CHECK_DELAY = 1000L;

    /**
     * Runs the timeout and the microphone check on the main thread, whichever thread started the
     * recording.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Player of the current play, or null when none is loaded; a paused play keeps it, so progress
     * can still be read.
     */
    private static MediaPlayer sMediaPlayer;

    /**
     * The media asked for last; a download callback plays only if its media is still this one.
     */
    private static VoiceMedia sPlayingMedia;

    /**
     * The listener that stopPlaying tells, so whoever asked for a play hears when it ends or is
     * replaced.
     */
    private static VoicePlayListener sPlayListener;

    /**
     * Id of the last playAudioInChatDetailView call; stopPlaying does not clear it, so only a null
     * or paused player makes isPlaying false.
     */
    private static String sPlayId;

    private MediaRecorder mMediaRecorder;

    /**
     * Random per recording; it names the file and is passed to recordFinished.
     */
    private String mAudioId;

    private long mStartTime;

    private RecordListener mRecordListener;

    /**
     * Runs at 60 seconds: tells the listener, then ends the recording as a normal stop, so a
     * full-length voice is still handed on.
     */
    private final Runnable mTimeoutRunnable = () -> {
        if (null != mRecordListener) {
            mRecordListener.timeout();
        }
        stopRecord();
    };

    /**
     * A recorder that wrote no file was refused the microphone.
     */
    private final Runnable mAuthCheckRunnable = () -> {
        // Checked one second in, while the recorder is still set; it only tells the listener and
        // neither stops nor releases the recorder.
        if (null != mMediaRecorder && !new File(getAudioPath()).exists() && null != mRecordListener) {
            mRecordListener.recordFail();
        }
    };

    public void setRecordListener(RecordListener recordListener) {
        mRecordListener = recordListener;
    }

    public void startRecord() {
        mAudioId = UUID.randomUUID().toString();
        File file = new File(getAudioPath());
        // Creates the voice folder on first use, since prepare needs the output folder to exist.
        file.getParentFile().mkdirs();
        try {
            mMediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, encoder, file, prepare, start. Any
            // failure releases the recorder and reports recordFail.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(file.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            if (null != mRecordListener) {
                mRecordListener.recordFail();
            }
            return;
        }
        // Timing and both checks start only once recording really began, so a failed start leaves
        // nothing scheduled.
        mStartTime = System.currentTimeMillis();
        sMainHandler.postDelayed(mTimeoutRunnable, MAX_RECORD_SECONDS * 1000L);
        sMainHandler.postDelayed(mAuthCheckRunnable, AUTH_CHECK_DELAY);
    }

    /**
     * Ends the recording: under a second it is dropped as too short, else it is handed on.
     */
    public void stopRecord() {
        // Returns at once when no recording runs, as after a failed start or a stop already made
        // by the timeout.
        if (null == mMediaRecorder) {
            return;
        }
        sMainHandler.removeCallbacks(mTimeoutRunnable);
        cancelAuthCheckSchedule();
        boolean stopped = true;
        try {
            // stop() throws when no valid data was recorded; that case is then treated as too
            // short.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        releaseRecorder();
        long elapsed = System.currentTimeMillis() - mStartTime;
        // Rounds to the nearest second: 1,499 ms gives 1,999 / 1000 = 1, while 1,500 ms gives 2.
        int seconds = (int) ((elapsed + 500) / 1000);
        // A failed stop or under 1,000 ms deletes the file and reports tooShort, so recordFinished
        // never sees a length under 1.
        if (!stopped || elapsed < 1000) {
            new File(getAudioPath()).delete();
            if (null != mRecordListener) {
                mRecordListener.tooShort();
            }
            return;
        }
        if (null != mRecordListener) {
            // Capped at 60: a stop reached at 60,600 ms rounds to 61 and is reported as 60.
            mRecordListener.recordFinished(mAudioId, Math.min(seconds, MAX_RECORD_SECONDS));
        }
    }

    public void cancelRecord() {
        // Callbacks are removed before the null check, so a cancel after a failed or finished
        // recording still clears anything pending.
        sMainHandler.removeCallbacks(mTimeoutRunnable);
        cancelAuthCheckSchedule();
        if (null == mMediaRecorder) {
            return;
        }
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        releaseRecorder();
        // Cancelling discards the file and tells the listener nothing.
        new File(getAudioPath()).delete();
    }

    public void cancelAuthCheckSchedule() {
        sMainHandler.removeCallbacks(mAuthCheckRunnable);
    }

    private void releaseRecorder() {
        if (null != mMediaRecorder) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private String getAudioPath() {
        return VoiceChatMessage.getAudioPath(W6sKt.getCtxApp(), mAudioId);
    }

    /**
     * Stops what plays now and plays this voice; the listener hears its start and its stop.
     */
    public static void playAudio(Context context, VoiceMedia voiceMedia, VoicePlayListener listener) {
        // The previous play's listener hears stop before the new media and listener are stored.
        stopPlaying();
        // Stored before the file check so the download callbacks below can tell whether this voice
        // is still wanted.
        sPlayingMedia = voiceMedia;
        sPlayListener = listener;

        // Voices are kept under their key id, so a downloaded voice plays from the device next
        // time.
        String path = VoiceChatMessage.getAudioPath(context, voiceMedia.getKeyId());
        if (new File(path).exists()) {
            startPlaying(path, voiceMedia, listener);
            return;
        }

        // Registered under the voice's key id, which is also the download id given below.
        MediaCenterNetManager.addMediaDownloadListener(new MediaCenterNetManager.MediaDownloadListener() {
            @Override
            public String getMsgId() {
                return voiceMedia.getKeyId();
            }

            @Override
            public void downloadSuccess() {
                // Played only if no other voice was asked for meanwhile.
                if (voiceMedia == sPlayingMedia) {
                    startPlaying(path, voiceMedia, listener);
                }
            }

            @Override
            public void downloadFailed(int code, String errorMsg, boolean doRefreshView) {
                // Clears the state and tells the listener only if no other voice replaced this
                // one; otherwise the newer play's state stays.
                if (voiceMedia == sPlayingMedia) {
                    sPlayingMedia = null;
                    sPlayListener = null;
                    listener.stop(voiceMedia);
                }
            }

            @Override
            public void downloadProgress(double progress, double value) {
            }
        });
        // Downloads the media id into the very path checked above.
        new MediaCenterNetManager(context).downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                .setMediaId(voiceMedia.getMediaId())
                .setDownloadId(voiceMedia.getKeyId())
                .setDownloadPath(path));
    }

    private static void startPlaying(String path, VoiceMedia voiceMedia, VoicePlayListener listener) {
        // A fresh player each time; prepare is synchronous, so the file must already be on the
        // device.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            // On a failed prepare the state is cleared and the listener hears stop without having
            // heard start.
            sPlayingMedia = null;
            sPlayListener = null;
            listener.stop(voiceMedia);
            return;
        }
        // Completion runs stopPlaying, which releases the player and tells the stored listener
        // stop.
        mediaPlayer.setOnCompletionListener(mp -> stopPlaying());
        // Stored before start so that listener.start can reach the player, as the chat view's seek
        // does.
        sMediaPlayer = mediaPlayer;
        mediaPlayer.start();
        listener.start();
    }

    public static void stopPlaying() {
        // Copies and clears the static state before calling out, so a listener that starts a new
        // play from stop does not have its new state wiped.
        MediaPlayer mediaPlayer = sMediaPlayer;
        VoiceMedia voiceMedia = sPlayingMedia;
        VoicePlayListener listener = sPlayListener;
        sMediaPlayer = null;
        sPlayingMedia = null;
        sPlayListener = null;
        if (null != mediaPlayer) {
            try {
                // stop() throws IllegalStateException in some player states; the player is
                // released either way.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
        }
        if (null != listener) {
            listener.stop(voiceMedia);
        }
    }

    public interface RecordListener {

        void timeout();

        /**
         * playtime is in whole seconds, from 1 to 60.
         */
        void recordFinished(String audioId, int playtime);

        void tooShort();

        void recordFail();
    }

    /**
     * Stops what plays now and plays the local voice file at path.
     */
    public static void playAudio(Context context, String path, VoicePlayingListener listener) {
        stopPlaying();
        // Wraps the animation listener; the media passed to stop is null here and ignored.
        VoicePlayListener playListener = new VoicePlayListener() {
            @Override
            public void start() {
                listener.playingAnimation();
            }

            @Override
            public void stop(VoiceMedia voiceMedia) {
                listener.stopPlayingAnimation();
            }
        };
        sPlayListener = playListener;
        // No media is given, so this play has no download step and sPlayingMedia stays null.
        startPlaying(path, null, playListener);
    }

    /**
     * Plays a chat's voice message from the params' seek position; its listener runs the playing
     * animation meanwhile. Returns the id of this play, by which it is paused and its progress read.
     */
    public static String playAudioInChatDetailView(PlayAudioInChatDetailViewParams params) {
        String playId = UUID.randomUUID().toString();
        // Set before playing, so an earlier play id stops matching as soon as a new chat play
        // begins.
        sPlayId = playId;
        playAudio(params.context, params.voiceChatMessage, new VoicePlayListener() {
            @Override
            public void start() {
                // Only a positive position seeks; the default -1 and 0 both start at the
                // beginning.
                if (0 < params.seekPosition) {
                    sMediaPlayer.seekTo(params.seekPosition);
                }
                params.voicePlayingListener.playingAnimation();
            }

            @Override
            public void stop(VoiceMedia voiceMedia) {
                // Stop comes on completion, on replacement or on a failed load, and each clears
                // the message's playing flag.
                params.voiceChatMessage.playing = false;
                params.voicePlayingListener.stopPlayingAnimation();
            }
        });
        return playId;
    }

    public static boolean isPlaying(String playId) {
        // False once paused or finished, even for the current id, because it asks the player
        // itself.
        return null != playId && playId.equals(sPlayId) && isAnyPlaying();
    }

    public static boolean isAnyPlaying() {
        return null != sMediaPlayer && sMediaPlayer.isPlaying();
    }

    /**
     * Pauses the play where it is; a new play of the voice may start from there.
     */
    public static void pause(String playId, VoicePlayingListener listener) {
        if (isPlaying(playId)) {
            // The player stays stored, so getPlayingProgress still returns the paused position.
            sMediaPlayer.pause();
        }
    }

    /**
     * Where the play is, in milliseconds; 0 when it is not the current play.
     */
    public static int getPlayingProgress(String playId) {
        // Also 0 after the play completed, since stopPlaying clears the player.
        return null != playId && playId.equals(sPlayId) && null != sMediaPlayer ? sMediaPlayer.getCurrentPosition() : 0;
    }
}
