/*
 * Declares the mail module's screens as router routes: each method returns a Navigator for one
 * screen, built from the context and the given extras.
 */
package com.selnotro.eim.android.k9master.api;

import android.content.Context;

import com.selnotro.eim.android.k9master.api.model.MessageReferenceRouteData;
import com.xiaojinzi.component.impl.Navigator;

import java.util.ArrayList;

/**
 * The mail module's screens, as router routes.
 */
public interface IMailRouter {

    /**
     * Targets the list through one mail's reference; the next overload takes an account and a
     * folder by name instead.
     */
    Navigator routeMessageList(Context context, MessageReferenceRouteData message_reference);

    Navigator routeMessageList(Context context, String account, String folder);

    Navigator routeAccounts(Context context);

    Navigator routeAccountSetupBasics(Context context, ArrayList<String> ATTACHMENT_PATH);

    Navigator routeMessageCompose(Context context, String... extra);

    Navigator routeMessageCompose(Context context, String[] extra, String message_content);
}
