/*
 * Shows a list-based tree of nodes loaded from the server. The same topNodes list is shared by the
 * adapter and the response handler: the handler appends parsed nodes and refreshes the adapter
 * when the request ends. Row clicks go to TreeItemClickListener, which is given the same adapter.
 */
package com.elneria.ppt.famliy.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.app.libs.adapter.TreeAdapter;
import com.app.libs.bean.NodeModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.NodeListJson;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.impl.TreeItemClickListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class TreeCameraActivity extends BaseActivity {
    private ListView mListView;
    private TreeAdapter treeViewAdapter;
    /**
     * The adapter holds this exact list, so nodes added to it by the handler appear once
     * notifyDataSetChanged runs.
     */
    private ArrayList<NodeModle> topNodes = new ArrayList<>();
    private LayoutInflater inflater;

    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            List<NodeModle> list = NodeListJson.instance(TreeCameraActivity.this).readJson2NodeModle(responseString);
            ApiConfig.log("weixx", "list:" + list.size());
            // Nodes are appended, not replaced, so a repeated request would add duplicates to the
            // list.
            topNodes.addAll(list);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
            // Refreshes on success or failure; on failure the list is unchanged and the refresh is
            // harmless.
            if(treeViewAdapter != null) {
                treeViewAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_camera);
        setTitle("校园选择");
        mListView = (ListView) findViewById(R.id.tree_list);
        // Created before the request in onCreate, so by the time onFinish runs the adapter is
        // already set.
        treeViewAdapter = new TreeAdapter(this, topNodes);
        TreeItemClickListener treeViewItemClickListener = new TreeItemClickListener(this, treeViewAdapter);
        mListView.setAdapter(treeViewAdapter);
        mListView.setOnItemClickListener(treeViewItemClickListener);
        PPTApi.getHKTreeInfo(mHandler);
    }
}
