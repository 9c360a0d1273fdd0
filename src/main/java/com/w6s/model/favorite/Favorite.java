/*
 * Holds one favorite row. Every field is set by the constructor, and only tags and extension can
 * change afterwards. The class is Serializable, so serializing it also requires the message in
 * mDataMessage and the lists held at that moment to be serializable.
 */
package com.w6s.model.favorite;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

import java.io.Serializable;
import java.util.List;

/**
 * One favorite as kept in favorites_: the message body in data, the message built from it in dataMessage.
 */
public class Favorite implements Serializable {

    private String mFavoriteId;
    private String mMessageId;
    private String mType;
    private long mDate;
    private String mSourceId;
    private String mSourceDomain;
    private String mSource;
    private String mSourceType;
    private String mData;
    private PostTypeMessage mDataMessage;
    private List<String> mTags;
    private String mKeyword;
    private String mSearchable;
    private boolean mDisabled;
    private long mCost;
    private List<String> mMediaIds;
    private String mExtension;

    /**
     * Takes the fields in declaration order. Several neighbouring parameters are all Strings, such
     * as the source ones, so the compiler will not catch two of them passed the wrong way round.
     */
    public Favorite(String favoriteId, String messageId, String type, long date, String sourceId, String sourceDomain,
                    String source, String sourceType, String data, PostTypeMessage dataMessage, List<String> tags,
                    String keyword, String searchable, boolean disabled, long cost, List<String> mediaIds, String extension) {
        mFavoriteId = favoriteId;
        mMessageId = messageId;
        mType = type;
        mDate = date;
        mSourceId = sourceId;
        mSourceDomain = sourceDomain;
        mSource = source;
        mSourceType = sourceType;
        mData = data;
        mDataMessage = dataMessage;
        // The lists are stored as given, not copied, so the caller and this favorite share the
        // same list objects.
        mTags = tags;
        mKeyword = keyword;
        mSearchable = searchable;
        mDisabled = disabled;
        mCost = cost;
        mMediaIds = mediaIds;
        mExtension = extension;
    }

    public String getFavoriteId() {
        return mFavoriteId;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getType() {
        return mType;
    }

    public long getDate() {
        return mDate;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public String getSourceDomain() {
        return mSourceDomain;
    }

    public String getSource() {
        return mSource;
    }

    public String getSourceType() {
        return mSourceType;
    }

    public String getData() {
        return mData;
    }

    public PostTypeMessage getDataMessage() {
        return mDataMessage;
    }

    public List<String> getTags() {
        return mTags;
    }

    /**
     * Replaces the whole tag list reference. The favorite then shares the new list with the
     * caller.
     */
    public void setTags(List<String> tags) {
        mTags = tags;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public String getSearchable() {
        return mSearchable;
    }

    public boolean getDisabled() {
        return mDisabled;
    }

    public long getCost() {
        return mCost;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this favorite.
     */
    public List<String> getMediaIds() {
        return mMediaIds;
    }

    public String getExtension() {
        return mExtension;
    }

    /**
     * Replaces the extension string. It is the only field besides the tags that can change after
     * construction.
     */
    public void setExtension(String extension) {
        mExtension = extension;
    }
}
