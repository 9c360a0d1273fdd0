package com.selnotro.atwork.infrastructure.mail;

import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.email.K9Contacts;

import java.util.List;

import microsoft.exchange.webservices.data.core.service.item.Item;

/**
 * What the mail module tells the app about its accounts, mails, contacts and calendar.
 */
public interface OnK9AccountListener {

    void onK9AccountCreate(String accountUUID);

    void onK9AccountRemove(String accountUUID);

    void onMailReaded(String accountUUID);

    void onK9Contacts(List<K9Contacts> contactsList);

    /**
     * The contacts of the mailbox whose address contains the filter, for address completion.
     */
    Cursor onK9ContactCursorByFilter(String mailBoxId, CharSequence filter);

    void onAppointmentsFetch(String accountName, String accountType, List<Item> appointmentList);
}
