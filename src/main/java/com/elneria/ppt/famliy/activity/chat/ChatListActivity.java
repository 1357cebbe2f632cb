/*
 * Loads the user's contact groups from the server and shows them in a list whose groups are always
 * expanded, opening a RongIM chat when a contact is tapped. onCreate builds the view and list
 * adapter first, then calls PPTApi.getChatContacts. That request's success handler refills the
 * shared groupContacts list and calls notifyChanged, which refreshes the adapter and expands every
 * group. A failed request is ignored, leaving the list as it was.
 */
package com.elneria.ppt.famliy.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.app.libs.bean.ContactGroup;
import com.app.libs.bean.ContactModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.ContactListJson;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.adapter.ContactListAdapter;
import com.elneria.ppt.famliy.fragment.ChatsFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class ChatListActivity extends BaseActivity {
    protected static final String ARG_INDEX = "index";
    /**
     * Static, so it is shared by every instance of this activity; initview assigns a fresh empty
     * list each time an instance is created, and the response handler fills that same list object.
     */
    public static List<ContactGroup> groupContacts;
    protected int mIndex;
    private ContactListAdapter adapter;
    private ExpandableListView mContactList;
    private final AsyncHttpResponseHandler handlerContacts = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            ApiConfig.log("weixx", "获取通讯录:" + response);
            ContactListJson contactListJson = new ContactListJson(ChatListActivity.this, response);
            // The list is refilled in place with clear and addAll rather than reassigned, so the
            // object given to the adapter in initview stays the one that holds the contacts.
            if (groupContacts != null) {
                groupContacts.clear();
                groupContacts.addAll(contactListJson.getFriendGroups());
                ApiConfig.log("weixx", "通讯录信息：" + groupContacts.toString());
            }
            notifyChanged();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        setTitle("联系人",true);
        initview();
        PPTApi.getChatContacts(handlerContacts);
    }

    private void initview() {
        groupContacts = new ArrayList<ContactGroup>();
        mContactList = (ExpandableListView) findViewById(R.id.chat_contact_body_list_box_list);
        // 去掉系统自带的箭头
        mContactList.setGroupIndicator(null);
        // 分组点击不折叠
        mContactList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        adapter = new ContactListAdapter(this, groupContacts);
        mContactList.setAdapter(adapter);

        mContactList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                ContactGroup group = (ContactGroup) adapter.getGroup(groupPosition);
                ContactModle child = (ContactModle) adapter.getChild(groupPosition, childPosition);
                // A group whose type is 1 opens a group conversation and any other type opens a
                // one-to-one chat. Both use the child's ry user id as the target and its nickname
                // as the title, and a null child does nothing.
                if (group.getGroupType() == 1) {
                    if(child!=null){

                        RongIM.getInstance().startGroupChat(ChatListActivity.this, child.getRyUserId(), child.getNickName());
                    }
                } else {
                    if(child!=null) {
                        RongIM.getInstance().startPrivateChat(ChatListActivity.this, child.getRyUserId(), child.getNickName());
                    }
                }
                return true;
            }
        });
	notifyChanged();
    }

    /**
     * Also called at the end of initview, before any data has arrived; the null check covers calls
     * made before initview has built the adapter. Each call expands every group in order, e.g.
     * with three groups it calls expandGroup for 0, 1 and 2.
     */
    public void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                mContactList.expandGroup(i);
            }
        }
    }

}
