/*
 * Shows attendance records grouped by day. Each outer row holds a day label and one child view per
 * record, with the record's photo, the student name, the logged-in user's phone number, the action
 * and the time. Tapping the like area sends a like (operator type 1) through addLike. Tapping the
 * complaint area opens showBase_2, whose dialog sends a complaint (type 2) with the typed text.
 * Tapping the photo opens the picture viewer with its URL. Both requests report back through the
 * shared mHandler, and notfit swaps the data and redraws.
 */
package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.bean.CheckRecodeBean;
import com.app.libs.comm.ApiConfig;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.PicViewActivity;
import com.elneria.ppt.famliy.views.BaseFullDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentMessageCheckAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount then reports 0 rows. Each element is one day whose records become the
     * child views of one row.
     */
    private List<CheckRecodeBean.ServiceResponseBean.ContentBean> list;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions imgLoaderOptions;

    private BaseFullDialog mBaseFullDialog2;
    private BaseFullDialog.Builder builder2;
    /**
     * Sent as "userId" with every like and complaint this adapter submits.
     */
    private Long userId;

    /**
     * One handler is shared by likes and complaints. Status 1 counts as success; any other status
     * shows the message from the "error" object, or a general one without it.
     */
    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseBody, Throwable error) {
            // A failed request is only logged; the user sees no toast.
            ApiConfig.log("weixx", "onFailure:" + statusCode + "-----responseString-----"
                    + error.getMessage());
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseBody) {
            ApiConfig.log("weixx", ":" + responseBody);
            JSONObject response = null;
            int status;
            try {
                // A body that is not valid JSON throws here, and the catch below only prints the
                // stack trace, so no toast appears.
                response = new JSONObject(responseBody);
                status = response.optInt("status");
                if (status == 1) {// 成功
                    Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject error = response.optJSONObject("error");
                    // Without an "error" object the fixed fallback text is shown; if the object
                    // has no "message" key, optString yields an empty toast.
                    String errorMessage = error != null ? error.optString("message") : "服务器下发非法数据";
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    };

    /**
     * The list reference is kept as given and read again on every getView, so later changes show
     * up only after notfit or notifyDataSetChanged.
     */
    public StudentMessageCheckAdapter(Context context, List<CheckRecodeBean.ServiceResponseBean.ContentBean> list, Long userId) {
        this.context = context;
        this.list = list;
        this.userId = userId;

        imageLoader = ImageLoader.getInstance();
        // One default drawable covers loading, an empty URL and a failed load; images are cached
        // in both memory and on disk.
        imgLoaderOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_square_default)
                .showImageForEmptyUri(R.drawable.pic_square_default).showImageOnFail(R.drawable.pic_square_default)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only the outer row is recycled through the holder; the record views inside it are
        // rebuilt on every call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.group_title, null);
            holder.add_item_child = (LinearLayout) convertView.findViewById(R.id.add_item_child);
            holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final List<CheckRecodeBean.ServiceResponseBean.ContentBean.RecordsBean> mlist = list.get(position).getRecords();
        // A recycled row still holds the record views of the day it last showed; without clearing,
        // the new day's records would be appended after them.
        holder.add_item_child.removeAllViews();
        for (int i = 0; i < mlist.size(); i++) {
            // A final copy of the loop index, so each listener reads the record of its own child
            // view.
            final int index = i;
            final View childView = LayoutInflater.from(context).inflate(R.layout.child_item, null);
            holder.add_item_child.addView(childView);
            final ImageView author_ic = (ImageView) childView.findViewById(R.id.author_ic);
            TextView student_name = (TextView) childView.findViewById(R.id.student_name);
            TextView parent_phone = (TextView) childView.findViewById(R.id.parent_phone);
            TextView check_style = (TextView) childView.findViewById(R.id.check_style);
            TextView check_time = (TextView) childView.findViewById(R.id.check_time);
            imageLoader.displayImage(mlist.get(i).getScreenImageUrl(), author_ic, imgLoaderOptions);
            student_name.setText(mlist.get(i).getStudentName());
            // Taken from the logged-in user, so every record shows the same number whatever
            // student it belongs to.
            String phone = PPTGApplication.getInstance().getLoginUserModle().getUserModle().getPhoneNumber();
            parent_phone.setText(phone);
            check_style.setText(mlist.get(i).getAction());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The time is in seconds; the long literal makes the product a long in milliseconds,
            // e.g. 1500000000 becomes 1500000000000. It is formatted in the device's default time
            // zone.
            String at = sdf.format(new Date(mlist.get(i).getAttendanceTime() * 1000l));
            check_time.setText(at);

            LinearLayout like_linear = (LinearLayout) childView.findViewById(R.id.like_linear);
            LinearLayout linear_tucao = (LinearLayout) childView.findViewById(R.id.linear_tucao);
            final ImageView ic_like = (ImageView) childView.findViewById(R.id.ic_like);
            like_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addLike(1, mlist.get(index).getId(), "", userId);
                    // The icon turns "on" at once, before the server replies, and stays on even if
                    // the request fails; a redraw inflates a fresh child with the layout's default
                    // icon.
                    ic_like.setImageResource(R.mipmap.like_on);
                }
            });
            linear_tucao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBase_2(mlist.get(index).getId());
                }
            });
            author_ic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pic_url = mlist.get(index).getScreenImageUrl();
                    Intent intent = new Intent(context, PicViewActivity.class);
                    intent.putExtra("pic_url", pic_url);
                    context.startActivity(intent);
                }
            });
        }
        // The day label comes from the outer item, while the children come from its records.
        holder.time_text.setText(list.get(position).getDayTime());
        return convertView;
    }

    /**
     * Replaces the whole data set and asks the list to redraw.
     */
    public void notfit(List<CheckRecodeBean.ServiceResponseBean.ContentBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        private LinearLayout add_item_child;
        private TextView time_text;
    }

    /**
     * Builds the request body from four fields; for likes dissContent is an empty string. If a put
     * throws, the error is only printed and the request is still sent with the fields added so
     * far.
     */
    public void addLike(int operatorType, int attendanceId, String dissContent, Long userId) {
        JSONObject user_jsonObj = new JSONObject();
        try {
            user_jsonObj.put("attendanceId", attendanceId);
            user_jsonObj.put("dissContent", dissContent);
            user_jsonObj.put("operatorType", operatorType);
            user_jsonObj.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("aczaczcz", "submit: " + user_jsonObj.toString());
        PPTApi.addLike(context, user_jsonObj, mHandler);
    }

    /*点赞吐槽*/
    public void showBase_2(final int id) {//吐槽

        builder2 = new BaseFullDialog.Builder(context);
        mBaseFullDialog2 = builder2.setlayout(R.layout.goorder)
                .style(R.style.common_alert_dialog)
                .addViewClick(R.id.btn_dialog_left, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaseFullDialog2.dismiss();
                    }
                })
                .addViewClick(R.id.btn_dialog_right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText et = builder2.getEditText(R.id.edit_text);
                        String text = et.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            Toast.makeText(context, "吐槽内容不能为空？", Toast.LENGTH_SHORT).show();
                        } else {
                            addLike(2, id, text, userId);
                            mBaseFullDialog2.dismiss();
                        }
                    }
                }).build();

        mBaseFullDialog2.show();
    }
}
