/*
 * Models the JSON reply of a favorites sync: Gson fills mResult from the "result" key, and
 * FavoriteResult carries the last timestamp, the total count, the updated favorite records and the
 * ids listed under "deleted_list". Both classes are Parcelable, so a reply can be passed between
 * Android components. The outer class writes its BasicResponseJSON fields first and then the
 * nested result, and its Parcel constructor reads them back in that same order.
 */
package com.selnotro.atwork.api.sdk.favorite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FavoriteModel extends BasicResponseJSON {

    @SerializedName("result")
    public FavoriteResult mResult;

    public static class FavoriteResult implements Parcelable {
        @SerializedName("last_timestamp")
        public long mLastTimestamp;

        @SerializedName("total_count")
        public int mTotalCount;

        @SerializedName("updated_list")
        public List<FavoriteResponseModel> mFavoriteRecords = new ArrayList<>();

        @SerializedName("deleted_list")
        public List<String> mDeleteList = new ArrayList<>();


        public FavoriteResult() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them: long, int, typed list,
         * then string list. Swapping any pair would misread every value after it.
         */
        protected FavoriteResult(Parcel in) {
            mLastTimestamp = in.readLong();
            mTotalCount = in.readInt();
            mFavoriteRecords = in.createTypedArrayList(FavoriteResponseModel.CREATOR);
            mDeleteList = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mLastTimestamp);
            dest.writeInt(mTotalCount);
            dest.writeTypedList(mFavoriteRecords);
            dest.writeStringList(mDeleteList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FavoriteResult> CREATOR = new Creator<FavoriteResult>() {
            @Override
            public FavoriteResult createFromParcel(Parcel in) {
                return new FavoriteResult(in);
            }

            @Override
            public FavoriteResult[] newArray(int size) {
                return new FavoriteResult[size];
            }
        };

    }

    public FavoriteModel() {

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields because the Parcel constructor calls super(in) first and
        // expects the result next. writeParcelable also stores the class name, which is why
        // reading needs FavoriteResult's class loader.
        dest.writeParcelable(this.mResult, flags);
    }

    protected FavoriteModel(Parcel in) {
        super(in);
        this.mResult = in.readParcelable(FavoriteResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FavoriteModel> CREATOR = new Parcelable.Creator<FavoriteModel>() {
        @Override
        public FavoriteModel createFromParcel(Parcel source) {
            return new FavoriteModel(source);
        }

        @Override
        public FavoriteModel[] newArray(int size) {
            return new FavoriteModel[size];
        }
    };
}
