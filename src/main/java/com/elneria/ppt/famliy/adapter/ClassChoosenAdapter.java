/*
 * Adapter that shows each ClassModle's class name in a class_item row, reusing rows through a
 * ViewHolder stored as the view's tag. The caller's list is held by reference and the item id is
 * just the position.
 */
package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.libs.bean.ClassModle;
import com.elneria.ppt.famliy.R;

import java.util.List;

public class ClassChoosenAdapter extends BaseAdapter {
	private Context context;
	private List<ClassModle> list;

	public ClassChoosenAdapter(Context context, List<ClassModle> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.class_item, null);

			holder.tree_text = (TextView) convertView
					.findViewById(R.id.tree_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			// Runs for both new and recycled rows, so a reused row always gets the class name of
			// its current position.
			holder.tree_text.setText(list.get(position).getClassName());


		return convertView;
	}

	public class ViewHolder {
		private TextView tree_text;

	}
}
