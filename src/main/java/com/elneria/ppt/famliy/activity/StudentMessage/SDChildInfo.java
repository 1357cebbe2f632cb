/*
 * Plain holder of one child's class, grade, card and student details in public fields.
 */
package com.elneria.ppt.famliy.activity.StudentMessage;

public class SDChildInfo{
    public String id = "";
    public String className = "";
    public String callExpireDate = "";
    public String effectDate = "";
    public String gradeName = "";
    public int category = 0;
    public int classId = 0;
    public String cardNumber = "";
    public String studentNo = "";

    /**
     * These lack the empty-string defaults above, so unset values stay null.
     */
    public String gender;
    public String portraitUrl;
    public String studentName;
    public int gradeId;
}
