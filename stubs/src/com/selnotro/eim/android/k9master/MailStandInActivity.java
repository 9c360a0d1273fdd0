// Stand-in for the mail module's screens (see MailModuleStandIn): the accounts, a folder's mails, compose and account setup,
// built in code from plain views.
package com.selnotro.eim.android.k9master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnotro.eim.android.k9master.api.model.MessageReferenceRouteData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MailStandInActivity extends Activity {

    public static final String ACCOUNTS = "Accounts";
    public static final String MESSAGE_LIST = "MessageList";
    public static final String MESSAGE_COMPOSE = "MessageCompose";
    public static final String ACCOUNT_SETUP = "AccountSetupBasics";
    public static final String EXTRA_ROUTE = "route";

    private final MailModuleStandIn mModule = MailModuleStandIn.getInstance();
    private LinearLayout mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = new LinearLayout(this);
        mContent.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(mContent);
        setContentView(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContent.removeAllViews();
        String route = getRoute();
        setTitle(route);
        if (MESSAGE_LIST.equals(route)) {
            showMessageList();
        } else if (MESSAGE_COMPOSE.equals(route)) {
            showCompose();
        } else if (ACCOUNT_SETUP.equals(route)) {
            showAccountSetup();
        } else {
            showAccounts();
        }
    }

    /** The route's path: the extra when started directly, else the path of the router's uri. */
    public String getRoute() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_ROUTE)) {
            return intent.getStringExtra(EXTRA_ROUTE);
        }
        return null == intent.getData() ? ACCOUNTS : intent.getData().getLastPathSegment();
    }

    private TextView addText(CharSequence text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setPadding(24, 24, 24, 24);
        mContent.addView(textView);
        return textView;
    }

    private EditText addInput(String hint, String text) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setText(text);
        mContent.addView(editText);
        return editText;
    }

    private void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        mContent.addView(button);
    }

    private void showAccounts() {
        for (String[] account : accountRows()) {
            addText(account[1] + " (" + mModule.getUnread(account[0]) + ")").setOnClickListener(v -> startActivity(
                    new Intent(this, MailStandInActivity.class).putExtra(EXTRA_ROUTE, MESSAGE_LIST).putExtra("account", account[0]).putExtra("folder", MailModuleStandIn.INBOX)));
        }
        addButton("Add account", v -> startActivity(new Intent(this, MailStandInActivity.class).putExtra(EXTRA_ROUTE, ACCOUNT_SETUP)));
    }

    private List<String[]> accountRows() {
        List<String[]> rows = new ArrayList<>();
        for (kotlin.Pair<String, String> account : mModule.getAccounts(this)) {
            rows.add(new String[]{account.getFirst(), account.getSecond()});
        }
        return rows;
    }

    private void showMessageList() {
        MessageReferenceRouteData reference = getIntent().getParcelableExtra("message_reference");
        String accountUuid = null == reference ? getIntent().getStringExtra("account") : reference.accountUuid;
        String folder = null == reference ? getIntent().getStringExtra("folder") : reference.folderName;
        for (MailModuleStandIn.Mail mail : mModule.getMails(accountUuid, folder)) {
            boolean opened = null != reference && mail.uid.equals(reference.uid);
            if (opened) {
                mModule.markSeen(mail);
            }
            TextView row = addText((mail.seen ? "" : "● ") + mail.from + ": " + mail.subject + (opened ? "\n" + mail.body : ""));
            row.setOnClickListener(v -> {
                mModule.markSeen(mail);
                row.setText(mail.from + ": " + mail.subject + "\n" + mail.body);
            });
        }
    }

    private void showCompose() {
        List<String[]> accounts = accountRows();
        String accountUuid = getIntent().hasExtra("account") ? getIntent().getStringExtra("account") : accounts.isEmpty() ? null : accounts.get(0)[0];
        if (null == accountUuid) {
            addText("No mail account: add one first");
            addButton("Add account", v -> startActivity(new Intent(this, MailStandInActivity.class).putExtra(EXTRA_ROUTE, ACCOUNT_SETUP)));
            return;
        }
        String[] to = getIntent().getStringArrayExtra(Intent.EXTRA_EMAIL);
        EditText toInput = addInput("To", null == to ? "" : String.join(", ", to));
        EditText subjectInput = addInput("Subject", "");
        EditText bodyInput = addInput("Message", getIntent().getStringExtra("message_content"));
        ArrayList<String> attachments = getIntent().getStringArrayListExtra("ATTACHMENT_PATH");
        if (null != attachments) {
            addText(String.join("\n", attachments));
        }
        addButton("Send", v -> {
            MailModuleStandIn.Mail mail = new MailModuleStandIn.Mail();
            mail.accountUuid = accountUuid;
            mail.from = mModule.getAccountName(mModule.getAccount(this, accountUuid));
            for (String address : Arrays.asList(toInput.getText().toString().split(","))) {
                if (!address.trim().isEmpty()) {
                    mail.to.add(address.trim());
                }
            }
            mail.subject = subjectInput.getText().toString();
            mail.body = bodyInput.getText().toString();
            if (null != attachments) {
                mail.attachments.addAll(attachments);
            }
            if (mail.to.isEmpty()) {
                toInput.setError("To");
                return;
            }
            mModule.queue(mail);
            mModule.sendPendingMessagesSynchronous(this);
            finish();
        });
    }

    private void showAccountSetup() {
        EditText addressInput = addInput("Email address", "");
        addButton("Next", v -> {
            String address = addressInput.getText().toString().trim();
            if (!address.contains("@")) {
                addressInput.setError("Email address");
                return;
            }
            MailModuleStandIn.Account account = mModule.addAccount(address);
            ArrayList<String> attachments = getIntent().getStringArrayListExtra("ATTACHMENT_PATH");
            if (null != attachments) {
                mModule.actionComposeWithAttachments(this, account, attachments);
            }
            finish();
        });
    }
}
