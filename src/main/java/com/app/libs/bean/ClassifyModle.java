package com.app.libs.bean;

/**
 * A filter entry (textbook edition, subject or semester): its id and the name shown.
 */
public class ClassifyModle extends BaseModle {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
