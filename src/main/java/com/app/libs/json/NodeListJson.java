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

	public static NodeListJson newsListJson;
	int index = 1;// 结点结构，根节点为第一层

	public NodeListJson(Context context) {
		super(context);
	}

	public static NodeListJson instance(Context context) {
		if (newsListJson == null) {
			newsListJson = new NodeListJson(context);
		}

		return newsListJson;
	}

	/**
	 * Builds only the top-level entries and gives each level 1; child levels are not set here.
	 * Empty input returns null, and a missing array gives an empty list.
	 */
	public List<NodeModle> readJson2NodeModle(String json) {
		List<NodeModle> newsModles = new ArrayList<NodeModle>();
		if (StringUtils.isEmpty(json)) {
			return null;
		} else {
			try {
				JSONObject mJSONObject = new JSONObject(json);
				JSONArray items = mJSONObject.optJSONArray("serviceResponse");
				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						JSONObject newsObject = items.getJSONObject(i);
						NodeModle newsModle = new NodeModle(newsObject);
						newsModle.setLevel(1);// 设置结点，根节点为第一层
						newsModles.add(newsModle);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return newsModles;
	}

	private List<NodeModle> setChildLevel(List<NodeModle> list) {
		for (int i = 0; i < list.size(); i++) {
			NodeModle nodes = list.get(i);
			NodeModle[] node = nodes.getChildNodes();
			setChildLevel(node);
		}
		return list;
	}

	private void setChildLevel(NodeModle[] node) {
		if (node != null && node.length > 0) {
			index++;
			for (int i = 0; i < node.length; i++) {

				NodeModle node_info = node[i];
				node_info.setLevel(index);
				ApiConfig.log("devtag", "index:" + index);
				NodeModle[] node_child = node_info.getChildNodes();
				setChildLevel(node_child);
			}
		}

	}

}
