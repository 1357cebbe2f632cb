/*
 * Shows a two-page chat screen where a segmented control switches between a Rong IM conversation
 * list (page 0) and a contacts fragment (page 1). Pages are swapped by hiding the current fragment
 * and adding or showing the target. On creation it builds both fragments, sets up Rong IM, shows
 * page 0 and requests the contact list. The contact response refills a static list of groups,
 * which the static user and group-member lookups read when Rong asks for display info. When that
 * request finishes, the contacts fragment is told to refresh.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.app.libs.bean.ContactGroup;
import com.app.libs.bean.ContactModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.ContactListJson;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.fragment.ContactsFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMainActivity extends BaseActivity {


    /**
     * Static, so it is shared across instances and readable by the static Rong providers. It is
     * empty until a contact response arrives, so lookups before then return null.
     */
    public static List<ContactGroup> groupContacts = new ArrayList<ContactGroup>();
    /**
     * Starts at -1 so that the first switchToPage(0) passes the index check and shows a page.
     */
    private int mCurIndex = -1;
    /**
     * Null until the first switch, so nothing is hidden on that first transaction.
     */
    private Fragment mCurContent;
    /**
     * The list position is the page index: 0 is the conversation list, 1 is contacts. onFinish
     * casts index 1 to ContactsFragment, so the add order must stay as it is.
     */
    private List mContentList = new ArrayList();
    private String rongYunToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main);
        // The activity is the listener; onClick finishes the activity for this id.
        findViewById(R.id.bar_img_left).setOnClickListener(this);


        SegmentedGroup segmentedGroup = (SegmentedGroup) findViewById(R.id.segmented);
        // Maps the two radio ids to page indices; any other id is ignored.
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.btn_msg:
                        ChatMainActivity.this.switchToPage(0);
                        break;

                    case R.id.btn_contacts:
                        ChatMainActivity.this.switchToPage(1);
                        break;

                }
            }
        });
        // Both fragments must be in the list before switchToPage(0) runs and before the contacts
        // request can finish and read index 1.
        mContentList.add(buildConversationListFragment());
        mContentList.add(ContactsFragment.newInstance(1));
        // Registers the Rong providers, which resolve names from groupContacts.
        initRongIMService(this);
        switchToPage(0);
        // The request is asynchronous; its result arrives in handlerContacts, after onCreate has
        // returned.
        PPTApi.getChatContacts(handlerContacts);
    }

    private void switchToPage(int index) {
        if (this.mCurIndex != index) {
            switchContent(index);
        }
    }

    /**
     * Hides the old fragment instead of removing it, so each page keeps its state. Trace:
     * switching to 0 from -1 adds fragment 0 with tag "0"; switching to 1 hides 0 and adds 1;
     * switching back to 0 hides 1 and shows 0.
     */
    private void switchContent(int pageIndex) {
        if (this.mCurIndex != pageIndex) {
            this.mCurIndex = pageIndex;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment ftFrom = this.mCurContent;
            Fragment ftTo = (Fragment) this.mContentList.get(pageIndex);
            this.mCurContent = ftTo;
            if (ftFrom != null) {
                transaction.hide(ftFrom);
            }


            if (!ftTo.isAdded()) {
                transaction.add(R.id.ry_content_container, ftTo, pageIndex + "");
            } else {
                transaction.show(ftTo);
            }
            transaction.commit();
        }
    }


    private Fragment buildConversationListFragment() {

        ConversationListFragment fragment = new ConversationListFragment();

        Uri uri = Uri.parse("rong://" + this.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.NONE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.CUSTOMER_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.CHATROOM.getName(), "false").build();

        fragment.setUri(uri);
        return fragment;
    }


    /*获取融云token*/
    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
        }

        // A status of 1 means success, and the token is in serviceResponse. The login check stops
        // a second connect when the app is already connected.
        @Override
        public void onSuccess(int i, Header[] headers, String res) {
            ApiConfig.log("weixx", "获取融云Token:" + res);
            try {
                JSONObject obj = new JSONObject(res);
                if (obj.optInt("status") == 1) {
                    rongYunToken = obj.optString("serviceResponse");
                    if (!PPTGApplication.getInstance().isLoginRoYun()) {
                        PPTGApplication.getInstance().connect(rongYunToken);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /*获取聊天联系人*/
    private final AsyncHttpResponseHandler handlerContacts = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

        }

        // Clearing before addAll keeps a repeated response from duplicating groups.
        @Override
        public void onSuccess(int i, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取通讯录:" + responseString);
            ContactListJson con = new ContactListJson(ChatMainActivity.this, responseString);
            groupContacts.clear();
            groupContacts.addAll(con.getFriendGroups());
        }

        // onFinish runs after success or failure, so the contacts fragment refreshes even when the
        // list was not refilled.
        @Override
        public void onFinish() {
            super.onFinish();
            //刷新联系人列表
            ((ContactsFragment) mContentList.get(1)).notifyChanged();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_img_left:
                finish();
                break;
        }
    }


    /**
     * Runs only in the process whose name equals the package name, or in the "io.rong.push"
     * process; other processes skip all setup. Image and camera input extensions are set for
     * private and group chats. The true argument lets Rong cache the returned info.
     */
    public static void initRongIMService(Context appContext) {
        if (appContext.getApplicationInfo().packageName.equals(PPTGApplication.getCurProcessName(appContext)) ||
                "io.rong.push".equals(PPTGApplication.getCurProcessName(appContext.getApplicationContext()))) {
            RongIM.init(appContext);
            InputProvider.ExtendProvider[] ep = {new ImageInputProvider(RongContext.getInstance()),
                    new CameraInputProvider(RongContext.getInstance())};

            RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, ep);
            RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, ep);

            //用户信息提供者
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String userId) {
                    // Returns null for an id not found in groupContacts.
                    return  findUserById(userId);
                }
            },true);

            RongIM.setGroupUserInfoProvider(new RongIM.GroupUserInfoProvider() {
                @Override
                public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
                    return findGroupById(groupId,userId);
                }
            },true);

        }


    }

    /**
     * Returns null when no member matches. targetId must not be null. It is compared with the Rong
     * user id. The break leaves only the inner loop, so a match in a later group
     * overwrites an earlier one.
     */
    public static UserInfo findUserById(String targetId) {
        UserInfo userInfo = null;
        for (ContactGroup group : groupContacts) {
            ArrayList<ContactModle> contacts = group.getMembers();
            if (contacts != null) {
                for (ContactModle modle : contacts) {
                    if (targetId.equals(modle.getRyUserId())) {
                        userInfo = new UserInfo(targetId, modle.getNickName(), Uri.parse(modle.getPictureUrl()));
                        break;
                    }
                }
            }
        }
        return userInfo;
    }

    /**
     * A group is a contact entry whose Rong id equals groupId, and its members come from that
     * entry's getMembers. Example: groupId "g1" matches the entry with Rong id "g1"; if that entry
     * has a member with Rong id userId, the result carries that member's nickname. The result is
     * null when either id is null or nothing matches. The break exits only the member loop, so a
     * later match overwrites an earlier one.
     */
    public static GroupUserInfo findGroupById(String groupId, String userId) {
        GroupUserInfo groupUserInfo = null;
        for (ContactGroup group : groupContacts) {
            ArrayList<ContactModle> contacts = group.getMembers();
            for (ContactModle modle : contacts) {
                if (groupId!=null && groupId.equals(modle.getRyUserId())) {
                    if (modle.getMembers() != null) {
                        for (ContactModle u : modle.getMembers()) {
                            if (userId != null && userId.equals(u.getRyUserId())) {
                                groupUserInfo = new GroupUserInfo(groupId, userId, u.getNickName());
                                break;
                            }
                        }
                    }
                }

            }
        }
        return groupUserInfo;
    }



}
