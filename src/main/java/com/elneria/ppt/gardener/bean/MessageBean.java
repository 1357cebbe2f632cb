package com.elneria.ppt.gardener.bean;

/**
 * An EventBus message: a type code and its text.
 */
public class MessageBean {
    public int type;
    public String message;

    public MessageBean(int type, String message) {
        this.type = type;
        this.message = message;
    }
}
