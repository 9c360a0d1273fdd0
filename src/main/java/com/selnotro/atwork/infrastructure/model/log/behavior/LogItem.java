/*
 * Builds behaviour log records and carries them as Gson-mapped objects. Callers get a Builder from
 * newBuilder, chain its setters and call build, which copies the builder's values into a new
 * LogItem through the private constructor; the only constructor is private and takes a builder.
 * The fields stay public and mutable, so code can still change a record after it is built. JSON
 * keys come from @SerializedName, and the @Expose marks decide which fields a Gson instance set to
 * require that annotation reads and writes.
 */
package com.selnotro.atwork.infrastructure.model.log.behavior;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.Employee;

import java.util.List;

/**
 * One behaviour log record. The exposed fields are uploaded; key tag, day and upload flag are
 * kept on the device only.
 */
public class LogItem {

    @Expose
    @SerializedName("id")
    public String mId;

    /**
     * Has neither annotation, so an expose-only Gson leaves it out of the JSON; unlike the day and
     * upload flag, it is copied from the builder.
     */
    public String mKeyTag;

    @Expose
    @SerializedName("type")
    public Type mType;

    /**
     * -1 marks a time that was never set. The builder also starts from -1, so a record built
     * without setBegin still reads -1 rather than 0; the same holds for mEnd.
     */
    @Expose
    @SerializedName("begin")
    public long mBegin = -1;

    @Expose
    @SerializedName("end")
    public long mEnd = -1;

    @Expose
    @SerializedName("status")
    public Status mStatus;

    /**
     * Neither the builder nor the constructor sets mDay or mUpload: mDay stays null and mUpload
     * false until they are assigned on the built record.
     */
    public String mDay;

    public boolean mUpload;

    /**
     * The builder has no setter for positions, so this list is null after build and has to be
     * assigned directly on the record.
     */
    @Expose
    @SerializedName("positions")
    public List<Employee.Position> mPositions;

    @Expose
    @SerializedName("system_model")
    public String mSystemModel;

    @Expose
    @SerializedName("system_version")
    public String mSystemVersion;

    @Expose
    @SerializedName("product_version")
    public String mProductVersion;

    @Expose
    @SerializedName("platform")
    public Platform mPlatform;

    @Expose
    @SerializedName("build_no")
    public String mBuildNo;

    @Expose
    @SerializedName("release")
    public String mRelease;

    @Expose
    @SerializedName("ip")
    public String mIp;

    @Expose
    @SerializedName("bundle")
    public String mBundle;

    @Expose
    @SerializedName("country")
    public String mCountry;

    @Expose
    @SerializedName("province")
    public String mProvince;

    @Expose
    @SerializedName("city")
    public String mCity;

    @Expose
    @SerializedName("client_id")
    public String mClientId;

    @Expose
    @SerializedName("client_domain_id")
    public String mClientDomainId;

    @Expose
    @SerializedName("client_org_code")
    public String mClientOrgCode;

    @Expose
    @SerializedName("client_name")
    public String mClientName;

    @Expose
    @SerializedName("intro")
    public String mIntro;

    /**
     * Copies the builder field by field. A value never set on the builder arrives as null, or as
     * -1 for the two times.
     */
    private LogItem(Builder builder) {
        mId = builder.mId;
        mKeyTag = builder.mKeyTag;
        mType = builder.mType;
        mBegin = builder.mBegin;
        mEnd = builder.mEnd;
        mStatus = builder.mStatus;
        mSystemModel = builder.mSystemModel;
        mSystemVersion = builder.mSystemVersion;
        mProductVersion = builder.mProductVersion;
        mPlatform = builder.mPlatform;
        mBuildNo = builder.mBuildNo;
        mRelease = builder.mRelease;
        mIp = builder.mIp;
        mBundle = builder.mBundle;
        mCountry = builder.mCountry;
        mProvince = builder.mProvince;
        mCity = builder.mCity;
        mClientId = builder.mClientId;
        mClientDomainId = builder.mClientDomainId;
        mClientOrgCode = builder.mClientOrgCode;
        mClientName = builder.mClientName;
        mIntro = builder.mIntro;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        // Prints only the identity, type, timing, status and client fields; device, version and
        // location data are left out of the text.
        return "LogItem{id=" + mId + ", keyTag=" + mKeyTag + ", type=" + mType + ", begin=" + mBegin + ", end=" + mEnd
                + ", status=" + mStatus + ", clientId=" + mClientId + ", clientOrgCode=" + mClientOrgCode + ", clientName=" + mClientName + "}";
    }

    /**
     * Holds the pending values. It can only be obtained from newBuilder because its constructor is
     * private, and each setter returns the same builder so calls can be chained.
     */
    public static final class Builder {
        private String mId;
        private String mKeyTag;
        private Type mType;
        private long mBegin = -1;
        private long mEnd = -1;
        private Status mStatus;
        private String mSystemModel;
        private String mSystemVersion;
        private String mProductVersion;
        private Platform mPlatform;
        private String mBuildNo;
        private String mRelease;
        private String mIp;
        private String mBundle;
        private String mCountry;
        private String mProvince;
        private String mCity;
        private String mClientId;
        private String mClientDomainId;
        private String mClientOrgCode;
        private String mClientName;
        private String mIntro;

        private Builder() {
        }

        public Builder setId(String val) {
            mId = val;
            return this;
        }

        public Builder setKeyTag(String val) {
            mKeyTag = val;
            return this;
        }

        public Builder setType(Type val) {
            mType = val;
            return this;
        }

        public Builder setBegin(long val) {
            mBegin = val;
            return this;
        }

        public Builder setEnd(long val) {
            mEnd = val;
            return this;
        }

        public Builder setStatus(Status val) {
            mStatus = val;
            return this;
        }

        public Builder setSystemModel(String val) {
            mSystemModel = val;
            return this;
        }

        public Builder setSystemVersion(String val) {
            mSystemVersion = val;
            return this;
        }

        public Builder setProductVersion(String val) {
            mProductVersion = val;
            return this;
        }

        public Builder setPlatform(Platform val) {
            mPlatform = val;
            return this;
        }

        public Builder setBuildNo(String val) {
            mBuildNo = val;
            return this;
        }

        public Builder setRelease(String val) {
            mRelease = val;
            return this;
        }

        public Builder setIp(String val) {
            mIp = val;
            return this;
        }

        public Builder setBundle(String val) {
            mBundle = val;
            return this;
        }

        public Builder setCountry(String val) {
            mCountry = val;
            return this;
        }

        public Builder setProvince(String val) {
            mProvince = val;
            return this;
        }

        public Builder setCity(String val) {
            mCity = val;
            return this;
        }

        public Builder setClientId(String val) {
            mClientId = val;
            return this;
        }

        public Builder setClientDomainId(String val) {
            mClientDomainId = val;
            return this;
        }

        public Builder setClientOrgCode(String val) {
            mClientOrgCode = val;
            return this;
        }

        public Builder setClientName(String val) {
            mClientName = val;
            return this;
        }

        public Builder setIntro(String val) {
            mIntro = val;
            return this;
        }

        /**
         * Each call makes a new LogItem from the builder's current values; the builder is not
         * cleared, so building twice gives two records with equal values.
         */
        public LogItem build() {
            return new LogItem(this);
        }
    }
}
