/*
 * Shows a grid of class videos for the logged-in user's children, filtered by three drop-down
 * menus: textbook edition, subject and semester. On content load it selects the first child,
 * publishes that child's id and VIP flag to the application, builds the menus, and then fires a
 * category request and a video-list request. Each menu pick or child switch changes one filter
 * field and calls doLoadData. The handler for that call refills the shared data list and switches
 * the EmptyView between loading, empty, error and content. Opening a video needs the
 * application-level VIP flag.
 */
package com.elneria.ppt.famliy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.app.libs.comm.MainTabBaseFragment;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.DropMenuView;
import com.app.libs.wedgets.emptyview.EmptyView;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.ClassroomPlayerActivity;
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
 * <p/>
 * Desc:同在课堂首页管理，子fragment
 * <p/>
 */
public class ClassRoomFragment extends MainTabBaseFragment implements View.OnClickListener {

    /**
     * Tab titles, in the same order as popupViews. Picking position 0 in a menu puts the matching
     * header back as that tab's text.
     */
    private String headers[] = {"课程类别", "学科", "学期"};

    private List<View> popupViews = new ArrayList<>();

    private DropMenuView mDropMenuView;

    private EmptyView emptyView;

    private ListDropDownAdapter typeAdapter;
    private ListDropDownAdapter coursesAdapter;
    private ListDropDownAdapter termsAdapter;

    /**
     * The index doubles as the semester value sent to the server: 0 for no limit, 1 and 2 for the
     * two terms.
     */
    private String terms[] = {"不限", "上学期", "下学期"};

    private GridView mGridView;
    private ClassRoomHomeAdapter adapter;
    private ChangeChildAdapter childAdapter;
    /**
     * Videos shown by the grid. The list handler clears this list and appends each response to it
     * before notifying the adapter.
     */
    private ArrayList<ClassVideoModle> data = new ArrayList<>();
    /**
     * Both filter lists start with a shared no-limit entry at index 0 whose id is 0. Server
     * categories are appended after it.
     */
    private ArrayList<ClassifyModle> courseTypeModles = new ArrayList<>();
    private ArrayList<ClassifyModle> courseModles = new ArrayList<>();

    private ArrayList<ChildModle> childList = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private RelativeLayout layout_change_child;

    /**
     * Nothing in this class changes page, so every request asks for page 0 and the handlers always
     * take their first-page branches.
     */
    private int page = 0;
    /**
     * Each request asks for up to 80 videos.
     */
    private int pageSize = 80;
    private int semester = 0;
    private long curStudentId;//当前切换的孩子
    /**
     * Zero is both the starting value and the value a no-limit pick sets, for subjectId and
     * textbookEditionId alike.
     */
    private long subjectId = 0;
    private long textbookEditionId = 0;

    /**
     * 使用此工厂函数创建新实例。
     *
     * @param index PanelIndex
     * @return A new instance of ClassRoomFragment.
     */
    @SuppressLint("ValidFragment")
    public static ClassRoomFragment newInstance(int index) {
        ClassRoomFragment fragment = new ClassRoomFragment();
        Bundle args = new Bundle();
        // The index argument is stored in the fragment arguments but is not read anywhere in this
        // class.
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 点击事件
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * 在View加载之前，系统回调此函数，用于初始化参数。
     */
    @Override
    protected void onPreInitFragment() {

    }

    /**
     * 系统回调此函数，用于传入布局Id
     *
     * @return 返回布局
     */
    @Override
    protected int onPreLoadContentView() {
        return R.layout.activity_classroom_home;
    }

    /**
     * 系统回调此函数进行必要的成员初始化
     *
     * @param view View
     */
    @Override
    protected void onLoadContentView(View view) {
        // Setup order matters: children and filters are set up and emptyView and the grid adapter
        // are bound before the two requests go out, because doLoadData and both handlers use those
        // views.
        layout_change_child = (RelativeLayout) view.findViewById(R.id.layout_change_child);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_change_child);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
       /*
        * 初始化孩子数据
         */
        LoginUserModle loginUserModle = PPTGApplication.getInstance().appLoginUserModle;
        // If there is no login data or no child, curStudentId stays 0 and is sent as is. If there
        // is no user model, no child adapter is created at all.
        if (loginUserModle != null) {
            UserModle userModle = loginUserModle.getUserModle();
            if (userModle != null) {
                childList.addAll(userModle.getChildList());
                if (childList.size() > 0) {
                    ChildModle childModle = childList.get(0);//切换到这个孩子
                    // The first child is marked selected and its id and VIP flag are pushed to the
                    // application, so the grid's VIP check starts from that child.
                    childModle.setSelect(true);
                    curStudentId = childModle.getStudentId();//当前孩子的id
                    ApiConfig.log("studentId", curStudentId + "");
                    PPTGApplication.getInstance().setStudentId(curStudentId);
                    PPTGApplication.getInstance().setVip(childModle.isVip());
                    // The switcher row is made visible only when there is more than one child to
                    // choose from.
                    if (childList.size() > 1) {
                        layout_change_child.setVisibility(View.VISIBLE);
                    }
                }
                childAdapter = new ChangeChildAdapter(getActivity(), childList);
                childAdapter.initSelect();
                mRecyclerView.setAdapter(childAdapter);

                childAdapter.setOnItemClickLitener(new ChangeChildAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Marks the tapped child as selected and makes it the current student.
                        // Only the tapped item is changed in this listener.
                        ChildModle childModle = childAdapter.getItem(position);
                        childModle.setSelect(true);
                        curStudentId = childModle.getStudentId();//当前切换的孩子Id
                        PPTGApplication.getInstance().setStudentId(curStudentId);
                        PPTGApplication.getInstance().setVip(childModle.isVip());
                        // Reloads with the new student id and keeps the current filter values.
                        doLoadData();
                    }
                });
            }
        }


        mDropMenuView = (DropMenuView) view.findViewById(R.id.filtrate_menu);

        // Each drop-down is a plain ListView. A pick updates the check mark and tab text, closes
        // the menu, sets one filter field and reloads.
        ListView typeView = new ListView(getActivity());
        typeView.setDividerHeight(0);  //  去除分割线
        typeAdapter = new ListDropDownAdapter(getActivity(), courseTypeModles);
        typeView.setAdapter(typeAdapter);
        typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setCheckItem(position);
                // For example, picking position 2 shows that edition's name on the tab and sends
                // its id as textbookEditionId. Position 0 restores the header and sends 0.
                mDropMenuView.setTabText(position == 0 ? headers[0] : courseTypeModles.get(position).getName());
                mDropMenuView.closeMenu();
                if (position == 0) {
                    textbookEditionId = 0;
                } else {
                    textbookEditionId = courseTypeModles.get(position).getId();
                }
                doLoadData();
            }
        });

        ListView courseView = new ListView(getActivity());
        courseView.setDividerHeight(0);
        coursesAdapter = new ListDropDownAdapter(getActivity(), courseModles);
        courseView.setAdapter(coursesAdapter);
        courseView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                coursesAdapter.setCheckItem(position);
                mDropMenuView.setTabText(position == 0 ? headers[1] : courseModles.get(position).getName());
                mDropMenuView.closeMenu();
                if (position == 0) {
                    subjectId = 0;
                } else {
                    subjectId = courseModles.get(position).getId();
                }
                doLoadData();
            }
        });

        ListView termsView = new ListView(getActivity());
        termsView.setDividerHeight(0);
        // Terms come from getData, so each entry's id equals its index.
        termsAdapter = new ListDropDownAdapter(getActivity(), getData(terms));
        termsView.setAdapter(termsAdapter);
        termsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                termsAdapter.setCheckItem(position);
                mDropMenuView.setTabText(position == 0 ? headers[2] : terms[position]);
                mDropMenuView.closeMenu();
                // The position maps straight to semester: a pick at index 2 sends semester 2. Any
                // other position leaves semester unchanged.
                switch (position) {
                    case 0://不限
                        semester = 0;
                        break;
                    case 1://上学期
                    case 2://下学期
                        semester = position;
                        break;
                    default:
                        break;
                }
                doLoadData();
            }
        });

        // Added in header order, since this list and the headers are handed to setDropDownMenu
        // together.
        popupViews.add(typeView);
        popupViews.add(courseView);
        popupViews.add(termsView);

        // The grid and empty view live in a separately inflated layout, which is passed to the
        // drop-down menu as its content view.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_class_room, null);
        emptyView = (EmptyView) contentView.findViewById(android.R.id.empty);
        mGridView = (GridView) contentView.findViewById(R.id.video_grid);

        // init dropdownview
        mDropMenuView.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);
        adapter = new ClassRoomHomeAdapter(getActivity(), data, R.layout.item_classroom_home);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the application-wide VIP flag, last set from the selected child, not any
                // value from the tapped video.
                boolean vip = PPTGApplication.getInstance().isVip();
                if (vip) {
                    Intent intent = new Intent(getActivity(), ClassroomPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ClassVideoModle", adapter.getItem(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "VIP用户可免费享有该功能，您暂无此权限，请到探索页面了解更多信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        /**
         * 查询课程类型、学科
         */

        ClassifyModle modle = new ClassifyModle();
        // The same no-limit object goes to index 0 of both lists before server entries arrive.
        // This matches the position-0 checks in the menu listeners.
        modle.setName("不限");
        modle.setId(0);
        courseTypeModles.add(modle);
        courseModles.add(modle);
        // Categories and videos are requested together; the video request does not wait for the
        // categories.
        PPTApi.multiquery(getActivity(), handlerClassify);
        doLoadData();
    }

    /**
     * Appends the server's edition and subject categories to the two filter lists and refreshes
     * their menus.
     */
    private final AsyncHttpResponseHandler handlerClassify = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "同在课堂分类:" + responseString);
            try {
                JSONObject jsonObject = JSONObject.parseObject(responseString);
                // Status 0 marks an error response, whose error object carries the message shown
                // in the toast.
                int status = jsonObject.getInteger("status");
                if (status == 0) {
                    ErrorModle error = jsonObject.getObject("error", ErrorModle.class);
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    JSONObject jsonResponse = jsonObject.getJSONObject("serviceResponse");
                    // Each key is looked up literally inside serviceResponse, and its entries are
                    // appended after the no-limit entry.
                    ClassifyModle[] classifyModles = jsonResponse.getObject("textbookEdition/list", ClassifyModle[].class);
                    for (int i = 0; i < classifyModles.length; i++) {
                        courseTypeModles.add(classifyModles[i]);
                    }

                    ClassifyModle[] courseModels = jsonResponse.getObject("subject/list", ClassifyModle[].class);
                    for (int i = 0; i < courseModels.length; i++) {
                        courseModles.add(courseModels[i]);
                    }

                    typeAdapter.notifyDataSetChanged();
                    coursesAdapter.notifyDataSetChanged();
                }
            } catch (Exception error) {
                // Any parse problem lands here and shows one generic toast, including a missing
                // array that leaves a null and makes the loop throw.
                Toast.makeText(getActivity(), "服务器下发了非法数据", Toast.LENGTH_LONG).show();
            }
        }

        // A failed request leaves each menu with only the no-limit entry.
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
        }
    };


    /**
     * 系统回调此函数，可以进行必要的参数设置。
     *
     * @param view               View
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onPostLoadContentView(View view, Bundle savedInstanceState) {
    }

    /**
     * HostTabActivity的TabLayout变更了当前的选项卡，会触发此回调
     *
     * @param curIndex 当前的选项卡索引
     */
    @Override
    public void onHostTabChanged(int curIndex) {

    }

    /**
     * HostTabActivity的ViewPager的滚动状态变更时，会触发此回调
     *
     * @param scrollState 当前滚动状态，用于获取当前页状态变更。
     */
    @Override
    public void onHostPageScrollStateChanged(int scrollState) {

    }

    //首页视频列表
    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        // Refills the grid from serviceResponse, which must parse as an array of videos.
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "同在课堂:" + responseString);
            try {
                JSONObject jsonObject = JSONObject.parseObject(responseString);
                int status = jsonObject.getInteger("status");
                if (status == 0) {
                    ErrorModle error = jsonObject.getObject("error", ErrorModle.class);
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    // Because page is always 0, an error status always switches to the error view.
                    if (page == 0) {
                        emptyView.showError();
                    }
                } else {
                    ClassVideoModle[] modleArr = jsonObject.getObject("serviceResponse", ClassVideoModle[].class);
                    // A null array changes nothing, so the loading view set by doLoadData stays on
                    // screen.
                    if (modleArr != null) {
                        // Trace on page 0: an empty array shows the empty view and clears data.
                        // Three videos instead clear data, show the content and add all three.
                        if (modleArr.length == 0 && page == 0) {
                            emptyView.showEmpty();
                        }
                        if (page == 0) {
                            data.clear();
                        }
                        if (modleArr.length > 0 || page != 0) {
                            emptyView.showContent();
                        }
                        for (int i = 0; i < modleArr.length; i++)
                            data.add(modleArr[i]);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception error) {
                // A parse error shows a toast but leaves the empty view in whatever state it was.
                Toast.makeText(getActivity(), "服务器下发了非法数据", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            // A transport failure switches to the error view without a toast.
            if (page == 0) {
                emptyView.showError();
            }
        }
    };

    /**
     * Sends one video-list request with the current student, filters and paging, but only if there
     * is a network.
     */
    private void doLoadData() {
        if (hasNetWork()) {
            // The loading view stays until one of the handler callbacks replaces it.
            emptyView.showLoading();
            ApiConfig.log("weixx", "请求参数[curStudentId：" + curStudentId + "][subjectId:" + subjectId + "][textbookEditionId:" + textbookEditionId + "][semester:" + semester + "]");
            PPTApi.getCourseList(getActivity(),
                    curStudentId,
                    subjectId,
                    textbookEditionId,
                    semester,
                    page,
                    pageSize,
                    handler);
        } else {
            // Without a network no request is made and the view state is left as it was.
            Toast.makeText(getActivity(), "当前无网络", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns label strings into ClassifyModle entries whose id is their index; for example, terms
     * gives ids 0, 1 and 2. A null array gives an empty list.
     */
    private ArrayList<ClassifyModle> getData(String names[]) {
        ArrayList<ClassifyModle> list = new ArrayList<>();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                ClassifyModle modle = new ClassifyModle();
                modle.setName(names[i]);
                modle.setId(i);
                list.add(modle);
            }
        }
        return list;
    }
}
