/*
 * Lists classroom videos for a selected child of the logged-in user, filtered by three drop-down
 * menus: textbook edition, subject and semester. onCreate builds the child switcher, the three
 * menu ListViews and the video grid, then starts the category request and the first video request.
 * Each child pick or menu pick sets one shared filter field (curStudentId, textbookEditionId,
 * subjectId or semester) and calls doLoadData, which sends all four together with page and
 * pageSize. handler fills the shared data list behind the grid, and handlerClassify appends server
 * categories after the "no limit" entry that onCreate puts at index 0. Tapping a grid item opens
 * ClassroomPlayerActivity with that video.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ChildModle;
import com.app.libs.bean.ClassVideoModle;
import com.app.libs.bean.ClassifyModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.bean.LoginUserModle;
import com.app.libs.bean.UserModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.DropMenuView;
import com.app.libs.wedgets.emptyview.EmptyView;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.ChangeChildAdapter;
import com.elneria.ppt.famliy.adapter.ClassRoomHomeAdapter;
import com.elneria.ppt.famliy.adapter.ListDropDownAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 同在课堂
 */
public class ClassRoomHomeActivity extends BaseActivity {

    /**
     * Made visible in onCreate only when the user has more than one child.
     */
    private RelativeLayout layout_change_child;

    private RecyclerView mRecyclerView;

    private ChangeChildAdapter childAdapter;

    private ClassRoomHomeAdapter adapter;

    private DropMenuView mDropMenuView;

    private EmptyView emptyView;

    // 3个表头
    private String headers[] = {"课程类别", "学科", "学期"};

    // popupmenu的item选择
    private ListDropDownAdapter typeAdapter;

    private ListDropDownAdapter coursesAdapter;

    private ListDropDownAdapter termsAdapter;

    /**
     * Menu content views in the same order as headers (type, course, term); DropMenuView pairs
     * tabs and views by index.
     */
    private List<View> popupViews = new ArrayList<>();

    /**
     * Term choices; each index doubles as the semester value sent to the server (0, 1, 2).
     */
    private String terms[] = {"不限", "上学期", "下学期"};

    private GridView mGridView;

    /**
     * Video items behind the grid adapter; handler clears it when page is 0 and then appends
     * results.
     */
    private ArrayList<ClassVideoModle> data = new ArrayList<ClassVideoModle>();

    /**
     * Index 0 holds the shared "no limit" entry with id 0, and server editions follow it.
     */
    private ArrayList<ClassifyModle> courseTypeModles = new ArrayList<ClassifyModle>();

    private ArrayList<ClassifyModle> courseModles = new ArrayList<ClassifyModle>();

    private ArrayList<ChildModle> childList = new ArrayList<ChildModle>();

    /**
     * Page index sent with each request; handler treats page 0 as a fresh load that replaces data
     * and may show the empty or error state.
     */
    private int page = 0;

    /**
     * 80 items requested per page.
     */
    private int pageSize = 8 * 10;

    private int semester = 0; // 0:不限 1：上学期 2：下学期

    private long subjectId = 0; // 科目ID

    private long textbookEditionId = 0; // 课程版本id

    /**
     * Keeps its default of 0 when there is no login state or no children, and requests still send
     * that 0.
     */
    private long curStudentId ; // 当前选中的学生id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_home);

        ImageView imageView = (ImageView) findViewById(R.id.bar_img_right);
        imageView.setImageResource(R.drawable.tag_statement);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNextActivity(WebPageActivity.class, "版权引导",
                        "http://app-host.example:5000/koala/website/h5/mySelf/videoExplain.html");
            }
        });


        layout_change_child = (RelativeLayout) findViewById(R.id.layout_change_child);

        setTitle("同在课堂");

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_change_child);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ClassRoomHomeActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // With no login state no children are shown and no child click handler is set.
        LoginUserModle loginUserModle = PPTGApplication.getInstance().appLoginUserModle;
        if (loginUserModle != null) {
            UserModle modle = loginUserModle.getUserModle();
            if (modle != null) {
                childList.addAll(modle.getChildList());
                if (childList.size() > 0) {
                    ChildModle firstChild = childList.get(0);
                    // The first child is preselected, and its id drives the first request.
                    firstChild.setSelect(true);
                    curStudentId = firstChild.getStudentId();
                    ApiConfig.log("studentId",curStudentId+"");
                    if (childList.size() > 1) {
                        layout_change_child.setVisibility(View.VISIBLE);
                    }
                }

                childAdapter = new ChangeChildAdapter(ClassRoomHomeActivity.this, childList);
                childAdapter.initSelect();
                mRecyclerView.setAdapter(childAdapter);
                childAdapter.setOnItemClickLitener(new ChangeChildAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Switching child keeps the current menu filters and reloads with the new
                        // student id.
                        curStudentId = childAdapter.getItem(position).getStudentId();
                        doLoadData();
                    }
                });
            }
        }


        mDropMenuView = (DropMenuView) findViewById(R.id.filtrate_menu);

        // 初始化控件
        ListView typeView = new ListView(this);
        typeView.setDividerHeight(0);
        typeAdapter = new ListDropDownAdapter(this, courseTypeModles);
        typeView.setAdapter(typeAdapter);
        typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setCheckItem(position);
                // Position 0 is the "no limit" entry, so the tab goes back to its header text
                // instead of showing that entry's name.
                mDropMenuView.setTabText(position == 0 ? headers[0] : courseTypeModles.get(position).getName());
                mDropMenuView.closeMenu();
                // An id of 0 turns the edition filter off.
                if (position == 0)
                    textbookEditionId = 0;
                else {
                    textbookEditionId = courseTypeModles.get(position).getId();
                }
                doLoadData();

            }
        });

        ListView courseView = new ListView(this);
        courseView.setDividerHeight(0);
        coursesAdapter = new ListDropDownAdapter(this, courseModles);
        courseView.setAdapter(coursesAdapter);
        courseView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                coursesAdapter.setCheckItem(position);
                // Same index-0 rule as the type menu, here for the subject filter.
                mDropMenuView.setTabText(position == 0 ? headers[1] : courseModles.get(position).getName());
                mDropMenuView.closeMenu();
                if (position == 0)
                    subjectId = 0;
                else {
                    subjectId = courseModles.get(position).getId();
                }
                doLoadData();
            }
        });

        ListView termsView = new ListView(this);
        termsView.setDividerHeight(0);
        termsAdapter = new ListDropDownAdapter(this, getData(terms));
        termsView.setAdapter(termsAdapter);
        termsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                termsAdapter.setCheckItem(position);
                mDropMenuView.setTabText(position == 0 ? headers[2] : terms[position]);
                mDropMenuView.closeMenu();
                // Positions 1 and 2 map directly to semester 1 and 2, and position 0 clears the
                // filter; for example, picking the second entry sends semester 1.
                switch (position) {
                    case 0:
                        semester = 0;
                        break;
                    case 1:
                        semester = position;
                        break;
                    case 2:
                        semester = position;
                        break;
                }
                doLoadData();

            }
        });

        popupViews.add(typeView);
        popupViews.add(courseView);
        popupViews.add(termsView);

        // 加载布局
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_class_room, null);

        emptyView = (EmptyView) rootView.findViewById(android.R.id.empty);

        mGridView = (GridView) rootView.findViewById(R.id.video_grid);
        // 添加下拉菜单
        mDropMenuView.setDropDownMenu(Arrays.asList(headers), popupViews, rootView);

        adapter = new ClassRoomHomeAdapter(this, data, R.layout.item_classroom_home);
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 跳转到 播放直播视频界面
                Intent intent = new Intent(ClassRoomHomeActivity.this, ClassroomPlayerActivity.class);
                Bundle bundle = new Bundle();
                // The whole video model travels as a Serializable extra under the key that
                // ClassroomPlayerActivity reads.
                bundle.putSerializable("ClassVideoModle", adapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // One shared entry with id 0 goes first in both lists before handlerClassify appends
        // server items, so position 0 in either menu means no filter.
        ClassifyModle allClass = new ClassifyModle();
        allClass.setName("不限");
        allClass.setId(0l);
        courseTypeModles.add(allClass);
        courseModles.add(allClass);

        // doLoadData is called right after this without waiting for the category response.
        PPTApi.multiquery(this, handlerClassify);

        doLoadData();
    }

    // 获取数据
    private void doLoadData() {

        // Without a network only a toast is shown, and the empty view keeps its current state.
        if (hasNetWork()) {
            emptyView.showLoading();
            ApiConfig.log("applog","请求参数[curStudentId："+curStudentId+"][subjectId:"+subjectId+"][textbookEditionId:"+textbookEditionId+"][semester:"+semester+"]");
            // All four filters are sent together, so changing one keeps the others.
            PPTApi.getCourseList(this, curStudentId, subjectId, textbookEditionId, semester, page, pageSize, handler);
        } else {
            Toast.makeText(this, "当前无网络", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds menu entries whose id equals their index; for example, terms gives ids 0, 1 and 2.
     */
    private ArrayList<ClassifyModle> getData(String[] data) {

        ArrayList<ClassifyModle> modles = new ArrayList<ClassifyModle>();
        if (data != null) {

            for (int i = 0; i < data.length; i++) {
                ClassifyModle modle = new ClassifyModle();
                modle.setName(data[i]);
                modle.setId(i);
                modles.add(modle);
            }
        }
        return modles;

    }

    private final AsyncHttpResponseHandler handlerClassify = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("applog","同在课堂分类:"+responseString);
            try {
                JSONObject jsonObject = JSONObject.parseObject(responseString);
                int status = jsonObject.getInteger("status");
                // A status of 0 marks a failed call carrying an error object; any other value
                // carries serviceResponse.
                if (status == 0) {
                    ErrorModle errorModle = jsonObject.getObject("error", ErrorModle.class);
                    Toast.makeText(ClassRoomHomeActivity.this, errorModle.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    JSONObject sr = jsonObject.getJSONObject("serviceResponse");
                    // The keys contain a slash and are read as single field names; a parse error
                    // or a missing list ends in the catch's toast.
                    ClassifyModle[] textbookEdition = sr.getObject("textbookEdition/list", ClassifyModle[].class);
                    for (int m = 0; m < textbookEdition.length; m++) {
                        courseTypeModles.add(textbookEdition[m]);
                    }
                    ClassifyModle[] subject = sr.getObject("subject/list", ClassifyModle[].class);
                    for (int n = 0; n < subject.length; n++) {
                        courseModles.add(subject[n]);
                    }

                    // The lists are appended to in place, so the adapters only need a refresh.
                    typeAdapter.notifyDataSetChanged();
                    coursesAdapter.notifyDataSetChanged();

                }
            } catch (Exception e) {
                Toast.makeText(ClassRoomHomeActivity.this, "服务器下发了非法数据", Toast.LENGTH_LONG).show();
            }
        }
    };

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Errors show in the empty view only for a first page; later pages keep the items
            // already shown.
            if(page == 0){
                emptyView.showError();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("applog","同在课堂:"+responseString);
            try {
                JSONObject jsonObject = JSONObject.parseObject(responseString);
                int status = jsonObject.getInteger("status");
                if (status == 0) {
                    ErrorModle errorModle = jsonObject.getObject("error", ErrorModle.class);
                    Toast.makeText(ClassRoomHomeActivity.this, errorModle.getMessage(), Toast.LENGTH_LONG).show();
                    if(page == 0){
                        emptyView.showError();
                    }
                } else {
                    // Here serviceResponse is a bare array of videos.
                    ClassVideoModle[] videos = jsonObject.getObject("serviceResponse", ClassVideoModle[].class);
                    if(videos!=null){
                        // On page 0 no results shows the empty state; otherwise old items are
                        // cleared and content shown, so 3 videos on page 0 replace the list with
                        // those 3.
                        if(videos.length == 0 && page == 0){
                            emptyView.showEmpty();
                        }
                        if(page == 0) data.clear();
                        if(videos.length > 0 || page != 0) emptyView.showContent();
                        for(int  i =0;i<videos.length;i++){
                            data.add(videos[i]);
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            } catch (Exception e) {
                Toast.makeText(ClassRoomHomeActivity.this, "服务器下发了非法数据", Toast.LENGTH_LONG).show();
            }
        }
    };
}
