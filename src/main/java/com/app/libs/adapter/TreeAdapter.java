package com.app.libs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.libs.bean.NodeModle;
import com.elneria.ppt.famliy.R;

import java.util.ArrayList;

/**
 * The visible rows of a node tree. The list handed in is shown as it is: the click listeners
 * open and close nodes by inserting and removing rows in it (getTopNodes).
 */
public class TreeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<NodeModle> topNodes;

    public TreeAdapter(Context context, ArrayList<NodeModle> topNodes) {
        this.inflater = LayoutInflater.from(context);
        this.topNodes = topNodes;
    }

    public ArrayList<NodeModle> getTopNodes() {
        return topNodes;
    }

    @Override
    public int getCount() {
        return topNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return topNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_tree, parent, false);
        }
        NodeModle node = topNodes.get(position);
        TextView text = (TextView) convertView.findViewById(R.id.tree_text);
        text.setText(node.getNodeName());
        // Level 1 is the root; each level below it moves the row 24dp to the right.
        float density = convertView.getResources().getDisplayMetrics().density;
        text.setPadding((int) (24 * density * Math.max(0, node.getLevel() - 1)), 0, 0, 0);
        int mark = 0;
        if (node.isHasChildren()) {
            mark = node.isExpanded() ? R.drawable.btn_item_up : R.drawable.btn_itme_down;
        }
        text.setCompoundDrawablesWithIntrinsicBounds(mark, 0, 0, 0);
        return convertView;
    }
}
