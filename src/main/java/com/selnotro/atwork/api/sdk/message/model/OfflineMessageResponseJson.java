/*
 * Parses a message page with org.json rather than Gson, keeping the messages as a JSONArray and
 * the receipts as raw JSON text for later conversion. Missing fields fall back to defaults: status
 * -1, an empty message array and null receipts.
 */
package com.selnotro.atwork.api.sdk.message.model;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of messages from the server: {status, result: {messages: [...], receipts: {msg id: ...}}}.
 */
public class OfflineMessageResponseJson {

    public int status = -1;

    /**
     * Never null after construction, so toPostTypeMessage can read messagesArr without a check.
     */
    public Result result = new Result();

    /**
     * Null when the response is not JSON.
     */
    public static OfflineMessageResponseJson createInstance(String json) {
        try {
            JSONObject root = new JSONObject(json);
            OfflineMessageResponseJson responseJson = new OfflineMessageResponseJson();
            // A missing or non-numeric status stays -1, which queryRoamingMessagesSync treats as
            // failure because it checks for 0.
            responseJson.status = root.optInt("status", -1);
            JSONObject result = root.optJSONObject("result");
            if (null != result) {
                JSONArray messages = result.optJSONArray("messages");
                if (null != messages) {
                    responseJson.result.messagesArr = messages;
                }
                JSONObject receipts = result.optJSONObject("receipts");
                if (null != receipts) {
                    responseJson.result.receipts = receipts.toString();
                }
            }
            return responseJson;
        } catch (JSONException e) {
            // Only a body that is not a JSON object ends here. Missing keys never throw, because
            // the opt getters return null or defaults.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The page's messages in server order; those whose type has no message class are left out.
     */
    public List<PostTypeMessage> toPostTypeMessage(Context context) {
        List<PostTypeMessage> postTypeMessages = new ArrayList<>();
        for (int i = 0; i < result.messagesArr.length(); i++) {
            JSONObject message = result.messagesArr.optJSONObject(i);
            // Non-object entries and entries the converter returns null for are both skipped, so
            // the output can be shorter than messagesArr.
            PostTypeMessage postTypeMessage = null == message ? null : MessageCovertUtil.covertJsonToMessage(message.toString());
            if (null != postTypeMessage) {
                postTypeMessages.add(postTypeMessage);
            }
        }
        return postTypeMessages;
    }

    public static class Result {

        public JSONArray messagesArr = new JSONArray();

        public String receipts;
    }
}
