/*
 * Displays a calendar or schedule text message as a left-side chat row. The constructors inflate
 * the layout and cache its child views. refreshItemView then shows a fixed calendar icon as the
 * avatar and copies the message's content into the text view. The getter overrides pass these
 * views and the current message to LeftBasicUserChatItemView. They return null for the name,
 * subtitle, tag, emergency-confirm and source views, which findView never looks up.
 */
package com.selnotro.atwork.modules.chat.component.chat.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.CalendarTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesTextMessage;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ImageViewUtil;

/**普通文本类型
 */
public class LeftCalendarTextItemView extends LeftBasicUserChatItemView {


    private TextView mTvName;
    private LinearLayout llContent;
    private ImageView mIvAvatar;
    private TextView mTvContact;
    private View mVRoot;
    private ImageView mSelectView;

    /**
     * Stays null until the first refreshItemView call, so getMessage returns null before then.
     */
    private ChatPostMessage message;
    /**
     * Only the field matching the latest message's type is reassigned; the other keeps whatever an
     * earlier refresh stored.
     */
    private CalendarTextMessage calendarTextMessage;
    private SchedulesTextMessage schedulesTextMessage;


    public LeftCalendarTextItemView(Context context) {
        super(context);
        // findView runs before registerListener so the view fields are already set when listener
        // registration is delegated to the base class.
        findView();
        registerListener();
    }

    @Override
    public View getTagLinerLayout() {
        return null;
    }

    public LeftCalendarTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
        registerListener();
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this view, so the returned view
        // is this and the lookups below search the whole row.
        View view = inflater.inflate(R.layout.chat_left_calendar_text, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mTvName = (TextView) view.findViewById(R.id.chat_left_text_username);
        llContent = (LinearLayout) view.findViewById(R.id.ll_chat_left_content);
        mIvAvatar = (ImageView) view.findViewById(R.id.chat_left_text_avatar);
        mTvContact = (TextView) view.findViewById(R.id.chat_left_text_content);
        mSelectView = (ImageView) view.findViewById(R.id.left_text_select);

    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        // The base class refreshes first; the message is stored afterwards for getMessage.
        super.refreshItemView(message);
        this.message = message;
        mIvAvatar.setVisibility(View.VISIBLE);
        // The avatar is always the bundled calendar icon with corners rounded to the common
        // radius, never a sender picture.
        ImageCacheHelper.displayEmptyUriImage(mIvAvatar, R.mipmap.icon_calendar_session);
        ImageViewUtil.setRect(mIvAvatar, DensityUtil.getDimenDp(R.dimen.common_radius));
        // A message of neither type leaves the text view showing its previous content.
        if (message instanceof CalendarTextMessage) {
            calendarTextMessage = (CalendarTextMessage) message;
            mTvContact.setText(calendarTextMessage.content);
        } else if (message instanceof SchedulesTextMessage) {
            schedulesTextMessage = (SchedulesTextMessage) message;
            mTvContact.setText(schedulesTextMessage.content);
        }
    }


    @Override
    protected View getContentRootView() {
        return llContent;
    }


    @Override
    protected TextView getNameView() {
        return null;
    }

    @Override
    protected TextView getSubTitleView() {
        return null;
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    @Override
    protected void registerListener() {
        super.registerListener();
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return message;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }


}
