/*
 * Class entry parsed from one JSON object by its constructor; id and className are read with opt
 * calls, so missing keys give 0 and an empty string.
 */
package com.app.libs.bean;

import org.json.JSONObject;

/**
 * A class of a school, as offered when registering.
 */
public class ClassModle extends BaseModle {

    private int id;
    private String className;

    /**
     * A null jsonObject throws NullPointerException on the first opt call.
     */
    public ClassModle(JSONObject jsonObject) {
        setId(jsonObject.optInt("id"));
        setClassName(jsonObject.optString("className"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
