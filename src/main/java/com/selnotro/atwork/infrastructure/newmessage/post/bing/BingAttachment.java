/*
 * Holds one file attachment of a bing message. It is built from Gson's untyped map output, from a
 * local path or FileData about to be uploaded, or from an Android parcel. The upload factories
 * start it in SENDING with zero progress and a local path; parsed entries keep the NOT_DOWNLOAD
 * default and have no path. Status, progress and path then change through the FileStatusInfo
 * setters, and getKeyId gives the id callers key it by. Seven fields go into a parcel, written and
 * read in the same fixed order.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class BingAttachment implements FileStatusInfo, BingMediaFollow, Parcelable {

    public String mKeyId;

    @Expose
    @SerializedName("media_id")
    public String mMediaId;

    @Expose
    @SerializedName("name")
    public String mName;

    @SerializedName("digest")
    @Expose
    public String mDigest;

    @Expose
    @SerializedName("size")
    public long mSize;

    @Expose
    @SerializedName("file_type")
    public String mFileType;

    /**
     * Every new instance starts as NOT_DOWNLOAD, including those built by getBingAttachment, which
     * never sets it.
     */
    @Expose
    public FileStatus mFileStatus = FileStatus.NOT_DOWNLOAD;

    @Expose
    public String mPath;

    @Expose
    public int mProgress;

    public BingAttachment() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them; adding or moving a field on one
     * side without the other shifts every later read.
     */
    protected BingAttachment(Parcel in) {
        mMediaId = in.readString();
        mName = in.readString();
        mDigest = in.readString();
        mSize = in.readLong();
        mFileType = in.readString();
        // -1 stands for a null status. Any other value indexes FileStatus.values(), so reordering
        // the enum's constants changes what a stored ordinal decodes to.
        int tmpMFileStatus = in.readInt();
        mFileStatus = tmpMFileStatus == -1 ? null : FileStatus.values()[tmpMFileStatus];
        mProgress = in.readInt();
    }


    @Override
    public FileData.FileType getFileType() {
        // The type is derived from mName through FileData.getFileType, not from the stored
        // mFileType string.
        return FileData.getFileType(mName);
    }

    /**
     * True for both still images and GIFs; isGifType narrows this to GIFs alone.
     */
    public boolean isImgType() {
        return FileData.FileType.File_Image == getFileType() || FileData.FileType.File_Gif == getFileType();
    }

    public boolean isGifType() {
        return FileData.FileType.File_Gif == getFileType();
    }


    /**
     * Expects body to be a List of LinkedTreeMap, the shape Gson produces for untyped JSON arrays
     * of objects. A null body yields an empty list, and any other shape fails with
     * ClassCastException.
     */
    public static List<BingAttachment> getBingAttachmentList(Object body) {

        List<BingAttachment> list = new ArrayList<>();

        if (null == body) {
            return list;
        }

        for (LinkedTreeMap<String, Object> bingAttachmentMap : (List<LinkedTreeMap<String, Object>>) body) {
            list.add(getBingAttachment(bingAttachmentMap));
        }

        return list;
    }



    public static BingAttachment getBingAttachment(Object object) {
        // Each field is read by its JSON key. A missing key leaves the field null, and a value of
        // another type makes the cast throw.
        LinkedTreeMap<String, Object> bingAttachmentMap = (LinkedTreeMap<String, Object>) object;
        BingAttachment bingAttachment = new BingAttachment();
        bingAttachment.mMediaId = (String) bingAttachmentMap.get("media_id");
        bingAttachment.mName = (String) bingAttachmentMap.get("name");
        bingAttachment.mDigest = (String) bingAttachmentMap.get("digest");
        // Size goes through ChatPostMessage.getLong rather than a direct cast, because Gson's
        // untyped parsing stores JSON numbers as Double.
        bingAttachment.mSize = ChatPostMessage.getLong(bingAttachmentMap, "size");
        bingAttachment.mFileType = (String) bingAttachmentMap.get("file_type");

        return bingAttachment;
    }

    /**
     * Builds an attachment for a local file about to be sent: status SENDING, progress 0, and name
     * and size taken from the path. mMediaId is left null here.
     */
    public static BingAttachment createBingUploadAttachment(String path) {
        BingAttachment bingAttachment = new BingAttachment();
        bingAttachment.mFileStatus = FileStatus.SENDING;
        bingAttachment.mProgress = 0;
        bingAttachment.mName = FileUtil.getName(path);
        bingAttachment.mSize = FileUtil.getSize(path);
        // Stores the toString form of the FileType enum, so mFileType here is that text rather
        // than a value supplied by the server.
        bingAttachment.mFileType = FileData.getFileType(bingAttachment.mName).toString();
        bingAttachment.mPath = path;

        return bingAttachment;
    }



    /**
     * Same as the path variant, but takes the name, size and path from an existing FileData
     * instead of reading the file.
     */
    public static BingAttachment createBingUploadAttachment(FileData fileData) {
        BingAttachment bingAttachment = new BingAttachment();
        bingAttachment.mFileStatus = FileStatus.SENDING;
        bingAttachment.mProgress = 0;
        bingAttachment.mName = fileData.title;
        bingAttachment.mSize = fileData.size;
        bingAttachment.mFileType = FileData.getFileType(bingAttachment.mName).toString();
        bingAttachment.mPath = fileData.filePath;

        return bingAttachment;
    }

    public static final Creator<BingAttachment> CREATOR = new Creator<BingAttachment>() {
        @Override
        public BingAttachment createFromParcel(Parcel in) {
            return new BingAttachment(in);
        }

        @Override
        public BingAttachment[] newArray(int size) {
            return new BingAttachment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMediaId);
        dest.writeString(mName);
        dest.writeString(mDigest);
        dest.writeLong(mSize);
        dest.writeString(mFileType);
        dest.writeInt(mFileStatus == null ? -1 : mFileStatus.ordinal());
        dest.writeInt(mProgress);
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public String getContent() {
        // Returns the size as decimal text; for example, a size of 2048 becomes "2048".
        return mSize + "";
    }

    @Override
    public String getKeyId() {
        // Falls back to mMediaId when StringUtils.isEmpty reports mKeyId as empty, so parsed
        // attachments are keyed by their media id.
        if (!StringUtils.isEmpty(mKeyId)) {
            return mKeyId;
        }

        return mMediaId;
    }

    @Override
    public String getName() {
        return mName;
    }


    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void setPath(String path) {
        this.mPath = path;

    }


    @Override
    public long getSize() {
        return mSize;
    }

    @Override
    public FileStatus getFileStatus() {
        return mFileStatus;
    }

    @Override
    public void setFileStatus(FileStatus fileStatus) {
        this.mFileStatus = fileStatus;

    }

    @Override
    public String getMediaId() {
        return mMediaId;
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public void setProgress(int progress) {
        mProgress = progress;
    }

    @Override
    public boolean needActionMore() {
        // Both behaviour flags are fixed to true for every attachment, whatever its fields hold.
        return true;
    }

    @Override
    public boolean needW6sChatFileBehavior() {
        return true;
    }
}
