package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.HKCameraModle;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.fragment.HomePageFragment;
import com.elneria.ppt.famliy.views.PlayDialog;

import java.util.ArrayList;

/**
 * Lists cameras by name for a HomePageFragment, with rows inflated from item_list_camera and
 * reused through a ViewHolder tag. Tapping a row's title or tag icon opens a PlayDialog with the
 * context, the fragment, the row's position and whether that camera allows replay. The camera list
 * is held by reference, so count and names follow the caller's list.
 */
public class Main_lsit_adapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HKCameraModle> videoList;
	private LayoutInflater inflater;
	private HomePageFragment fragment;
	public Main_lsit_adapter(Context mContext,
							 ArrayList<HKCameraModle> videoList,
							 HomePageFragment fragment) {
		super();
		this.mContext = mContext;
		this.inflater=LayoutInflater.from(mContext);
		this.videoList = videoList;
		this.fragment=fragment;
	}

	@Override
	public int getCount() {
		// The count is logged on every call, which the list view makes often.
		Log.d("acxacxzcz", "getCount: "+videoList.size());
		return videoList.size();
	}
	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public TextView title;
		public ImageView iv_tag;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent without attaching lets the row take its layout
			// parameters from the list.
			convertView = inflater.inflate(R.layout.item_list_camera, parent,
					false);

			holder.title = (TextView)
					convertView.findViewById(R.id.tv_camera_title);
			holder.iv_tag = (ImageView)
					convertView.findViewById(R.id.iv_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(videoList.get(position).getCameraName());

		// Both listeners are set again on every getView, so a recycled row opens the dialog for
		// its current position, captured through the final parameter.
		holder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The replay flag is read when the tap happens, from the item now at that position
				// in videoList.
				new PlayDialog(mContext,fragment,position,videoList.get(position).isReplayAble()).show();
			}
		});
		holder.iv_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PlayDialog(mContext,fragment,position,videoList.get(position).isReplayAble()).show();
			}
		});
		return convertView;
	}

}
