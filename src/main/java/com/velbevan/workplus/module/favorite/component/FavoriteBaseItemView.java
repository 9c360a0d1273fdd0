/*
 * Base of the favorites list rows. It inflates a shared frame and places the subclass's content
 * layout inside it. Each refresh binds the common source, date, tag mark and check box. refresh
 * also looks up the subclass's views once, parses the favorite's JSON data, and passes it with the
 * message to showContent. The default showContent only forwards a chat message to the optional
 * presenter. A long press goes to the set listener with the bound favorite.
 */
package com.velbevan.workplus.module.favorite.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.modules.chat.component.chat.presenter.IChatViewRefreshUIPresenter;
import com.velbevan.szient.R;
import com.w6s.model.favorite.Favorite;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;

/**
 * A row of the favorites list: the kind's own content (getFavoriteLayout) above the source, date and
 * tag mark, with a check box in multi-select mode. A kind drawn by a chat presenter sets it, and the
 * base hands the message to it.
 */
public abstract class FavoriteBaseItemView extends FrameLayout {

    public interface OnFavoriteListItemLongClickListener {
        void onLongClick(Favorite favorite);
    }

    protected Favorite favorite;

    protected OnFavoriteListItemLongClickListener onFavoriteListItemLongClickListener;

    private IChatViewRefreshUIPresenter chatViewRefreshUIPresenter;

    private final TextView mTvSource;
    private final TextView mTvDate;
    private final ImageView mIvTag;
    private final CheckBox mCbSelect;
    private boolean mOtherViewsFound;

    public FavoriteBaseItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.item_favorite_base, this);
        // getFavoriteLayout is called from this constructor, before a subclass's own fields are
        // set, so it must return a layout id without relying on them.
        LayoutInflater.from(context).inflate(getFavoriteLayout(), (ViewGroup) view.findViewById(R.id.fl_favorite_content));
        mTvSource = view.findViewById(R.id.favorite_srouce);
        mTvDate = view.findViewById(R.id.favorite_date);
        mIvTag = view.findViewById(R.id.favorite_tag_icon);
        mCbSelect = view.findViewById(R.id.cb_favorite_select);
        // Returns true even without a listener, so a long press is always consumed and does not
        // also count as a click.
        setOnLongClickListener(v -> {
            if (null != onFavoriteListItemLongClickListener) {
                onFavoriteListItemLongClickListener.onLongClick(favorite);
            }
            return true;
        });
    }

    public abstract int getFavoriteLayout();

    /** Looks up the kind's own views once, before the first favorite is shown. */
    public abstract void findOtherView(View parentView);

    public abstract void registerListener();

    public void refresh(Favorite favorite, boolean selectMode, boolean selected) {
        // Subclass views are looked up here rather than in the constructor. A subclass's field
        // initializers, such as FavoriteMessageItemView's tvContent, run after the base
        // constructor and could reset views found there. The flag limits the lookup to the first
        // refresh of each view.
        if (!mOtherViewsFound) {
            mOtherViewsFound = true;
            findOtherView(this);
            registerListener();
        }
        this.favorite = favorite;
        mTvSource.setText(favorite.getSource());
        mTvDate.setText(new SimpleDateFormat(TimeUtil.getTimeFormat3(getContext())).format(favorite.getDate()));
        // Shown only when the favorite has tags.
        mIvTag.setVisibility(ListUtil.isEmpty(favorite.getTags()) ? GONE : VISIBLE);
        mCbSelect.setVisibility(selectMode ? VISIBLE : GONE);
        // Set on every bind, since a recycled row keeps the previous favorite's check state.
        mCbSelect.setChecked(selected);
        JSONObject data;
        try {
            data = new JSONObject(favorite.getData());
        } catch (JSONException e) {
            // Data that fails to parse as JSON becomes an empty object instead of an error.
            data = new JSONObject();
        }
        showContent(getContext(), favorite.getFavoriteId(), data, favorite.getDataMessage());
    }

    /**
     * Subclasses that override this, like FavoriteMessageItemView, skip the presenter unless they
     * call handlePresenter themselves.
     */
    public void showContent(Context context, String favId, JSONObject data, PostTypeMessage dataMessage) {
        handlePresenter(dataMessage);
    }

    public void handlePresenter(PostTypeMessage dataMessage) {
        // Does nothing without a presenter or for a message that is not a ChatPostMessage.
        if (null != chatViewRefreshUIPresenter && dataMessage instanceof ChatPostMessage) {
            chatViewRefreshUIPresenter.refreshItemView((ChatPostMessage) dataMessage);
        }
    }

    public Favorite getFavorite() {
        return favorite;
    }

    public OnFavoriteListItemLongClickListener getOnFavoriteListItemLongClickListener() {
        return onFavoriteListItemLongClickListener;
    }

    public void setOnFavoriteListItemLongClickListener(OnFavoriteListItemLongClickListener listener) {
        onFavoriteListItemLongClickListener = listener;
    }

    public IChatViewRefreshUIPresenter getChatViewRefreshUIPresenter() {
        return chatViewRefreshUIPresenter;
    }

    public void setChatViewRefreshUIPresenter(IChatViewRefreshUIPresenter presenter) {
        chatViewRefreshUIPresenter = presenter;
    }
}
