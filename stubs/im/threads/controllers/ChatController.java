// Stand-in for the chat SDK's controller: the unread count (kept in the SDK's preferences) with its
// listener, the messages that arrive from the operator's side, and the client's logout.
package im.threads.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import im.threads.utils.PrefUtils;

public final class ChatController {
    private static UnreadMessagesCountListener sUnreadMessagesCountListener;

    private ChatController() {
    }

    public interface UnreadMessagesCountListener {
        void onUnreadMessagesCountChanged(int unreadMessagesCount);
    }

    public static void setUnreadMessagesCountListener(UnreadMessagesCountListener listener) {
        sUnreadMessagesCountListener = listener;
    }

    public static void getUnreadMessagesCount(Context context, UnreadMessagesCountListener listener) {
        listener.onUnreadMessagesCountChanged(preferences(context).getInt("unreadMessagesCount", 0));
    }

    /** The operator's side: messages arrive and stay unread; the listener hears the new count. */
    public static void onMessagesReceived(Context context, int count) {
        int unread = preferences(context).getInt("unreadMessagesCount", 0) + count;
        preferences(context).edit().putInt("unreadMessagesCount", unread).apply();
        if (sUnreadMessagesCountListener != null) {
            sUnreadMessagesCountListener.onUnreadMessagesCountChanged(unread);
        }
    }

    /** Forgets the client's style and messages. */
    public static void logoutClient(Context context, String clientId) {
        Log.d("ChatController", "logoutClient " + clientId);
        preferences(context).edit().clear().apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PrefUtils.PREFERENCES, Context.MODE_PRIVATE);
    }
}
