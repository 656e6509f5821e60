package org.cydera.sbt.sbtcaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs of the SbtCaller module outside the two call stacks. */
@RunWith(RobolectricTestRunner.class)
public class CallerModuleTest extends CallerTestBase {

    @Test
    public void getStateSendsTheServiceState() throws Exception {
        call("getState");
        assertEquals(2, state("connection", "status"));
        assertEquals(0, state("login", "status"));
        assertEquals(0, state("call", "status"));
    }

    @Test
    public void startCallNativeDialsFromTheActivity() throws Exception {
        ReactInstanceManager.Reply reply = call("startCallNative", "+79001234567");
        Intent dial = shadowOf(activity.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+79001234567", dial.getDataString());
        assertTrue(reply.resolved);
    }
}
