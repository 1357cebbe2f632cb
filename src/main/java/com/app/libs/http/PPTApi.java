/*
 * Builds every backend request and posts it through the shared client in HttpUtil. Each public
 * method picks a path and packs its arguments either as form fields or as a JSON body. One of the
 * two private send overloads then turns that into a POST to the address made by url. Uploads first
 * attach their files as multipart parts. No method returns a result: each answer, or failure,
 * reaches the caller only through the handler, asynchronously.
 */
package com.app.libs.http;

import android.content.Context;

import com.app.libs.comm.ApiConfig;
import com.elneria.ppt.famliy.PPTGApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * The backend's calls, one endpoint each. Requests go to ApiConfig.HTML_HOST_DEFAULT, or to the
 * host that the system property "ppt.api.host" names, and carry the session id as "sid".
 */
public class PPTApi {

    /**
     * Read anew on every request, so setting this system property sends the requests that follow
     * to another host without a restart; when it is unset, ApiConfig's default host is used.
     */
    public static final String HOST_PROPERTY = "ppt.api.host";

    private static String url(String path) {
        return System.getProperty(HOST_PROPERTY, ApiConfig.HTML_HOST_DEFAULT) + path + "?sid=" + PPTGApplication.getInstance().getSid();
    }

    /**
     * Form variant: the parameters travel as the POST body of the request to the url above.
     */
    private static void send(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        HttpUtil.client.post(url(path), params, handler);
    }

    /**
     * JSON variant: the object is serialized once with toString. Neither a Context nor an explicit
     * content type is passed, so the entity itself carries application/json with UTF-8. A null
     * body throws here, before anything is sent.
     */
    private static void send(String path, JSONObject body, AsyncHttpResponseHandler handler) {
        HttpUtil.client.post(null, url(path), new StringEntity(body.toString(), ContentType.APPLICATION_JSON), null, handler);
    }

    // ---- user ----

    public static void login(Context context, String userName, String password, String uuid, AsyncHttpResponseHandler handler) {
        // RequestParams takes alternating keys and values and sends each value as its text; an odd
        // number of arguments makes it throw IllegalArgumentException.
        send("/api/user/login", new RequestParams("userName", userName, "password", password, "uuid", uuid), handler);
    }

    public static void login(Context context, String userName, String password, String uuid, String deviceToken, AsyncHttpResponseHandler handler) {
        // Same endpoint as the overload above, with the device token added as a fourth field.
        send("/api/user/login", new RequestParams("userName", userName, "password", password, "uuid", uuid, "deviceToken", deviceToken), handler);
    }

    public static void registerFaily(Context context, JSONObject body, AsyncHttpResponseHandler handler) {
        // The caller builds the whole JSON body; its fields go out exactly as given, with no check
        // here.
        send("/api/user/register", body, handler);
    }

    public static void doModifyPassword(Context context, JSONObject body, AsyncHttpResponseHandler handler) {
        send("/api/user/password", body, handler);
    }

    public static void changeAuthor(Context context, JSONObject body, AsyncHttpResponseHandler handler) {
        send("/api/user/headImage", body, handler);
    }

    public static void feedback(Context context, String content, String contact, AsyncHttpResponseHandler handler) {
        send("/api/feedback", new RequestParams("content", content, "contact", contact), handler);
    }

    public static void getMySettings(AsyncHttpResponseHandler handler) {
        // Endpoints that need no fields still send an empty form, so the session id in the query
        // is their only input.
        send("/api/settings/get", new RequestParams(), handler);
    }

    public static void doSettings(Context context, JSONObject body, AsyncHttpResponseHandler handler) {
        send("/api/settings/save", body, handler);
    }

    public static void getAppVersion(Context context, AsyncHttpResponseHandler handler) {
        send("/api/app/version", new RequestParams(), handler);
    }

    public static void getAppTeacherVersion(AsyncHttpResponseHandler handler) {
        send("/api/app/build", new RequestParams(), handler);
    }

    public static void getAD(int position, Long studentId, AsyncHttpResponseHandler handler) {
        // The position goes in through the constructor as text, and the student id is added
        // afterwards with put.
        RequestParams params = new RequestParams("position", position);
        params.put("studentId", studentId);
        send("/api/ad/list", params, handler);
    }

    // ---- registration: school, class, child ----

    public static void getSchoolTreeInfo(AsyncHttpResponseHandler handler) {
        send("/api/school/tree", new RequestParams(), handler);
    }

    public static void getClassmMessage(Context context, String nodeId, AsyncHttpResponseHandler handler) {
        send("/api/school/classes", new RequestParams("nodeId", nodeId), handler);
    }

    public static void getChildList(Context context, String classId, AsyncHttpResponseHandler handler) {
        send("/api/class/students", new RequestParams("classId", classId), handler);
    }

    // ---- cameras ----

    public static void getHKTreeInfo(AsyncHttpResponseHandler handler) {
        send("/api/camera/tree", new RequestParams(), handler);
    }

    public static void getHKCamera(long studentId, AsyncHttpResponseHandler handler) {
        send("/api/camera/student", new RequestParams("studentId", studentId), handler);
    }

    /**
     * The overloads are told apart by parameter types: a long picks the cameras of a student,
     * while an int node id asks for count cameras under that tree node, beginning at offset start.
     */
    public static void getHKCamera(int nodeId, int start, int count, AsyncHttpResponseHandler handler) {
        send("/api/camera/node", new RequestParams("nodeId", nodeId, "start", start, "count", count), handler);
    }

    // ---- notices, homework, articles, push messages ----

    public static void getNotifyList(long studentId, int publishType, int scope, int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        // Paging keys here are pageIndex and pageSize, and the other three ints filter the
        // notices.
        send("/api/notice/list", new RequestParams("studentId", studentId, "publishType", publishType, "scope", scope, "pageIndex", pageIndex, "pageSize", pageSize), handler);
    }

    public static void getDetailNotify(long noticeId, AsyncHttpResponseHandler handler) {
        send("/api/notice/detail", new RequestParams("noticeId", noticeId), handler);
    }

    public static void doMakeSure(Context context, long noticeId, AsyncHttpResponseHandler handler) {
        send("/api/notice/confirm", new RequestParams("noticeId", noticeId), handler);
    }

    public static void getTargetOrganizations(AsyncHttpResponseHandler handler) {
        send("/api/notice/targets", new RequestParams(), handler);
    }

    public static void getInfoList(int articleType, int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        send("/api/article/list", new RequestParams("articleType", articleType, "pageIndex", pageIndex, "pageSize", pageSize), handler);
    }

    public static void getPushMessages(int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        send("/api/push/list", new RequestParams("pageIndex", pageIndex, "pageSize", pageSize), handler);
    }

    public static void getPushMessage(AsyncHttpResponseHandler handler) {
        send("/api/push/new", new RequestParams(), handler);
    }

    // ---- chat, find, store ----

    public static void getRongYunToken(AsyncHttpResponseHandler handler) {
        send("/api/chat/token", new RequestParams(), handler);
    }

    public static void getChatContacts(AsyncHttpResponseHandler handler) {
        send("/api/chat/contacts", new RequestParams(), handler);
    }

    public static void getBusinessItems(int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        send("/api/find/list", new RequestParams("pageIndex", pageIndex, "pageSize", pageSize), handler);
    }

    public static void getProductsList(AsyncHttpResponseHandler handler) {
        send("/api/product/list", new RequestParams(), handler);
    }

    // ---- classroom ----

    public static void multiquery(Context context, AsyncHttpResponseHandler handler) {
        send("/api/course/filters", new RequestParams(), handler);
    }

    public static void getCourseList(Context context, long studentId, long subjectId, long textbookEditionId, int semester, int page, int pageSize, AsyncHttpResponseHandler handler) {
        // This endpoint names its paging key "page", not "pageIndex" as the list calls above do.
        send("/api/course/list", new RequestParams("studentId", studentId, "subjectId", subjectId, "textbookEditionId", textbookEditionId, "semester", semester, "page", page, "pageSize", pageSize), handler);
    }

    public static void getClassRoomDefaultVideo(AsyncHttpResponseHandler handler) {
        send("/api/course/defaults", new RequestParams(), handler);
    }

    public static void getPublicCourses(Context context, AsyncHttpResponseHandler handler) {
        send("/api/course/public", new RequestParams(), handler);
    }

    // ---- gifts, VIP, candy ----

    public static void getMyBuyGift(AsyncHttpResponseHandler handler) {
        send("/api/gift/bought", new RequestParams(), handler);
    }

    public static void getMyVipGift(Context context, int pageIndex, int pageSize, boolean isValid, boolean isUsed, AsyncHttpResponseHandler handler) {
        // The two booleans go out as the texts "true" or "false" and filter the gifts by validity
        // and use.
        send("/api/gift/vip", new RequestParams("pageIndex", pageIndex, "pageSize", pageSize, "isValid", isValid, "isUsed", isUsed), handler);
    }

    public static void getVIPChildInfo(int type, AsyncHttpResponseHandler handler) {
        send("/api/vip/children", new RequestParams("type", type), handler);
    }

    public static void buyVip(Context context, long studentId, String giftIds, AsyncHttpResponseHandler handler) {
        // giftIds is one string, sent in whatever joined form the caller built.
        send("/api/vip/buy", new RequestParams("studentId", studentId, "giftIds", giftIds), handler);
    }

    public static void getAccountDetails(int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        send("/api/candy/list", new RequestParams("pageIndex", pageIndex, "pageSize", pageSize), handler);
    }

    // ---- students: info, portrait, attendance ----

    public static void getStudentInfo(Context context, String studentId, AsyncHttpResponseHandler handler) {
        send("/api/student/info", new RequestParams("studentId", studentId), handler);
    }

    public static void getPortraitImageExample(Context context, AsyncHttpResponseHandler handler) {
        send("/api/student/portraitExample", new RequestParams(), handler);
    }

    public static void updatePortrait(Context context, String id, String portraitUrl, AsyncHttpResponseHandler handler) {
        send("/api/student/portrait", new RequestParams("id", id, "portraitUrl", portraitUrl), handler);
    }

    public static void checkRecod(Context context, JSONObject body, AsyncHttpResponseHandler handler) {
        // Attendance calls take a prebuilt JSON body, like the user calls above.
        send("/api/attendance/list", body, handler);
    }

    public static void addLike(Context context, JSONObject body, AsyncHttpResponseHandler handler) {
        send("/api/attendance/like", body, handler);
    }

    // ---- uploads ----

    public static void uploadHeadPortrait(Context context, File file, AsyncHttpResponseHandler handler) {
        // The single file is wrapped in a one-element array so it takes the same path as a batch.
        upload("/api/upload/portrait", new RequestParams(), new File[]{file}, handler);
    }

    public static void uploadFile(Context context, String sid, ArrayList<String> filePaths, AsyncHttpResponseHandler handler) {
        // One File per path, kept in the list's order; an empty list gives an empty array.
        File[] files = new File[filePaths.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(filePaths.get(i));
        }
        // The sid argument goes in as a form field named "sid", besides the session id that url
        // puts in the query.
        upload("/api/upload/file", new RequestParams("sid", sid), files, handler);
    }

    /**
     * Sends the files as "file" parts; a file that can't be read fails the call.
     */
    private static void upload(String path, RequestParams params, File[] files, AsyncHttpResponseHandler handler) {
        try {
            // put checks every file before anything is queued, so one missing file stops the whole
            // batch and no request is made.
            params.put("file", files);
            send(path, params, handler);
        } catch (FileNotFoundException e) {
            // Gives the handler a failure with status 0, no headers and no body, carrying the
            // exception, then finish, so UI tied to onFinish still ends.
            handler.sendFailureMessage(0, null, null, e);
            handler.sendFinishMessage();
        }
    }

    // ---- addresses ----

    public static void getAddressList(AsyncHttpResponseHandler handler) {
        send("/api/address/list", new RequestParams(), handler);
    }

    public static void addAddress(Context context, String phone, String name, String address, boolean isDefault, AsyncHttpResponseHandler handler) {
        // isDefault is sent as "true" or "false".
        send("/api/address/add", new RequestParams("phone", phone, "name", name, "address", address, "isDefault", isDefault), handler);
    }

    public static void updateAddress(Context context, long id, String phone, String name, String address, boolean isDefault, AsyncHttpResponseHandler handler) {
        // Same fields as addAddress, plus the id of the address to replace.
        send("/api/address/update", new RequestParams("id", id, "phone", phone, "name", name, "address", address, "isDefault", isDefault), handler);
    }

    public static void deleteAddress(long id, AsyncHttpResponseHandler handler) {
        send("/api/address/delete", new RequestParams("id", id), handler);
    }
}
