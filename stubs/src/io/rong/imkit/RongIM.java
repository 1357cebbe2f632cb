// Stand-in for the RongCloud IM SDK (io.rong.imkit.RongIM): no IM server, no network.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Keeps the connection state in memory. connect() answers on the main thread:
 * an empty token is incorrect, any other token connects (there is no server to check it, or to
 * map it to a user, so the token stands for the user id it reports).
 * startPrivateChat and startGroupChat fire the rong://&lt;package&gt;/conversation/&lt;type&gt; VIEW
 * intent that the app's manifest routes to its conversation screen. No conversation view here asks
 * for user or group details or input extensions, so the providers handed in are not kept.
 */
public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    private static RongIM instance;

    private final RongIMClient client = new RongIMClient();
    private RongIMClient.ConnectionStatusListener.ConnectionStatus status =
            RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private RongIM() {
    }

    public static synchronized void init(Context context) {
        RongContext.init(context.getApplicationContext());
        if (instance == null) {
            instance = new RongIM();
        }
    }

    /** Null until init is called. */
    public static synchronized RongIM getInstance() {
        return instance;
    }

    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        final RongIM im = getInstance();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                    return;
                }
                im.status = RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
                callback.onSuccess(token);
            }
        });
        return im;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
