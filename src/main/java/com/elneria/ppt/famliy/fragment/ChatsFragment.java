/*
 * Shows a two-tab screen that switches between a chat conversation list and a contacts list
 * through a segmented control. It also answers the chat SDK's user-info lookups from a contact
 * list fetched from the server. onViewCreated builds both child fragments in a fixed order, shows
 * page 0, starts the contacts request and registers this fragment as the RongIM user-info
 * provider. The reply fills the static groupContacts that findUserById searches, and when the
 * request ends the contacts fragment is told to refresh.
 */
package com.elneria.ppt.famliy.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.app.libs.bean.ContactGroup;
import com.app.libs.bean.ContactModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.http.PPTApi;
import com.app.libs.json.ContactListJson;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.chat.ChatListActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatsFragment extends Fragment implements RongIM.UserInfoProvider {
    private OnFragmentInteractionListener mListener;
    private Fragment mCurContent;
    /**
     * Starts at -1, meaning no page is shown yet, so the first switchToPage(0) is not skipped.
     */
    private int mCurIndex = -1;
    /**
     * The position in this list is the page number: 0 is the conversation list and 1 is the
     * contacts fragment, which later code casts by index.
     */
    private List mContentList = new ArrayList();
    private ImageView messgae_people_li;

    public ChatsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_chats, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new empty list is created before the request starts, so lookups made before the reply
        // find nothing and return null.
        groupContacts = new ArrayList<ContactGroup>();
        SegmentedGroup seg = (SegmentedGroup) view.findViewById(R.id.segmented);
        seg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves the current page as it is.
                switch (checkedId) {
                    case R.id.btn_msg:
                        switchToPage(0);
                        break;
                    case R.id.btn_contacts:
                        switchToPage(1);
                        break;
                }
            }
        });
        messgae_people_li = (ImageView) view.findViewById(R.id.messgae_people_li);
        messgae_people_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChatListActivity.class));
            }
        });
        // The order of these two adds must match the page numbers used by the segmented control
        // and by handlerContacts.onFinish.
        mContentList.add(buildConversationListFragment());
        mContentList.add(ContactsFragment.newInstance(1));

        switchToPage(0);
        PPTApi.getChatContacts(handlerContacts);
        RongIM.setUserInfoProvider(this, true);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void switchToPage(int page) {
        if (mCurIndex == page) {
            return;
        }
        switchContent(page);
    }

    /**
     * Hides the current page and either adds the target to the container on its first use, tagged
     * with its index as a string, or shows it again. Each child fragment is therefore added once
     * and kept alive afterwards. Only the activity's fragment manager is used.
     */
    private void switchContent(int toIndex) {
        if (mCurIndex != toIndex) {
            mCurIndex = toIndex;
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragmentFrom = mCurContent;
            Fragment fragmentTo = (Fragment) mContentList.get(toIndex);
            mCurContent = fragmentTo;
            if (fragmentFrom != null) {
                ft.hide(fragmentFrom);
            }
            if (!fragmentTo.isAdded()) {
                ft.add(R.id.ry_content_container, fragmentTo, toIndex + "");
            } else {
                ft.show(fragmentTo);
            }
            ft.commit();
        }
    }

    private final AsyncHttpResponseHandler handlerContacts = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseBody) {
            ApiConfig.log("weixx", "获取通讯录:" + responseBody);

            ContactListJson json = new ContactListJson(getActivity(), responseBody);
            // Clearing and then refilling the shared list replaces any earlier contacts with the
            // groups parsed from this reply.
            groupContacts.clear();
            groupContacts.addAll(json.getFriendGroups());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseBody, Throwable error) {

        }

        @Override
        public void onFinish() {
            // Runs after both success and failure, so the contacts page refreshes either way; it
            // depends on index 1 holding a ContactsFragment.
            super.onFinish();
            ContactsFragment fragment = (ContactsFragment) mContentList.get(1);
            fragment.notifyChanged();
        }
    };

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private ConversationListFragment buildConversationListFragment() {
        ConversationListFragment conversationListFragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.NONE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.CUSTOMER_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.CHATROOM.getName(), "false")
                .build();
        conversationListFragment.setUri(uri);
        return conversationListFragment;
    }

    /**
     * Static, so it is shared by every instance and read by the static lookup below. It stays null
     * until onViewCreated first runs.
     */
    public static List<ContactGroup> groupContacts;

    /**
     * Scans every member of every group for a matching chat id and returns null when none matches.
     * The break only leaves the inner loop, so later groups are still scanned and the last match
     * wins: an id found in groups A and B yields B's name and picture.
     */
    public static UserInfo findUserById(String userid) {
        UserInfo friend = null;
        for (ContactGroup group : groupContacts) {
            ArrayList<ContactModle> members = group.getMembers();
            if (members != null) {
                for (ContactModle user : members) {
                    if (userid.equals(user.getRyUserId())) {
                        friend = new UserInfo(userid, user.getNickName(), Uri.parse(user.getPictureUrl()));
                        break;
                    }
                }
            }
        }
        return friend;
    }

    @Override
    public UserInfo getUserInfo(String s) {

        return  findUserById(s);
    }
}
