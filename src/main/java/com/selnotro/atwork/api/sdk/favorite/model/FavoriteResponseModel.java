/*
 * Holds one favorite as the server returns it and turns it into the local Favorite entity.
 * makeFavoriteByResponse copies the fields and serializes the generic mBody map back to JSON with
 * Gson. It hands that JSON to MessageCovertUtil to build a PostTypeMessage, and adds a search text
 * that makeSearchAbleText builds from the body, tags, source name and formatted modify time. The
 * Parcelable pair, writeToParcel and the Parcel constructor, must keep the same field order,
 * including the count-then-pairs layout of mBody.
 */
package com.selnotro.atwork.api.sdk.favorite.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.w6s.W6sKt;
import com.w6s.model.favorite.Favorite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteResponseModel implements Parcelable {

    @SerializedName("id")
    public String mId;

    @SerializedName("domain_id")
    public String mDomainId = "";

    @SerializedName("owner_id")
    public String mOwnerId = "";

    @SerializedName("delivery_id")
    public String mDeliveryId = "";

    /**
     * Kept as a string here, unlike the numeric delivery time in FavoriteRequestModel;
     * makeFavoriteByResponse does not read it.
     */
    @SerializedName("delivery_time")
    public String mDeliveryTime;

    @SerializedName("source_id")
    public String mSourceId = "";

    @SerializedName("source_type")
    public String mSourceType = "";

    @SerializedName("source_domain")
    public String mSourceDomain = "";

    @SerializedName("source_name")
    public String mSourceName = "";

    @SerializedName("body_type")
    public String mBodyType = "";

    @SerializedName("body")
    public Map<String, Object> mBody = new HashMap<>();

    /**
     * Filled from the "body_string" JSON key. makeFavoriteByResponse passes it as the keyword,
     * next to the search text it builds separately.
     */
    @SerializedName("body_string")
    public String mKeyword = "";

    @SerializedName("tags")
    public List<String> mTags = new ArrayList<>();

    @SerializedName("cost")
    public long mCost;

    @SerializedName("modify_time")
    public long mModifyTime;

    @SerializedName("disabled")
    public boolean mDisabled;

    @SerializedName("media_ids")
    public List<String> mMediaIds = new ArrayList<>();


    public FavoriteResponseModel() {

    }

    public static Favorite makeFavoriteByResponse(Context context, FavoriteResponseModel model) {
        String id = model.mId;

        String delivery_id = model.mDeliveryId;

        String body_type = model.mBodyType;

        // The Favorite's delivery time is taken from the numeric mModifyTime, not from the string
        // mDeliveryTime.
        long delivery_time = model.mModifyTime;

        String source_id = model.mSourceId;

        String source_domain = model.mSourceDomain;

        String source_name = model.mSourceName;

        String source_type = model.mSourceType;

        // Gson turns the body map back into a JSON string. The same string is stored on the
        // Favorite and handed to the message conversion, so both views of the body come from one
        // source.
        String bodyString = new Gson().toJson(model.mBody);


        PostTypeMessage contentMessage = MessageCovertUtil.covertPureBodyToMessage(delivery_id, delivery_time, body_type, bodyString);

        List<String> tags = model.mTags;

        String keyword = model.mKeyword;

        String body_string = makeSearchAbleText(context, model);

        boolean disabled = model.mDisabled;

        long cost = model.mCost;

        List<String> mediaIds = model.mMediaIds;


        return new Favorite(id, delivery_id, body_type, delivery_time, source_id, source_domain, source_name,
                source_type, bodyString, contentMessage, tags, keyword, body_string, disabled, cost, mediaIds, "");

    }

    /**
     * Concatenates text fragments with no separators: a body field chosen by the case-insensitive
     * body type, then the tag list, the source name and the formatted modify time. For example,
     * type "file" with body {"name":"a.pdf"}, tags ["x","y"] and source name "Team" gives
     * "a.pdf[x, y]Team" followed by the date text.
     */
    private static String makeSearchAbleText(Context context, FavoriteResponseModel model){
        StringBuilder textBuilder = new StringBuilder();

        String bodyType = model.mBodyType;

        // TEXT and MULTIPART bodies contribute their "content" value. Other types fall through to
        // the later checks, and a body type that matches none of them adds nothing from the body.
        if("TEXT".equalsIgnoreCase(bodyType) || "MULTIPART".equalsIgnoreCase(bodyType)){
            Object text = model.mBody.get("content");
            if(text != null){
                textBuilder.append(text.toString());
            }
        }
        if("FILE".equalsIgnoreCase(bodyType)){
            Object fileName = model.mBody.get("name");
            if(fileName != null){
                textBuilder.append(fileName.toString());
            }
        }

        if("SHARE".equalsIgnoreCase(bodyType)){
            Object shareObj = model.mBody.get("share_message");
            if(shareObj != null){
                // Gson parses a nested JSON object inside a Map<String, Object> as a
                // LinkedTreeMap, and this cast relies on that.
                LinkedTreeMap shareBody = (LinkedTreeMap) shareObj;

                String digest = (String) shareBody.get("digest");
                textBuilder.append(digest);
                String summary = (String) shareBody.get("summary");
                textBuilder.append(summary);
                String title = (String) shareBody.get("title");
                textBuilder.append(title);
            }
        }

        if(!ListUtil.isEmpty(model.mTags)){
            // List.toString renders the tags in brackets, separated by a comma and a space, e.g.
            // "[x, y]".
            textBuilder.append(model.mTags.toString());
        }


        textBuilder.append(model.mSourceName);

        // The pattern comes from TimeUtil.getTimeFormat3, using the application context from
        // W6sKt.getCtxApp(). The long is boxed and formatted as milliseconds since the epoch.
        String time = new SimpleDateFormat(TimeUtil.getTimeFormat3(W6sKt.getCtxApp())).format(model.mModifyTime);
        textBuilder.append(time);


        return textBuilder.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mDomainId);
        dest.writeString(this.mOwnerId);
        dest.writeString(this.mDeliveryId);
        dest.writeString(this.mDeliveryTime);
        dest.writeString(this.mSourceId);
        dest.writeString(this.mSourceType);
        dest.writeString(this.mSourceDomain);
        dest.writeString(this.mSourceName);
        dest.writeString(this.mBodyType);

        // Count-then-pairs layout; each value is written with writeValue, so any type Parcel
        // supports (strings, numbers, maps, lists, Parcelables or null) can be stored.
        dest.writeInt(this.mBody.size());
        for (Map.Entry<String, Object> entry : mBody.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

        dest.writeString(this.mKeyword);
        dest.writeStringList(this.mTags);
        dest.writeLong(this.mCost);
        dest.writeLong(this.mModifyTime);
        dest.writeByte(this.mDisabled ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.mMediaIds);
    }

    protected FavoriteResponseModel(Parcel in) {
        this.mId = in.readString();
        this.mDomainId = in.readString();
        this.mOwnerId = in.readString();
        this.mDeliveryId = in.readString();
        this.mDeliveryTime = in.readString();
        this.mSourceId = in.readString();
        this.mSourceType = in.readString();
        this.mSourceDomain = in.readString();
        this.mSourceName = in.readString();
        this.mBodyType = in.readString();
        int bodySize = in.readInt();
        // A new map is always created, so an empty body read from a parcel comes back as an empty
        // map, never null.
        mBody = new HashMap<>(bodySize);
        for (int i = 0; i < bodySize; i++) {
            String key = in.readString();
            Object value = in.readValue(FavoriteResponseModel.class.getClassLoader());
            mBody.put(key, value);
        }
        // mKeyword is read right after the body because writeToParcel writes it right after the
        // body loop; the remaining fields follow in the order they were written.
        this.mKeyword = in.readString();
        this.mTags = in.createStringArrayList();
        this.mCost = in.readLong();
        this.mModifyTime = in.readLong();
        this.mDisabled = in.readByte() != 0;
        this.mMediaIds = in.createStringArrayList();
    }

    public static final Parcelable.Creator<FavoriteResponseModel> CREATOR = new Parcelable.Creator<FavoriteResponseModel>() {
        @Override
        public FavoriteResponseModel createFromParcel(Parcel source) {
            return new FavoriteResponseModel(source);
        }

        @Override
        public FavoriteResponseModel[] newArray(int size) {
            return new FavoriteResponseModel[size];
        }
    };
}
