/*
 * Calls the FabricUtils module's setUserIdentifier and logEvent through a test React host started
 * with only FabricUtilsPackage, and checks how each promise settles.
 */
package org.cydera.fabricutils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.TestHosts;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FabricUtilsModuleTest {

    @Test
    public void setUserIdentifierAndLogEventResolve() throws Exception {
        ReactInstanceManager host = TestHosts.start(new FabricUtilsPackage());
        ReactInstanceManager.Reply reply = host.call("FabricUtils", "setUserIdentifier", "user-1");
        assertTrue(reply.resolved);
        // Event attributes given as JSON strings resolve the promise with no rejection.
        reply = host.call("FabricUtils", "logEvent", "login", new JSONObject("{\"screen\":\"main\",\"result\":\"ok\"}"));
        assertTrue(reply.resolved);
        assertNull(reply.rejected);
    }

    @Test
    public void logEventWithNonStringValueRejects() throws Exception {
        ReactInstanceManager host = TestHosts.start(new FabricUtilsPackage());
        // A numeric attribute value (3) is not converted. The call rejects with a
        // ClassCastException and never resolves.
        ReactInstanceManager.Reply reply = host.call("FabricUtils", "logEvent", "login", new JSONObject("{\"attempts\":3}"));
        assertTrue(reply.rejected instanceof ClassCastException);
        assertTrue(!reply.resolved);
    }
}
