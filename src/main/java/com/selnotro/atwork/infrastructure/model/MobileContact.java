package com.selnotro.atwork.infrastructure.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact to save in the phone's address book: a name with phone numbers and e-mail addresses.
 */
public class MobileContact {

    public String mName;

    public List<String> mPhones = new ArrayList<>();

    public List<String> mEmails = new ArrayList<>();

    public MobileContact(String name, String phone) {
        mName = name;
        mPhones.add(phone);
    }

    public MobileContact(String name, List<String> phones, List<String> emails) {
        mName = name;
        mPhones.addAll(phones);
        if (null != emails) {
            mEmails.addAll(emails);
        }
    }
}
