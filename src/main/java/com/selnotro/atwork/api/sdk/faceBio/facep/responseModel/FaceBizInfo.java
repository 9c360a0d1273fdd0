/*
 * Holds a face-verification business response parsed by Gson from snake_case JSON keys, with a
 * nested token record, and lets both travel between Android components inside a Parcel. Each class
 * writes its fields in one fixed order and reads them back in that same order in its Parcel
 * constructor, so adding or reordering a field means changing both sides together. Because both
 * classes have no-arg constructors, Gson keeps the declared defaults for any key missing from the
 * JSON.
 */
package com.selnotro.atwork.api.sdk.faceBio.facep.responseModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FaceBizInfo implements Parcelable {

    @SerializedName("biz_token_result")
    public BizTokenInfo mTokenInfo = new BizTokenInfo();

    @SerializedName("user_id")
    public String mUserId = "";

    @SerializedName("domain_id")
    public String mDomainId = "";

    @SerializedName("biological_auth_enabled")
    public boolean mBiologicalAuthEnabled = true;

    @SerializedName("result_code")
    public int mResultCode = 0;


    /**
     * Token details returned with the face business response; parcelled as request id, time used,
     * biz token, error, comparison type, task id.
     */
    public static class BizTokenInfo implements Parcelable {

        @SerializedName("request_id")
        public String mRequestId = "";

        @SerializedName("time_used")
        public int mTimeUsed = 0;

        @SerializedName("biz_token")
        public String mBizToken = "";

        @SerializedName("error")
        public String mError = "";

        /**
         * Defaults to the string "0" rather than empty when the key is absent.
         */
        @SerializedName("comparison_type")
        public String mComparisonType = "0";

        @SerializedName("task_id")
        public String mTaskId = "";

        public BizTokenInfo() {

        }

        /**
         * Must read exactly in the order writeToParcel writes, or values land in the wrong fields.
         */
        protected BizTokenInfo(Parcel in) {
            mRequestId = in.readString();
            mTimeUsed = in.readInt();
            mBizToken = in.readString();
            mError = in.readString();
            mComparisonType = in.readString();
            mTaskId = in.readString();
        }

        /**
         * The Parcelable framework looks up this static CREATOR to rebuild instances and to
         * allocate typed arrays.
         */
        public static final Creator<BizTokenInfo> CREATOR = new Creator<BizTokenInfo>() {
            @Override
            public BizTokenInfo createFromParcel(Parcel in) {
                return new BizTokenInfo(in);
            }

            @Override
            public BizTokenInfo[] newArray(int size) {
                return new BizTokenInfo[size];
            }
        };

        @Override
        public int describeContents() {
            // Zero means the parcelled contents hold no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mRequestId);
            dest.writeInt(mTimeUsed);
            dest.writeString(mBizToken);
            dest.writeString(mError);
            dest.writeString(mComparisonType);
            dest.writeString(mTaskId);
        }
    }


    public FaceBizInfo() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The token record is written as a nested Parcelable, which also records its class, so the
        // reading side needs a class loader.
        dest.writeParcelable(this.mTokenInfo, flags);
        dest.writeString(this.mUserId);
        dest.writeString(this.mDomainId);
        // Stored as one byte, 1 for true and 0 for false; reading treats any nonzero byte as true.
        dest.writeByte(this.mBiologicalAuthEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mResultCode);
    }

    protected FaceBizInfo(Parcel in) {
        // BizTokenInfo's class loader lets the nested type be resolved; a token written as null
        // reads back as null, not as the default instance.
        this.mTokenInfo = in.readParcelable(BizTokenInfo.class.getClassLoader());
        this.mUserId = in.readString();
        this.mDomainId = in.readString();
        this.mBiologicalAuthEnabled = in.readByte() != 0;
        this.mResultCode = in.readInt();
    }

    public static final Creator<FaceBizInfo> CREATOR = new Creator<FaceBizInfo>() {
        @Override
        public FaceBizInfo createFromParcel(Parcel source) {
            return new FaceBizInfo(source);
        }

        @Override
        public FaceBizInfo[] newArray(int size) {
            return new FaceBizInfo[size];
        }
    };
}
