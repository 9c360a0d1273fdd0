package com.selnotro.atwork.infrastructure.model.dropbox;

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
}
