package com.app.libs.bean;

/**
 * One line of the candy account: what it was for, the amount (negative when spent) and when.
 */
public class CandyModle extends BaseModle {

    private String description;
    private float amounts;
    private String time;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getAmounts() {
        return amounts;
    }

    public void setAmounts(float amounts) {
        this.amounts = amounts;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
