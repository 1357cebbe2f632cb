/*
 * Plain bean for one entry of the push message list: each field has a getter and setter, with no
 * parsing or checks here.
 */
package com.app.libs.bean;

/**
 * An entry of the push message list; messageType 1 is a notice, 2 homework, 3 other.
 */
public class PushModle extends BaseModle {

    private String title;
    /**
     * No constants are defined for the types and the setter accepts any int, so a value outside 1
     * to 3 is stored unchanged.
     */
    private int messageType;
    private String messageContent;
    private String userNickName;
    /**
     * The time is text as received; nothing here parses it.
     */
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
