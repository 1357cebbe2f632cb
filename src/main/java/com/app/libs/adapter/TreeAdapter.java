package com.app.libs.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.libs.bean.NodeModle;
import com.elneria.ppt.famliy.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * The visible rows of a node tree. The list handed in is shown as it is: the click listeners
 * open and close nodes by inserting and removing rows in it (getTopNodes).
 */
public class TreeAdapter extends CommonAdapter<NodeModle> {

    private ArrayList<NodeModle> topNodes;

    public TreeAdapter(Context context, ArrayList<NodeModle> topNodes) {
        super(context, topNodes, R.layout.item_tree);
        this.topNodes = topNodes;
    }

    public ArrayList<NodeModle> getTopNodes() {
        return topNodes;
    }

    @Override
    public void convert(ViewHolder holder, NodeModle node) {
        TextView text = holder.getView(R.id.tree_text);
        text.setText(node.getNodeName());
        // Level 1 is the root; each level below it moves the row 24dp to the right.
        float density = text.getResources().getDisplayMetrics().density;
        text.setPadding((int) (24 * density * Math.max(0, node.getLevel() - 1)), 0, 0, 0);
        int mark = 0;
        if (node.isHasChildren()) {
            mark = node.isExpanded() ? R.drawable.btn_item_up : R.drawable.btn_itme_down;
        }
        text.setCompoundDrawablesWithIntrinsicBounds(mark, 0, 0, 0);
    }
}
