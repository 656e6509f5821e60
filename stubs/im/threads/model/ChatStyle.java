// Stand-in for the chat SDK's style: the chat title and the fonts the SDK's text views use; build()
// keeps it in preferences, where PrefUtils.getIncomingStyle reads it back.
package im.threads.model;

import android.content.Context;

import im.threads.utils.PrefUtils;

public class ChatStyle {
    public int chatTitleTextResId;
    public String specialistConnectTitleFont;
    public String toolbarSubtitleFont;
    public String toolbarTitleFont;
    public String typingFont;

    public static class ChatStyleBuilder {
        private final Context mContext;
        private final ChatStyle mStyle = new ChatStyle();

        private ChatStyleBuilder(Context context) {
            mContext = context.getApplicationContext();
        }

        public static ChatStyleBuilder getBuilder(Context context, String clientId, String userName, String data) {
            return new ChatStyleBuilder(context);
        }

        public ChatStyleBuilder setChatTitleStyle(int chatTitleTextResId, int toolbarColorResId, int toolbarTextColorResId,
                                                  int statusBarColorResId, int menuTextColorResId, int toolbarHintColorResId,
                                                  boolean showBackButton) {
            mStyle.chatTitleTextResId = chatTitleTextResId;
            return this;
        }

        public ChatStyleBuilder setWelcomeScreenStyle(int logoResId, int titleTextResId, int subtitleTextResId,
                                                      int titleColorResId, int subtitleColorResId, int titleSizeResId,
                                                      int subtitleSizeResId) {
            return this;
        }

        public ChatStyleBuilder setChatBodyStyle(int backgroundColor, int accentColor, int incomingBubbleColor,
                                                 int outgoingBubbleColor, int incomingBubbleResId, int outgoingBubbleResId,
                                                 int incomingTextColor, int outgoingTextColor, int timeColor,
                                                 int hintTextColor, int c11, int c12, int c13, int c14, int c15, int c16,
                                                 int c17, boolean b1, boolean b2, int scrollDownButtonResId, int d2, int d3) {
            return this;
        }

        public ChatStyleBuilder setCanShowSpecialistInfo(boolean canShowSpecialistInfo) {
            return this;
        }

        public ChatStyle build() {
            PrefUtils.setIncomingStyle(mContext, mStyle);
            return mStyle;
        }
    }
}
