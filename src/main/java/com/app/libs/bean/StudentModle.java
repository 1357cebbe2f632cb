/*
 * Student entry parsed from one JSON object by its constructor, which reads id and studentName
 * with opt calls and passes them through the setters.
 */
package com.app.libs.bean;

import org.json.JSONObject;

/**
 * A student of a class, as offered when registering.
 */
public class StudentModle extends BaseModle {

    private int id;
    private String studentName;

    /**
     * Missing keys give 0 and an empty string rather than an exception; a null jsonObject makes
     * the first opt call throw.
     */
    public StudentModle(JSONObject jsonObject) {
        setId(jsonObject.optInt("id"));
        setStudentName(jsonObject.optString("studentName"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
