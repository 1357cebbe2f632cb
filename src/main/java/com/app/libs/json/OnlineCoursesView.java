package com.app.libs.json;

import java.util.List;

/**
 * The classroom's default page: its modules in the order they are shown.
 */
public class OnlineCoursesView {

    private List<OnlineCoursesModule> modules;

    public List<OnlineCoursesModule> getModules() {
        return modules;
    }

    public void setModules(List<OnlineCoursesModule> modules) {
        this.modules = modules;
    }
}
