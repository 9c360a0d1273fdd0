package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Conversions between the contact list items and the handles sent in requests.
 */
public class ContactHelper {

    /** view mode 1 is the new contact layout, 0 the classic one; only the classic one is set up */
    public static int getContactViewMode(Context context) {
        return 0;
    }

    public static List<String> toIdList(List<? extends ShowListItem> contactList) {
        List<String> idList = new ArrayList<>();
        for (ShowListItem contact : contactList) {
            idList.add(contact.getId());
        }
        return idList;
    }

    /** latest read first */
    public static void sortContactWithReadTime(List<? extends ShowListItem> contactList) {
        Collections.sort(contactList, (left, right) -> Long.compare(getReadTime(right), getReadTime(left)));
    }

    public static long getReadTime(ShowListItem contact) {
        if (contact instanceof User) {
            return ((User) contact).readTime;
        }
        if (contact instanceof Employee) {
            return ((Employee) contact).mReadTime;
        }
        return 0;
    }

    public static String getUserName(ShowListItem contact) {
        if (contact instanceof User) {
            return ((User) contact).mUsername;
        }
        return null;
    }

    public static UserHandleInfo toUserHandleInfo(ShowListItem contact) {
        UserHandleInfo userHandleInfo = new UserHandleInfo();
        userHandleInfo.mUserId = contact.getId();
        userHandleInfo.mDomainId = contact.getDomainId();
        userHandleInfo.mShowName = contact.getTitle();
        userHandleInfo.mAvatar = contact.getAvatar();
        userHandleInfo.mStatus = contact.getStatus();
        return userHandleInfo;
    }

    public static List<UserHandleInfo> transferContactList(List<ShowListItem> contactList) {
        List<UserHandleInfo> userHandleInfoList = new ArrayList<>();
        for (ShowListItem contact : contactList) {
            userHandleInfoList.add(toUserHandleInfo(contact));
        }
        return userHandleInfoList;
    }

    public static List<BingMember> transferBingMemberList(List<ShowListItem> contactList) {
        List<BingMember> bingMemberList = new ArrayList<>();
        for (ShowListItem contact : contactList) {
            BingMember bingMember = new BingMember();
            bingMember.mUserId = contact.getId();
            bingMember.mDomainId = contact.getDomainId();
            bingMember.mShowName = contact.getTitle();
            bingMember.mAvatar = contact.getAvatar();
            bingMemberList.add(bingMember);
        }
        return bingMemberList;
    }
}
