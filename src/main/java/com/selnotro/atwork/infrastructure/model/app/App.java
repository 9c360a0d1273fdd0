/*
 * Models a workbench app as Gson reads it from the server and as list screens show it through
 * ShowListItem. Its bundles are the entries that open it, and getMainBundle picks the one to use.
 * getTitleI18n chooses a localized name, while the other title getters give mAppName. The whole
 * object crosses screens by Parcel: plain fields one by one, the four enums as Serializable, the
 * params as a map and the bundle list as one Gson JSON string. Everything is read back in the
 * order it was written.
 */
package com.selnotro.atwork.infrastructure.model.app;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppType;
import com.selnotro.atwork.infrastructure.model.app.appEnum.DistributeMode;
import com.selnotro.atwork.infrastructure.model.app.appEnum.RecommendMode;
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An app of the workbench (light app, native app or service account).
 */
public class App implements ShowListItem {

    @SerializedName("app_id")
    public String mAppId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("org_id")
    public String mOrgId;

    @SerializedName("app_name")
    public String mAppName;

    @SerializedName("app_en_name")
    public String mAppEnName;

    @SerializedName("app_tw_name")
    public String mAppTwName;

    @SerializedName("app_pinyin")
    public String mAppPinYin;

    @SerializedName("app_initial")
    public String mAppInitial;

    @SerializedName("app_intro")
    public String mAppIntro;

    @SerializedName("app_icon")
    public String mAvatar;

    @SerializedName("app_version")
    public String mVersion;

    /** "enabled" when the app asks for biometric authentication */
    @SerializedName("app_bio_auth")
    public String mAppBiologicalAuth;

    @SerializedName("refresh_time")
    public long mAppRefreshTime;

    /**
     * Starts empty because the Parcel constructor reads entries into this existing map rather than
     * creating a new one.
     */
    @SerializedName("app_params")
    public Map<String, String> mAppParams = new HashMap<>();

    @SerializedName("app_sort")
    public int mAppSort;

    @SerializedName("category_id")
    public String mCategoryId;

    @SerializedName("category_sort")
    public int mCategorySort;

    @SerializedName("category_name")
    public String mCategoryName;

    @SerializedName("category_en_name")
    public String mCategoryEnName;

    @SerializedName("category_tw_name")
    public String mCategoryTwName;

    @SerializedName("category_initial")
    public String mCategoryInitial;

    @SerializedName("category_pinyin")
    public String mCategoryPinYin;

    /** 1 when hidden */
    @SerializedName("hide_mode")
    public int mHideMode;

    /** 1 when pinned */
    @SerializedName("top")
    public int mTop;

    @SerializedName("main_bundle_id")
    public String mRealMainBundleId;

    /**
     * Selection state for pickers. It is parcelled, so a chosen app stays chosen when passed to
     * another screen.
     */
    public boolean mSelect;

    public AppKind mAppKind;

    public AppType mAppType;

    public DistributeMode mAppDistributeMode;

    public RecommendMode mAppRecommendMode;

    /**
     * Starts empty so getMainBundle works on an app without bundles. The Parcel constructor
     * replaces this list with the one decoded from JSON.
     */
    public List<AppBundles> mBundles = new ArrayList<>();

    public App() {
    }

    /**
     * The bundle whose id is the main bundle id, else the first one; null when the app has none.
     */
    public AppBundles getMainBundle() {
        // The first bundle whose id equals mRealMainBundleId wins, even if later bundles share
        // that id. Example: for bundles a and b, main id b returns b, main id c falls back to a,
        // and an empty list returns null.
        for (AppBundles bundle : mBundles) {
            if (bundle.mBundleId.equals(mRealMainBundleId)) {
                return bundle;
            }
        }
        return mBundles.isEmpty() ? null : mBundles.get(0);
    }

    @Override
    public String getTitle() {
        return mAppName;
    }

    @Override
    public String getTitlePinyin() {
        return mAppPinYin;
    }

    @Override
    public String getTitleI18n(Context context) {
        // The locale tag picks the name. "zh-rtw" uses the traditional Chinese name and "en" the
        // English one, each only when it is not empty. Any other tag, or an empty translation,
        // falls back to mAppName. Example: tag en with an empty English name returns mAppName.
        String tag = LanguageUtil.getWorkplusLocaleTag(context);
        if ("zh-rtw".equals(tag) && !TextUtils.isEmpty(mAppTwName)) {
            return mAppTwName;
        }
        if ("en".equals(tag) && !TextUtils.isEmpty(mAppEnName)) {
            return mAppEnName;
        }
        return mAppName;
    }

    @Override
    public String getParticipantTitle() {
        return mAppName;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getId() {
        return mAppId;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public String getInfo() {
        return mAppIntro;
    }

    /**
     * Apps have no status or presence, so status is null here and isOnline returns false.
     */
    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    @Override
    public void select(boolean isSelect) {
        mSelect = isSelect;
    }

    protected App(Parcel in) {
        this.mAppId = in.readString();
        this.mDomainId = in.readString();
        this.mOrgId = in.readString();
        this.mAppName = in.readString();
        this.mAppEnName = in.readString();
        this.mAppTwName = in.readString();
        this.mAppPinYin = in.readString();
        this.mAppInitial = in.readString();
        this.mAppIntro = in.readString();
        this.mAvatar = in.readString();
        this.mVersion = in.readString();
        this.mAppBiologicalAuth = in.readString();
        this.mAppRefreshTime = in.readLong();
        // Fills the map made by the field initializer, adding to whatever it already holds instead
        // of replacing it.
        in.readMap(this.mAppParams, String.class.getClassLoader());
        this.mAppSort = in.readInt();
        this.mCategoryId = in.readString();
        this.mCategorySort = in.readInt();
        this.mCategoryName = in.readString();
        this.mCategoryEnName = in.readString();
        this.mCategoryTwName = in.readString();
        this.mCategoryInitial = in.readString();
        this.mCategoryPinYin = in.readString();
        this.mHideMode = in.readInt();
        this.mTop = in.readInt();
        this.mRealMainBundleId = in.readString();
        this.mSelect = in.readByte() != 0;
        // Each enum was written with writeSerializable and is cast back here; a null enum comes
        // back as null.
        this.mAppKind = (AppKind) in.readSerializable();
        this.mAppType = (AppType) in.readSerializable();
        this.mAppDistributeMode = (DistributeMode) in.readSerializable();
        this.mAppRecommendMode = (RecommendMode) in.readSerializable();
        // Decodes the JSON list written last. Gson matches fields by their serialized names and,
        // where a field has none, by its Java name, so both sides of this round trip depend on
        // AppBundles' fields as declared. A null list is written as JSON null and read back as
        // null.
        this.mBundles = new Gson().fromJson(in.readString(), new TypeToken<List<AppBundles>>() {}.getType());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mAppId);
        dest.writeString(this.mDomainId);
        dest.writeString(this.mOrgId);
        dest.writeString(this.mAppName);
        dest.writeString(this.mAppEnName);
        dest.writeString(this.mAppTwName);
        dest.writeString(this.mAppPinYin);
        dest.writeString(this.mAppInitial);
        dest.writeString(this.mAppIntro);
        dest.writeString(this.mAvatar);
        dest.writeString(this.mVersion);
        dest.writeString(this.mAppBiologicalAuth);
        dest.writeLong(this.mAppRefreshTime);
        // Pairs with readMap in the Parcel constructor. Keys and values are Strings, which Parcel
        // writes natively.
        dest.writeMap(this.mAppParams);
        dest.writeInt(this.mAppSort);
        dest.writeString(this.mCategoryId);
        dest.writeInt(this.mCategorySort);
        dest.writeString(this.mCategoryName);
        dest.writeString(this.mCategoryEnName);
        dest.writeString(this.mCategoryTwName);
        dest.writeString(this.mCategoryInitial);
        dest.writeString(this.mCategoryPinYin);
        dest.writeInt(this.mHideMode);
        dest.writeInt(this.mTop);
        dest.writeString(this.mRealMainBundleId);
        dest.writeByte(this.mSelect ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.mAppKind);
        dest.writeSerializable(this.mAppType);
        dest.writeSerializable(this.mAppDistributeMode);
        dest.writeSerializable(this.mAppRecommendMode);
        // A new Gson is built for each write and read. The list travels as one string, so
        // AppBundles does not need to be Parcelable.
        dest.writeString(new Gson().toJson(this.mBundles));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
        @Override
        public App createFromParcel(Parcel source) {
            return new App(source);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };
}
