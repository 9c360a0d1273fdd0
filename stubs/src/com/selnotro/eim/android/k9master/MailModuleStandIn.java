// Stand-in for the mail module (a K-9 mail fork, another program that is not here): it keeps the accounts and mails in memory,
// serves IMailPlugin, and shows its screens (MailStandInActivity) for the mail routes. No mail server is reached: a mail sent to
// an address of an account on this device lands in that account's inbox, and receive() stands for mail coming in from outside.
// As the module does, it keeps each account's unread count and newest unread mail in the app's table of the user's mail accounts.
package com.selnotro.eim.android.k9master;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.mail.OnK9AccountListener;
import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.atwork.infrastructure.model.email.K9Contacts;
import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.eim.android.k9master.api.IMailPlugin;
import com.velbevan.db.service.repository.K9Repository;
import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.impl.service.ServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Pair;

public class MailModuleStandIn implements IMailPlugin {

    public static class Account {
        public final String uuid;
        public final String address;

        Account(String uuid, String address) {
            this.uuid = uuid;
            this.address = address;
        }
    }

    public static class Mail {
        public final String uid = UUID.randomUUID().toString();
        public String accountUuid;
        public String folder;
        public String from;
        public List<String> to = new ArrayList<>();
        public String subject;
        public String body;
        public List<String> attachments = new ArrayList<>();
        public boolean seen;
    }

    public static final String INBOX = "INBOX";
    public static final String SENT = "Sent";
    public static final String OUTBOX = "Outbox";

    private static final MailModuleStandIn sInstance = new MailModuleStandIn();

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final List<Mail> mails = new ArrayList<>();
    OnK9AccountListener listener;
    String mainActivityName;
    Map<String, OrganizationSettings> orgEmailSettings;

    public static MailModuleStandIn getInstance() {
        return sInstance;
    }

    /** Registers the service and the routes, as the module does when the router starts it. */
    public static void onCreate(Application application) {
        ServiceManager.register(IMailPlugin.class, sInstance);
        for (String path : new String[]{MailStandInActivity.ACCOUNTS, MailStandInActivity.MESSAGE_LIST, MailStandInActivity.MESSAGE_COMPOSE, MailStandInActivity.ACCOUNT_SETUP}) {
            Router.registerRoute("mail", path, MailStandInActivity.class);
        }
    }

    public synchronized Account addAccount(String address) {
        Account account = new Account(UUID.randomUUID().toString(), address);
        accounts.put(account.uuid, account);
        if (null != listener) {
            listener.onK9AccountCreate(account.uuid);
        }
        return account;
    }

    /** A mail from outside comes in to the account with this address; false when no account has it. */
    public synchronized boolean receive(String to, String from, String subject, String body) {
        for (Account account : accounts.values()) {
            if (account.address.equalsIgnoreCase(to)) {
                Mail mail = new Mail();
                mail.accountUuid = account.uuid;
                mail.folder = INBOX;
                mail.from = from;
                mail.to.add(to);
                mail.subject = subject;
                mail.body = body;
                mails.add(mail);
                refreshUnread(account.uuid);
                return true;
            }
        }
        return false;
    }

    public synchronized List<Mail> getMails(String accountUuid, String folder) {
        List<Mail> result = new ArrayList<>();
        for (Mail mail : mails) {
            if (mail.accountUuid.equals(accountUuid) && mail.folder.equals(folder)) {
                result.add(mail);
            }
        }
        return result;
    }

    public synchronized int getUnread(String accountUuid) {
        int unread = 0;
        for (Mail mail : getMails(accountUuid, INBOX)) {
            unread += mail.seen ? 0 : 1;
        }
        return unread;
    }

    synchronized void markSeen(Mail mail) {
        if (!mail.seen) {
            mail.seen = true;
            refreshUnread(mail.accountUuid);
            if (null != listener) {
                listener.onMailReaded(mail.accountUuid);
            }
        }
    }

    /** Writes the account's unread count and newest unread mail to the app's record of the account. */
    private void refreshUnread(String accountUuid) {
        K9Account account = K9Repository.getInstance().getK9AccountByAccountUUID(accountUuid);
        if (null == account) {
            return;
        }
        account.unread = getUnread(accountUuid);
        for (Mail mail : getMails(accountUuid, INBOX)) {
            if (!mail.seen) {
                account.latestemailid = mail.uid;
            }
        }
        K9Repository.getInstance().updateK9Account(account);
    }

    /** Puts the mail in the account's outbox; the mail's recipients become the mailbox's contacts. */
    synchronized void queue(Mail mail) {
        mail.folder = OUTBOX;
        mails.add(mail);
        List<K9Contacts> contacts = new ArrayList<>();
        for (String address : mail.to) {
            K9Contacts contact = new K9Contacts();
            contact.mMailBoxId = mail.accountUuid;
            contact.mContactAddr = address;
            contact.mContactName = address.contains("@") ? address.substring(0, address.indexOf('@')) : address;
            contacts.add(contact);
        }
        if (null != listener) {
            listener.onK9Contacts(contacts);
        }
    }

    @Override
    public synchronized void messagingControllerCancelAll() {
        mails.removeIf(mail -> OUTBOX.equals(mail.folder));
    }

    /** Nothing comes from a server here; the outbox goes out. */
    @Override
    public void checkMail(Context context) {
        sendPendingMessagesSynchronous(context);
    }

    @Override
    public synchronized void sendPendingMessagesSynchronous(Context context) {
        for (Mail mail : new ArrayList<>(mails)) {
            if (OUTBOX.equals(mail.folder)) {
                mail.folder = SENT;
                for (String to : mail.to) {
                    receive(to, accounts.get(mail.accountUuid).address, mail.subject, mail.body);
                }
            }
        }
    }

    @Override
    public synchronized List<Pair<String, String>> getAccounts(Context context) {
        List<Pair<String, String>> result = new ArrayList<>();
        for (Account account : accounts.values()) {
            result.add(new Pair<>(account.uuid, account.address));
        }
        return result;
    }

    @Override
    public synchronized Object getAccount(Context context, String accountUuid) {
        return accounts.get(accountUuid);
    }

    @Override
    public String getAccountName(Object account) {
        return ((Account) account).address;
    }

    @Override
    public void actionComposeWithAttachments(Activity activity, Object account, List<String> attachmentPaths) {
        activity.startActivity(new Intent(activity, MailStandInActivity.class)
                .putExtra(MailStandInActivity.EXTRA_ROUTE, MailStandInActivity.MESSAGE_COMPOSE)
                .putExtra("account", ((Account) account).uuid)
                .putStringArrayListExtra("ATTACHMENT_PATH", new ArrayList<>(attachmentPaths)));
    }

    @Override
    public void setMailAttachmentPath(Context context, String mainActivityName, String lockActivityName, String packageName) {
        this.mainActivityName = mainActivityName;
    }

    @Override
    public void setupK9mail(OnK9AccountListener listener, List<Object> accountUuids, User user) {
        this.listener = listener;
    }

    @Override
    public void setOrgEmailSettings(Map<String, OrganizationSettings> orgEmailSettings) {
        this.orgEmailSettings = null == orgEmailSettings ? Collections.emptyMap() : orgEmailSettings;
    }
}
