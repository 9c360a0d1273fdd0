/*
 * Carries one mail reference between screens as a Parcelable. writeToParcel writes the three
 * strings and then the flag in a fixed order, and the Parcel constructor reads them back in that
 * same order, so the two have to change together.
 */
package com.selnotro.eim.android.k9master.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names one mail: its account, folder and uid, and the flag to set when it is opened.
 */
public class MessageReferenceRouteData implements Parcelable {

    public final String accountUuid;
    public final String folderName;
    public final String uid;
    public final FlagRouteData flag;

    public MessageReferenceRouteData(String accountUuid, String folderName, String uid, FlagRouteData flag) {
        this.accountUuid = accountUuid;
        this.folderName = folderName;
        this.uid = uid;
        this.flag = flag;
    }

    protected MessageReferenceRouteData(Parcel in) {
        accountUuid = in.readString();
        folderName = in.readString();
        uid = in.readString();
        int flagIndex = in.readInt();
        // -1 stands for no flag, and any other value is an ordinal: FLAGGED is written as 1 and
        // read back as values()[1]. Reordering FlagRouteData's constants therefore changes what an
        // already written parcel decodes to.
        flag = -1 == flagIndex ? null : FlagRouteData.values()[flagIndex];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountUuid);
        dest.writeString(folderName);
        dest.writeString(uid);
        dest.writeInt(null == flag ? -1 : flag.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable machinery uses CREATOR to rebuild single instances and arrays on the
     * receiving side.
     */
    public static final Creator<MessageReferenceRouteData> CREATOR = new Creator<MessageReferenceRouteData>() {
        @Override
        public MessageReferenceRouteData createFromParcel(Parcel in) {
            return new MessageReferenceRouteData(in);
        }

        @Override
        public MessageReferenceRouteData[] newArray(int size) {
            return new MessageReferenceRouteData[size];
        }
    };
}
