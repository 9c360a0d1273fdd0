/*
 * Shows the mail accounts as a scrolling column of text rows built in code, followed by an
 * add-account row. onCreate only builds the empty container and onResume fills it, so the list is
 * rebuilt each time the screen comes to the front.
 */
package com.selnotro.atwork.modules.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.atwork.support.BaseActivity;
import com.selnotro.atwork.utils.K9MailHelper;
import com.selnotro.eim.android.k9master.api.IMailPlugin;
import com.xiaojinzi.component.impl.service.ServiceManager;

import java.util.ArrayList;

/**
 * The mail settings screen: the user's mail accounts (a tap opens the account's mail) and an entry
 * that adds one through the mail module's account setup.
 */
public class EmailSettingActivity extends BaseActivity {

    private LinearLayout mRows;

    public static void startEmailSettingActivity(Context context) {
        context.startActivity(new Intent(context, EmailSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.me_item_mail_setting);
        mRows = new LinearLayout(this);
        mRows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(mRows);
        setContentView(scrollView);
    }

    /** An account set up meanwhile shows on coming back. */
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps rows from stacking up on every resume.
        mRows.removeAllViews();
        IMailPlugin mailPlugin = ServiceManager.get(IMailPlugin.class);
        for (K9Account account : K9MailHelper.setupK9AccountsList(this)) {
            // The label is the name the mail plugin gives for the account found by the uuid from
            // setupK9AccountsList. A tap opens that account's message list with a fresh, empty
            // Intent.
            addRow(mailPlugin.getAccountName(mailPlugin.getAccount(this, account.accountuuid)))
                    .setOnClickListener(v -> K9MailHelper.routeToMessageList(this, new Intent(), account.accountuuid));
        }
        // Added after the loop, so it is always the last row, including when there are no
        // accounts.
        addRow(getString(R.string.email_add_account)).setOnClickListener(v -> K9MailHelper.routeNewAccountWithAttachment(this, new ArrayList<>()));
    }

    private TextView addRow(String text) {
        TextView row = new TextView(this);
        row.setText(text);
        // These values are pixels, since setPadding takes pixels.
        row.setPadding(48, 40, 48, 40);
        mRows.addView(row);
        // Returned so the caller can attach its own click handler.
        return row;
    }
}
