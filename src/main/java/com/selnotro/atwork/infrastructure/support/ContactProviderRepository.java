/*
 * Writes one contact into the device address book through a single ContactsContract batch. The
 * first operation inserts the raw contact, and each later one, built by dataRow, inserts a data
 * row that points back to it: the name, then every phone as a mobile number, then every email as a
 * work address. The batch is applied in one call, and any exception is logged and turned into
 * false.
 */
package com.selnotro.atwork.infrastructure.support;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.provider.ContactsContract;

import com.selnotro.atwork.infrastructure.model.MobileContact;

import java.util.ArrayList;

/**
 * The phone's address book.
 */
public class ContactProviderRepository {

    private final ContentResolver mContentResolver;

    public ContactProviderRepository(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * Adds the contact, with its numbers and addresses, to the address book; false when it could not.
     */
    public boolean syncContactToMobile(MobileContact contact) {
        if (null == contact) {
            return false;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Null account type and name insert a raw contact not tied to any sync account.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        operations.add(dataRow(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.mName).build());
        for (String phone : contact.mPhones) {
            operations.add(dataRow(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        }
        for (String email : contact.mEmails) {
            operations.add(dataRow(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
        }
        try {
            // Operations run in list order, so by the time the data rows run, index 0 has produced
            // the raw contact id they refer to.
            mContentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static ContentProviderOperation.Builder dataRow(String mimeType) {
        // The back reference takes the id from operation 0, so these rows are only valid in a
        // batch whose first operation inserts the raw contact.
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }
}
