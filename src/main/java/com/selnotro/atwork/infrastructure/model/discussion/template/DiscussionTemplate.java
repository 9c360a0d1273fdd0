/*
 * A bean for one domain discussion template: its ids, names in three languages, avatar, icon,
 * label, description, disabled flag, create and modify times, and four pinned flags. All state is
 * private behind getters and setters. The traditional Chinese and English names have setters only
 * and are read back solely through getI18nInfo, which packs them into a new CommonI18nInfoData.
 */
package com.selnotro.atwork.infrastructure.model.discussion.template;

import com.selnotro.atwork.infrastructure.model.i18n.CommonI18nInfoData;

/**
 * A discussion (group chat) template of the domain: its names, looks and which of its settings are pinned.
 */
public class DiscussionTemplate {

    private String mId;
    private String mDomainId;
    private String mName;
    /**
     * Has no getter. This field and mEnName are reached only through getI18nInfo.
     */
    private String mTwName;
    private String mEnName;
    private String mAvatar;
    private String mIcon;
    private String mLabel;
    private String mDesc;
    private boolean mDisabled;
    /**
     * Both times are raw longs, stored exactly as the setters receive them, and are 0 until set.
     */
    private long mCreateTime;
    private long mModifyTime;
    /**
     * The four pinned flags are false until their setters are called.
     */
    private boolean mTagPinned;
    private boolean mRolePinned;
    private boolean mFeaturePinned;
    private boolean mScopePinned;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getDomainId() {
        return mDomainId;
    }

    public void setDomainId(String domainId) {
        mDomainId = domainId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setTwName(String twName) {
        mTwName = twName;
    }

    public void setEnName(String enName) {
        mEnName = enName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public boolean getDisabled() {
        return mDisabled;
    }

    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public long getModifyTime() {
        return mModifyTime;
    }

    public void setModifyTime(long modifyTime) {
        mModifyTime = modifyTime;
    }

    public boolean getTagPinned() {
        return mTagPinned;
    }

    public void setTagPinned(boolean tagPinned) {
        mTagPinned = tagPinned;
    }

    public boolean getRolePinned() {
        return mRolePinned;
    }

    public void setRolePinned(boolean rolePinned) {
        mRolePinned = rolePinned;
    }

    public boolean getFeaturePinned() {
        return mFeaturePinned;
    }

    public void setFeaturePinned(boolean featurePinned) {
        mFeaturePinned = featurePinned;
    }

    public boolean getScopePinned() {
        return mScopePinned;
    }

    public void setScopePinned(boolean scopePinned) {
        mScopePinned = scopePinned;
    }

    public CommonI18nInfoData getI18nInfo() {
        // Builds a new object on each call, so changing the result leaves this template untouched.
        // A name that was never set comes back as null.
        return new CommonI18nInfoData(mTwName, mEnName);
    }
}
