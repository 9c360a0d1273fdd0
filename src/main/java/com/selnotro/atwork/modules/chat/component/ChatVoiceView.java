/*
 * Drives recording from the touch stream of one button and reports each phase to the listener,
 * while mRecording and mReadyCancel track the gesture. handleInit must run before the button
 * reacts, the input view must be set before the first press, and handleDestroy runs when the
 * screen goes. A press starts only if the listener reports the record view ready. Moving above the
 * button's top edge switches the tip to cancel, and moving back switches it to send; the release
 * then cancels or ends. The tip stays after release until dismissRecordingDialog hides it.
 */
package com.selnotro.atwork.modules.chat.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener;

/**
 * The voice panel under the chat input bar: hold the button to record, release to send, slide up
 * and release to cancel. The tip above the button is the recording dialog.
 */
public class ChatVoiceView extends LinearLayout {

    private TextView mTvRecordingTip;

    private TextView mTvPressTalking;

    private ChatDetailInputListener mChatDetailInputListener;

    private ChatDetailInputView mChatDetailInputView;

    /**
     * True from an accepted press until its release, a system cancel or handleDestroy.
     * handleDestroy reads it to know whether a recording is still running.
     */
    private boolean mRecording = false;

    /**
     * True while the finger is above the button. It decides whether the release cancels or ends
     * the recording.
     */
    private boolean mReadyCancel = false;

    public ChatVoiceView(Context context) {
        this(context, null);
    }

    public ChatVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.component_chat_voice, this);
        mTvRecordingTip = findViewById(R.id.tv_recording_tip);
        mTvPressTalking = findViewById(R.id.tv_press_talking);
    }

    public void setChatDetailInputListener(ChatDetailInputListener chatDetailInputListener) {
        mChatDetailInputListener = chatDetailInputListener;
    }

    public void setChatDetailInputView(ChatDetailInputView chatDetailInputView) {
        mChatDetailInputView = chatDetailInputView;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void handleInit() {
        mTvPressTalking.setOnTouchListener((v, event) -> {
            if (null == mChatDetailInputListener) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!mChatDetailInputListener.getRecordViewStatus()) {
                        // The press is left unconsumed and nothing is started or shown.
                        return false;
                    }
                    mRecording = true;
                    mReadyCancel = false;
                    mChatDetailInputView.getEmojiIconEditText().clearFocus();
                    showRecordingDialog(R.string.release_to_send_voice);
                    mChatDetailInputListener.record();
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // Above the button the release cancels.
                    boolean outside = event.getY() < 0;
                    // Only crossings are reported. For example, moving from y=10 to y=-5 calls
                    // recordReadyCancel once, and further moves above stay silent until y is 0 or
                    // more again.
                    if (outside && !mReadyCancel) {
                        mReadyCancel = true;
                        showRecordingDialog(R.string.release_to_cancel_voice);
                        mChatDetailInputListener.recordReadyCancel();
                    } else if (!outside && mReadyCancel) {
                        mReadyCancel = false;
                        showRecordingDialog(R.string.release_to_send_voice);
                        mChatDetailInputListener.recordNotCancel();
                    }
                    return true;

                case MotionEvent.ACTION_UP:
                    mRecording = false;
                    // The tip is not hidden here; it stays until dismissRecordingDialog runs.
                    if (mReadyCancel) {
                        mChatDetailInputListener.recordCancel();
                    } else {
                        mChatDetailInputListener.recordEnd();
                    }
                    return true;

                case MotionEvent.ACTION_CANCEL:
                    // A system cancel, such as a parent taking the gesture, is reported separately
                    // and leaves mReadyCancel as it was.
                    mRecording = false;
                    mChatDetailInputListener.onSystemCancel();
                    return true;

                default:
                    // Other actions are consumed, so the gesture stays with this button.
                    return true;
            }
        });
    }

    /**
     * A recording still running when the screen goes is killed.
     */
    public void handleDestroy() {
        // Only a press not yet released or cancelled is killed. The flag is cleared, so a second
        // call does nothing.
        if (mRecording && null != mChatDetailInputListener) {
            mRecording = false;
            mChatDetailInputListener.recordKill();
        }
    }

    private void showRecordingDialog(int tipResId) {
        mTvRecordingTip.setText(tipResId);
        mTvRecordingTip.setVisibility(View.VISIBLE);
    }

    public void dismissRecordingDialog() {
        mReadyCancel = false;
        // INVISIBLE rather than GONE keeps the tip's space, so the button does not shift when the
        // tip appears.
        mTvRecordingTip.setVisibility(View.INVISIBLE);
    }
}
