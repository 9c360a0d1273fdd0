/*
 * Gson base model of server answers that is also Parcelable, so it can be passed between Android
 * components. Status defaults to -1, so a body without it reads as failure.
 */
package com.selnotro.atwork.api.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The common body of the server's answers: status 0 means the request succeeded.
 */
public class BasicResponseJSON implements Parcelable {

    @Expose
    @SerializedName("status")
    public int status = -1;

    @Expose
    @SerializedName("message")
    public String message;

    public BasicResponseJSON() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other mixes up the fields.
     */
    protected BasicResponseJSON(Parcel in) {
        status = in.readInt();
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(message);
    }
}
