package com.selnotro.atwork.api.sdk.util;

import org.json.JSONObject;

/**
 * Reads the server's envelope {"status", "message", "result"} from a raw body.
 */
public class NetWorkHttpResultHelper {

    /** The "result" as JSON text, null when the body has none. */
    public static String getResultText(String body) {
        JSONObject json = parse(body);
        Object result = null == json ? null : json.opt("result");
        return null == result || JSONObject.NULL == result ? null : result.toString();
    }

    /** -1 when the body is no envelope. */
    public static int getResultStatus(String body) {
        JSONObject json = parse(body);
        return null == json ? -1 : json.optInt("status", -1);
    }

    public static String getResultMessage(String body) {
        JSONObject json = parse(body);
        return null == json ? null : json.optString("message");
    }

    private static JSONObject parse(String body) {
        try {
            return null == body ? null : new JSONObject(body);
        } catch (Exception e) {
            return null;
        }
    }
}
