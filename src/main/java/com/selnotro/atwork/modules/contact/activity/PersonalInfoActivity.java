/*
 * Hosts a single ContactInfoFragment for a user's profile; getIntent puts the user into the intent
 * extras under DATA_USER.
 */
package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.fragment.ContactInfoFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * A user's profile (ContactInfoFragment), the user handed in as DATA_USER.
 */
public class PersonalInfoActivity extends SingleFragmentActivity {

    private static final String DATA_USER = "DATA_USER";

    public static Intent getIntent(Context context, User user) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        intent.putExtra(DATA_USER, user);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        // A new fragment is built each time the activity asks for one; no arguments are set on it
        // here.
        return new ContactInfoFragment();
    }
}
