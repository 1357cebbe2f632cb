/*
 * Robolectric tests for chat that open the chat hub, the contacts list, a screen hosting the chats
 * fragment and the conversation screen. They tap contacts and check the conversation intent that
 * each tap starts. The hub and the fragment keep contact caches in static fields, so setUp clears
 * both and logs in before every test. contacts waits for a visible ExpandableListView with its
 * rows laid out, and tap clicks a row by adapter position. conversation checks that the started
 * intent's URI resolves to ChatConversationActivity through the manifest, then builds that
 * activity from the intent.
 */
package com.elneria.ppt.famliy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elneria.ppt.famliy.AppHost;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.chat.ChatListActivity;
import com.elneria.ppt.famliy.fragment.ChatsFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat: the hub's two pages, the contacts list, the chats fragment and the conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Each test gets its own backend rule, which supplies the contacts and users that the screens
     * load.
     */
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Before
    public void setUp() throws Exception {
        // The contact caches are static: each test starts from a fresh process's empty ones.
        ChatMainActivity.groupContacts.clear();
        // This cache is set to null, while the hub's cache is emptied in place.
        ChatsFragment.groupContacts = null;
        // Every test here needs a session before its screens load contacts.
        AppHost.login();
    }

    @Test
    public void chatMainShowsContactsAndTapOpensPrivateChat() throws Exception {
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        main.findViewById(R.id.btn_contacts).performClick();
        ExpandableListView list = contacts(main.findViewById(R.id.ry_content_container));
        // Rows run as: group heading, two groups, teacher heading, one teacher. So position 4 is
        // the teacher and position 2 is the second group.
        assertTrue(AppHost.texts(list).startsWith("班级群\n一年级1班家长群\n大班家长群\n老师\n王老师\n"));
        tap(list, 4);
        ChatConversationActivity chat = conversation("private", "t5001");
        assertEquals("王老师", title(chat));
        main.findViewById(R.id.btn_msg).performClick();
        // Switching to the messages page hides the fragment tagged "1". The hide may be committed
        // later, so the test waits for it.
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("1").isHidden());
    }

    @Test
    public void groupConversationIsTitledWithTheGroupsName() throws Exception {
        Robolectric.buildActivity(ChatMainActivity.class).setup();
        // The conversation takes the group's name from the hub's static cache, so the test waits
        // until both groups are cached.
        AppHost.waitFor(() -> ChatMainActivity.groupContacts.size() == 2);
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "rong://com.elneria.ppt.famliy/conversation/group?targetId=group-303"));
        // The intent is started from the application context, which is not an activity, so
        // FLAG_ACTIVITY_NEW_TASK is added.
        RuntimeEnvironment.getApplication().startActivity(view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ChatConversationActivity chat = conversation("group", "group-303");
        assertEquals("大班家长群", title(chat));
        chat.findViewById(R.id.bar_img_left).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void chatListOpensAllGroupsAndTapStartsGroupChat() throws Exception {
        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ExpandableListView list = contacts(activity.getWindow().getDecorView());
        // The contacts screen opens with both groups already expanded.
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        assertEquals("联系人", title(activity));
        // Position 2 is the second group, the same id as in the deep link test above.
        tap(list, 2);
        conversation("group", "group-303");
    }

    @Test
    public void chatsFragmentShowsContactsAnswersUsersAndOpensChatList() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ChatsFragment chats = (ChatsFragment) host.getSupportFragmentManager().findFragmentByTag("chats");
        host.findViewById(R.id.btn_contacts).performClick();
        ExpandableListView list = contacts(host.findViewById(R.id.ry_content_container));
        assertTrue(AppHost.texts(list).contains("赵老师"));
        // The fragment answers user lookups by id with the names from the loaded contacts.
        assertEquals("赵老师", chats.getUserInfo("t5002").getName());
        // The view id is used as it stands; clicking it opens the contacts screen.
        host.findViewById(R.id.messgae_people_li).performClick();
        AppHost.next(ChatListActivity.class);
    }

    /** A screen that hosts the chats fragment, as an app screen would. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The root gets a generated id because a fragment container must have one. commitNow
            // adds the fragment before setup() returns.
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(android.view.View.generateViewId());
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(root.getId(), new ChatsFragment(), "chats").commitNow();
        }
    }

    /** Waits until the contacts list under the view shows both groups, every one open. */
    private static ExpandableListView contacts(android.view.View parent) throws Exception {
        // A one-element array lets the lambda store the list it finds. More than three laid-out
        // children means group headings and their rows are shown.
        final ExpandableListView[] list = new ExpandableListView[1];
        AppHost.waitFor(() -> (list[0] = find(parent)) != null && list[0].getChildCount() > 3);
        return list[0];
    }

    /**
     * Searches depth first. A nested list is returned only if it is shown, so lists on hidden
     * pages are skipped; the view passed in is returned without that check.
     */
    private static ExpandableListView find(android.view.View view) {
        if (view instanceof ExpandableListView) {
            return (ExpandableListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ExpandableListView found = find(group.getChildAt(i));
                if (found != null && found.isShown()) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(ExpandableListView list, int position) {
        // Child indexes count from the first visible row. For example, position 4 with first
        // visible 0 is child 4; with first visible 2 it would be child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    /** The next started intent resolves, through the manifest, to the conversation it names. */
    private static ChatConversationActivity conversation(String type, String targetId) throws Exception {
        final Intent[] started = new Intent[1];
        // The wait lasts until a started intent has been recorded. Each call takes that intent off
        // the record, so it is read only once here.
        AppHost.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("/conversation/" + type, started[0].getData().getPath());
        assertEquals(targetId, started[0].getData().getQueryParameter("targetId"));
        // Clearing the component forces resolution through the manifest's intent filters instead
        // of any class set on the intent.
        Intent resolved = new Intent(started[0]).setComponent(null);
        String cls = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(resolved, 0).activityInfo.name;
        assertEquals(ChatConversationActivity.class.getName(), cls);
        // The activity is built from the intent that was really started, so it reads the same type
        // and target id.
        return Robolectric.buildActivity(ChatConversationActivity.class, started[0]).setup().get();
    }

    /**
     * Reads the title text from the screen's top bar.
     */
    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.bar_title_txt)).getText().toString();
    }
}
