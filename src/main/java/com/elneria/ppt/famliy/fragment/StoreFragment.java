/*
 * Shows a grid of store products fetched from the server and opens a detail screen for the tapped
 * product. onLoadContentView builds the adapter over the shared list, then starts the request. On
 * success the handler parses the body into ProductListJson, replaces the list contents with its
 * service response, and notifies the adapter. On failure nothing changes.
 */
package com.elneria.ppt.famliy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.ProductModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.MainTabBaseFragment;
import com.app.libs.http.PPTApi;
import com.app.libs.json.ProductListJson;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.ProductDetailsActivity;
import com.elneria.ppt.famliy.adapter.StoreProductAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class StoreFragment extends MainTabBaseFragment {
	private GridView gridView;
	/**
	 * Kept as a field so the click listener and the response handler reach the same adapter that
	 * the grid uses.
	 */
	private StoreProductAdapter adapter;

	/**
	 * This list is shared with the adapter. Each answer replaces its content (a rebuilt view fetches
	 * again), and the grid shows changes after notifyDataSetChanged.
	 */
	private ArrayList<ProductModle> list = new ArrayList<ProductModle>();

	@SuppressLint("ValidFragment")
	public static StoreFragment newInstance(int index) {
		StoreFragment fragment = new StoreFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onPreInitFragment() {

	}

	@Override
	protected int onPreLoadContentView() {
		return R.layout.fragment_store;
	}

	@Override
	protected void onLoadContentView(View v) {
		gridView = (GridView) v.findViewById(R.id.gridView);
		adapter = new StoreProductAdapter(getActivity(), list, R.layout.item_store_product);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The product travels as a Serializable under the key "ProductModle", and the
				// detail screen has to read that same key.
				bundle.putSerializable("ProductModle", adapter.getItem(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// A new request is sent each time the content view loads; the handler field is set at
		// construction, so it is already non-null here.
		PPTApi.getProductsList(handler);
	}

	private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			ApiConfig.log("devlog","商城列表:"+ responseString);
			ProductListJson plist = JSONObject.parseObject(responseString, ProductListJson.class);
			// If parsing yields null, the old items stay; the adapter is still notified below.
			if (plist != null) {
				list.clear();
				list.addAll(plist.getServiceResponse());
			}

			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onPostLoadContentView(View view, Bundle savedInstanceState) {

	}

	@Override
	public void onHostTabChanged(int curIndex) {

	}

	@Override
	public void onHostPageScrollStateChanged(int state) {

	}

}
