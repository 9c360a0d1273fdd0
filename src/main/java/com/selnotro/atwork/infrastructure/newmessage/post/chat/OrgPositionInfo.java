/*
 * Holds a job title and department entries taken from a message body map; parse fills them from
 * "org_position" and "org_dept_infos", and isLegal tells whether either is present.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.ArrayUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 组织结构职位信息
 */
public class OrgPositionInfo implements Serializable {

    @Expose
    public String jobTitle = "";

    @Expose
    public String[] orgDeptInfos = new String[0];

    /**
     * A title alone or department entries alone is enough for this to be true.
     */
    public boolean isLegal() {
        return !StringUtils.isEmpty(this.jobTitle) || !ArrayUtil.isEmpty(orgDeptInfos);
    }

    public static OrgPositionInfo parse(Map<String, Object> bodyObjectMap) {
        boolean isContainsOrgPosition = bodyObjectMap.containsKey("org_position");

        // Without "org_position" no instance is made, even when "org_dept_infos" is present, so
        // callers must handle null.
        if(!isContainsOrgPosition) {
            return null;
        }

        OrgPositionInfo orgPositionInfo = new OrgPositionInfo();
        orgPositionInfo.jobTitle = ChatPostMessage.getString(bodyObjectMap, "org_position");


        boolean isContainsOrgDeptInfos = bodyObjectMap.containsKey("org_dept_infos");
        if (isContainsOrgDeptInfos) {
            List<String> deptInfoList = ChatPostMessage.getStringList(bodyObjectMap, "org_dept_infos");
            // A missing list keeps the empty array from the field's declaration, so orgDeptInfos
            // is not null after parse.
            if (null != deptInfoList) {
                String[] tempOrgDeptInfos = deptInfoList.toArray(new String[0]);
                orgPositionInfo.orgDeptInfos = tempOrgDeptInfos;
            }

        }

        return orgPositionInfo;
    }
}
