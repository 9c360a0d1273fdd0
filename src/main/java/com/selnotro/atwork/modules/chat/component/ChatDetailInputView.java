/*
 * Keeps the bar's state in three fields: the input type, and whether the emoji or more panel is
 * flagged open. Each button click updates these icons and flags and then tells the listener which
 * panel to show. Every handler returns early while no listener is set, and setting one refreshes
 * the send button at once. Text changes go through the TextWatcher: one typed "@" raises inputAt
 * unless a public mention flag is set, and each change reports typing or empty and then decides
 * whether send or more is visible. The screen sets the mention flags around the picker, and
 * appendText and clearData read and reset them.
 */
package com.selnotro.atwork.modules.chat.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener;

/**
 * The chat input bar: voice/text switch, the text field, the emoji switch, and the more button
 * that turns into send once there is text. Typing "@" asks for members to mention.
 */
public class ChatDetailInputView extends LinearLayout {

    /**
     * More than one member was picked for the mentions being appended.
     */
    public boolean isMore = false;

    /**
     * Back from the mention picker: the first appended mention replaces the "@" typed before it.
     */
    public boolean isBackForAT = false;

    /**
     * A mention is being appended by the screen itself, so its "@" opens no picker.
     */
    public boolean isAppendAtMembersDirectly = false;

    private ImageView mIvVoiceSwitch;

    private EditText mEtInput;

    private ImageView mIvEmojiSwitch;

    private ImageView mIvMore;

    private TextView mTvSend;

    private ChatDetailInputListener mChatDetailInputListener;

    private Fragment mFragment;

    /**
     * Starts as Text. Only the voice switch sets Voice, and textMode puts Text back.
     */
    private ChatInputType mChatInputType = ChatInputType.Text;

    /**
     * True from an emoji click that asks for the emoticons until the next showIvSwitchEmojiIcon.
     * The emoji click and the text field's touch both read it to choose what to do.
     */
    private boolean mEmojiShowing = false;

    /**
     * Set only by showCloseImage and cleared by showMoreImage. The text field's touch listener
     * reads it together with mEmojiShowing.
     */
    private boolean mMoreShowing = false;

    public ChatDetailInputView(Context context) {
        this(context, null);
    }

    public ChatDetailInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.component_chat_detail_input, this);
        mIvVoiceSwitch = findViewById(R.id.iv_voice_switch);
        mEtInput = findViewById(R.id.et_chat_input);
        mIvEmojiSwitch = findViewById(R.id.iv_emoji_switch);
        mIvMore = findViewById(R.id.iv_more);
        mTvSend = findViewById(R.id.tv_send);

        // Runs after every view is found, so each handler has its views. The listener arrives
        // later through its setter, which is why each handler checks it for null.
        registerListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void registerListener() {
        mIvVoiceSwitch.setOnClickListener(v -> {
            if (null == mChatDetailInputListener) {
                return;
            }
            // From voice, the tap goes back to text with focus and asks for the keyboard. From
            // text, it shows the edit icon, resets the emoji and more icons and asks for the voice
            // panel.
            if (ChatInputType.Voice == mChatInputType) {
                textMode(true);
                mChatDetailInputListener.inputShow();
            } else {
                mChatInputType = ChatInputType.Voice;
                mIvVoiceSwitch.setImageResource(android.R.drawable.ic_menu_edit);
                showIvSwitchEmojiIcon();
                showMoreImage();
                mChatDetailInputListener.voiceShow();
            }
        });

        mIvEmojiSwitch.setOnClickListener(v -> {
            if (null == mChatDetailInputListener) {
                return;
            }
            // A second tap while the emoticons are flagged open only resets the icon and asks for
            // the keyboard. showIvSwitchEmojiIcon also clears the flag.
            if (mEmojiShowing) {
                showIvSwitchEmojiIcon();
                mChatDetailInputListener.inputShow();
            } else {
                // Leaves voice mode without focusing the text field.
                textMode(false);
                showMoreImage();
                mEmojiShowing = true;
                mIvEmojiSwitch.setImageResource(android.R.drawable.ic_menu_edit);
                mChatDetailInputListener.emoticonsShow();
            }
        });

        mIvMore.setOnClickListener(v -> {
            if (null != mChatDetailInputListener) {
                // Leaves voice mode and resets the emoji icon before asking for the more panel.
                // The close icon appears only if the screen calls showCloseImage.
                textMode(false);
                showIvSwitchEmojiIcon();
                mChatDetailInputListener.moreFunctionShow();
            }
        });

        mTvSend.setOnClickListener(v -> {
            // Nothing is sent while a fragment is set but not added. With no fragment set, this
            // check is skipped.
            if (null == mChatDetailInputListener || (null != mFragment && !mFragment.isAdded())) {
                return;
            }
            String text = mEtInput.getText().toString();
            // Whitespace-only text such as "  " is never sent. It only triggers the forced send,
            // and only when the listener asks for a send button without text.
            if (text.trim().isEmpty()) {
                if (mChatDetailInputListener.shouldForcedShowSend()) {
                    mChatDetailInputListener.handleForcedSend();
                }
                return;
            }
            // The untrimmed text goes to the listener. The field is not cleared here;
            // clearEditText does that.
            mChatDetailInputListener.sendText(text);
        });

        // A tap on the text while a panel is open brings the keyboard back in its place.
        mEtInput.setOnTouchListener((v, event) -> {
            if (MotionEvent.ACTION_UP == event.getAction() && null != mChatDetailInputListener && (mEmojiShowing || mMoreShowing)) {
                showIvSwitchEmojiIcon();
                showMoreImage();
                mChatDetailInputListener.inputShow();
            }
            // Returning false leaves the event to the EditText, so the cursor still moves on the
            // same tap.
            return false;
        });

        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A count of 1 with '@' at start means exactly one character, an '@', was
                // inserted. Pasting "a@b" has count 3 and opens no picker.
                if (1 == count && '@' == s.charAt(start) && !isBackForAT && !isAppendAtMembersDirectly && null != mChatDetailInputListener) {
                    mChatDetailInputListener.inputAt();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != mChatDetailInputListener) {
                    // This also runs for clearEditText and appendText, so those report empty or
                    // typing as well.
                    if (0 == s.length()) {
                        mChatDetailInputListener.onEditTextEmpty();
                    } else {
                        mChatDetailInputListener.onTyping();
                    }
                }
                // Runs after every change, so send replaces more as soon as there is one
                // character, and more returns once the field is emptied.
                refreshSendUI();
            }
        });
    }

    private void refreshSendUI() {
        // Any text, even spaces, shows send, and so does the listener forcing it. With length 0
        // and no forcing, more shows instead. The two views are never visible together.
        boolean showSend = 0 < mEtInput.length() || (null != mChatDetailInputListener && mChatDetailInputListener.shouldForcedShowSend());
        mTvSend.setVisibility(showSend ? View.VISIBLE : View.GONE);
        mIvMore.setVisibility(showSend ? View.GONE : View.VISIBLE);
    }

    public void setChatDetailInputListener(ChatDetailInputListener chatDetailInputListener) {
        mChatDetailInputListener = chatDetailInputListener;
        refreshSendUI();
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public EditText getEmojiIconEditText() {
        return mEtInput;
    }

    public ChatInputType getChatInputType() {
        return mChatInputType;
    }

    /**
     * Back to text input; with requestFocus the text field takes the focus.
     */
    public void textMode(boolean requestFocus) {
        mChatInputType = ChatInputType.Text;
        mIvVoiceSwitch.setImageResource(android.R.drawable.ic_btn_speak_now);
        if (requestFocus) {
            mEtInput.requestFocus();
        }
    }

    /**
     * Inserts at the cursor; right after the mention picker the first text replaces the "@"
     * typed before the cursor.
     */
    public void appendText(CharSequence text) {
        Editable editable = mEtInput.getText();
        // getSelectionStart can be -1 when there is no cursor, so it is clamped and the text then
        // goes at the start.
        int index = Math.max(mEtInput.getSelectionStart(), 0);
        // Example: with "hi @", the cursor at 4 and isBackForAT set, the '@' at index 3 is
        // replaced by the text. The flag is then cleared, so later inserts go in plainly.
        if (isBackForAT && 0 < index && '@' == editable.charAt(index - 1)) {
            editable.replace(index - 1, index, text);
            isBackForAT = false;
        } else {
            editable.insert(index, text);
        }
    }

    public void clearData() {
        // Leaves isAppendAtMembersDirectly and the typed text untouched.
        isMore = false;
        isBackForAT = false;
    }

    public void clearEditText() {
        mEtInput.setText("");
    }

    public void showMoreImage() {
        mMoreShowing = false;
        mIvMore.setImageResource(android.R.drawable.ic_menu_add);
    }

    public void showCloseImage() {
        mMoreShowing = true;
        mIvMore.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
    }

    public void showIvSwitchEmojiIcon() {
        mEmojiShowing = false;
        mIvEmojiSwitch.setImageResource(android.R.drawable.btn_star_big_off);
    }
}
