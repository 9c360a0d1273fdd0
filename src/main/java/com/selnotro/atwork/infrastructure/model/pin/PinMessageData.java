/*
 * Holds one pinned chat message, which Gson fills from the JSON keys named in each SerializedName
 * and which Android passes between components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same fields, in the same order and with the same types, or every
 * later value shifts. dataMessage is not written to the parcel, so getDataMessage rebuilds it on
 * demand from the stored body fields. equals and hashCode look only at chatId and msgId.
 */
package com.selnotro.atwork.infrastructure.model.pin;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PinMessageData implements Parcelable {
    public String chatId = "";

    @SerializedName("delivery_id")
    public String msgId = "";

    @SerializedName("id")
    public String pinId = "";

    @SerializedName("pin_code")
    public String pinCode = "";

    @SerializedName("source_domain")
    public String sourceDomain = "";

    @SerializedName("source_type")
    public String sourceType = "";

    @SerializedName("source_id")
    public String sourceId = "";

    @SerializedName("source_name")
    public String sourceName = "";

    @SerializedName("source_avatar")
    public String sourceAvatar = "";

    @SerializedName("operator_domain")
    public String operatorDomain = "";

    @SerializedName("operator_type")
    public String operatorType = "";

    @SerializedName("operator_id")
    public String operatorId = "";

    @SerializedName("operator_name")
    public String operatorName = "";

    @SerializedName("body")
    public String body = "";

    @SerializedName("body_type")
    public String bodyType = "";

    @SerializedName("body_string")
    public String bodyString = "";

    @SerializedName("delivery_time")
    public long deliveryTime = 0L;

    @SerializedName("pin_time")
    public long pinTime = 0L;

    @SerializedName("create_time")
    public long createTime = 0L;

    @SerializedName("modify_time")
    public long modifyTime = 0L;

    @SerializedName("disabled")
    public boolean disabled = false;

    @SerializedName("searchable_text")
    public String searchableText = "";

    @SerializedName("visible_scope")
    public int visibleScope = 0;

    @SerializedName("cost")
    public long mCost;


    public PinMessageData() {
    }

    /**
     * One pin of a message in a chat, as the pin table keys it (chat_id_, msg_id_), so the cache
     * keeps one copy of it.
     */
    @Override
    public boolean equals(Object o) {
        // Two instances with different pinId, times or body still count as equal when chatId and
        // msgId match, so a set or map holds one of them.
        return o instanceof PinMessageData && Objects.equals(chatId, ((PinMessageData) o).chatId) && Objects.equals(msgId, ((PinMessageData) o).msgId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects always land in the
        // same bucket.
        return Objects.hash(chatId, msgId);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them: pinId first, then the
     * strings, the five longs, the byte flag, searchableText and visibleScope. A field added to
     * one method must be added at the same position in the other.
     */
    protected PinMessageData(Parcel in) {
        pinId = in.readString();
        chatId = in.readString();
        msgId = in.readString();
        sourceDomain = in.readString();
        sourceType = in.readString();
        sourceId = in.readString();
        sourceName = in.readString();
        sourceAvatar = in.readString();
        operatorDomain = in.readString();
        operatorType = in.readString();
        operatorId = in.readString();
        operatorName = in.readString();
        body = in.readString();
        bodyType = in.readString();
        bodyString = in.readString();
        deliveryTime = in.readLong();
        pinTime = in.readLong();
        createTime = in.readLong();
        modifyTime = in.readLong();
        mCost = in.readLong();
        // The flag travels as one byte, and any nonzero value reads back as true.
        disabled = in.readByte() != 0;
        searchableText = in.readString();
        visibleScope = in.readInt();
    }


    /**
     * Android finds this static CREATOR by name to rebuild instances and arrays from a parcel.
     */
    public static final Creator<PinMessageData> CREATOR = new Creator<PinMessageData>() {
        @Override
        public PinMessageData createFromParcel(Parcel in) {
            return new PinMessageData(in);
        }

        @Override
        public PinMessageData[] newArray(int size) {
            return new PinMessageData[size];
        }
    };

    /**
     * Cache of the converted message. It is not parcelled, so it is null on an unparcelled copy
     * until getDataMessage fills it.
     */
    public PostTypeMessage dataMessage;



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pinId);
        dest.writeString(chatId);
        dest.writeString(msgId);
        dest.writeString(sourceDomain);
        dest.writeString(sourceType);
        dest.writeString(sourceId);
        dest.writeString(sourceName);
        dest.writeString(sourceAvatar);
        dest.writeString(operatorDomain);
        dest.writeString(operatorType);
        dest.writeString(operatorId);
        dest.writeString(operatorName);
        dest.writeString(body);
        dest.writeString(bodyType);
        dest.writeString(bodyString);
        dest.writeLong(deliveryTime);
        dest.writeLong(pinTime);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeLong(mCost);
        // Parcel has no boolean writer in this call, so disabled is stored as 1 or 0.
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeString(searchableText);
        dest.writeInt(visibleScope);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * On the first call this converts msgId, deliveryTime, bodyType and body into a message and
     * caches it; later calls return the cached object. Changing body afterwards does not refresh
     * the cache.
     */
    public PostTypeMessage getDataMessage() {
        if(null != dataMessage) {
            return dataMessage;
        }

        // If the conversion returns null, nothing is cached and the next call tries the conversion
        // again.
        dataMessage = MessageCovertUtil.covertPureBodyToMessage(msgId, deliveryTime, bodyType, body);

        return dataMessage;
    }
}
