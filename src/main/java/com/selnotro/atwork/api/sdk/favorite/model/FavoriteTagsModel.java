/*
 * Models the reply that carries favorite tags: Gson fills mResult from "result", and
 * FavoriteTagsResult holds the domain id, user id, tag list, and create and modify times. Both the
 * wrapper and the nested result are Parcelable. The wrapper writes its BasicResponseJSON fields
 * first and the result after them, and reads them back in that order.
 */
package com.selnotro.atwork.api.sdk.favorite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoriteTagsModel extends BasicResponseJSON {
    @SerializedName("result")
    public FavoriteTagsResult mResult;

    public static class FavoriteTagsResult implements Parcelable {

        @SerializedName("domain_id")
        public String mDomaiId;

        @SerializedName("user_id")
        public String mUserId;

        /**
         * Has no initializer, so it stays null when the JSON lacks "tags"; writeStringList and
         * createStringArrayList carry a null list through a parcel as null.
         */
        @SerializedName("tags")
        public List<String> mTags;

        @SerializedName("create_time")
        public long mCreateTime;

        @SerializedName("modify_time")
        public long mModifyTime;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mDomaiId);
            dest.writeString(this.mUserId);
            dest.writeStringList(this.mTags);
            dest.writeLong(this.mCreateTime);
            dest.writeLong(this.mModifyTime);
        }

        public FavoriteTagsResult() {
        }

        /**
         * Reads the five fields in the order writeToParcel writes them: two strings, the tag list,
         * then the two longs.
         */
        protected FavoriteTagsResult(Parcel in) {
            this.mDomaiId = in.readString();
            this.mUserId = in.readString();
            this.mTags = in.createStringArrayList();
            this.mCreateTime = in.readLong();
            this.mModifyTime = in.readLong();
        }

        public static final Parcelable.Creator<FavoriteTagsResult> CREATOR = new Parcelable.Creator<FavoriteTagsResult>() {
            @Override
            public FavoriteTagsResult createFromParcel(Parcel source) {
                return new FavoriteTagsResult(source);
            }

            @Override
            public FavoriteTagsResult[] newArray(int size) {
                return new FavoriteTagsResult[size];
            }
        };
    }


    public FavoriteTagsModel() {
    }

    protected FavoriteTagsModel(Parcel in) {
        super(in);
        // The class loader lets readParcelable resolve the FavoriteTagsResult class name that
        // writeParcelable stored; a null result written by writeToParcel reads back as null.
        this.mResult = in.readParcelable(FavoriteTagsResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mResult, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FavoriteTagsModel> CREATOR = new Parcelable.Creator<FavoriteTagsModel>() {
        @Override
        public FavoriteTagsModel createFromParcel(Parcel source) {
            return new FavoriteTagsModel(source);
        }

        @Override
        public FavoriteTagsModel[] newArray(int size) {
            return new FavoriteTagsModel[size];
        }
    };


}
