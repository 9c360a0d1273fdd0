// Stand-in API of the K-9 mail module: no module registers it with ServiceManager here.
package com.selnotro.eim.android.k9master.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import kotlin.Pair;

public interface IMailPlugin {

    void messagingControllerCancelAll();

    void checkMail(Context context);

    void sendPendingMessagesSynchronous(Context context);

    List<Pair<String, String>> getAccounts(Context context);

    Object getAccount(Context context, String accountUuid);

    String getAccountName(Object account);

    void actionComposeWithAttachments(Activity activity, Object account, List<String> attachmentPaths);

    void setMailAttachmentPath(Context context, String mainActivityName, String lockActivityName, String packageName);
}
