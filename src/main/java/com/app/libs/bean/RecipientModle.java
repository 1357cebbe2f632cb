/*
 * A selectable organisation target parsed from JSON. getNetId joins its type and id into one key.
 */
package com.app.libs.bean;

import org.json.JSONObject;

public class RecipientModle extends BaseModle {


    private int targetOrgType;
    private String orgDisplayName;
    private long orgId;
    /**
     * Selection state for the UI; it is not read from JSON.
     */
    private boolean isSelect;

    public RecipientModle() {
    }

    public String getNetId() {
        StringBuffer stringBuffer = new StringBuffer();
        // Joins targetOrgType and orgId with a colon, so type 3 and id 42 give 3:42. The JSON
        // constructor never sets targetOrgType, so the type reads 0 unless setTargetOrgType is
        // called first.
        stringBuffer.append(targetOrgType).append(":").append(orgId);
        return stringBuffer.toString();
    }

    public RecipientModle(JSONObject jsonObject) {
        setOrgDisplayName(jsonObject.optString("orgDisplayName"));
        setOrgId(jsonObject.optLong("orgId"));
    }

    public int getTargetOrgType() {
        return targetOrgType;
    }

    public void setTargetOrgType(int targetOrgType) {
        this.targetOrgType = targetOrgType;
    }

    public String getOrgDisplayName() {
        return orgDisplayName;
    }

    public void setOrgDisplayName(String orgDisplayName) {
        this.orgDisplayName = orgDisplayName;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
