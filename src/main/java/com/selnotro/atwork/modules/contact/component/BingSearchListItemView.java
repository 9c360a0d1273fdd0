/*
 * A list row that shows one search result and colours the search text in its title. Callers hand
 * the item and search text to refreshView, which stores them and calls refresh. refresh picks one
 * of three layouts by the item's runtime type: a message hit (SearchBingItem), a contact whose
 * messages matched (BingWithContactSearch), or any other ShowListItem. It fills the avatar, title
 * and info views, then ends with highlightKey, which reads the title text back and colours the
 * key. refresh relies on mSearchItem and mKey, so refreshView must run before any direct call to
 * refresh.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.TimeViewUtil;
import com.selnotro.atwork.utils.WorkplusTextSizeChangeHelper;

public class BingSearchListItemView extends RelativeLayout {

    private ImageView mAvatarView;
    private TextView mTitleView;
    private TextView mInfoView;
    private ImageView mSelectView;

    /**
     * Set only by refreshView and read by refresh and highlightKey; they hold the last item and
     * search text bound to this row.
     */
    private ShowListItem mSearchItem;
    private String mKey;
    /**
     * The inflated layout's root, which both constructors pass to the text-size helper after
     * initView has found it.
     */
    private View mVRoot;

    public BingSearchListItemView(Context context) {
        super(context);
        initView();
        WorkplusTextSizeChangeHelper.handleHeightEnlargedTextSizeStatus(mVRoot);
    }

    public BingSearchListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        WorkplusTextSizeChangeHelper.handleHeightEnlargedTextSizeStatus(mVRoot);
    }

    /**
     * Inflates into this view itself, so the layout's children become this RelativeLayout's
     * children. The job and selection views are hidden here once, and no branch of refresh shows
     * them again.
     */
    private void initView() {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.component_contact_list_item, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mAvatarView = view.findViewById(R.id.contact_list_item_avatar);
        mTitleView = view.findViewById(R.id.contact_list_item_title);
        mInfoView = view.findViewById(R.id.contact_list_item_info);
        mSelectView = view.findViewById(R.id.chat_list_select);
        View jobView = view.findViewById(R.id.contact_list_item_job);
        jobView.setVisibility(GONE);
        mSelectView.setVisibility(GONE);
    }

    /**
     * isSearchList swaps the two text lines. When it is true, the title shows the query text and
     * the info line shows the name with the time; when it is false, the two lines trade places.
     */
    public void refresh(boolean isSearchList){
        if (mSearchItem instanceof SearchBingItem){
            TextView mainShowView, subShowView;
            if (isSearchList){
                mainShowView = mTitleView;
                subShowView = mInfoView;
            } else {
                mainShowView = mInfoView;
                subShowView = mTitleView;
            }

            // Each branch resets the avatar first, because a reused row may still carry a filter
            // from the item it showed before.
            revertAvatarView();

            SearchBingItem searchBingItem = (SearchBingItem) mSearchItem;
            mainShowView.setText(BingHelper.getQueryBingShowText(searchBingItem));

            if (isSearchList){
                // A format template whose %s slot is left for the name helper. The readable time
                // is already appended after the space.
                String titleHolder = "%s " + TimeViewUtil.getUserCanViewTime(getContext(), searchBingItem.getTime());
                String discussionId = searchBingItem.getDiscussionId();

                ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams()
                        .setTextView(subShowView)
                        .setDiscussionId(discussionId)
                        .setUserId(searchBingItem.getId())
                        .setDomainId(searchBingItem.getDomainId())
                        .setTitleHolder(titleHolder));
            } else {
                String userCanViewTime = TimeViewUtil.getUserCanViewTime(getContext(), searchBingItem.getTime());
                String discussionId = searchBingItem.getDiscussionId();

                // This path passes only "%s " as the template and hands the time separately to the
                // Hcbm variant, rather than building it into the template as above.
                ContactShowNameHelper.setReadableHcbmNames(SetReadableNameParams.newSetReadableNameParams()
                        .setTextView(subShowView)
                        .setDiscussionId(discussionId)
                        .setUserId(searchBingItem.getId())
                        .setDomainId(searchBingItem.getDomainId())
                        .setTitleHolder("%s "), userCanViewTime);
            }

            AvatarHelper.setUserAvatarById(mAvatarView, searchBingItem.getId(), searchBingItem.getDomainId(), true, true);
            // The generic branch below hides mInfoView, so a recycled row must make the sub line
            // visible again here.
            subShowView.setVisibility(VISIBLE);

        } else if (mSearchItem instanceof BingWithContactSearch){
            revertAvatarView();

            // Made visible again for the same reason, since a reused row may have been hidden by
            // the generic branch.
            mInfoView.setVisibility(VISIBLE);

            BingWithContactSearch bingWithContactSearch = (BingWithContactSearch) mSearchItem;

            AvatarHelper.setUserAvatarById(mAvatarView, bingWithContactSearch.getId(), bingWithContactSearch.getDomainId(), true, true);
            ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams()
                    .setTextView(mTitleView)
                    .setUserId(bingWithContactSearch.getId())
                    .setDomainId(bingWithContactSearch.getDomainId()));

            // The matched-message count fills the placeholder in the tip string resource.
            mInfoView.setText(getContext().getString(R.string.search_bing_with_contact_tip, bingWithContactSearch.mCount));
        } else {

            revertAvatarView();

            ImageCacheHelper.displayImageByMediaId(mSearchItem.getAvatar(), mAvatarView, ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(-1));

            mTitleView.setText(mSearchItem.getTitle());
            // Generic items have a single line, so the info view is hidden.
            mInfoView.setVisibility(GONE);
        }

        highlightKey(mTitleView);
    }

    /**
     * Clears any colour filter on the avatar, but only when the domain has the user-online feature
     * enabled; otherwise any filter stays in place.
     */
    private void revertAvatarView() {
        if (DomainSettingsManager.getInstance().handleUserOnlineFeature()) {
            mAvatarView.clearColorFilter();

        }
    }

    /**
     * Colours only the first, case-sensitive match of mKey in the title's current text. For
     * example, a title of "Alice Chen" with key "Chen" gives start 6 and end 10. If there is no
     * match or the title is empty, the text is left as it is.
     */
    private void highlightKey(TextView tvTitle) {
        int lightColor = SkinThemeResource.getColor(getContext(), R.color.skin_secondary);
        String name = tvTitle.getText().toString();
        if (!StringUtils.isEmpty(name)) {
            int start = name.indexOf(mKey);
            if (start != -1) {
                int end = start + mKey.length();
                SpannableString spannableString = new SpannableString(name);
                ForegroundColorSpan span = new ForegroundColorSpan(lightColor);
                spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTitle.setText(spannableString);
            }
        }
    }

    public void refreshView(ShowListItem searchItem, String searchText, boolean isSearchList){
        mSearchItem = searchItem;
        mKey = searchText;

        refresh(isSearchList);
    }

}
