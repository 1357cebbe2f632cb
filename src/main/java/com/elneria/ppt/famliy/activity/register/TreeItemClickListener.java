/*
 * Turns taps on the school tree into expand, collapse or select actions on the flat node list from
 * treeViewAdapter.getTopNodes, where a node's descendants sit right after it with deeper levels. A
 * leaf node ends the picker with that node as its result.
 */
package com.elneria.ppt.famliy.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.app.libs.adapter.TreeAdapter;
import com.app.libs.bean.NodeModle;

import java.util.ArrayList;

public class TreeItemClickListener implements  AdapterView.OnItemClickListener {

    private TreeAdapter treeViewAdapter;
    private Context context;
    private ChooseSchoolActivity mActivity;
    public TreeItemClickListener(Context context, TreeAdapter treeViewAdapter, ChooseSchoolActivity mActivity) {
        this.context = context;
        this.treeViewAdapter = treeViewAdapter;
        this.mActivity = mActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NodeModle node = treeViewAdapter.getItem(position);
        ArrayList<NodeModle> topNodes = treeViewAdapter.getTopNodes();
        // Any node without children counts as selectable here; RegisterActivity later rejects
        // nodes not marked as a school.
        if (!node.isHasChildren()) {
            Intent mIntent = new Intent();
            // putExtras方法完成数据的添加
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("NodeModle", node);
            mIntent.putExtras(mBundle);
            mActivity.setResult(1, mIntent);
            mActivity.finish();
            return;
        }
        if (node.isExpanded()) {
            node.setExpanded(false);
            // collapse: drop all following nodes deeper than the clicked one
            ArrayList<NodeModle> temp = new ArrayList<>();
            // Descendants form the run right after the node with a deeper level; for example, a
            // clicked level-1 node at position 2 followed by levels 2, 3, 2, 1 loses three rows,
            // and the loop stops at the level-1 sibling.
            for (int i = position + 1; i < topNodes.size(); i++) {
                if (node.getLevel() < topNodes.get(i).getLevel()) {
                    temp.add(topNodes.get(i));
                } else {
                    break;
                }
            }
            topNodes.removeAll(temp);
            treeViewAdapter.notifyDataSetChanged();
        } else {
            node.setExpanded(true);
            NodeModle[] nodes = node.getChildNodes();
            int n = 1;
            for (NodeModle bean : nodes) {
                // Children are inserted collapsed and in order at position+1 onward, so their own
                // descendants stay hidden too.
                bean.setExpanded(false);
                topNodes.add(position + n, bean);
                n++;
            }
            treeViewAdapter.notifyDataSetChanged();
        }
    }
}
