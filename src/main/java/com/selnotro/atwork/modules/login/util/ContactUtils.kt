package com.selnotro.atwork.modules.login.util

import android.content.Context
import android.provider.ContactsContract
import com.selnotro.atwork.modules.login.model.MyContacts

object ContactUtils {

    /**
     * The names and phone numbers of the phone's address book; empty when it can't be read.
     */
    @JvmStatic
    fun getAllContacts(context: Context?): ArrayList<MyContacts> {
        val contacts = ArrayList<MyContacts>()
        val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
        context?.contentResolver?.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)?.use {
            while (it.moveToNext()) {
                contacts.add(MyContacts(it.getString(0), it.getString(1)))
            }
        }
        return contacts
    }
}
