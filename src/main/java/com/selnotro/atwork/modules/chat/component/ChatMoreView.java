/*
 * Fills a horizontal row with one equally wide entry per action. The screen chooses the set
 * through configBingMoreItem or configChatMoreItem, and each first removes earlier entries, so
 * calling again rebuilds the row instead of appending. Each entry holds a Runnable that calls one
 * listener method, and the click handler runs it only when a listener is set. So the configs can
 * run before setChatMoreViewListener. The dropbox and red envelope switches are read when the
 * entries are built, so a change to them needs another config call.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;

/**
 * The "more" panel under the chat input bar: one entry per way of sending something, each
 * handed to the listener.
 */
public class ChatMoreView extends LinearLayout {

    /**
     * Read when an entry is tapped, not when it is built, so it can be set or replaced after the
     * entries exist.
     */
    private ChatMoreViewListener mChatMoreViewListener;

    public ChatMoreView(Context context) {
        this(context, null);
    }

    public ChatMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setChatMoreViewListener(ChatMoreViewListener chatMoreViewListener) {
        mChatMoreViewListener = chatMoreViewListener;
    }

    /**
     * The entries a bing reply offers: photo, camera, file, dropbox (when open) and docs center.
     */
    public void configBingMoreItem() {
        // Without this, a second config call would leave the old entries in the row next to the
        // new ones.
        removeAllViews();
        addItem(R.string.label_image_chat_pop, android.R.drawable.ic_menu_gallery, () -> mChatMoreViewListener.photoClick());
        addItem(R.string.label_camera_chat_pop, android.R.drawable.ic_menu_camera, () -> mChatMoreViewListener.cameraClick());
        addItem(R.string.label_file_chat_pop, android.R.drawable.ic_menu_agenda, () -> mChatMoreViewListener.fileClick());
        // Read when the entries are built. The bing set has four entries without dropbox and five
        // with it.
        if (AtworkConfig.OPEN_DROPBOX) {
            addItem(R.string.dropbox, android.R.drawable.ic_menu_save, () -> mChatMoreViewListener.dropboxClick());
        }
        addItem(R.string.docs_center, android.R.drawable.ic_menu_upload, () -> mChatMoreViewListener.docCenterClick());
    }

    /**
     * The entries a chat offers: photo, camera, file, docs center, card, bing, and the red envelope
     * when the wallet is on.
     */
    public void configChatMoreItem() {
        removeAllViews();
        addItem(R.string.label_image_chat_pop, android.R.drawable.ic_menu_gallery, () -> mChatMoreViewListener.photoClick());
        addItem(R.string.label_camera_chat_pop, android.R.drawable.ic_menu_camera, () -> mChatMoreViewListener.cameraClick());
        addItem(R.string.label_file_chat_pop, android.R.drawable.ic_menu_agenda, () -> mChatMoreViewListener.fileClick());
        addItem(R.string.docs_center, android.R.drawable.ic_menu_upload, () -> mChatMoreViewListener.docCenterClick());
        addItem(R.string.label_card_chat_pop, android.R.drawable.ic_menu_myplaces, () -> mChatMoreViewListener.cardClick());
        addItem(R.string.label_bing_chat_pop, android.R.drawable.ic_popup_reminder, () -> mChatMoreViewListener.bingClick());
        // The chat set has six entries, or seven with the wallet enabled.
        if (WalletHelper.isEnable()) {
            addItem(R.string.user_red_envelope, android.R.drawable.ic_menu_send, () -> mChatMoreViewListener.giveRedEnvelope());
        }
    }

    private void addItem(int labelResId, int iconResId, Runnable click) {
        TextView item = new TextView(getContext());
        item.setText(labelResId);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(ContextCompat.getColor(getContext(), R.color.skin_secondary_text));
        item.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        // dip2px turns 16 dp into pixels for the screen's density, putting the same space above
        // the icon on every device.
        item.setPadding(0, DensityUtil.dip2px(16), 0, 0);
        item.setOnClickListener(v -> {
            if (null != mChatMoreViewListener) {
                click.run();
            }
        });
        // Width 0 with weight 1 shares the row evenly; with six entries, each gets one sixth.
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public interface ChatMoreViewListener {

        void bingClick();

        void cardClick();

        void microVideoClick();

        void voipConfClick();

        void giveRedEnvelope();

        void voteClick();

        void docCenterClick();

        void cameraClick();

        void photoClick();

        void locationClick();

        void fileClick();

        void dropboxClick();

        void meetingImmediatelyClick();

        void meetingReservationClick();

        void meetingClick();
    }
}
