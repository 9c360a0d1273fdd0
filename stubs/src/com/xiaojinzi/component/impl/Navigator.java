// Stand-in for xiaojinzi KComponent's Navigator (not served by Maven Central): builds the intent of one route (its uri as the
// data, router://host/path) and starts it.
package com.xiaojinzi.component.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

public class Navigator {

    public interface IntentConsumer {
        void accept(Intent intent);
    }

    public interface Action {
        void run();
    }

    private final Context mContext;
    private final Bundle mExtras = new Bundle();
    private String mHost;
    private String mPath;
    private IntentConsumer mIntentConsumer;
    private Action mAfterStartAction;

    Navigator(Context context) {
        mContext = context;
    }

    public Navigator host(String host) {
        mHost = host;
        return this;
    }

    public Navigator path(String path) {
        mPath = path;
        return this;
    }

    public Navigator putString(String key, String value) {
        mExtras.putString(key, value);
        return this;
    }

    public Navigator putStringArray(String key, String[] value) {
        mExtras.putStringArray(key, value);
        return this;
    }

    public Navigator putStringArrayList(String key, ArrayList<String> value) {
        mExtras.putStringArrayList(key, value);
        return this;
    }

    public Navigator putParcelable(String key, Parcelable value) {
        mExtras.putParcelable(key, value);
        return this;
    }

    public Navigator intentConsumer(IntentConsumer consumer) {
        mIntentConsumer = consumer;
        return this;
    }

    public Navigator afterStartAction(Action action) {
        mAfterStartAction = action;
        return this;
    }

    /** Starts the route's activity; a route that no module registered is only logged. */
    public void navigate() {
        navigate(null);
    }

    /** Starts the route's activity and tells the callback the intent it started, or that no module registered the route. */
    public void navigate(BiCallback<Intent> callback) {
        // Routes come only from earlier Router.registerRoute calls, keyed "host/path". KComponent
        // instead resolves routes from its generated tables and runs its interceptors first, none
        // of which happens here.
        Class<? extends Activity> target = Router.sRoutes.get(mHost + "/" + mPath);
        RouterRequest request = new RouterRequest(Uri.parse("router://" + mHost + "/" + mPath));
        if (null == target) {
            Log.w("Router", "no route " + mHost + "/" + mPath);
            if (null != callback) {
                callback.onError(new RouterErrorResult(new IllegalStateException("no route " + request.uri)));
            }
            return;
        }
        Intent intent = new Intent(mContext, target).setData(request.uri).putExtras(mExtras);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (null != mIntentConsumer) {
            mIntentConsumer.accept(intent);
        }
        mContext.startActivity(intent);
        if (null != mAfterStartAction) {
            mAfterStartAction.run();
        }
        // Everything runs synchronously here, and the callback only ever gets onSuccess or
        // onError, never onCancel.
        if (null != callback) {
            callback.onSuccess(new RouterResult(request), intent);
        }
    }
}
