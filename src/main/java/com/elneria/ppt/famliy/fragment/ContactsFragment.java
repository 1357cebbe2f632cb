package com.elneria.ppt.famliy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.app.libs.bean.ContactGroup;
import com.app.libs.bean.ContactModle;
import com.elneria.ppt.famliy.activity.ChatMainActivity;
import com.elneria.ppt.famliy.adapter.ContactListAdapter;

import io.rong.imkit.RongIM;

/**
 * The contacts page of ChatMainActivity or ChatsFragment: the host's groupContacts with every group
 * open; a tap on a member starts the group or private chat.
 */
public class ContactsFragment extends Fragment {

    private ContactListAdapter adapter;
    private ExpandableListView mContactList;

    public static ContactsFragment newInstance(int index) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContactList = new ExpandableListView(getActivity());
        mContactList.setGroupIndicator(null);
        mContactList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        adapter = new ContactListAdapter(getActivity(), getActivity() instanceof ChatMainActivity ? ChatMainActivity.groupContacts : ChatsFragment.groupContacts);
        mContactList.setAdapter(adapter);
        mContactList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ContactGroup group = (ContactGroup) adapter.getGroup(groupPosition);
                ContactModle child = (ContactModle) adapter.getChild(groupPosition, childPosition);
                if (child != null) {
                    if (group.getGroupType() == 1) {
                        RongIM.getInstance().startGroupChat(getActivity(), child.getRyUserId(), child.getNickName());
                    } else {
                        RongIM.getInstance().startPrivateChat(getActivity(), child.getRyUserId(), child.getNickName());
                    }
                }
                return true;
            }
        });
        notifyChanged();
        return mContactList;
    }

    /**
     * Shows the current contacts, every group open; does nothing before the view exists.
     */
    public void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                mContactList.expandGroup(i);
            }
        }
    }
}
