/*
 * Hosts a chat conversation whose target and type come from the data URI of the launching intent.
 * Its query parameters give targetId and targetIds, and its last path segment, upper-cased, names
 * the Rong IM conversation type. The bar title then comes from a private contact's user info or
 * from a nickname in the group contacts held by ChatMainActivity. The title stays unset when
 * nothing matches or the IM client is not available.
 */
package com.elneria.ppt.famliy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.libs.bean.ContactGroup;
import com.app.libs.bean.ContactModle;
import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.famliy.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 对话
 */
public class ChatConversationActivity extends BaseActivity {

    private TextView bar_title_txt;
    private String mTargetId;
    private String mTargetIds;
    private Conversation.ConversationType mConversationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        findViewById(R.id.bar_img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar_title_txt = (TextView) findViewById(R.id.bar_title_txt);
        getIntentDate();

    }

    @Override
    public void setTitle(String s) {
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // passing null to the view.
        bar_title_txt.setText("" + s);
    }

    private void getIntentDate() {
        Intent intent = getIntent();
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");
        // valueOf needs the upper-cased segment to name a constant exactly, for example "private"
        // becomes PRIVATE; any other text makes it throw IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));
        //设置聊天的界面Title 显示的是会话的名字
        setChatTitle(mConversationType, mTargetId);
    }

    private void setChatTitle(Conversation.ConversationType conversationType, String targetId) {
        // Leaves the title unset while the IM instance or its client is missing.
        if (conversationType == null || RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
            return;
        }
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            UserInfo userInfo = ChatMainActivity.findUserById(targetId);
            if (userInfo != null) {
                setTitle(userInfo.getName());
            }

        } else if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            setTitle(getGroupName());
        }
    }

    /**
     * Scans the members of every group for the one whose Rong user id equals mTargetId; break
     * leaves only the inner loop, so a match in a later group overwrites an earlier one, and null
     * means no member matched.
     */
    private String getGroupName() {
        String title = null;
        for (ContactGroup group : ChatMainActivity.groupContacts) {
            if (group != null) {
                ArrayList<ContactModle> modles = group.getMembers();
                for (ContactModle modle : modles) {
                    if (modle != null && mTargetId != null) {
                        if (mTargetId.equals(modle.getRyUserId())) {
                            title = modle.getNickName();
                            break;
                        }
                    }
                }
            }
        }
        return title;
    }
}
