/*
 * Shows the members of a bing room in two lists, those who have confirmed it and those who have
 * not, with a title-bar toggle between them. After the activity is created, initData reads the
 * mode and bing id from the arguments. It then chains three asynchronous lookups: the room, the
 * members' contacts, and the stored confirm receipts. Receipt timestamps are copied onto the
 * matching contacts, which are cached in mAllMemberContactList. refreshUIWithMode filters that
 * cache by mMode against the room's not-confirmed list, so toggling only re-filters and redraws.
 * Tapping a member fetches that user and opens their profile.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.discussion.responseJson.QueryReadOrUnreadResponse;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.OnlineManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.contact.adapter.ContactListArrayListAdapter;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ContactQueryHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BingReadUnreadFragment extends BackHandledFragment {

    private static final String TAG = BingReadUnreadFragment.class.getSimpleName();
    private TextView mTvCheck;
    private View mVFakeStatusBar;
    private ListView mGroupListView;
    private TextView mTitleView;
    private View mBackView;
    /**
     * Null until the arguments supply it, and while it is null no members are listed.
     */
    private ReadOrUnread mMode;
    private String mBingId;
    private BingRoom mBingRoom;
    private ProgressDialogHelper mProgressHelper;
    private ContactListArrayListAdapter mContactListArrayListAdapter;

    /**
     * Filled once by initData and used afterwards as the source for every mode switch.
     */
    private List<ShowListItem> mAllMemberContactList = new ArrayList<>();

    public BingReadUnreadFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_unread, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the listeners are attached, so the adapter exists before any click can reach
        // the list.
        initData();
        registerListener();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected void findViews(View view) {
        mTvCheck = view.findViewById(R.id.title_bar_common_right_text);
        mTitleView = view.findViewById(R.id.title_bar_common_title);
        mVFakeStatusBar = view.findViewById(R.id.v_fake_statusbar);
        mGroupListView = (ListView) view.findViewById(R.id.group_read_un_read_list_view);
        mBackView = view.findViewById(R.id.title_bar_common_back);
        mTvCheck.setVisibility(View.VISIBLE);
        // The title shows a count of 0 until the members have loaded.
        mTitleView.setText(getResources().getString(R.string.not_had_confirmed_title, 0));
        mTvCheck.setText(R.string.had_confirmed);
        // Replaced by a new helper in initData when arguments are present.
        mProgressHelper = new ProgressDialogHelper(mActivity);
    }


    private void registerListener() {
        // Back finishes the host activity instead of popping this fragment.
        mBackView.setOnClickListener(v -> getActivity().finish());

        mGroupListView.setOnItemClickListener((parent, view, position, id) -> {
            ShowListItem contact = (ShowListItem) parent.getItemAtPosition(position);
            // Looks the user up by the item's id and domain id, and opens the profile only if the
            // fragment still has an activity when the result arrives.
            UserManager.getInstance().queryUserByUserId(mActivity, contact.getId(), contact.getDomainId(), new UserAsyncNetService.OnQueryUserListener() {
                @Override
                public void onSuccess(User user) {
                    if (getActivity() != null) {
                        startActivity(PersonalInfoActivity.getIntent(getActivity(), user));
                    }
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            });

        });

        mTvCheck.setOnClickListener(v -> {
            // Toggles the mode: null or Read becomes Unread, and Unread becomes Read.
            if (mMode == null || ReadOrUnread.Read.equals(mMode)) {
                mMode = ReadOrUnread.Unread;
            } else if (ReadOrUnread.Unread.equals(mMode)) {
                mMode = ReadOrUnread.Read;
            }
            changeMode();
        });

    }

    private void initData() {
        mContactListArrayListAdapter = new ContactListArrayListAdapter(getActivity(), false);
        mGroupListView.setAdapter(mContactListArrayListAdapter);

        Bundle bundle = getArguments();
        // Without arguments nothing is loaded, no progress dialog appears and the list stays
        // empty.
        if (null != bundle) {
            mMode = (ReadOrUnread) bundle.getSerializable("read_or_unread");
            mBingId = bundle.getString("bing_id");
            mProgressHelper = new ProgressDialogHelper(getActivity());
            mProgressHelper.show();
            // The steps are nested because each needs the last: contacts need the room's member
            // ids and org code, and receipts are applied to those contacts. The dialog is
            // dismissed only in the innermost callback.
            BingManager.getInstance().queryBingRoom(getActivity(), mBingId, bingRoom -> {
                mBingRoom = bingRoom;
                List<String> memberIdList = ContactHelper.toIdList(bingRoom.mMemberList);
                ContactQueryHelper.queryContactsWithParticipant(getActivity(), memberIdList, bingRoom.mOrgCode, result -> {
                    BingDaoService.getInstance().queryConfirmReceipts(mBingId, receiptMessages -> {
                        fillReadTime(result, receiptMessages);
                        // Read times are filled and the list sorted before caching, so both modes
                        // show the same order.
                        mAllMemberContactList.addAll(result);
                        refreshUIWithMode();
                        mProgressHelper.dismiss();
                    });
                });
            });
        }
    }

    /**
     * For each contact, this takes the timestamp of the first receipt whose sender equals the
     * contact id, then stops scanning. For example, contact "u1" with receipts from "u2" and "u1"
     * gets the "u1" timestamp. Contacts that are neither User nor Employee get no time but are
     * still sorted.
     */
    private void fillReadTime(List<? extends ShowListItem> result, List<ReceiptMessage> receiptMessages) {

        for (ShowListItem contact : result) {
            for (ReceiptMessage receiptMessage : receiptMessages) {
                if (contact.getId().equals(receiptMessage.receiveFrom)) {
                    if (contact instanceof User) {
                        ((User) contact).readTime = receiptMessage.timestamp;
                    } else if (contact instanceof Employee) {
                        ((Employee) contact).mReadTime = receiptMessage.timestamp;
                    }
                    break;
                }
            }
        }
        ContactHelper.sortContactWithReadTime(result);
    }

    private void refreshUIWithMode() {
        List<ShowListItem> result = getShowContactList();
        changeUi(result);
        checkOnline(ContactHelper.toIdList(result));
    }

    /**
     * Unread keeps members whose id is in the room's not-confirmed list, and Read keeps the rest.
     * For example, with members A, B and C and not-confirmed [B], Unread shows B while Read shows
     * A and C. A null mode returns an empty list.
     */
    private List<ShowListItem> getShowContactList() {
        List<ShowListItem> result = new ArrayList<>();
        for (ShowListItem item : mAllMemberContactList) {
            if (ReadOrUnread.Unread == mMode) {
                if (mBingRoom.mNotConfirmList.contains(item.getId())) {
                    result.add(item);
                }
            } else if (ReadOrUnread.Read == mMode) {
                if (!mBingRoom.mNotConfirmList.contains(item.getId())) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    private void changeUi(List<? extends ShowListItem> result) {
        // Async callbacks can arrive after detach, and getResources needs an attached fragment.
        if (!isAdded()) {
            return;
        }
        // The right-hand text names the opposite list, which is where a tap will switch to.
        if (ReadOrUnread.Unread.equals(mMode)) {
            mTvCheck.setText(R.string.had_confirmed);
            mTitleView.setText(getResources().getString(R.string.not_had_confirmed_title, result.size()));
            // Read times are shown only in the Read list.
            refreshAdapter(result, false);
        } else if (ReadOrUnread.Read.equals(mMode)) {
            mTvCheck.setText(R.string.not_had_confirmed);
            mTitleView.setText(getResources().getString(R.string.had_confirmed_title, result.size()));
            refreshAdapter(result, true);
        }
    }

    private void changeMode() {
        // Kept as a fallback, since the click handler has already set a mode before calling this.
        if (mMode == null) {
            mMode = ReadOrUnread.Unread;
        }
        refreshUIWithMode();
    }


    /**
     * The adapter is cleared before the flag is set and the new items added, so no rows from the
     * previous mode remain.
     */
    private void refreshAdapter(List<? extends ShowListItem> employees, boolean model) {
        if (null != mContactListArrayListAdapter) {
            mContactListArrayListAdapter.clear();
            mContactListArrayListAdapter.readTimeMode(model);
            mContactListArrayListAdapter.addAll(employees);
        }

    }

    /**
     * Keys each result by its "to" field, so a later entry with the same key overwrites an earlier
     * one. The logged-in user is then removed from the map.
     */
    private HashMap<String, QueryReadOrUnreadResponse.QueryReadUnreadResult> getResultMap(List<QueryReadOrUnreadResponse.QueryReadUnreadResult> resultJsonList) {
        HashMap<String, QueryReadOrUnreadResponse.QueryReadUnreadResult> resultJsonHashMap = new HashMap<>();
        for (QueryReadOrUnreadResponse.QueryReadUnreadResult resultJson : resultJsonList) {
            resultJsonHashMap.put(resultJson.to, resultJson);
        }
        resultJsonHashMap.remove(LoginUserInfo.getInstance().getLoginUserId(mActivity));
        return resultJsonHashMap;
    }

    @Override
    protected View getFakeStatusBar() {
        // Returns no fake status bar view.
        return null;
    }

    @Override
    protected boolean onBackPressed() {
        // Finishes the activity and returns false.
        getActivity().finish();
        return false;
    }

    /**
     * The callback ignores the returned list and only redraws the adapter.
     */
    private void checkOnline(List<String> result) {
        OnlineManager.getInstance().checkOnlineList(mActivity, result, onlineUsers -> {
            if (null != mContactListArrayListAdapter) {
                mContactListArrayListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Serializable so it can be stored in the argument bundle under "read_or_unread".
     */
    public enum ReadOrUnread implements Serializable {
        Read,
        Unread
    }
}
