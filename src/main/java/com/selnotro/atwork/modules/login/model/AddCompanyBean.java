/*
 * Carries nine strings through intents as a Parcelable. The Parcel constructor reads them in
 * exactly the order writeToParcel writes them, which keeps each value in its own field. CREATOR is
 * what the platform uses to rebuild one bean or an array of them. Any field may be null, since
 * writeString and readString carry null through.
 */
package com.selnotro.atwork.modules.login.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The company found for a name the user typed, with what the user gave about himself, handed to
 * the join-company screen.
 */
public class AddCompanyBean implements Parcelable {

    private String companyName;
    private String companyCode;
    private String companyId;
    private String avatar;
    private String userName;
    private String phone;
    private String realName;
    private String companyCreator;
    /** the name the user typed, which may differ from the company found */
    private String companyNameUser;

    /**
     * The empty constructor serves code that fills the bean through the setters before parcelling
     * it.
     */
    public AddCompanyBean() {
    }

    /**
     * The reads must match writeToParcel field for field. A field added to one side but not at the
     * same place in the other shifts every later value into the wrong field.
     */
    protected AddCompanyBean(Parcel in) {
        companyName = in.readString();
        companyCode = in.readString();
        companyId = in.readString();
        avatar = in.readString();
        userName = in.readString();
        phone = in.readString();
        realName = in.readString();
        companyCreator = in.readString();
        companyNameUser = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that the Parcel constructor reads back.
        dest.writeString(companyName);
        dest.writeString(companyCode);
        dest.writeString(companyId);
        dest.writeString(avatar);
        dest.writeString(userName);
        dest.writeString(phone);
        dest.writeString(realName);
        dest.writeString(companyCreator);
        dest.writeString(companyNameUser);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<AddCompanyBean> CREATOR = new Creator<AddCompanyBean>() {
        @Override
        public AddCompanyBean createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes the nine strings in write order.
            return new AddCompanyBean(in);
        }

        @Override
        public AddCompanyBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null, which the platform then
            // fills.
            return new AddCompanyBean[size];
        }
    };

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCompanyCreator() {
        return companyCreator;
    }

    public void setCompanyCreator(String companyCreator) {
        this.companyCreator = companyCreator;
    }

    public String getCompanyNameUser() {
        return companyNameUser;
    }

    public void setCompanyNameUser(String companyNameUser) {
        this.companyNameUser = companyNameUser;
    }
}
