// Stand-in for the app maker's fork of Apache Cordova's CallbackContext (stock members as in
// cordova-android 10.1.1, plus the fork's success(Object), error(Object), error(), wrong() and
// errorInvalidArguments(), which answer with the object as JSON).
package org.apache.cordova;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CallbackContext {
    private static final String LOG_TAG = "CordovaPlugin";

    private String callbackId;
    private CordovaWebView webView;
    protected boolean finished;
    private int changingThreads;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isChangingThreads() {
        return changingThreads > 0;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (finished) {
                LOG.w(LOG_TAG, "Attempted to send a second callback for ID: " + callbackId + "\nResult was: " + pluginResult.getMessage());
                return;
            } else {
                finished = !pluginResult.getKeepCallback();
            }
        }
        webView.sendPluginResult(pluginResult, callbackId);
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONArray message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(byte[] message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void success(Object message) {
        sendPluginResult(toPluginResult(PluginResult.Status.OK, message));
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(Object message) {
        sendPluginResult(toPluginResult(PluginResult.Status.ERROR, message));
    }

    public void error() {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
    }

    /**
     * Answers code -1 "wrong".
     */
    public void wrong() {
        error(codeMessage(-1, "wrong"));
    }

    /**
     * Answers code -10, the arguments can't be used.
     */
    public void errorInvalidArguments() {
        error(codeMessage(-10, "参数有误"));
    }

    private JSONObject codeMessage(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            LOG.e(LOG_TAG, e.getMessage());
        }
        return json;
    }

    private PluginResult toPluginResult(PluginResult.Status status, Object message) {
        if (message == null) {
            return new PluginResult(status);
        }
        if (message instanceof JSONObject) {
            return new PluginResult(status, (JSONObject) message);
        }
        if (message instanceof JSONArray) {
            return new PluginResult(status, (JSONArray) message);
        }
        if (message instanceof String) {
            return new PluginResult(status, (String) message);
        }

        String json = new Gson().toJson(message);
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof JSONObject) {
                return new PluginResult(status, (JSONObject) value);
            }
            if (value instanceof JSONArray) {
                return new PluginResult(status, (JSONArray) value);
            }
        } catch (JSONException e) {
            LOG.e(LOG_TAG, e.getMessage());
        }
        return new PluginResult(status, json);
    }
}
