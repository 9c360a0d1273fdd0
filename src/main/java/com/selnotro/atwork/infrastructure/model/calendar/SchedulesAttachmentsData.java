/*
 * Models one schedule attachment that arrives as JSON through the Gson-mapped fields and moves
 * between Android components as a Parcel. It also implements the app's file-status and media
 * interfaces, so shared download and upload views can show it. The serialized fields come from the
 * server, while mFileStatus, mPath and mProgress hold local transfer state that callers update
 * through the setters. The two factory methods build an attachment for a local file about to be
 * sent, starting it in the SENDING state with zero progress.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SchedulesAttachmentsData implements Parcelable, SchedulesMediaFollow, FileStatusInfo {

    /**
     * Optional override for getKeyId; while it stays empty, the media id serves as the key
     * instead.
     */
    public String mKeyId = "";

    public SchedulesAttachmentsData(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and the two must change
     * together. Fields not read here, such as mPath and mKeyId, keep their initializer values in
     * the new object.
     */
    protected SchedulesAttachmentsData(Parcel in) {
        fileType = in.readString();
        mediaId = in.readString();
        name = in.readString();
        size = in.readInt();
        thumbnail = in.readString();
        int tmpMFileStatus = in.readInt();
        // -1 marks a null status; any other value indexes FileStatus.values(), so reordering that
        // enum changes how previously written parcels decode.
        mFileStatus = tmpMFileStatus == -1 ? null : FileStatus.values()[tmpMFileStatus];
        mProgress = in.readInt();

    }

    @SerializedName("file_type")
    public String fileType = "";

    @SerializedName("media_id")
    public String mediaId  = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("size")
    public int size = 0;

    @SerializedName("thumbnail")
    public String thumbnail = "";

    @Expose
    public FileStatus mFileStatus = FileStatus.NOT_DOWNLOAD;

    @Expose
    public String mPath = "";

    @Expose
    public int mProgress = 0;


    public static final Creator<SchedulesAttachmentsData> CREATOR = new Creator<SchedulesAttachmentsData>() {
        @Override
        public SchedulesAttachmentsData createFromParcel(Parcel in) {
            return new SchedulesAttachmentsData(in);
        }

        @Override
        public SchedulesAttachmentsData[] newArray(int size) {
            return new SchedulesAttachmentsData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileType);
        dest.writeString(mediaId);
        dest.writeString(name);
        dest.writeInt(size);
        dest.writeString(thumbnail);
        // Writes the enum ordinal, or -1 for null, matching the decoding in the Parcel
        // constructor.
        dest.writeInt(mFileStatus == null ? -1 : mFileStatus.ordinal());
        dest.writeInt(mProgress);
    }


    @Override
    public boolean needActionMore() {
        return false;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getContent() {
        // Size rendered as decimal text, e.g. a size of 2048 gives "2048".
        return size + "";
    }

    @Override
    public boolean needW6sChatFileBehavior() {
        return false;
    }

    @Override
    public String getKeyId() {
        if(!StringUtils.isEmpty(mKeyId)){
            return mKeyId;
        }

        return mediaId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPath() {
        return mPath;
    }


    @Override
    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public FileStatus getFileStatus() {
        return mFileStatus;
    }

    @Override
    public void setFileStatus(FileStatus fileStatus) {
        mFileStatus = fileStatus;
    }

    @Override
    public String getMediaId() {
        return mediaId;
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
    public FileData.FileType getFileType() {
        // Recomputed from the display name on every call via FileData.getFileType, not read from
        // the fileType string field.
        return FileData.getFileType(this.name);
    }

    public boolean isImgType() {
        FileData.FileType fileType  = getFileType();
        // GIFs count as images here, so isImgType is true whenever isGifType is true.
        return FileData.FileType.File_Image == fileType || FileData.FileType.File_Gif == fileType;
    }

    public boolean isGifType() {
        FileData.FileType fileType  = getFileType();
        return FileData.FileType.File_Gif == fileType;
    }

    /**
     * Builds an attachment for a local path before upload; mediaId stays empty, so getKeyId
     * returns the empty string unless mKeyId is set.
     */
    public static SchedulesAttachmentsData createBingUploadAttachment(String path) {
        SchedulesAttachmentsData attachment = new SchedulesAttachmentsData();
        attachment.mFileStatus = FileStatus.SENDING;
        attachment.mProgress = 0;
        attachment.name = FileUtil.getName(path);
        // The long size is cast to int, so a file above 2147483647 bytes wraps to a wrong size.
        attachment.size = (int) FileUtil.getSize(path);
        // Stores the enum's toString form, derived from the same name that getFileType later uses.
        attachment.fileType = FileData.getFileType(attachment.name).toString();
        attachment.mPath = path;

        return attachment;
    }

    /**
     * Same setup as the path variant, but name, size and path come from an existing FileData.
     */
    public static SchedulesAttachmentsData createBingUploadAttachment(FileData fileData) {
        SchedulesAttachmentsData attachment = new SchedulesAttachmentsData();
        attachment.mFileStatus = FileStatus.SENDING;
        attachment.mProgress = 0;
        attachment.name = fileData.title;
        attachment.size = (int) fileData.size;
        attachment.fileType = FileData.getFileType(attachment.name).toString();
        attachment.mPath = fileData.filePath;

        return attachment;
    }
}
