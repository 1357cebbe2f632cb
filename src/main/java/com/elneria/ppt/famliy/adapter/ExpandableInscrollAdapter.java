/*
 * Drives an animated expandable list of cameras. Each HKCameraModle is a group header showing the
 * camera name, an online or offline icon and an up or down arrow. Each group has exactly one child
 * row holding play and playback buttons. The play button passes no camera along. It calls
 * playVideo on CameraList2Activity or PPClassActivity when the Context is one of those. When the
 * Context is MainActivity, it calls the fragment given through setFragment, so setFragment must be
 * called first or a tap there does nothing.
 */
package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.bean.HKCameraModle;
import com.app.libs.wedgets.ExpandableListInScrollView;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.CameraList2Activity;
import com.elneria.ppt.famliy.activity.MainActivity;
import com.elneria.ppt.famliy.activity.PPClassActivity;
import com.elneria.ppt.famliy.fragment.HomePageFragment;

import java.util.ArrayList;

public class ExpandableInscrollAdapter extends ExpandableListInScrollView.AnimatedExpandableListAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Held by reference; the group position indexes this list directly.
	 */
	private ArrayList<HKCameraModle> videoList;
	/**
	 * Used only when the Context is MainActivity; it stays null until setFragment is called.
	 */
	private HomePageFragment fragment;
	public ExpandableInscrollAdapter(Context context, ArrayList<HKCameraModle> _videoList) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		videoList=_videoList;
	}
	public void setFragment(HomePageFragment _fragment){
		fragment=_fragment;
	}
	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Click listeners are attached only when a child view is first inflated. Recycled views
		// keep them, which works because the listeners read the mContext and fragment fields, not
		// a position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_camera_down, null);
			convertView.findViewById(R.id.tv_play).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Which playVideo runs depends on the runtime type of the Context the adapter
					// was built with.
					if(mContext instanceof CameraList2Activity){
						((CameraList2Activity)mContext).playVideo();
					}
					if(mContext instanceof PPClassActivity){
						((PPClassActivity)mContext).playVideo();
					}
					if(mContext instanceof MainActivity ){
						if(fragment!=null)
							fragment.playVideo();
					}

				}
			});
			convertView.findViewById(R.id.tv_back_play).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The playback button only shows a short "not yet available" toast.
					Toast.makeText(mContext,"暂未开放",Toast.LENGTH_SHORT).show();
				}
			});
		}
		return convertView;
	}
	@Override
	public int getRealChildrenCount(int groupPosition) {
	// Every group has exactly one child, the control row, whatever the camera.
	return 1;
	}
	@Override
	public int getGroupCount() {
		return videoList!=null?videoList.size():0;
	}
	@Override
	public Object getGroup(int groupPosition) {
		return videoList.get(groupPosition);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Child rows carry no data; the control row is the same for every group.
		return null;

	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Uses the view-holder pattern: findViewById runs once per inflated header, and the result
		// is cached in the view's tag.
		GroupHolder holder;
		HKCameraModle modle=(HKCameraModle)getGroup(groupPosition);
		if (convertView == null) {
			holder = new GroupHolder();
			// Passing parent with false gives the row the parent's layout params without attaching
			// it.
			convertView = inflater.inflate(R.layout.item_list_camera, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_camera_title);
			holder.iv_tag = (ImageView)convertView.findViewById(R.id.iv_tag);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.title.setText(modle.getCameraName());
		// Only the value 1 shows the online icon; 0 and any other value show the offline icon.
		if(modle.getIsOnline()==1){
			Drawable drawable=mContext.getResources().getDrawable(R.drawable.icon_class_camera);
			// setCompoundDrawables draws nothing unless bounds are set, so the bounds are set to
			// the drawable's minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.title.setCompoundDrawables(drawable,null,null,null);
		}else{
			Drawable drawable=mContext.getResources().getDrawable(R.drawable.icon_class_camera_offline);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.title.setCompoundDrawables(drawable,null,null,null);
		}
		// The arrow follows the model's isExpand flag, not the isExpanded argument, so whoever
		// expands or collapses a group must keep that flag in step.
		if(modle.isExpand()){
			holder.iv_tag.setImageResource(R.drawable.btn_item_up);
		}else{
			holder.iv_tag.setImageResource(R.drawable.btn_itme_down);
		}
		return convertView;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	class GroupHolder {
		public TextView title;
		public ImageView iv_tag;
	}
}
