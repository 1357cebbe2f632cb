package com.elneria.ppt.famliy.impl;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.app.libs.adapter.TreeAdapter;
import com.app.libs.bean.NodeModle;
import com.elneria.ppt.famliy.activity.CameraList2Activity;

import java.util.ArrayList;

/**
 * Opens and closes the camera tree in place, inside the adapter's list of visible nodes; a node
 * without children opens its cameras in CameraList2Activity.
 */
public class TreeItemClickListener implements AdapterView.OnItemClickListener {

    private Context context;
    private TreeAdapter treeViewAdapter;

    public TreeItemClickListener(Context context, TreeAdapter treeViewAdapter) {
        this.context = context;
        this.treeViewAdapter = treeViewAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NodeModle node = (NodeModle) treeViewAdapter.getItem(position);
        ArrayList<NodeModle> topNodes = treeViewAdapter.getTopNodes();
        if (!node.isHasChildren()) {
            Intent intent = new Intent(context, CameraList2Activity.class);
            intent.putExtra("NodeModle", node);
            context.startActivity(intent);
            return;
        }
        if (node.isExpanded()) {
            node.setExpanded(false);
            // close: drop the run of deeper rows after the clicked one
            ArrayList<NodeModle> temp = new ArrayList<>();
            for (int i = position + 1; i < topNodes.size(); i++) {
                if (node.getLevel() < topNodes.get(i).getLevel()) {
                    temp.add(topNodes.get(i));
                } else {
                    break;
                }
            }
            topNodes.removeAll(temp);
        } else {
            node.setExpanded(true);
            // open: the children, each closed, go right after the clicked row
            int n = 1;
            for (NodeModle child : node.getChildNodes()) {
                child.setExpanded(false);
                topNodes.add(position + n, child);
                n++;
            }
        }
        treeViewAdapter.notifyDataSetChanged();
    }
}
