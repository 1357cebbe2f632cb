/*
 * Feeds an ExpandableListView with contacts grouped by ContactGroup. Each group is a header row
 * that shows the group name. Each member of that group is a child row with an avatar, loaded by
 * Universal Image Loader, and a nickname. The constructor stores the caller's list by reference,
 * so the caller's later changes to it appear after a refresh. The group and child counts return
 * zero for a null list, and a relative avatar path is made absolute before the image is loaded.
 */
package com.elneria.ppt.famliy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.ContactGroup;
import com.app.libs.bean.ContactModle;
import com.app.libs.comm.FriendLibHelper;
import com.elneria.ppt.famliy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表数据适配器
 */
public class ContactListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Holds the groups in display order; a group's index in this list is its group position and
     * also its group id.
     */
    private List<ContactGroup> mFriendsList;

    /**
     * Accepts a raw List and casts its elements to ContactGroup only when they are read, so a list
     * holding any other type fails with a ClassCastException at display time, not here.
     */
    public ContactListAdapter(Context context, List data) {
        mContext = context;
        mFriendsList = data;
    }

    @Override
    public int getGroupCount() {
        // A null list gives zero groups, so an adapter built without data just shows an empty
        // list.
        return mFriendsList != null ? mFriendsList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A position past the end of the list returns zero children instead of throwing.
        if (mFriendsList != null && mFriendsList.size() > groupPosition) {

            ContactGroup group = mFriendsList.get(groupPosition);
            if (group != null) {
                return group.getMembers().size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null only for an empty list; getGroupView checks for null and then leaves the
        // title untouched.
        return mFriendsList.size() > 0 ? mFriendsList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        if (mFriendsList != null) {

            ContactGroup group = mFriendsList.get(groupPosition);
            if (group != null) {
                ArrayList<ContactModle> members = group.getMembers();
                return members.get(childPosition);
            }

        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is simply the position; because hasStableIds returns false, the list does
        // not rely on ids staying the same across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child shares id 0. The list tolerates this only because hasStableIds returns
        // false.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        View view = convertView;
        // Reuses a recycled header view when one is offered and inflates the layout only when
        // there is none.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_chat_group, null);
        }
        ContactGroup contactGroup = ((ContactGroup) getGroup(groupPosition));
        if (contactGroup != null) {
            TextView title = (TextView) view.findViewById(R.id.tv_group_title);
            title.setText(contactGroup.getGroupName());
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_contact, null);
        }

        ImageView imgHead = (ImageView) convertView
                .findViewById(R.id.iv_contact_tx);
        TextView txtName = (TextView) convertView
                .findViewById(R.id.tv_contact_name);

        // Uses getChild to find the member, so the same null checks apply to child rows.
        ContactModle member = (ContactModle) getChild(groupPosition, childPosition);

        if (member != null) {
            ImageLoader imageLoader = ImageLoader
                    .getInstance();
            DisplayImageOptions imgLoaderOptions = FriendLibHelper
                    .buildImageLoaderOptions();
            String url = member.getPictureUrl();
            if (!url.contains("http://")) {
                url = "http://app.example:81" + url;
            }

            // Loads the image asynchronously into the reused ImageView, using the options built by
            // FriendLibHelper.
            imageLoader.displayImage(url, imgHead,imgLoaderOptions);

            txtName.setText(member.getNickName());
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows must be selectable, or the list would not report clicks on them.
        return true;
    }

}
