/*
 * Parses a reply whose "serviceResponse" key holds a JSON array into NodeModle tree roots, each
 * marked as level 1. A private pass walks child nodes depth first and assigns levels from the
 * shared counter index, raising it each time it enters a non-empty child array.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.NodeModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NodeListJson extends JsonPacket {

	public static NodeListJson nodeListJson;
	/**
	 * Level counter kept on the shared instance, so its value carries over between passes.
	 */
	int index = 1;// 结点结构，根节点为第一层

	public NodeListJson(Context context) {
		super(context);
	}

	public static NodeListJson instance(Context context) {
		if (nodeListJson == null) {
			nodeListJson = new NodeListJson(context);
		}

		return nodeListJson;
	}

	public List<NodeModle> readJson2NodeModle(String json) {
		List<NodeModle> nodeModles = new ArrayList<NodeModle>();
		if (StringUtils.isEmpty(json)) {
			return null;
		} else {
			try {
				JSONObject mJSONObject = new JSONObject(json);
				JSONArray items = mJSONObject.optJSONArray("serviceResponse");
				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						NodeModle nodeModle = new NodeModle(items.getJSONObject(i));
						nodeModle.setLevel(1);// 设置结点，根节点为第一层
						nodeModles.add(nodeModle);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nodeModles;
	}

	/**
	 * Applies the child pass to each root's child array; the roots' own levels are left as set.
	 */
	private List<NodeModle> setChildLevel(List<NodeModle> list) {
		for (int i = 0; i < list.size(); i++) {
			setChildLevel(list.get(i).getChildNodes());
		}
		return list;
	}

	/**
	 * For a root whose children array holds two leaves, index rises from 1 to 2 and both leaves
	 * get level 2.
	 */
	private void setChildLevel(NodeModle[] nodes) {
		if (nodes != null && nodes.length > 0) {
			index++;
			for (int i = 0; i < nodes.length; i++) {

				NodeModle node = nodes[i];
				node.setLevel(index);
				ApiConfig.log("devtag", "index:" + index);
				setChildLevel(node.getChildNodes());
			}
		}

	}

}
