/*
 * Shows the logged-in user's profile and lets the user replace the avatar. The screen shows the
 * avatar, the first child's name, that child's remark as class and the phone number, all read from
 * the application's login data. Tapping the avatar row checks the storage permission and opens a
 * one-image selector. The picked file is uploaded with the session id, and the server's
 * serviceResponse value is sent on as the new headImage. When that succeeds the activity logs in
 * again with the stored credentials, saves the returned user data and calls initViews to redraw.
 */
package com.elneria.ppt.famliy.activity.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.bean.ChildModle;
import com.app.libs.bean.LoginUserModle;
import com.app.libs.bean.UserModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.LoginInfoJson;
import com.app.libs.utils.StringUtils;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.config.AppDBConfig;
import com.elneria.ppt.famliy.views.RoundedCPImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelia.ZhiNuoAccountDto;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Person_main_activity extends BaseActivity {
    private LinearLayout ln_personal_info_avatar, lin_nick_name;
    private TextView phone_number, grander_class, nick_name;
    private RoundedCPImageView mic_author;

    //chance后登陆
    private String userName, userPassword;

    /**
     * Student names of the children, filled by loadData in list order; index 0 is the first child,
     * whose name is shown in nick_name.
     */
    private List<String> data_list = new ArrayList<>();
    private DisplayImageOptions imgLoaderOptions;
    /**
     * Children of the current user as held by the user model; loadData leaves it unchanged when
     * the login data or user model is missing.
     */
    private ArrayList<ChildModle> childList;
    private LoginUserModle loginUserModle;
    private UserModle modle;
    /**
     * Student id of the first child, also pushed to the application as its global student id.
     */
    private long curStudentId;
    /**
     * Request code that onActivityResult matches to pick out the image selector's result.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Request code attached to the storage-read permission request made from pickImage.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    //多图选择
    private ArrayList<String> mOriginPath;
    /**
     * Paths returned by the selector; cleared and refilled on each result, and with count(1) it
     * carries the one picked image to upload.
     */
    private ArrayList<String> mSelectPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_main_activity);
        setTitle("个人中心", true);
        // initViews both binds the views and fills them from the logged-in user, which is why
        // handlerLogin can call it again to refresh the screen.
        initViews();
    }

    private void initViews() {
        mic_author = (RoundedCPImageView) findViewById(R.id.ic_author);
        nick_name = (TextView) findViewById(R.id.nick_name);
        phone_number = (TextView) findViewById(R.id.phone_number);
        grander_class = (TextView) findViewById(R.id.grander_class);
        ln_personal_info_avatar = (LinearLayout) findViewById(R.id.ln_personal_info_avatar);
        lin_nick_name=(LinearLayout)findViewById(R.id.lin_nick_name);
        ln_personal_info_avatar.setOnClickListener(this);
        lin_nick_name.setOnClickListener(this);

        // Recreated on every call, including the call made after a re-login.
        mSelectPath= new ArrayList<>(1);

        //加载头像数据
        loginUserModle = PPTGApplication.getInstance().getLoginUserModle();
        // getUserModle is called without a null check, so login data must already be in the
        // application when this screen opens.
        modle = loginUserModle.getUserModle();

        // 加载头像
        ImageLoader imgLoader = ImageLoader.getInstance();
        // The same placeholder is shown while loading, for an empty URI and on failure; images are
        // cached in memory and on disk.
        imgLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_my_user)
                .showImageForEmptyUri(R.drawable.img_my_user)
                .showImageOnFail(R.drawable.img_my_user).cacheInMemory(true)
                .cacheOnDisk(true).build();

        String headPortraitUrl = modle.getHeadPortraitUrl();
        // A path that does not start with "http" gets the fixed server address prepended, e.g.
        // "/upload/a.png" becomes that host plus "/upload/a.png"; a null URL is left as is and
        // shows the placeholder.
        if (headPortraitUrl != null && !headPortraitUrl.startsWith("http"))
            headPortraitUrl = "http://ppt-server.example:81" + headPortraitUrl;
        //添加头像
        imgLoader.displayImage(headPortraitUrl, mic_author, imgLoaderOptions);
        //添加数据
        loadData();

        // loadData has just run and filled data_list and childList; when the user has no children
        // they stay empty or null and "无" is shown instead.
        if(data_list!=null && !data_list.isEmpty()) {
            nick_name.setText(data_list.get(0));
        }else
        {
            nick_name.setText("无");
        }
        Log.i("aczczac", "initViews: "+String.valueOf(childList));
        if(childList!=null && !childList.isEmpty()){
            // The class label is the first child's remark, matching the child loadData made
            // current.
            grander_class.setText(childList.get(0).getRemark());
        }else
        {
            grander_class.setText("无");
        }
        phone_number.setText(modle.getPhoneNumber());
    }

    @Override
    public void onClick(View v) {
        // Only the avatar row is handled below; a tap on it starts the image pick.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ln_personal_info_avatar:
                //上传头像
                pickImage();
                break;
        }
    }


    private void pickImage() {
        // From API 16 on, the storage-read permission is checked first; if it is not granted the
        // permission is requested and the selector is not opened on this tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // The selector shows a camera entry, allows one image and is preselected with
            // mOriginPath; its result comes back to onActivityResult under REQUEST_IMAGE.
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(true);
            selector.count(1);
            selector.multi();
            selector.origin(mOriginPath);
            selector.start(Person_main_activity.this, REQUEST_IMAGE);
        }
    }
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system says a rationale should be shown, a dialog explains it and only its OK
        // button issues the request; Cancel closes it without asking. Otherwise the request is
        // made at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(Person_main_activity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful REQUEST_IMAGE result is handled; a cancelled pick does nothing.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                Log.d("acxzacz", "onActivityResult: "+data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT).toString());
                //上传头像
                String sid = PPTGApplication.getInstance().getSid();
                // Clearing first means only the paths from this pick are uploaded.
                mSelectPath.clear();
                mSelectPath.addAll(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
                // This wait dialog is closed in handlerUploadFile's onFinish.
                showWaitDialog();
                // Uploads the picked file with the application's session id; the reply goes to
                // handlerUploadFile.
                PPTApi.uploadFile(this,sid,mSelectPath,handlerUploadFile);
            }
        }
    }

    /**
     * Handles the upload reply. The server's serviceResponse value, or an empty string when the
     * key is absent, is passed to changeAuthor, which starts the avatar-change request; a body
     * that is not JSON stops the chain after printing the error.
     */
    private final AsyncHttpResponseHandler handlerUploadFile = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "uploadFile返回:"+responseString);
            try {
                JSONObject jb = new JSONObject(responseString);
                String result = jb.optString("serviceResponse");
                changeAuthor(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
        }

    };

    /**
     * Makes the first child current: its id and VIP flag go to the application, it is marked
     * selected, and every child's name is appended to data_list in list order. Example: children
     * A, B, C give data_list [A, B, C] with A current. With a null child list it returns right
     * after storing it, and with an empty list nothing else changes.
     */
    private void loadData() {
        if (loginUserModle == null || modle == null ) {
            return;
            }
        childList = modle.getChildList();
        if (childList == null)
            return;
        int size = childList.size();
        if (size > 0) {
            ChildModle childSelect = childList.get(0);
            curStudentId = childSelect.getStudentId();
            ApiConfig.log("weixx", "取出来数据:"+curStudentId+"______"+childSelect.getStudentName());
            //设置APP全局的id
            PPTGApplication.getInstance().setStudentId(curStudentId);
            PPTGApplication.getInstance().setVip(childSelect.isVip());
            //设置选择
            childSelect.setSelect(true);
            //更新名字
            data_list.add(childSelect.getStudentName());//加入显示框
            //更新其他子女名字
            if (size > 1) {
                // Starts at 1 because the first child's name was already added above.
                for (int index = 1; index < size; ++index) {
                    String studentName = childList.get(index).getStudentName();
                    ApiConfig.log("weixx", "i="+index+"||studentName"+studentName);
                    data_list.add(studentName);
                }
            }
        }
    }


    /**
     * Handles the avatar-change reply: serviceResponse is shown as a toast, then a fresh login is
     * started so the application's user data is fetched again. A failure is only logged, and
     * onFinish closes the wait dialog opened in changeAuthor.
     */
    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx","修改头像成功:"+responseString);
            try {
                JSONObject jb = new JSONObject(responseString);
                String result = jb.optString("serviceResponse");
                showShortToast(result);
                //重新登录以刷新用户信息
                changeUserMessage();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ApiConfig.log("weixx","onFailure:"+statusCode+"-----responseString-----"+throwable.getMessage());
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
        }
    };
    //修改用户头像
    public void changeAuthor(String headImage) {
        // The request body is a JSON object with the single key headImage, set to the value
        // returned by the upload.
        JSONObject jb = new JSONObject();
        try {
            jb.put("headImage", headImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("aczaczcz", "submit: "+jb.toString());
        showWaitDialog("正在提交请求...");
        PPTApi.changeAuthor(this,jb,mHandler);
    }

    // 重新赋值

    public void changeUserMessage() {
        // Repeats the login with the name, password, device UUID and push token kept in the
        // application. userName and userPassword are kept in fields because handlerLogin falls
        // back to them.
        PPTGApplication instance = PPTGApplication.getInstance();
        userName = instance.getLoginUserName();
        userPassword = instance.getLoginPassword();
        String UUID = PPTGApplication.getInstance().getUUID();
        String umengPushDeviceToken = PPTGApplication.getInstance().getUmengPushDeviceToken();
        PPTApi.login(this, userName, userPassword, UUID, umengPushDeviceToken, handlerLogin);
    }

    /**
     * Handles the re-login reply, acting only when isGoOn accepts it. The parsed login is saved to
     * the application and the ZhiNuo name, password, ip and port are stored through AppDBConfig.
     * With an empty pw the login name and password are set with setHKAccount and setHKPassword;
     * otherwise account, pw and the secret key go to decryptHKAccount.
     */
    private final AsyncHttpResponseHandler handlerLogin = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx","login:" + responseString);
            if (isGoOn(responseString)) {
                LoginUserModle loginUserModle = LoginInfoJson.instance(Person_main_activity.this).getLoginUserModle(responseString);
                if (loginUserModle != null) {
                    PPTGApplication.getInstance().saveUserinfo(loginUserModle);
                    Log.e("weixx", "sid received");
                    String pw = loginUserModle.getPw();
                    ZhiNuoAccountDto zhiNuoAccountDto = loginUserModle.getZhiNuoAccountDto();
                    String znName = zhiNuoAccountDto.getZnName();
                    String znPassword = zhiNuoAccountDto.getZnPassword();
                    String ip = zhiNuoAccountDto.getIp();
                    int port = zhiNuoAccountDto.getPort();
                    AppDBConfig.setZhinuoPwd(Person_main_activity.this, znPassword);
                    AppDBConfig.setZhinuoName(Person_main_activity.this, znName);
                    AppDBConfig.setZhinuoIp(Person_main_activity.this, ip);
                    AppDBConfig.setZhinuoPort(Person_main_activity.this, port);
                    if (StringUtils.isEmpty(pw)) {
                        PPTGApplication.getInstance().setHKAccount(userName);
                        PPTGApplication.getInstance().setHKPassword(userPassword);
                    } else {
                        PPTGApplication.getInstance().decryptHKAccount(loginUserModle.getAccount(), pw, loginUserModle.getSsSecretKey());
                    }
                }
                // Runs whenever isGoOn accepts the reply, even if parsing gave null; initViews
                // re-reads the application's login data, so the screen shows what was just saved.
                initViews();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            // A failed re-login only shows the error message as a toast.
            showShortToast(throwable.getMessage());
        }

        @Override
        public void onFinish() {
        }
    };

}
