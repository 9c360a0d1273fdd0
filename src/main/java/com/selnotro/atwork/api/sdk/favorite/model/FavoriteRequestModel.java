/*
 * Carries one favorite to be saved: Gson serializes it to JSON through the @SerializedName keys,
 * and it can be passed between processes as a Parcelable. writeToParcel and the Parcel constructor
 * form a pair that must list the fields in identical order. That parcel order is not the
 * declaration order, since mMediaSize, mMediaIds and then mCostLimit end the stream. Time fields
 * default to -1 and string fields to empty strings, while mBody and mTags start null.
 */
package com.selnotro.atwork.api.sdk.favorite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteRequestModel implements Parcelable {

    @SerializedName("delivery_id")
    public String mDeliverId = "";

    @SerializedName("delivery_time")
    public long mDeliveryTime = -1;

    @SerializedName("source_id")
    public String mSourceId = "";

    @SerializedName("source_domain")
    public String mSourceDomain = "";

    @SerializedName("source_name")
    public String mSourceName = "";

    @SerializedName("source_type")
    public String mSourceType = "";

    @SerializedName("body_type")
    public String mBodyType = "";

    @SerializedName("body")
    public Map<String, Object> mBody;

    @SerializedName("tags")
    public List<String> mTags;

    @SerializedName("create_time")
    public long mCreateTime = -1L;

    @SerializedName("modify_time")
    public long mModifyTime = -1L;

    @SerializedName("disabled")
    public boolean mDisabled = false;

    /**
     * Has no initializer, so it is 0 unless set. It is the last value written to and read from the
     * parcel, coming after mMediaIds.
     */
    @SerializedName("cost_limit")
    public long mCostLimit;

    @SerializedName("media_size")
    public long mMediaSize = 0l;

    @SerializedName("media_ids")
    public List<String> mMediaIds = new ArrayList<>();

    public FavoriteRequestModel() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDeliverId);
        dest.writeLong(this.mDeliveryTime);
        dest.writeString(this.mSourceId);
        dest.writeString(this.mSourceDomain);
        dest.writeString(this.mSourceName);
        dest.writeString(this.mSourceType);
        dest.writeString(this.mBodyType);

        // mBody must be non-null before parceling, because size() runs unconditionally, and every
        // value must be a type that Parcel.writeValue supports. The map is written as a count followed
        // by key/value pairs, and the constructor reads it back in the same layout.
        dest.writeInt(this.mBody.size());
        for (Map.Entry<String, Object> entry : mBody.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeStringList(this.mTags);
        dest.writeLong(this.mCreateTime);
        dest.writeLong(this.mModifyTime);
        // A boolean is stored as one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.mDisabled ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mMediaSize);
        dest.writeStringList(this.mMediaIds);
        dest.writeLong(this.mCostLimit);
    }

    protected FavoriteRequestModel(Parcel in) {
        this.mDeliverId = in.readString();
        this.mDeliveryTime = in.readLong();
        this.mSourceId = in.readString();
        this.mSourceDomain = in.readString();
        this.mSourceName = in.readString();
        this.mSourceType = in.readString();
        this.mBodyType = in.readString();
        // The count comes first so the loop knows how many key/value pairs follow. A count of 0
        // yields an empty map rather than null, so a request rebuilt from a parcel always has a
        // non-null mBody.
        int bodySize = in.readInt();
        mBody = new HashMap<>(bodySize);
        for (int i = 0; i < bodySize; i++) {
            String key = in.readString();
            // This class's loader is passed so that Parcelable values nested in the body can be
            // resolved when readValue recreates them.
            Object value = in.readValue(FavoriteRequestModel.class.getClassLoader());
            mBody.put(key, value);
        }
        mTags = in.createStringArrayList();
        this.mCreateTime = in.readLong();
        this.mModifyTime = in.readLong();
        this.mDisabled = in.readByte() != 0;
        this.mMediaSize = in.readLong();
        this.mMediaIds = in.createStringArrayList();
        // Read last to mirror writeToParcel, where mCostLimit follows mMediaIds even though it is
        // declared before mMediaSize.
        this.mCostLimit = in.readLong();
    }

    public static final Parcelable.Creator<FavoriteRequestModel> CREATOR = new Parcelable.Creator<FavoriteRequestModel>() {
        @Override
        public FavoriteRequestModel createFromParcel(Parcel source) {
            return new FavoriteRequestModel(source);
        }

        @Override
        public FavoriteRequestModel[] newArray(int size) {
            return new FavoriteRequestModel[size];
        }
    };
}
