// Stand-in for the chat SDK's preferences: keeps the chat style.
package im.threads.utils;

import android.content.Context;
import android.content.SharedPreferences;

import im.threads.model.ChatStyle;

public final class PrefUtils {
    public static final String PREFERENCES = "im.threads";

    private PrefUtils() {
    }

    public static void setIncomingStyle(Context context, ChatStyle style) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt("chatTitleTextResId", style.chatTitleTextResId)
                .putString("specialistConnectTitleFont", style.specialistConnectTitleFont)
                .putString("toolbarSubtitleFont", style.toolbarSubtitleFont)
                .putString("toolbarTitleFont", style.toolbarTitleFont)
                .putString("typingFont", style.typingFont)
                .apply();
    }

    /** The kept style, or null before one was built. */
    public static ChatStyle getIncomingStyle(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (!preferences.contains("chatTitleTextResId")) {
            return null;
        }
        ChatStyle style = new ChatStyle();
        style.chatTitleTextResId = preferences.getInt("chatTitleTextResId", 0);
        style.specialistConnectTitleFont = preferences.getString("specialistConnectTitleFont", null);
        style.toolbarSubtitleFont = preferences.getString("toolbarSubtitleFont", null);
        style.toolbarTitleFont = preferences.getString("toolbarTitleFont", null);
        style.typingFont = preferences.getString("typingFont", null);
        return style;
    }
}
