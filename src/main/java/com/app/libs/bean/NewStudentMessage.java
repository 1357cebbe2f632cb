/*
 * Mirrors the student answer as nested static classes that gson fills by field name.
 * serviceResponse holds the student with two lists: parents, of which only the phone number is
 * kept, and face libraries, of which only the library id. There are only getters, and nothing here
 * checks or converts a value.
 */
package com.app.libs.bean;

import java.util.List;

/**
 * A student's record read by gson: the student, the parents' phones and the face libraries.
 */
public class NewStudentMessage extends BaseModle {

    /**
     * Null when the answer has no serviceResponse key, so it needs a check before the student is
     * read.
     */
    private ServiceResponseBean serviceResponse;

    public ServiceResponseBean getServiceResponse() {
        return serviceResponse;
    }

    public static class ServiceResponseBean {

        private int id;
        /**
         * 1 is male, anything else female.
         */
        private int gender;
        private String studentName;
        private String studentNo;
        private String className;
        private String portraitUrl;
        private String cardNumber;
        /**
         * classId is numeric while className is text; both are read as sent and never checked
         * against each other.
         */
        private int classId;
        /**
         * Either list is null when its key is absent from the JSON and empty when the server sends
         * [].
         */
        private List<ParentUserListBean> parentUserList;
        private List<FaceLibraryListBean> faceLibraryList;

        public int getId() {
            return id;
        }

        public int getGender() {
            return gender;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getStudentNo() {
            return studentNo;
        }

        public String getClassName() {
            return className;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public int getClassId() {
            return classId;
        }

        public List<ParentUserListBean> getParentUserList() {
            return parentUserList;
        }

        public List<FaceLibraryListBean> getFaceLibraryList() {
            return faceLibraryList;
        }

        public static class ParentUserListBean {

            private String phoneNumber;

            public String getPhoneNumber() {
                return phoneNumber;
            }
        }

        public static class FaceLibraryListBean {

            private String libraryId;

            public String getLibraryId() {
                return libraryId;
            }
        }
    }
}
