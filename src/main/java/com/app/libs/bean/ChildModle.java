/*
 * Holds one student record parsed from JSON, plus selection state and VIP period and price fields.
 * The JSON constructor fills category, gender, id, expiry date, name and remark. A missing key
 * becomes 0 or an empty string, as org.json's opt methods return. The VIP times and price are
 * never read from JSON and stay null until their setters run.
 */
package com.app.libs.bean;

import org.json.JSONObject;

public class ChildModle extends BaseModle {
    private String studentName;
    private String remark;
    private long studentId;
    private long expireDate;
    private int category;
    private int gender;
    /**
     * Selection state for the UI; it is not read from JSON and starts false.
     */
    private boolean isSelect;
    /**
     * Boxed so an unset value reads as null rather than 0.
     */
    private Long endVipTime;
    private Long startVipTime;
    private Integer vipPrice;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public ChildModle() {
    }

    public ChildModle(JSONObject jsonObject) {
        setCategory(jsonObject.optInt("category"));
        setGender(jsonObject.optInt("gender"));
        setStudentId(jsonObject.optLong("studentId"));
        setExpireDate(jsonObject.optLong("expireDate"));
        setStudentName(jsonObject.optString("studentName"));
        setRemark(jsonObject.optString("remark"));

    }


    /**
     * VIP status comes only from category. A value of 2 gives true, and any other value, including
     * 0 from a missing key, gives false.
     */
    public boolean isVip() {
        return category == 2;
    }

    public Long getEndVipTime() {
        return endVipTime;
    }

    public void setEndVipTime(Long endVipTime) {
        this.endVipTime = endVipTime;
    }

    public Long getStartVipTime() {
        return startVipTime;
    }

    public void setStartVipTime(Long startVipTime) {
        this.startVipTime = startVipTime;
    }

    public Integer getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(Integer vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        return "ChildModle{" +
                "studentName='" + studentName + '\'' +
                ", studentId=" + studentId +
                ", expireDate=" + expireDate +
                ", category=" + category +
                ", gender=" + gender +
                ", endVipTime=" + endVipTime +
                ", startVipTime=" + startVipTime +
                ", vipPrice=" + vipPrice +
                ", isSelect=" + isSelect +
                '}';
    }
}
