// Stand-in for the RongCloud IM SDK's conversation model (io.rong.imlib.model.Conversation).
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    /** getName() is the lower-case constant name, as used in the rong:// URIs. */
    public enum ConversationType {
        NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, PUBLIC_SERVICE;

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
