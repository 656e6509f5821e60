/*
 * A React Native bridge module that lets JavaScript use a chat library: it checks and requests
 * permissions, opens the chat screen with an app-specific style, logs a client out, and reports
 * unread message counts. The constructor registers the module as the library's unread-count
 * listener. From then on, counts reach onUnreadMessagesCountChanged, either on their own or after
 * getUnreadMessagesCount asks for one. The module passes each count to JavaScript as an
 * "sbtChatData" event. Calls into ChatController go through a main-looper Handler, so they run on
 * the UI thread rather than on the bridge thread that invokes the @ReactMethods.
 */
package org.cydera.sbt.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.garveren.R;
import com.garveren.app.MainActivity;

import im.threads.activities.ChatActivity;
import im.threads.controllers.ChatController;
import im.threads.model.ChatStyle;
import im.threads.utils.PermissionChecker;

public class SbtChatModule extends ReactContextBaseJavaModule implements ChatController.UnreadMessagesCountListener {
    /**
     * Request code passed with the permission request; Android hands it back with the permission
     * result in the activity.
     */
    public static final int REQUEST_PERMISSIONS_CODE = 9;

    private ReactApplicationContext mReactContext;
    private Handler mMainThreadHandler;

    public SbtChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
        // The Handler is bound to the main looper, so every Runnable posted here runs on the UI
        // thread, whichever thread created the module.
        this.mMainThreadHandler = new Handler(Looper.getMainLooper());

        // Registration is posted rather than run inline, so no count reaches this module until the
        // main thread has run this Runnable.
        this.mMainThreadHandler.post(new Runnable() {
            @Override public void run() {
                ChatController.setUnreadMessagesCountListener(SbtChatModule.this);
            }
        });
    }

    @ReactMethod
    public void getUnreadMessagesCount() {
        // Nothing is returned to the caller; the count comes back through
        // onUnreadMessagesCountChanged and then as an "sbtChatData" event.
        this.mMainThreadHandler.post(new Runnable() {
            @Override public void run() {
                ChatController.getUnreadMessagesCount(mReactContext, SbtChatModule.this);
            }
        });
    }

    private void sendUnreadMessagesCount(int unreadMessagesCount) {
        WritableMap params = Arguments.createMap();
        // JavaScript reads the number under this key, for example {unreadMessagesCount: 3}.
        params.putInt("unreadMessagesCount", unreadMessagesCount);

        mReactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("sbtChatData", params);
    }

    @ReactMethod
    public void checkPermissions(Callback callback) {
        // The callback is invoked once with true or false.
        boolean areGranted = PermissionChecker.checkPermissions(this.mReactContext);
        callback.invoke(areGranted);
    }

    @ReactMethod
    public void requestPermissions() {
        MainActivity mainActivity = (MainActivity) this.mReactContext.getCurrentActivity();
        // With no current activity, the call returns quietly and JavaScript gets no signal.
        if (mainActivity == null) {
            return;
        }
        PermissionChecker.requestPermissionsAndInit(REQUEST_PERMISSIONS_CODE, mainActivity);
    }

    @ReactMethod
    public void openChat(String sbtId, String name, String token) {
        final MainActivity mainActivity = (MainActivity) this.mReactContext.getCurrentActivity();
        // As in requestPermissions, nothing happens when no activity is in the foreground.
        if (mainActivity == null) {
            return;
        }
        // The token goes into getBuilder's fourth argument, which that method names phoneNumber.
        ChatStyle.ChatStyleBuilder builder = SbtChatModule.getBuilder(mainActivity, sbtId, name, token);

        // The style is built before ChatActivity is started.
        builder.build();
        Intent intent = new Intent(mainActivity, ChatActivity.class);
        mainActivity.startActivity(intent);
    }

    @ReactMethod
    public void logoutClient(final String sbtId) {
        this.mMainThreadHandler.post(new Runnable() {
            @Override public void run() {
                ChatController.logoutClient(mReactContext, sbtId);
            }
        });
    }

    /**
     * Static, so the style can be built without a module instance; the positional style arguments
     * must stay in the order the library's setters take them.
     */
    public static ChatStyle.ChatStyleBuilder getBuilder(
            Context context,
            String sbtId,
            String name,
            String phoneNumber
    ) {
        return ChatStyle.ChatStyleBuilder.getBuilder(context, sbtId, name, phoneNumber)
                .setChatTitleStyle(R.string.chatTitle, R.color.chat_green, -1, R.color.chat_status_bar_color, R.color.chat_text, -1, true)
                .setWelcomeScreenStyle(R.drawable.chat_empty_icon, R.string.welcomeScreenTitleText, R.string.welcomeScreenSubtitleText, -1, -1, -1, -1)
                .setChatBodyStyle(android.R.color.white, R.color.chat_green, R.color.chat_incoming_bubble, R.color.chat_green, R.drawable.bubble_left, R.drawable.bubble_right, android.R.color.white, R.color.chat_text, R.color.chat_green, R.color.chat_text_transparent, -1, -1, -1, -1, -1, -1, -1, true, true, R.drawable.ic_scroll_down_btn, -1, -1)
                .setCanShowSpecialistInfo(false);
    }

    /**
     * Every count the library delivers to this listener is forwarded to JavaScript unchanged.
     */
    @Override
    public void onUnreadMessagesCountChanged(int unreadMessagesCount) {
        sendUnreadMessagesCount(unreadMessagesCount);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.SbtChat.
        return "SbtChat";
    }
}
