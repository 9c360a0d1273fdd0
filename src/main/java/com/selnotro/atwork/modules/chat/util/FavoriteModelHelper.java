/*
 * Builds the request model for saving a chat message as a favorite. makeModelByMessage fills the
 * source fields from the login user, a discussion session or the message sender, then sets the
 * cost limit and copies the body type, body map, delivery id and time, and media ids. It passes
 * the stored body map to feedModelBody, which edits it in place according to message type and
 * recurses into a quoted message's nested body.
 */
package com.selnotro.atwork.modules.chat.util;

import android.content.Context;

import com.selnotro.atwork.api.sdk.favorite.model.FavoriteRequestModel;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util;

import java.util.Arrays;
import java.util.Map;

public class FavoriteModelHelper {

    public static FavoriteRequestModel makeModelByMessage(Context context, Session session, ChatPostMessage chatPostMessage) {
        FavoriteRequestModel model = new FavoriteRequestModel();

        // With no session, the logged-in user is recorded as the source, with type USER.
        if(null == session) {
            LoginUserBasic loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(context);
            model.mSourceId = loginUserBasic.mUserId;
            model.mSourceDomain = loginUserBasic.mDomainId;
            model.mSourceName = loginUserBasic.mName;
            model.mSourceType = SourceType.USER.toString();
        } else {
            // Discussions credit the session itself; any other session credits the message sender,
            // with the name taken from mMyName.
            if(session.isDiscussionType()) {
                model.mSourceId = session.identifier;
                model.mSourceDomain = session.mDomainId;
                model.mSourceName = session.name;
                model.mSourceType = "DISCUSSION";
            } else {
                model.mSourceId = chatPostMessage.from;
                model.mSourceDomain = chatPostMessage.mFromDomain;
                model.mSourceType = chatPostMessage.mFromType.stringValue();

                model.mSourceName = chatPostMessage.mMyName;
            }
        }

        // whitelisted users have no cost limit (-1)
        model.mCostLimit = FavoriteShareInfo.getInstance().getFavWhiteList(context) ? -1L :DomainSettingsManager.getInstance().getUserFavoriteLimit();
        model.mBodyType = chatPostMessage.mBodyType.stringValue();
        model.mBody = chatPostMessage.getChatBody();
        // The body map now held by the model is changed in place, so keys added here become part
        // of mBody.
        feedModelBody(context, chatPostMessage, model.mBody);
        model.mDeliverId = chatPostMessage.deliveryId;
        model.mDeliveryTime = chatPostMessage.deliveryTime;
        // Media ids are appended only for messages implementing HasMediaChatPostMessage; other
        // messages leave mMediaIds as the constructor made it.
        if(chatPostMessage instanceof HasMediaChatPostMessage) {
            HasMediaChatPostMessage hasMediaChatPostMessage = (HasMediaChatPostMessage) chatPostMessage;
            model.mMediaIds.addAll(Arrays.asList(hasMediaChatPostMessage.getMedias()));
        }



        return model;
    }

    /**
     * The checks are separate ifs, not else-if, so a message matching several types gets every
     * matching branch in order, and a later "content" would overwrite an earlier one.
     */
    private static void feedModelBody(Context context, ChatPostMessage chatPostMessage, Map<String, Object> body) {
        if(chatPostMessage instanceof MicroVideoChatMessage) {
            body.put("content", Base64Util.encode(((MicroVideoChatMessage) chatPostMessage).thumbnails));
        }
        if(chatPostMessage instanceof ImageChatMessage) {
            // The image thumbnail is looked up by the message's delivery id and stored
            // Base64-encoded under "content".
            body.put("content", Base64Util.encode(ImageShowHelper.getThumbnailImage(context, chatPostMessage.deliveryId)));
        }

        if(chatPostMessage instanceof FileTransferChatMessage) {
            FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage)chatPostMessage;
            body.put("local_file_path", fileTransferChatMessage.filePath);
            body.put("local_file_status", fileTransferChatMessage.fileStatus);
            // File bodies gain the local path and status, and expired_time is dropped.
            body.remove("expired_time");
        }

        if(chatPostMessage instanceof ReferenceMessage) {
            ReferenceMessage referenceMessage = (ReferenceMessage)chatPostMessage;
            // A reference message's body must hold a "quote" map containing a "body" map;
            // otherwise quoteMap is null and the next line throws.
            final Map<String, Object> quoteMap = (Map)body.get("quote");
            final Map<String, Object> referenceBody = (Map<String, Object>) quoteMap.get("body");
            // Recursing applies the same rules to the quoted message, so a quoted image also gets
            // its thumbnail, and quotes nested inside quotes are handled level by level.
            feedModelBody(context, referenceMessage.referencingMessage, referenceBody);

        }
    }

}
