package com.selnotro.atwork.infrastructure.model.user;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts picked on a selection screen, handed back to the screen that opened it.
 */
public class SelectedContactList {

    private static List<ShowListItem> sContactList = new ArrayList<>();

    public static List<ShowListItem> getContactList() {
        return sContactList;
    }

    public static void setContactList(List<ShowListItem> contactList) {
        sContactList = new ArrayList<>(contactList);
    }

    public static void clear() {
        sContactList.clear();
    }
}
