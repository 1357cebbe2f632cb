/*
 * Shows the school hierarchy as an expandable list. One request fetches the tree, its parsed nodes
 * are appended to topNodes, and the TreeAdapter built on that list is refreshed when the request
 * finishes. Clicks go to TreeItemClickListener, which expands or collapses branches in place and,
 * for a node without children, returns it under "NodeModle" with result code 1 and finishes this
 * activity.
 */
package com.elneria.ppt.famliy.activity.register;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.app.libs.adapter.TreeAdapter;
import com.app.libs.bean.NodeModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.NodeListJson;
import com.elneria.ppt.famliy.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ChooseSchoolActivity extends BaseActivity {

    private ListView   mListView;
    private TreeAdapter treeViewAdapter;
    /**
     * Visible rows of the tree in display order; it starts empty and receives the parsed nodes
     * from the response.
     */
    private ArrayList<NodeModle> topNodes = new ArrayList<>();
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);
        setTitle("校园选择", true);
        initViews();
    }

    private void initViews() {

        mListView = (ListView) findViewById(R.id.tree_list);

        treeViewAdapter = new TreeAdapter(this, topNodes);
        // The activity is passed both as the context and as the activity the listener sets a
        // result on and finishes.
        TreeItemClickListener treeItemListener = new TreeItemClickListener(this, treeViewAdapter, this);
        mListView.setAdapter(treeViewAdapter);
        mListView.setOnItemClickListener(treeItemListener);
        PPTApi.getSchoolTreeInfo(mHandler);
    }

    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {

        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.i("weixx", "onFailure: " + throwable.getMessage() + "-------");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            List<NodeModle> list = NodeListJson.instance(ChooseSchoolActivity.this).readJson2NodeModle(responseString);
            ApiConfig.log("weixx", "list:" + list);
            // Appends so the adapter holding this same list shows the new rows after
            // notifyDataSetChanged in onFinish.
            topNodes.addAll(list);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();

            if (treeViewAdapter != null) {
                treeViewAdapter.notifyDataSetChanged();
            }
        }
    };

}
