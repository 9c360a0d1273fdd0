package com.selnotro.atwork.infrastructure.model.dropbox;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.utils.FileHelper;

import java.io.Serializable;

/**
 * A file or folder of a dropbox (the cloud files of a user, a discussion or an organization).
 */
public class Dropbox implements Serializable {

    public enum SourceType {
        User, Discussion, Organization
    }

    public enum DropboxFileType {
        File, Image
    }

    public String mDomainId;

    public String mSourceId;

    public SourceType mSourceType;

    public DropboxFileType mFileType;

    public String mLocalPath;

    /**
     * The file of a chat image, video or file message, to be kept in the login user's dropbox.
     */
    public static Dropbox convertFromChatPostMessage(Context context, ChatPostMessage message) {
        Dropbox dropbox = new Dropbox();
        dropbox.mDomainId = AtworkConfig.DOMAIN_ID;
        dropbox.mSourceId = LoginUserInfo.getInstance().getLoginUserId(context);
        dropbox.mSourceType = SourceType.User;
        if (message instanceof MicroVideoChatMessage) {
            dropbox.mLocalPath = FileHelper.getMicroExistVideoFilePath(context, (MicroVideoChatMessage) message);
        } else {
            dropbox.mLocalPath = ImageShowHelper.getChatMsgImgPath(context, message);
        }
        dropbox.mFileType = message instanceof ImageChatMessage ? DropboxFileType.Image : DropboxFileType.File;
        return dropbox;
    }
}
