/*
 * Holds one user's membership in an organization as Gson reads it, and lets lists show, select and
 * sort employees through ShowListItem and Comparable. setOrgInfo fills orgInfo, which compareTo
 * and getInfo then read. The Parcel constructor and writeToParcel pass the same fields in the same
 * order. Positions are flattened to their path strings, and orgInfo is preceded by a presence
 * byte.
 */
package com.selnotro.atwork.infrastructure.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.manager.OnlineManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's place in one organization.
 */
public class Employee implements ShowListItem, Comparable<Employee> {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("org_code")
    public String orgCode;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("name")
    public String name;

    /** role level, "L1" … "L4" */
    @SerializedName("level")
    public String level;

    @SerializedName("status")
    public String status;

    @SerializedName("email")
    public String email;

    @SerializedName("mobile")
    public String mobile;

    /**
     * Starts as an empty list so the Parcel constructor can append to it and writeToParcel can
     * loop over it. A Gson payload without a positions key keeps this default.
     */
    @SerializedName("positions")
    public List<Position> positions = new ArrayList<>();

    /** the organization shown with the employee, set from the local org list */
    public OrgInfo orgInfo;

    /** time the employee confirmed a bing */
    public long mReadTime;

    /**
     * Selection state for list pickers, read and set through isSelect and select. It is parcelled,
     * so a selection survives passing the employee between screens.
     */
    public boolean mSelect;

    public Employee() {
    }

    /**
     * Keeps the input order and gives one entry per employee, duplicates and null ids included. An
     * empty input gives an empty list.
     */
    public static List<String> toUserIdList(List<Employee> employeeList) {
        List<String> userIdList = new ArrayList<>();
        for (Employee employee : employeeList) {
            userIdList.add(employee.userId);
        }
        return userIdList;
    }

    /**
     * By the order of the organisations: their sort order, then the older first.
     */
    @Override
    public int compareTo(Employee other) {
        // An employee without orgInfo counts as sort order 0 and creation time 0. Example: sort
        // orders 2 and 1 give a positive result, so the order-1 employee comes first. Equal orders
        // with creation times 100 and 200 give a negative result, so the older org comes first.
        int sortOrder = null == orgInfo ? 0 : orgInfo.orgSortOrder;
        int otherSortOrder = null == other.orgInfo ? 0 : other.orgInfo.orgSortOrder;
        if (sortOrder != otherSortOrder) {
            return Integer.compare(sortOrder, otherSortOrder);
        }
        return Long.compare(null == orgInfo ? 0 : orgInfo.orgCreated, null == other.orgInfo ? 0 : other.orgInfo.orgCreated);
    }

    public String getShowName() {
        return name;
    }

    /**
     * Builds a new OrgInfo instead of changing the existing one, so an OrgInfo object shared with
     * another employee stays as it was.
     */
    public void setOrgInfo(String orgName, long orgCreated, int orgSortOrder) {
        orgInfo = new OrgInfo();
        orgInfo.orgName = orgName;
        orgInfo.orgCreated = orgCreated;
        orgInfo.orgSortOrder = orgSortOrder;
    }

    @Override
    public String getTitle() {
        return getShowName();
    }

    @Override
    public String getTitlePinyin() {
        return getShowName();
    }

    @Override
    public String getTitleI18n(Context context) {
        return getShowName();
    }

    @Override
    public String getParticipantTitle() {
        return getShowName();
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public String getId() {
        return userId;
    }

    @Override
    public String getDomainId() {
        return domainId;
    }

    @Override
    public String getInfo() {
        // The org name shown under the employee; null until setOrgInfo has run.
        return null == orgInfo ? null : orgInfo.orgName;
    }

    @Override
    public String getStatus() {
        return status;
    }

    /**
     * As OnlineManager keeps it.
     */
    @Override
    public boolean isOnline() {
        return OnlineManager.getInstance().isOnline(userId);
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    @Override
    public void select(boolean isSelect) {
        mSelect = isSelect;
    }

    public static class Position {

        /** the department path, org id and department ids joined */
        @SerializedName("path")
        public String path;
    }

    public static class OrgInfo {

        public String orgName;

        public long orgCreated;

        public int orgSortOrder;
    }

    protected Employee(Parcel in) {
        this.userId = in.readString();
        this.orgCode = in.readString();
        this.domainId = in.readString();
        this.name = in.readString();
        this.level = in.readString();
        this.status = in.readString();
        this.email = in.readString();
        this.mobile = in.readString();
        // Positions travel as a plain list of path strings. Each path is rebuilt here as a
        // Position and appended to the list made by the field initializer.
        List<String> paths = in.createStringArrayList();
        for (String path : paths) {
            Position position = new Position();
            position.path = path;
            this.positions.add(position);
        }
        // The presence byte written by writeToParcel says whether org name, creation time and sort
        // order follow; they must be read in that order.
        if (in.readByte() != 0) {
            setOrgInfo(in.readString(), in.readLong(), in.readInt());
        }
        this.mReadTime = in.readLong();
        this.mSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.orgCode);
        dest.writeString(this.domainId);
        dest.writeString(this.name);
        dest.writeString(this.level);
        dest.writeString(this.status);
        dest.writeString(this.email);
        dest.writeString(this.mobile);
        List<String> paths = new ArrayList<>();
        for (Position position : this.positions) {
            paths.add(position.path);
        }
        dest.writeStringList(paths);
        // A flag byte comes before orgInfo, so a null orgInfo writes nothing more. The reading
        // constructor depends on this byte and on every field keeping its position.
        dest.writeByte(null != this.orgInfo ? (byte) 1 : (byte) 0);
        if (null != this.orgInfo) {
            dest.writeString(this.orgInfo.orgName);
            dest.writeLong(this.orgInfo.orgCreated);
            dest.writeInt(this.orgInfo.orgSortOrder);
        }
        dest.writeLong(this.mReadTime);
        dest.writeByte(this.mSelect ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Employee> CREATOR = new Parcelable.Creator<Employee>() {
        @Override
        public Employee createFromParcel(Parcel source) {
            return new Employee(source);
        }

        @Override
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };
}
