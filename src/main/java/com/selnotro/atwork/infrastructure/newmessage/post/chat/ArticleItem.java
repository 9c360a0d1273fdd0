package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;

import java.io.Serializable;

/**
 * The shared content of a share message: a link (title, summary, url, cover), a business card or
 * an organization invite.
 */
public class ArticleItem implements Serializable {

    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("summary")
    public String summary;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("avatar")
    public String mCoverUrl;
    @Expose
    @SerializedName("description")
    public String mDescription;

    @Expose
    @SerializedName("user_id")
    public String mShareUserId;
    @Expose
    @SerializedName("domain_id")
    public String mShareDomainId;
    @Expose
    @SerializedName("user_avatar")
    public String mShareUserAvatar;
    @Expose
    @SerializedName("name")
    public String businessCardName;
    @Expose
    @SerializedName("gender")
    public String mShareUserGender;
    @Expose
    @SerializedName("job_title")
    public String mShareUserJobTitle;
    @Expose
    @SerializedName("signature")
    public String mShareUserSignature;

    @Expose
    @SerializedName("org_name")
    public String mOrgName;
    @Expose
    @SerializedName("org_avatar")
    public String mOrgAvatar;
    @Expose
    @SerializedName("org_inviter_name")
    public String mOrgInviterName;

    /**
     * The card of a user; the employee, when there is one, gives the shown name and job title.
     */
    public void setBusinessCardData(User user, Employee employee) {
        mShareUserId = user.mUserId;
        mShareDomainId = user.mDomainId;
        mShareUserAvatar = user.mAvatar;
        mShareUserSignature = user.mSignature;
        businessCardName = user.getShowName();
        if (null != employee) {
            businessCardName = employee.getShowName();
            mShareUserJobTitle = employee.level;
        }
    }

    /**
     * The org avatar is shown by org code.
     */
    public void setOrgInviteData(Organization organization) {
        mOrgName = organization.mName;
        mOrgAvatar = organization.mOrgCode;
    }
}
