/*
 * Shows the members of a Bing room as a vertical contact list, either to look at them (SHOW mode,
 * where a tap opens the person's profile) or to pick some of them (SELECT mode). The arguments
 * give the room id, participant type, mode and org code; loadData fetches the room, turns its
 * member ids into list items and fills the full list, which searchForKey filters into the
 * displayed list. Picked items live in their own list, mirrored in a horizontal strip of heads and
 * counted on the OK button, and every change to the selection ends in refreshUILightly. OK or the
 * @all row stores the selection in SelectedContactList, sets RESULT_OK on the host activity and
 * finishes.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.FirstLetterUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.OnlineManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.bing.adapter.ContactCommonListAdapter;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.group.adaptar.HorizontalListViewAdapter;
import com.selnotro.atwork.modules.group.component.HorizontalListView;
import com.selnotro.atwork.modules.group.component.SelectContactHeadItemView;
import com.selnotro.atwork.modules.search.component.SearchHeadView;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ContactQueryHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;

public class ContactCommonListFragment extends BackHandledFragment implements SelectContactHeadItemView.RemoveContactListener {

    private ImageView mIvBack;

    private TextView mTvTitle;

    private TextView mTvRightAction;

    private RecyclerView mRvContactList;

    private TextView mTvOK;

    private RelativeLayout mRlSelectBar;

    private SearchHeadView mSearchHeadView;

    private HorizontalListView mHorizontalListView;

    /**
     * Room id read from DATA_KEY_ID and passed to queryBingRoom.
     */
    private String mKeyId;

    private ParticipantType mParticipantType;

    private ContactCommonListViewMode mMode;

    private ContactCommonListAdapter mContactCommonListAdapter;

    private HorizontalListViewAdapter mHorizontalListViewAdapter;

    /**
     * Every contact loaded for the room; search, select-all and the online check work over this
     * list, not over the filtered one.
     */
    private List<ShowListItem> mAllContactList = new ArrayList<>();
    /**
     * The same list instance the contact adapter was built with, so it is only cleared and
     * refilled in place, never replaced; it holds either all contacts or the current search hits.
     */
    private List<ShowListItem> mShowContactList = new ArrayList<>();
    /**
     * Contacts in the order they were picked. The strip is rebuilt from this list, so a strip
     * position is the same index here. Its items are the same objects as in the other two lists,
     * so their select flag is shared.
     */
    private List<ShowListItem> mSelectContactList = new ArrayList<>();
    private LinearLayout mAtAllMembersLayout;
    private TextView mAtAllGroupMembersText;
    private TextView mTvDivider;
    private String mOrgCode;


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_common_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData sets mMode, so the mode check below must come after it; initData also uses the
        // views bound in findViews.
        initData();


        // Select-all, the @all row and its divider are only shown when picking.
        if (ContactCommonListViewMode.SELECT == mMode) {

            mAtAllMembersLayout.setVisibility(View.VISIBLE);
            mTvRightAction.setVisibility(View.VISIBLE);
            mTvDivider.setVisibility(View.VISIBLE);

        } else {
            mAtAllMembersLayout.setVisibility(View.GONE);
            mTvRightAction.setVisibility(View.GONE);
            mTvDivider.setVisibility(View.GONE);

        }

        registerListener();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected boolean onBackPressed() {
        // Closes the fragment for both the system back key and the title bar arrow, which calls
        // this method.
        finish();
        return false;
    }

    @Override
    protected void findViews(final View view) {
        mIvBack = view.findViewById(R.id.title_bar_common_back);

        mTvTitle = view.findViewById(R.id.title_bar_common_title);

        mTvRightAction = view.findViewById(R.id.title_bar_common_right_text);

        mRvContactList = view.findViewById(R.id.rv_contact_list);

        mRlSelectBar = view.findViewById(R.id.rl_select_bar);

        mSearchHeadView = view.findViewById(R.id.search_bar);

        mHorizontalListView = view.findViewById(R.id.v_contact_select_head);

        mTvOK = view.findViewById(R.id.tv_sure);

        mAtAllMembersLayout = view.findViewById(R.id.at_all_members_layout);

        mAtAllGroupMembersText = view.findViewById(R.id.at_all_discussion_members_text);

        mTvDivider = view.findViewById(R.id.tv_divider);

        mSearchHeadView.clearFocusableInTouchMode();
        mSearchHeadView.setHint(R.string.search_label);

        // The @all row reads "@" followed by the localized at-all text.
        mAtAllGroupMembersText.setText(new StringBuffer().append("@").append(getActivity().getString(R.string.at_all_group)));

        // Starting label; refreshTvRightAction switches it once the selection changes.
        mTvRightAction.setText(R.string.select_all);

    }

    private void initData() {

        Bundle data = getArguments();
        // registerListener uses the contact adapter created in this branch, so the fragment is
        // expected to receive arguments.
        if (data != null) {
            mKeyId = (String) data.get("DATA_KEY_ID");
            mParticipantType = (ParticipantType) data.get("DATA_TYPE");

            mMode = (ContactCommonListViewMode) data.get("DATA_MODE");

            mOrgCode = (String) data.get("DATA_ORG_CODE");

            if (ContactCommonListViewMode.SHOW == mMode) {

                mSearchHeadView.setVisibility(View.GONE);
                mRlSelectBar.setVisibility(View.GONE);
                mTvTitle.setText(R.string.receiver);

            } else {
                mSearchHeadView.setVisibility(View.VISIBLE);
                mRlSelectBar.setVisibility(View.VISIBLE);

                mTvTitle.setText(R.string.group_at_title);
            }

            // The adapter gets mShowContactList itself, which is why that list is mutated in place
            // everywhere.
            mContactCommonListAdapter = new ContactCommonListAdapter(getActivity(), mShowContactList, mMode);
            // Passes this fragment as the RemoveContactListener, so removing a head in the strip
            // comes back to removeContact.
            mHorizontalListViewAdapter = new HorizontalListViewAdapter(getActivity(), this);
            mHorizontalListView.setAdapter(mHorizontalListViewAdapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            mRvContactList.setLayoutManager(layoutManager);
            mRvContactList.setAdapter(mContactCommonListAdapter);

            loadData();

        }

    }

    private void loadData() {
        // Only Bing rooms are loaded; for any other participant type the lists stay empty.
        if (ParticipantType.Bing == mParticipantType) {
            BingManager.getInstance().queryBingRoom(getActivity(), mKeyId, bingRoom -> {


                List<String> memberIdList = ContactHelper.toIdList(bingRoom.mMemberList);

                // When picking, the sponsor is added and the logged-in user dropped, e.g. members
                // [a, b, me] with sponsor s give [a, b, s].
                if (ContactCommonListViewMode.SELECT == mMode) {
                    memberIdList.add(bingRoom.mSponsorUserId);
                    memberIdList.remove(LoginUserInfo.getInstance().getLoginUserId(getActivity()));
                }

                // Both lists get the same items, so a fresh load shows everything; the online
                // check runs only after the full list is filled, since it reads its ids.
                ContactQueryHelper.queryContactsWithParticipant(W6sKt.getCtxApp(), memberIdList, mOrgCode, allShowList -> {
                    mShowContactList.clear();
                    mShowContactList.addAll(allShowList);

                    mAllContactList.clear();
                    mAllContactList.addAll(allShowList);

                    mContactCommonListAdapter.notifyDataSetChanged();


                    checkMemberListOnline();

                });

            });

        }

    }

    /**
     * Returns a new list of the full list's members that match the key, skipping the logged-in
     * user; the key is lower-cased once, so typing "Li" matches a user name "li lei".
     */
    private List<ShowListItem> searchForKey(String key) {
        List<ShowListItem> searchDiscussionMemberShowList = new ArrayList<>();

        String lowerCaseKey = key.toLowerCase();

        for (ShowListItem member : mAllContactList) {

            if (member.getId().equals(LoginUserInfo.getInstance().getLoginUserId(mActivity))) {
                continue;
            }

            if (!StringUtils.isEmpty(member.getTitle())) {
                // Checks run in order: the full letters of the title, the user name, the title
                // pinyin, then the raw title. The first hit adds the member and moves on, so no
                // member is added twice. The key, the user name and the raw title are lower-cased;
                // the letters and pinyin are used as they are.
                if (FirstLetterUtil.getFullLetter(member.getTitle()).contains(lowerCaseKey)) {
                    searchDiscussionMemberShowList.add(member);
                    continue;
                }
            }

            String userName = ContactHelper.getUserName(member);

            if (!StringUtils.isEmpty(userName)) {
                if (userName.toLowerCase().contains(lowerCaseKey)) {
                    searchDiscussionMemberShowList.add(member);
                    continue;
                }
            }

            if (!StringUtils.isEmpty(member.getTitlePinyin())) {
                if (member.getTitlePinyin().contains(lowerCaseKey)) {
                    searchDiscussionMemberShowList.add(member);
                    continue;
                }
            }

            if (!StringUtils.isEmpty(member.getTitle())) {
                if (member.getTitle().toLowerCase().contains(lowerCaseKey)) {
                    searchDiscussionMemberShowList.add(member);
                    continue;
                }
            }
        }

        return searchDiscussionMemberShowList;
    }

    private void registerListener() {

        // isAllSelected is true while something is still unpicked, so a tap then picks everyone;
        // once all are picked it passes false and clears the selection.
        mTvRightAction.setOnClickListener((view) -> {

            selectAllMembers(isAllSelected());
        });

        mSearchHeadView.getEditTextSearch().addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Empty text restores the full list through refreshUITotally(false), which also
                // redraws the strip and buttons; otherwise only the displayed list is swapped for
                // the hits and the selection stays as it is.
                if (StringUtils.isEmpty(s.toString())) {
                    refreshUITotally(false);
                    mSearchHeadView.getImageViewClearSearch().setVisibility(View.GONE);
                } else {
                    List<ShowListItem> showList = searchForKey(s.toString());
                    mShowContactList.clear();
                    mShowContactList.addAll(showList);
                    mContactCommonListAdapter.notifyDataSetChanged();
                    mSearchHeadView.getImageViewClearSearch().setVisibility(View.VISIBLE);
                }
            }
        });

        mHorizontalListView.setOnItemClickListener((adapterView, view, i, l) -> {

            // Index i matches mSelectContactList because refreshUILightly copies that list into
            // the strip adapter in order.
            removeContact(mSelectContactList.get(i));

        });

        mIvBack.setOnClickListener(view -> onBackPressed());


        mContactCommonListAdapter.setOnClickMainItemListener(position -> {

            // The position refers to the displayed list, which may hold search hits rather than
            // every contact.
            ShowListItem showListItem = mShowContactList.get(position);

            if (ContactCommonListViewMode.SHOW == mMode) {


                UserManager.getInstance().queryUserByUserId(getContext(), showListItem.getId(), showListItem.getDomainId(), new UserAsyncNetService.OnQueryUserListener() {
                    @Override
                    public void onSuccess(User user) {
                        // The user query answers asynchronously; once the fragment is detached
                        // getActivity() would return null.
                        if (!isAdded()) {
                            return;
                        }

                        Intent intent = PersonalInfoActivity.getIntent(getActivity(), user);

                        getActivity().startActivity(intent);
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        ErrorHandleUtil.handleError(errorCode,errorMsg);
                    }
                });
            } else if (ContactCommonListViewMode.SELECT == mMode) {
                // The flag on the item and its presence in the selection list are kept in step
                // here.
                showListItem.select(!showListItem.isSelect());

                if (showListItem.isSelect()) {
                    mSelectContactList.add(showListItem);
                } else {
                    mSelectContactList.remove(showListItem);
                }

                // While a search is active, a pick restores the full list and empties the box.
                // setText("") fires the text watcher again, which runs refreshUITotally(false) a
                // second time, so the scroll to the new head happens only in the first call.
                if (!StringUtils.isEmpty(mSearchHeadView.getEditTextSearch().getText().toString())) {
                    refreshUITotally(showListItem.isSelect());
                    mSearchHeadView.getEditTextSearch().setText("");
                } else {
                    refreshUILightly(showListItem.isSelect());
                }
            }
        });

        mTvOK.setOnClickListener((v) -> {

            // OK needs at least one picked contact; otherwise a toast is shown and nothing is
            // returned.
            if (mSelectContactList.size() == 0) {
                AtworkToast.showToast(getResources().getString(R.string.select_user_zero));
                return;
            }

            submit();

        });

        // The @all row picks every contact except the logged-in user and submits at once, with no
        // check on the selection size.
        mAtAllMembersLayout.setOnClickListener((v) -> {

            selectAllMembers(true);

            submit();
        });

    }

    private void submit() {

        Intent intent = new Intent();

        // The selection is handed back through the static holder; the result intent carries no
        // extras.
        SelectedContactList.setContactList(mSelectContactList);

        getActivity().setResult(Activity.RESULT_OK, intent);

        finish();

    }

    /**
     * Walks the full list, not the displayed one, and touches only items whose flag differs from
     * select, so nothing is added or removed twice. With 5 contacts and 2 picked, select true adds
     * the other 3 in list order, giving 5.
     */
    private void selectAllMembers(boolean select) {

        for (ShowListItem showListItem : mAllContactList) {

            if (showListItem.getId().equals(LoginUserInfo.getInstance().getLoginUserId(mActivity))) {
                continue;
            }

            if (select) {
                if (!showListItem.isSelect()) {
                    showListItem.select(true);
                    mSelectContactList.add(showListItem);
                }

            } else {
                if (showListItem.isSelect()) {
                    showListItem.select(false);
                    mSelectContactList.remove(showListItem);
                }
            }
        }

        refreshUILightly(select);
    }

    /**
     * Rebuilds the strip from the selection; it scrolls to the last head only when something was
     * picked, so the new head comes into view.
     */
    private void refreshUILightly(boolean select) {
        mHorizontalListViewAdapter.clear();
        mHorizontalListViewAdapter.addAll(mSelectContactList);

        if (select) {
            mHorizontalListView.setLastSection();
        }

        mContactCommonListAdapter.notifyDataSetChanged();

        refreshTvOk();
        refreshTvRightAction();
    }

    /**
     * With 4 contacts and 4 picked, isAllSelected is false and the label offers to cancel; with 3
     * picked it offers to pick all.
     */
    private void refreshTvRightAction() {

        if (isAllSelected()) {
            mTvRightAction.setText(R.string.select_all);
        } else {
            mTvRightAction.setText(R.string.cancel_select_all);
        }
    }

    // true while not every contact is selected yet
    private boolean isAllSelected() {
        return mAllContactList.size() != mSelectContactList.size();
    }

    /**
     * Puts back the full contact list before the light refresh, used when a search ends.
     */
    private void refreshUITotally(boolean select) {
        mShowContactList.clear();
        mShowContactList.addAll(mAllContactList);

        refreshUILightly(select);
    }

    private void refreshTvOk() {

        // With nothing picked the button shows the plain label in the secondary text color;
        // otherwise the label is followed by the count in parentheses, e.g. 3 picked gives "(3)"
        // after it, in the secondary color.
        if (ListUtil.isEmpty(mSelectContactList)) {
            mTvOK.setText(R.string.ok);
            mTvOK.setTextColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), R.color.skin_secondary_text));

        } else {
            mTvOK.setText(getStrings(R.string.ok) + "(" + mSelectContactList.size() + ")");
            mTvOK.setTextColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), R.color.skin_secondary));

        }
    }

    /**
     * Called from the strip's head view and from a strip item tap; it passes false so the strip
     * does not jump to its end.
     */
    @Override
    public void removeContact(ShowListItem contact) {
        mSelectContactList.remove(contact);
        contact.select(false);

        refreshUILightly(false);
    }

    private void checkMemberListOnline() {
        // Nothing is checked when the domain's online feature is off.
        if (!DomainSettingsManager.getInstance().handleUserOnlineFeature()) {
            return;
        }

        // Checks every loaded contact's id, not only those currently displayed.
        List<String> checkOnlineList = ContactHelper.toIdList(mAllContactList);

        checkOnline(checkOnlineList);
    }

    private void checkOnline(List<String> checkOnlineList) {

        // The callback ignores onlineStatus and only redraws the list, so the adapter shows
        // whatever status it reads when binding.
        OnlineManager.getInstance().checkOnlineList(mActivity, checkOnlineList, (onlineStatus) -> {
            mContactCommonListAdapter.notifyDataSetChanged();
        });
    }

}
