/*
 * Shows one student's record and lets the user replace the portrait photo. onCreate fills the
 * views from the ChildVipModle extra, then asks the server for the stored record and a portrait
 * example; getStudentInfohandler overwrites the views and sets sdChildInfo and the portrait URL in
 * serviceResponse. Tapping the add button starts a chain: permission check, image selector, the
 * system crop screen writing to fileCropUri, Luban compression, upload, and handlerUploadFile
 * storing the returned URL in serviceResponse. "完成" then sends sdChildInfo.id with serviceResponse
 * through updatePortrait, and the screen closes if isGoOn accepts the answer. The @Subscribe
 * methods let bus messages set the name, number, card, phones, library ids or class.
 */
package com.elneria.ppt.famliy.activity.StudentMessage;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ChildVipModle;
import com.app.libs.bean.CityBean;
import com.app.libs.bean.CityMessageBean;
import com.app.libs.bean.NewStudentMessage;
import com.app.libs.bean.UpImageBean;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.comm.KZApplication;
import com.app.libs.http.PPTApi;
import com.app.libs.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.gardener.bean.ClassMesageBean;
import com.elneria.ppt.gardener.bean.MessageBean;
import com.elneria.ppt.gardener.bean.TargetLibraryBean2;
import com.elneria.ppt.gardener.views.SexDialog;
import com.lljjcoder.citywheel.CityPickerView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.rong.imageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implementing SexDialog.clickListener lets the dialog from showSexDialog report the choice back
 * through setMan or setWoman.
 */
public class SudentsMessage extends BaseActivity implements SexDialog.clickListener {
    private ImageView delte, iv_face_add;
    private TextView class_name, student_name, parent_name, sex_text, city_name, school_id, code;
    private RelativeLayout show_face_layout;
    private ImageView show_face;
    /**
     * linear_phone holds one inflated add_phone_item row per phone number; rows and parentPhone
     * entries are added and removed together.
     */
    private LinearLayout linear_grade, linear_phone, linear_school, targetlibrary, example_layout;// 放置电话号码


    /**
     * mSelectPath receives the selector result, and only its first entry is sent to the crop
     * screen.
     */
    private ArrayList<String> mSelectPath, mOriginPath;
    /**
     * The request codes keep the three system round trips apart: 2 for the image selector, 162 for
     * the crop screen, 101 for the storage permission request.
     */
    private static final int REQUEST_IMAGE = 2;
    private NewStudentMessage mStudentBean;
    /**
     * sex uses 1 for male and 2 for female, the same codes the server sends as gender; classid
     * stays 0 until a record or a ClassMesageBean supplies a class, and submit refuses 0.
     */
    private int sex, classid;
    /**
     * Both lists are created in initViews, so the handlers and bus methods that append to them
     * rely on initViews having run first.
     */
    private List<String> parentPhone, targetId;
    private Uri cropImageUri; // 头像剪切之后的位置
    private static final int CODE_RESULT_REQUEST = 162;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * One fixed path in external storage: the crop screen writes its output here, the preview
     * bitmap is read from here and Luban compresses from here, so each new crop overwrites the
     * last.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    private SexDialog dialog;
    private CityPickerView mCityPickerView;
    /**
     * The upload handler and the student handlers assign this. The "完成" button sends whatever it
     * holds at that moment.
     */
    private String serviceResponse;// 头像返回储存 用于同步信息
    private CityBean.ServiceResponseBean.SchoolsBean schoolsBean;// 学校信息 选中的学校
    private CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean classBean;// 选中的班级信息
    private List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> pid_classs; // 所有的班级信息
    private TextView targetlibrary_name, example_textView;
    private ChildVipModle childInfo;
    private int studentId;
    private int type;
    private ImageView example_imageView;
    private int schoolId, userType;

    /**
     * Null until getStudentInfohandler gets status 1; its id is the key onSureChange sends
     * together with the portrait URL.
     */
    private SDChildInfo sdChildInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sudents_message);

        type = getIntent().getIntExtra("type", 0);

        userType = StringUtils.toInt(PPTGApplication.getInstance().getProperty("UserModle.userType"));

        // The caller must put a ChildVipModle under "vipModle" whose studentId parses as an int; a
        // missing extra or a non-numeric id makes onCreate throw here.
        childInfo = (ChildVipModle) getIntent().getSerializableExtra("vipModle");
        studentId = Integer.valueOf(childInfo.getStudentId());

        pid_classs = new ArrayList<>();
        // initViews runs before initData so the views and both lists exist before any server
        // answer tries to fill them.
        initViews();
        initData();
        setTitle("详情信息", true);
        // "完成" runs onSureChange, which sends only the student id and the portrait URL; the other
        // fields on screen are not part of that request.
        setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSureChange();// 点击完成头像同步
            }
        });
    }

    /**
     * 修改头像
     */
    public void onSureChange() {
        // sdChildInfo is filled only after getStudentInfohandler receives a response with status
        // 1. Until then it is null, and the button does nothing.
        if (sdChildInfo == null) {
            return;
        }
        // If a new photo is still being compressed or uploaded when this runs, the URL sent is the
        // one the record already had from getStudentInfohandler.
        PPTApi.updatePortrait(this, sdChildInfo.id, serviceResponse, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showShortToast(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("sander", "http success : " + responseString);
                // The screen closes only when isGoOn accepts the body; otherwise it stays open and
                // the user can tap again.
                if (isGoOn(responseString)) {
                    finish();
                }
            }
        });
    }

    /**
     * Checks the form in a fixed order and stops at the first gap with a toast: class label,
     * student name, sex label, class id, then the target list; an empty class label and a classid
     * of 0 give the same message.
     */
    private void submit() {
        String classname = class_name.getText().toString();
        String studentname = student_name.getText().toString();
        String sexname = sex_text.getText().toString();
        String studentNum = code.getText().toString();
        String parentNum = parent_name.getText().toString();

        if (TextUtils.isEmpty(classname)) {
            showShortToast("请选择班级");
            return;
        }
        if (TextUtils.isEmpty(studentname)) {
            showShortToast("请输入学生姓名");
            return;
        }
        if (TextUtils.isEmpty(sexname)) {
            showShortToast("请选择性别");
            return;
        }
        if (classid == 0) {
            showShortToast("请选择班级");
            return;
        }
        if (targetId == null) {
            showShortToast("请选择目标库");
            return;
        }

        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            // With a loaded mStudentBean its id and server gender are used, so a sex picked in the
            // dialog only counts when mStudentBean is null.
            if (mStudentBean != null)
                jsonObject.put("id", mStudentBean.getServiceResponse().getId());
            if (mStudentBean != null) {
                jsonObject.put("gender", mStudentBean.getServiceResponse().getGender());
            } else {
                jsonObject.put("gender", sex);
            }
            jsonObject.put("classId", classid);
            jsonObject.put("studentName", studentname);
            jsonObject.put("studentNo", studentNum);
            jsonObject.put("cardNumber", parentNum);
            jsonObject.put("portraitUrl", serviceResponse);
            JsonArray phoneArray = new JsonArray();
            for (String s : parentPhone) {
                phoneArray.add(s);
            }
            jsonObject.put("phoneNumbers", phoneArray);
            JsonArray libraryIdArray = new JsonArray();
            for (String s : targetId) {
                libraryIdArray.add(s);
            }
            jsonObject.put("libraryIds", libraryIdArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // Both requests start together and their answers may arrive in either order; each handler
        // fills its own views, so the order does not change the result.
        PPTApi.getStudentInfo(this, childInfo.getStudentId(), getStudentInfohandler);
        PPTApi.getPortraitImageExample(this, exampleHandler);
    }


    /**
     * 初期化
     */
    private void initViews() {
        parentPhone = new ArrayList<>();
        targetId = new ArrayList<>();

        linear_grade = (LinearLayout) findViewById(R.id.linear_grade);
        linear_grade.setOnClickListener(this);
        linear_phone = (LinearLayout) findViewById(R.id.linear_phone);

        iv_face_add = (ImageView) findViewById(R.id.iv_face_add);
        iv_face_add.setOnClickListener(this);

        class_name = (TextView) findViewById(R.id.class_name);
        student_name = (TextView) findViewById(R.id.student_name);
        code = (TextView) findViewById(R.id.code);
        parent_name = (TextView) findViewById(R.id.parent_name);
        sex_text = (TextView) findViewById(R.id.sex_name);
        // 头像样例及提示语
        example_layout = findViewById(R.id.example_layout);
        example_imageView = findViewById(R.id.explame_avatar_define);
        example_textView = findViewById(R.id.explame_text);

        // 照片上传
        show_face_layout = (RelativeLayout) findViewById(R.id.show_face_layout);
        show_face = (ImageView) findViewById(R.id.show_face);
        delte = (ImageView) findViewById(R.id.delte);
        iv_face_add = (ImageView) findViewById(R.id.iv_face_add);
        targetlibrary = (LinearLayout) findViewById(R.id.targetlibrary);
        targetlibrary_name = (TextView) findViewById(R.id.targetlibrary_name);
        delte.setOnClickListener(this);
        iv_face_add.setOnClickListener(this);
        targetlibrary.setOnClickListener(this);
        mSelectPath = new ArrayList<>(1);
        // These intent values show at once and are replaced when getStudentInfohandler gets the
        // stored record; parent_name first shows the parent phone here and later the card number.
        class_name.setText(childInfo.getClassName());
        student_name.setText(childInfo.getStudentName());
        parent_name.setText(childInfo.getParentPhone());
        code.setText(childInfo.getOrderNumber());
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles its own clicks first; this switch only opens the picker for the add
        // button and the portrait area, and other ids such as linear_grade, targetlibrary and
        // delte get no action from it.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_face_add:
            case R.id.show_face_layout: {
                uoloadImage();
                break;
            }

        }
    }

    private void uoloadImage(){
        // Below API 16 the storage permission is not checked here; from 16 on, a missing grant
        // goes through requestPermission and the picker does not open in this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // The selector offers a camera tile and allows at most one image; its result returns
            // to onActivityResult under REQUEST_IMAGE.
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(true);
            selector.count(1);
            selector.multi();
            selector.origin(mOriginPath);
            selector.start(this, REQUEST_IMAGE);


        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // The rationale dialog appears only when the system reports an earlier refusal; its OK
        // button asks the system for the permission, and Cancel closes it without asking.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(SudentsMessage.this, new String[]{permission}, requestCode);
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
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    Log.d("acxzacz", "onActivityResult: " + data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT).toString());
                    mSelectPath.clear();
                    mSelectPath.addAll(data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT));

                    // Only the first selected path is cropped; the crop output goes to fileCropUri
                    // and the result returns under CODE_RESULT_REQUEST.
                    cropImageUri = Uri.fromFile(fileCropUri);
                    cropImageUri(Uri.fromFile(new File(mSelectPath.get(0))), cropImageUri, CODE_RESULT_REQUEST);
                }
                break;
            case CODE_RESULT_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The crop screen writes to the file instead of returning data, so the bitmap
                    // is loaded from fileCropUri; a null bitmap skips both the preview and the
                    // upload.
                    Bitmap bitmap = getBitmapFromUri(Uri.fromFile(fileCropUri),
                            SudentsMessage.this);// 设置到ImageView上
                    if (bitmap != null) {
                        // The preview changes at once, before compression or upload finish, so the
                        // picture shown can differ from the URL in serviceResponse until the
                        // upload answer arrives.
                        show_face_layout.setVisibility(View.VISIBLE);
                        show_face.setImageBitmap(bitmap);
                        iv_face_add.setVisibility(View.GONE);

                        //开始上传图片
                        showWaitDialog();
                        String sid = PPTGApplication.getInstance().getSid();
                        // Luban leaves files under 200 KB uncompressed, and the filter keeps empty
                        // paths and GIF files out of compression.
                        Luban.with(this)
                                .load(fileCropUri)
                                .ignoreBy(200)
                                .setTargetDir(fileCropUri.toString())
                                .filter(new CompressionPredicate() {
                                    @Override
                                    public boolean apply(String path) {
                                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                    }
                                })
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // The compressed file goes to the upload, whose answer
                                        // handlerUploadFile turns into the new serviceResponse.
                                        PPTApi.uploadHeadPortrait(SudentsMessage.this, file, handlerUploadFile);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        SudentsMessage.this.hideWaitDialog();
                                        showShortToast("图片压缩失败！");
                                    }
                                }).launch();
                    }
                }
                break;

            default:
                break;
        }
    }

    private static String getSystemFilePath(Context context) {
        File file = context.getExternalFilesDir("head");
        return file.getAbsolutePath();
    }

    /**
     * 根据图片的Uri读取图片
     *
     * @param uri     图片的Uri
     * @param context 上下文对象
     * @return 读取成功返回该图片的Bitmap, 否则返回null
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        // Any failure while reading, such as a missing file or an undecodable image, is caught and
        // turned into null, which the crop result branch treats as no picture.
        try {
            // 读取uri所在的图片
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 相机裁剪
     *
     * @param uri       剪切图片资源
     * @param cropImage 剪切目标文件
     * @param code      剪切标志
     */
    public void cropImageUri(Uri uri, Uri cropImage, int code) {
        // Asks the system crop screen for a 1:1 square scaled to 400 by 400, saved as JPEG to
        // cropImage instead of being returned in the result intent, with face detection off.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 on, this flag grants the crop screen read access to the source Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImage);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // The result returns to onActivityResult under code, which the caller passes as
        // CODE_RESULT_REQUEST.
        startActivityForResult(intent, code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageBean msg) {
        Log.d("acxza", "onMessage: " + msg.message);
        // The message type picks the field: 2 sets the student name, 3 the number, 4 the card
        // field parent_name, 5 adds a phone row; any other type is ignored here.
        switch (msg.type) {
            case 2:// 学生
                student_name.setText(msg.message);
                break;
            case 3:// 编号
                code.setText(msg.message);
                break;
            case 4:
                parent_name.setText(msg.message);
                break;
            case 5:// 手机号
                // 得到放到电话号码集合里面
                View view = LayoutInflater.from(this).inflate(R.layout.add_phone_item, null);
                TextView phone_number = (TextView) view.findViewById(R.id.phone_mub);
                ImageView delte = (ImageView) view.findViewById(R.id.delte);
                delte.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parentPhone.remove(msg.message);
                        linear_phone.removeView(view);
                    }
                });
                phone_number.setText(msg.message);
                linear_phone.addView(view);
                // 集合添加手机号
                parentPhone.add(msg.message);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TargetLibraryBean2 msg) {
        if (msg != null) {
            // A new list replaces targetId as a whole instead of merging, so the last
            // TargetLibraryBean2 received wins; a null message leaves it unchanged.
            targetId.clear();
            targetId.addAll(msg.lsit);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ClassMesageBean msg) {
        // Only type 6 marks a chosen class; it sets both the id checked by submit and the shown
        // name, and other types change nothing.
        if (msg.type == 6) {
            // 选择班级成功
            classid = msg.message.getId();
            class_name.setText(msg.message.getName());
            return;
        }
    }

    /**
     * 选择性别弹出框
     */
    private void showSexDialog() {
        // A new SexDialog is built on each call, with this activity as the listener that receives
        // setMan or setWoman.
        dialog = new SexDialog(this, this);
        dialog.show();
    }

    @Override
    public void setMan() {
        // 1 matches the gender code the student handlers show as 男; setWoman uses 2 for 女 in the
        // same way.
        sex = 1;
        sex_text.setText("男");
    }

    @Override
    public void setWoman() {
        sex = 2;
        sex_text.setText("女");
    }

    /**
     * On an accepted answer this toasts, posts MessageBean type 7 with an empty message to the bus
     * and closes the screen; onFinish closes the wait dialog on success and on failure alike.
     */
    private final AsyncHttpResponseHandler submitHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            showShortToast(responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "chengg:" + responseString);
            if (isGoOn(responseString)) {
                showShortToast("添加成功");
                EventBus.getDefault().post(new MessageBean(7, ""));
                finish();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
        }

    };
    /**
     * Parses the body into NewStudentMessage and fills the form on the UI thread: gender 1 shows 男
     * and any other value 女, each parent phone gets a removable row, the portrait URL becomes
     * serviceResponse and library ids join targetId.
     */
    private final AsyncHttpResponseHandler studentMessageHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            showShortToast(responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "chengg:" + responseString);
            if (isGoOn(responseString)) {
                Gson gson = new Gson();
                mStudentBean = gson.fromJson(responseString, NewStudentMessage.class);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        student_name.setText(mStudentBean.getServiceResponse().getStudentName());
                        if (mStudentBean.getServiceResponse().getGender() == 1) {
                            sex_text.setText("男");
                        } else {
                            sex_text.setText("女");
                        }
                        code.setText(mStudentBean.getServiceResponse().getStudentNo());
                        class_name.setText(mStudentBean.getServiceResponse().getClassName());
                        code.setText(mStudentBean.getServiceResponse().getStudentNo());
                        // 得到手机号码
                        final List<NewStudentMessage.ServiceResponseBean.ParentUserListBean> list = mStudentBean.getServiceResponse().getParentUserList();
                        for (int i = 0; i < list.size(); i++) {
                            // finalI is a final copy of the loop index, so each row's delete
                            // listener removes the phone of its own entry after the loop has moved
                            // on.
                            final int finalI = i;
                            final View view = LayoutInflater.from(SudentsMessage.this).inflate(R.layout.add_phone_item, null);
                            TextView phone_number = (TextView) view.findViewById(R.id.phone_mub);
                            ImageView delte = (ImageView) view.findViewById(R.id.delte);
                            delte.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    parentPhone.remove(list.get(finalI).getPhoneNumber());
                                    linear_phone.removeView(view);
                                }
                            });
                            phone_number.setText(list.get(i).getPhoneNumber());
                            linear_phone.addView(view);
                            parentPhone.add(list.get(i).getPhoneNumber());
                        }

                        // 头像
                        if (show_face_layout != null) {
                            show_face_layout.setVisibility(View.VISIBLE);
                            iv_face_add.setVisibility(View.GONE);
                        }

                        ImageLoader.getInstance().displayImage(mStudentBean.getServiceResponse().getPortraitUrl(), show_face);
                        serviceResponse = mStudentBean.getServiceResponse().getPortraitUrl();
                        for (int i = 0; i < mStudentBean.getServiceResponse().getFaceLibraryList().size(); i++) {
                            // contains stops an id from being added twice, for example when it was
                            // already in targetId from a TargetLibraryBean2 message.
                            if (!targetId.contains(mStudentBean.getServiceResponse().getFaceLibraryList().get(i).getLibraryId())) {
                                targetId.add(mStudentBean.getServiceResponse().getFaceLibraryList().get(i).getLibraryId());
                            }
                        }
                        parent_name.setText(mStudentBean.getServiceResponse().getCardNumber());
                        classid = mStudentBean.getServiceResponse().getClassId();
                    }
                });

            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
        }

    };
    /**
     * Reads the record with fastjson and sets sdChildInfo, which is what lets onSureChange send
     * anything; a failure only shows a toast with the status code.
     */
    public AsyncHttpResponseHandler getStudentInfohandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            KZApplication.showToast("网络出错" + statusCode);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.d("sander", "http success >> " + responseString);
            try {
                JSONObject jsonObject = JSONObject.parseObject(responseString);
                // A body without status makes getInteger return null and unboxing it throws; the
                // catch below swallows that, and the views keep the intent values.
                int status = jsonObject.getInteger("status");
                if (status == 1) {
                    sdChildInfo = jsonObject.getObject("serviceResponse", SDChildInfo.class);

                    class_name.setText(sdChildInfo.className);
                    student_name.setText(sdChildInfo.studentName);
                    parent_name.setText(sdChildInfo.cardNumber);
                    code.setText(sdChildInfo.studentNo);
                    // Gender arrives as a string; only "1" and "2" change the label, so null or
                    // any other value leaves sex_text as it was.
                    if (sdChildInfo.gender != null) {
                        if (sdChildInfo.gender.equals("1")) {
                            sex_text.setText("男");
                        } else if (sdChildInfo.gender.equals("2")) {
                            sex_text.setText("女");
                        }
                    }

                    // This shows the stored portrait and keeps its URL, so "完成" without a new photo
                    // sends it back unchanged.
                    if (sdChildInfo.portraitUrl != null) {
                        show_face_layout.setVisibility(View.VISIBLE);
                        iv_face_add.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(sdChildInfo.portraitUrl, show_face);
                        serviceResponse = sdChildInfo.portraitUrl;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 查询头像样例
     */
    public AsyncHttpResponseHandler exampleHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            KZApplication.showToast("网络出错" + statusCode);
            example_layout.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.d("sander", "http success >> " + responseString);
            JSONObject jsonObject = JSONObject.parseObject(responseString);
            int status = jsonObject.getInteger("status");
            if (status == 1) {
                example_layout.setVisibility(View.VISIBLE);
                ExampleChildInfo childInfo = jsonObject.getObject("serviceResponse", ExampleChildInfo.class);
                Log.d("sander", childInfo.getPortraitExampleUrl());
                ImageLoader.getInstance().displayImage(childInfo.getPortraitExampleUrl(), example_imageView);
                example_textView.setText(childInfo.getPortraitExampleNote());
            } else {
                example_layout.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Receives the answer to uploadHeadPortrait, which starts once Luban has produced the file.
     */
    private final AsyncHttpResponseHandler handlerUploadFile = new TextHttpResponseHandler() {


        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // On failure serviceResponse keeps its value, so "完成" would send the portrait URL held
            // before this upload.
            KZApplication.showToast("网络出错" + statusCode);
            ApiConfig.log("weixx", "onFailure:" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            UpImageBean upImageBean = new Gson().fromJson(responseString, UpImageBean.class);
            if (upImageBean != null && upImageBean.getServiceResponse() != null) {
                // The first element of the upload response list is taken as the new portrait URL.
                // If the body parses to null or has no list (an error answer), serviceResponse
                // keeps its previous value.
                serviceResponse = upImageBean.getServiceResponse().get(0);
            }
            ApiConfig.log("weixx", "onSuccess:" + serviceResponse);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Closes the wait dialog opened in the crop result branch, whether the upload
            // succeeded or failed.
            hideWaitDialog();
        }
    };
}
