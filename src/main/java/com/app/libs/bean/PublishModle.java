/*
 * Holds one notice parsed from JSON: id, time, type, title, publisher label and name, read flag
 * and read count. The publish adapters display getFormatTime, which formats noticeTime through
 * TimeZoneUtil, and use isRead to mark unread rows. Absent keys become 0, false or an empty
 * string.
 */
package com.app.libs.bean;

import com.app.libs.utils.TimeZoneUtil;

import org.json.JSONObject;

public class PublishModle extends BaseModle {

    private long noticeId;
    private long noticeTime;
    private int noticeType;
    private String noticeTitle;
    /**
     * May hold the text null when the JSON value is null; PublishAdapter hides the label in that
     * case, as it does for an empty one.
     */
    private String publishUserLabel;
    private String publishUserName;
    /**
     * Filled from the JSON key isRead and false when that key is absent, so such a notice shows as
     * unread.
     */
    private boolean isRead;
    /**
     * Shown underlined and tappable by MyPublishAdapter; 0 when the key is absent.
     */
    private int readTimes;

    public PublishModle() {
    }

    public PublishModle(JSONObject jsonObject) {
        setNoticeId(jsonObject.optLong("noticeId"));
        setNoticeTime(jsonObject.optLong("noticeTime"));
        setNoticeTitle(jsonObject.optString("noticeTitle"));
        setNoticeType(jsonObject.optInt("noticeType"));
        setRead(jsonObject.optBoolean("isRead"));
        setPublishUserLabel(jsonObject.optString("publishUserLabel"));
        setPublishUserName(jsonObject.optString("publishUserName"));
        setReadTimes(jsonObject.optInt("readTimes"));
    }

    public String getPublishUserLabel() {
        return publishUserLabel;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public void setPublishUserLabel(String publishUserLabel) {
        this.publishUserLabel = publishUserLabel;
    }

    public String getPublishUserName() {
        return publishUserName;
    }

    public void setPublishUserName(String publishUserName) {
        this.publishUserName = publishUserName;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public String getFormatTime() {
        // Formatting is left to TimeZoneUtil and done on each call from the stored millisecond
        // value.
        return TimeZoneUtil.getFormatDateTime(noticeTime);
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }
}
