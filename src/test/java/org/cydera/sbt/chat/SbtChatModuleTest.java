/*
 * Tests the SbtChat module through the React host of MainActivity. The module reports the unread
 * count and permission results as named events, which TestHosts.lastEvent reads back, and reports
 * checkPermissions through a callback. openChat starts ChatActivity with the chosen style, and
 * logoutClient removes that style and resets the unread count.
 */
package org.cydera.sbt.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.TestHosts;
import com.facebook.react.bridge.ReadableMap;
import com.garveren.R;
import com.garveren.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import im.threads.activities.ChatActivity;
import im.threads.controllers.ChatController;
import im.threads.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class SbtChatModuleTest {
    /**
     * Assigned by host(). Permission requests and started intents are read from this activity.
     */
    private MainActivity mActivity;

    private ReactInstanceManager host() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the startup work MainActivity posted, so the module is ready before the first call.
        idleMainLooper();
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /**
     * getUnreadMessagesCount answers with an sbtChatData event rather than a return value, so the
     * count is read from the last such event after idling.
     */
    private static int unreadCount(ReactInstanceManager host) throws Exception {
        host.call("SbtChat", "getUnreadMessagesCount");
        idleMainLooper();
        return ((ReadableMap) TestHosts.lastEvent(host, "sbtChatData")).getInt("unreadMessagesCount");
    }

    @Test
    public void unreadCountAndItsListenerEmitSbtChatData() throws Exception {
        ReactInstanceManager host = host();
        assertEquals(0, unreadCount(host));
        // Receiving messages emits sbtChatData on its own. The value 2 is asserted before the
        // getter is called, which shows the listener sends the event.
        ChatController.onMessagesReceived(mActivity, 2);
        assertEquals(2, ((ReadableMap) TestHosts.lastEvent(host, "sbtChatData")).getInt("unreadMessagesCount"));
        assertEquals(2, unreadCount(host));
    }

    @Test
    public void permissionsAreCheckedAndRequestedWithCode9() throws Exception {
        ReactInstanceManager host = host();
        // Before any grant, the check answers [false].
        assertArrayEquals(new Object[]{false}, host.call("SbtChat", "checkPermissions").callbacks.get(0));
        host.call("SbtChat", "requestPermissions");
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        assertEquals(SbtChatModule.REQUEST_PERMISSIONS_CODE, request.requestCode);
        // The permissions are granted to the application before the result is delivered, so the
        // later checkPermissions sees them as held.
        shadowOf(mActivity.getApplication()).grantPermissions(request.requestedPermissions);
        // Robolectric does not deliver permission results, so the test calls the activity's
        // handler directly with both permissions granted.
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The permission event carries a plain boolean, not a map.
        assertEquals(true, TestHosts.lastEvent(host, "sbtChatPermissions"));
        assertArrayEquals(new Object[]{true}, host.call("SbtChat", "checkPermissions").callbacks.get(0));
    }

    @Test
    public void openChatShowsTheStyledChatAndLogoutForgetsIt() throws Exception {
        ReactInstanceManager host = host();
        host.call("SbtChat", "openChat", "sbt-1", "Ann", "token-1");
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        // The chat is built from the intent openChat started. setup() runs the lifecycle far
        // enough for the title view to exist.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        TextView title = (TextView) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(mActivity.getString(R.string.chatTitle), title.getText().toString());

        // Three unread messages are recorded first, so the count of 0 after logout shows that
        // logout cleared it.
        ChatController.onMessagesReceived(mActivity, 3);
        host.call("SbtChat", "logoutClient", "sbt-1");
        idleMainLooper();
        assertNull(PrefUtils.getIncomingStyle(mActivity));
        assertEquals(0, unreadCount(host));
    }
}
