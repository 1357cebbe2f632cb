package com.app.libs.bean;

/**
 * A row of a notice's read status; its adapter binds nothing yet.
 */
public class ReadStatusModle extends BaseModle {
}
