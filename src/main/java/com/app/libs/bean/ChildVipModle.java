/*
 * Plain bean for one VIP order of a child: each private field has a getter and setter, and with no
 * constructor logic every field starts null until it is set.
 */
package com.app.libs.bean;

/**
 * A child's VIP order; studentId is a decimal number in text, the VIP times come preformatted.
 */
public class ChildVipModle extends BaseModle {

    private String orderNumber;
    /**
     * Because it is a String, a numeric use needs parsing first: Long.parseLong("42") gives 42,
     * while non-numeric text throws NumberFormatException and null throws as well.
     */
    private String studentId;
    private String studentName;
    private String className;
    private String parentPhone;
    /**
     * Both times are stored as given; nothing here orders or compares them.
     */
    private String vipBegTime;
    private String vipEndTime;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getParentPhone() {
        return parentPhone;
    }

    public void setParentPhone(String parentPhone) {
        this.parentPhone = parentPhone;
    }

    public String getVipBegTime() {
        return vipBegTime;
    }

    public void setVipBegTime(String vipBegTime) {
        this.vipBegTime = vipBegTime;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }
}
