package com.selnotro.eim.android.k9master.api;

import android.app.Activity;
import android.content.Context;

import com.selnotro.atwork.infrastructure.mail.OnK9AccountListener;
import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;
import com.selnotro.atwork.infrastructure.model.user.User;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * The mail module's service, which it registers with the router's ServiceManager.
 */
public interface IMailPlugin {

    void messagingControllerCancelAll();

    void checkMail(Context context);

    void sendPendingMessagesSynchronous(Context context);

    List<Pair<String, String>> getAccounts(Context context);

    Object getAccount(Context context, String accountUuid);

    String getAccountName(Object account);

    void actionComposeWithAttachments(Activity activity, Object account, List<String> attachmentPaths);

    void setMailAttachmentPath(Context context, String mainActivityName, String lockActivityName, String packageName);

    /**
     * Hands the module the app's listener and the account uuids the app knows for the user.
     */
    void setupK9mail(OnK9AccountListener listener, List<Object> accountUuids, User user);

    void setOrgEmailSettings(Map<String, OrganizationSettings> orgEmailSettings);
}
