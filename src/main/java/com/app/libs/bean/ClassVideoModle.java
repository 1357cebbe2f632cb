package com.app.libs.bean;

/**
 * A class video: previewImg may be a path on the media host, video is the URL played.
 */
public class ClassVideoModle extends BaseModle {

    private String title;
    private String previewImg;
    private String video;
    private String teachers;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreviewImg() {
        return previewImg;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getTeachers() {
        return teachers;
    }

    public void setTeachers(String teachers) {
        this.teachers = teachers;
    }
}
