package com.app.libs.bean;

/**
 * The "error" object of a failed answer: {code, message}; code 701 means the session expired.
 */
public class ErrorModle extends BaseModle {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
