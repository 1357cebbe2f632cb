/*
 * Tree node parsed from JSON. The childNodes array becomes an array of NodeModle by recursive
 * calls to the same constructor, so one call builds the whole subtree. isExpanded is local display
 * state, and isHasChildren tells leaves from branches.
 */
package com.app.libs.bean;

import org.json.JSONArray;
import org.json.JSONObject;

public class NodeModle extends BaseModle {

    private int nodeId;
    private String nodeName;
    private int level;
    private String school;
    private NodeModle[] childNodes;
    private boolean isExpanded;

    public NodeModle() {
    }

    public NodeModle(JSONObject jsonObject) {
        setNodeId(jsonObject.optInt("nodeId"));
        setNodeName(jsonObject.optString("nodeName"));
        setLevel(jsonObject.optInt("level"));
        setSchool(jsonObject.optString("school"));
        JSONArray childNodes = jsonObject.optJSONArray("childNodes");
        // Without a childNodes array the field stays null, while an empty array gives a
        // zero-length array. Each element is parsed by this same constructor, so the depth follows
        // the JSON nesting.
        if (childNodes != null) {
            int size = childNodes.length();
            NodeModle[] nodes = new NodeModle[size];
            for (int i = 0; i < size; i++) {
                nodes[i] = new NodeModle(childNodes.optJSONObject(i));
            }
            setChildNodes(nodes);
        }
    }

    public boolean isHasChildren() {
        // A null array and a zero-length array both count as no children. For example, [] returns
        // false, and an array with one element returns true.
        if (childNodes != null) {
            if (childNodes.length == 0) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }


    public int getNodeId() {
        return nodeId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getNodeName() {
        return nodeName;
    }

    public NodeModle[] getChildNodes() {
        return childNodes;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setChildNodes(NodeModle[] childNodes) {
        // Stores the given array itself, so later changes to it show through getChildNodes.
        this.childNodes = childNodes;
    }
}
