/*
 * Lists, in a plain ListView, the users that the user repository returns for an empty search. The
 * list is filled once, in the background on the database thread pool. Tapping a row opens that
 * user's profile.
 */
package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.adapter.ContactListArrayListAdapter;
import com.selnotro.atwork.support.BaseActivity;
import com.velbevan.db.service.repository.UserRepository;
import com.velbevan.threadGear.DbThreadPoolExecutor;

import java.util.List;

/**
 * The contacts stored on the device; a tap shows the contact's profile.
 */
public class ContactActivity extends BaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, ContactActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.item_contact);
        ListView listView = new ListView(this);
        // Not in select mode, so rows show no selection icon; read time mode is not turned on here
        // either.
        ContactListArrayListAdapter adapter = new ContactListArrayListAdapter(this, false);
        listView.setAdapter(adapter);
        // Items are cast to User; this list is filled only with users from the repository query
        // below.
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(PersonalInfoActivity.getIntent(this, (User) adapter.getItem(position))));
        setContentView(listView);

        // The query runs on the database executor instead of AsyncTask's default one, and
        // onPostExecute hands the results over on the main thread.
        new AsyncTask<Void, Void, List<User>>() {
            @Override
            protected List<User> doInBackground(Void... params) {
                return UserRepository.getInstance().searchUsers("", -1);
            }

            @Override
            protected void onPostExecute(List<User> users) {
                // ArrayAdapter.addAll notifies the list by default, so the rows appear once the
                // query returns.
                adapter.addAll(users);
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }
}
