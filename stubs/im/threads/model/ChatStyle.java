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

        /**
         * In this stub this setter, setChatBodyStyle and setCanShowSpecialistInfo drop their
         * arguments, so build() keeps only the chat title; the SDK's builder records each of these
         * settings in the style.
         */
        public ChatStyleBuilder setWelcomeScreenStyle(int logoResId, int titleTextResId, int subtitleTextResId,
                                                      int titleColorResId, int subtitleColorResId, int titleSizeResId,
                                                      int subtitleSizeResId) {
            return this;
        }

        public ChatStyleBuilder setChatBodyStyle(int backgroundColorResId, int accentColorResId, int incomingBubbleColorResId,
                                                 int outgoingBubbleColorResId, int incomingBubbleResId, int outgoingBubbleResId,
                                                 int outgoingTextColorResId, int incomingTextColorResId, int timeColorResId,
                                                 int hintColorResId, int res11, int res12, int res13, int res14, int res15,
                                                 int res16, int res17, boolean flag18, boolean flag19, int scrollDownButtonResId,
                                                 int res21, int res22) {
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
