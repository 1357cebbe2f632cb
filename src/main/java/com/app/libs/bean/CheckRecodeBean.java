/*
 * Mirrors the attendance answer as nested static classes whose private fields gson fills by field
 * name: serviceResponse holds content, a list of days, and each day holds its records. Only
 * getters are given, so callers read the parsed values and cannot set them.
 */
package com.app.libs.bean;

import java.util.List;

/**
 * Attendance answer read by gson: days, each with its check-in records.
 */
public class CheckRecodeBean extends BaseModle {

    private int status;
    /**
     * Typed as Object, so gson keeps whatever the error holds in its generic form instead of a
     * bean.
     */
    private Object error;
    private ServiceResponseBean serviceResponse;

    public int getStatus() {
        return status;
    }

    public Object getError() {
        return error;
    }

    public ServiceResponseBean getServiceResponse() {
        return serviceResponse;
    }

    /**
     * The nested classes are static, so gson can create them without an instance of the enclosing
     * class.
     */
    public static class ServiceResponseBean {

        /**
         * Null when the answer has no content key; empty when the server sends [].
         */
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {

            /**
             * Kept as the text the server sends; nothing here parses it.
             */
            private String dayTime;
            private List<RecordsBean> records;

            public String getDayTime() {
                return dayTime;
            }

            public List<RecordsBean> getRecords() {
                return records;
            }

            public static class RecordsBean {

                private int id;
                private String screenImageUrl;
                private String studentName;
                private String action;
                /**
                 * Seconds since the epoch.
                 */
                private long attendanceTime;

                public int getId() {
                    return id;
                }

                public String getScreenImageUrl() {
                    return screenImageUrl;
                }

                public String getStudentName() {
                    return studentName;
                }

                public String getAction() {
                    return action;
                }

                /**
                 * A java.util.Date needs milliseconds, so multiply by 1000 first: 1500000000
                 * seconds becomes 1500000000000 ms.
                 */
                public long getAttendanceTime() {
                    return attendanceTime;
                }
            }
        }
    }
}
