/*
 * Pairs an unread id with a flag saying whether it involves "me", and offers helpers over lists of
 * them. The setters return this so calls can be chained.
 */
package com.selnotro.atwork.infrastructure.model.bing;

import java.util.ArrayList;
import java.util.List;

public class BingUnread {

    public boolean mAt;

    public String mUnreadId;


    public BingUnread setUnreadId(String unreadId) {
        this.mUnreadId = unreadId;
        return this;
    }

    public BingUnread setAt(boolean at) {
        this.mAt = at;
        return this;
    }

    /**
     * Keeps the list order and copies null ids as they are; the list itself must be non-null.
     */
    public static List<String> toIdList(List<BingUnread> bingUnreadList) {
        List<String> unreadList = new ArrayList<>();

        for (BingUnread bingUnread : bingUnreadList) {
            unreadList.add(bingUnread.mUnreadId);
        }
        return unreadList;
    }

    /**
     * 尽可能获取含 ”me“ 相关的 id
     */
    public static BingUnread getAtBingUnread(List<BingUnread> bingUnreadList) {
        // The first flagged entry wins; the result is null when none is flagged or the list is
        // empty.
        for (BingUnread bingUnread : bingUnreadList) {
            if (bingUnread.mAt) {
                return bingUnread;
            }
        }

        return null;
    }
}
