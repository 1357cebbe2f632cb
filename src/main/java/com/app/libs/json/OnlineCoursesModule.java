package com.app.libs.json;

import com.app.libs.bean.ClassVideoModle;

import java.util.List;

/**
 * One module of the classroom's default page: its videos.
 */
public class OnlineCoursesModule {

    private List<ClassVideoModle> defaults;

    public List<ClassVideoModle> getDefaults() {
        return defaults;
    }

    public void setDefaults(List<ClassVideoModle> defaults) {
        this.defaults = defaults;
    }
}
