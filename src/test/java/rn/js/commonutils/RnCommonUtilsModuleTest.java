/*
 * Exercises the RnCommonUtils module through a test React host. The syncStorageSerial constant
 * starts from preset JSON and follows setSyncStorageSerial. loopback emits a jslog event whose tag
 * is the argument and whose value is a millisecond timestamp. getFileSize resolves whole
 * kibibytes, and 0 for a missing file.
 */
package rn.js.commonutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.TestHosts;
import com.facebook.react.bridge.ReadableMap;

import org.cydera.sbt.utils.SbtUtilsPackage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RnCommonUtilsModuleTest {
    /**
     * A fresh folder for each test, deleted after it by JUnit.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void syncStorageSerialIsKeptAsTheConstant() throws Exception {
        ReactInstanceManager host = TestHosts.start(new SbtUtilsPackage());
        RnCommonUtilsModule module = (RnCommonUtilsModule) host.getModules().get("RnCommonUtils");
        assertEquals("{\"key1\":{\"v\":\"value1\",\"t\":0}}", module.getConstants().get("syncStorageSerial"));
        assertTrue(host.call("RnCommonUtils", "setSyncStorageSerial", "{\"a\":1}").resolved);
        // getConstants is read again after the set and shows the new value; it holds no copy from
        // startup.
        assertEquals("{\"a\":1}", module.getConstants().get("syncStorageSerial"));
    }

    @Test
    public void loopbackEmitsJslog() throws Exception {
        ReactInstanceManager host = TestHosts.start(new SbtUtilsPackage());
        long before = System.currentTimeMillis();
        host.call("RnCommonUtils", "loopback", "ping");
        ReadableMap event = (ReadableMap) TestHosts.lastEvent(host, "jslog");
        assertEquals("ping", event.getString("tag"));
        // The value is compared with a time taken before the call, so it must be the current time
        // in milliseconds.
        assertTrue(Long.parseLong(event.getString("value")) >= before);
    }

    @Test
    public void getFileSizeResolvesKibibytes() throws Exception {
        ReactInstanceManager host = TestHosts.start(new SbtUtilsPackage());
        File file = folder.newFile("data.bin");
        // 3 × 1024 + 500 = 3572 bytes resolves to 3, so part of a kibibyte is dropped, not rounded
        // up.
        Files.write(file.toPath(), new byte[3 * 1024 + 500]);
        assertEquals(3, host.call("RnCommonUtils", "getFileSize", file.getPath()).value);
        assertEquals(0, host.call("RnCommonUtils", "getFileSize", new File(folder.getRoot(), "none").getPath()).value);
    }
}
