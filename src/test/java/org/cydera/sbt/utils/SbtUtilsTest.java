/*
 * Checks utilities through a test React host. jsLog emits a "jslog" event carrying tag and value,
 * where the value may be a string or a map, and a map is nested whole into the event. Creating the
 * notification channels gives "System" at default importance and "SystemSilent" at low. The
 * default preferences hold version 1, and the request preferences can be obtained.
 */
package org.cydera.sbt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.TestHosts;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SbtUtilsTest {

    @Test
    public void jsLogEmitsTagAndValue() {
        ReactInstanceManager host = TestHosts.start(new SbtUtilsPackage());
        // jsLog is static and takes no host, yet its event reaches the host started just above.
        SbtUtilsModule.jsLog("caller", "started");
        ReadableMap event = (ReadableMap) TestHosts.lastEvent(host, "jslog");
        assertEquals("caller", event.getString("tag"));
        assertEquals("started", event.getString("value"));
        WritableMap value = Arguments.createMap();
        value.putString("state", "idle");
        SbtUtilsModule.jsLog("caller", value);
        assertEquals("{\"tag\":\"caller\",\"value\":{\"state\":\"idle\"}}", TestHosts.lastEvent(host, "jslog").toString());
    }

    @Test
    public void notificationChannelsAndPreferenceVersion() {
        Context context = RuntimeEnvironment.getApplication();
        SbtNotificationUtils.createNotificationChannel(context);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("System").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("SystemSilent").getImportance());
        // The getInt default is 0, so reading 1 shows that the version was actually written.
        assertEquals(1, SbtPreferenceManager.getDefaultSharedPreferences(context).getInt("version", 0));
        assertNotNull(SbtPreferenceManager.getRequestSharedPreferences(context));
    }
}
