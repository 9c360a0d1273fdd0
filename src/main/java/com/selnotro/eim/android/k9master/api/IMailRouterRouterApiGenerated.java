/*
 * Builds router navigators for the mail module's pages. Each method starts from
 * Router.with(context), sets host "mail" and a page path, then adds its arguments as extras under
 * fixed keys. It returns the Navigator without launching it, so the caller decides how and when to
 * navigate.
 */
package com.selnotro.eim.android.k9master.api;

import android.content.Context;

import com.selnotro.eim.android.k9master.api.model.MessageReferenceRouteData;
import com.xiaojinzi.component.impl.Navigator;
import com.xiaojinzi.component.impl.Router;

import java.util.ArrayList;

public final class IMailRouterRouterApiGenerated implements IMailRouter {
    @Override
    public Navigator routeMessageList(Context context, MessageReferenceRouteData message_reference) {
        Navigator navigator = Router.with(context)
                .host("mail")
                .path("MessageList")
                .putParcelable("message_reference", message_reference);
        return navigator;
    }

    @Override
    public Navigator routeMessageList(Context context, String account, String folder) {
        Navigator navigator = Router.with(context)
                .host("mail")
                .path("MessageList")
                .putString("account", account)
                .putString("folder", folder);
        return navigator;
    }

    @Override
    public Navigator routeAccounts(Context context) {
        Navigator navigator = Router.with(context)
                .host("mail")
                .path("Accounts");
        return navigator;
    }

    @Override
    public Navigator routeAccountSetupBasics(Context context, ArrayList<String> ATTACHMENT_PATH) {
        Navigator navigator = Router.with(context)
                .host("mail")
                .path("AccountSetupBasics")
                .putStringArrayList("ATTACHMENT_PATH", ATTACHMENT_PATH);
        return navigator;
    }

    @Override
    public Navigator routeMessageCompose(Context context, String[] extra) {
        // The recipients use the standard Android EMAIL extra key, so the compose page reads them
        // as it would from a regular email intent.
        Navigator navigator = Router.with(context)
                .host("mail")
                .path("MessageCompose")
                .putStringArray("android.intent.extra.EMAIL", extra);
        return navigator;
    }

    @Override
    public Navigator routeMessageCompose(Context context, String[] extra, String message_content) {
        Navigator navigator = Router.with(context)
                .host("mail")
                .path("MessageCompose")
                .putStringArray("android.intent.extra.EMAIL", extra)
                .putString("message_content", message_content);
        return navigator;
    }
}
