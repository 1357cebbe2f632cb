package com.app.libs.bean;

/**
 * Only its nested school type is used, as the type of the school picked.
 */
public class CityBean extends BaseModle {

    public static class ServiceResponseBean {

        public static class SchoolsBean {
        }
    }
}
