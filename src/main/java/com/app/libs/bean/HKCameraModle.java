/*
 * Describes one camera entry parsed from JSON: its names, online and collected flags, playback
 * capabilities, channel number, device id and stream type, plus a local expand flag. getTitle
 * prefers title and falls back to cameraName. getmCameraInfo wraps the id in a CameraInfo object.
 */
package com.app.libs.bean;

import android.text.TextUtils;

import com.hikvision.vmsnetsdk.CameraInfo;

import org.json.JSONObject;

public class HKCameraModle extends BaseModle {

    private String id;
    private int type;
    private String title;
    /**
     * Kept as the int sent in the JSON; a missing key gives 0.
     */
    private int isOnline;
    private int collectedFlag;
    private String cameraName;
    /**
     * Local expand state for the list; it is not read from JSON and starts false.
     */
    private boolean isExpand;
    private boolean able;
    private String schoolTitle;
    private boolean replayAble;
    private int nChlNum;
    private String szDeviceId;
    private int streamType;

    public HKCameraModle() {
    }

    public HKCameraModle(JSONObject jsonObject) {
        setTitle(jsonObject.optString("title"));
        setCollectedFlag(jsonObject.optInt("collectedFlag"));
        setIsOnline(jsonObject.optInt("isOnline"));
        setType(jsonObject.optInt("type"));
        setId(jsonObject.optString("id"));
        setSchoolTitle(jsonObject.optString("schoolTitle"));
        setCameraName(jsonObject.optString("cameraName"));
        setAble(jsonObject.optBoolean("able"));
        setReplayAble(jsonObject.optBoolean("replayAble"));
        setnChlNum(jsonObject.optInt("nChlNum"));
        setSzDeviceId(jsonObject.optString("szDeviceId"));
        setStreamType(jsonObject.optInt("streamType"));
    }

    /**
     * Builds a new CameraInfo on each call and sets only its id from this entry.
     */
    public CameraInfo getmCameraInfo() {
        CameraInfo mCameraInfo = new CameraInfo();
        mCameraInfo.setId(getId());
        return mCameraInfo;
    }

    public boolean isReplayAble() {
        return replayAble;
    }

    public void setReplayAble(boolean replayAble) {
        this.replayAble = replayAble;
    }

    public int getnChlNum() {
        return nChlNum;
    }

    public void setnChlNum(int nChlNum) {
        this.nChlNum = nChlNum;
    }

    public String getSzDeviceId() {
        return szDeviceId;
    }

    public void setSzDeviceId(String szDeviceId) {
        this.szDeviceId = szDeviceId;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public boolean isAble() {
        return able;
    }

    public void setAble(boolean able) {
        this.able = able;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public int getCollectedFlag() {
        return collectedFlag;
    }

    public void setCollectedFlag(int collectedFlag) {
        this.collectedFlag = collectedFlag;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSchoolTitle() {
        return schoolTitle;
    }

    public void setSchoolTitle(String schoolTitle) {
        this.schoolTitle = schoolTitle;
    }

    public String getTitle() {
        // optString yields the text null for a JSON null, so both that text and an empty title
        // fall back to cameraName. For example, a null title with cameraName Gate 1 returns Gate
        // 1.
        if (!TextUtils.isEmpty(title) && !"null".equals(title)) {
            return title;
        } else {
            return cameraName;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
