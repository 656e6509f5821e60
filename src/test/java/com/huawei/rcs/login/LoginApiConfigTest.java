/*
 * Checks LoginApi's keyed configuration store and the logging of the non-authenticated log upload
 * under Robolectric. The first test writes values with setConfig under a major and a minor key and
 * reads them back with getConfig. The second sets the address key to null, calls
 * LogApi.nonAuthUploadLog with an account string, and then scans every captured log line for that
 * string.
 */
package com.huawei.rcs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.huawei.rcs.log.LogApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginApiConfigTest {

    /** The config-server address and port as MainApplication.initialization sets them and UpLogApi reads them. */
    @Test
    public void configValuesReadBackByKey() {
        // setConfig returning 0 is taken as success for a fresh write.
        assertEquals(0, LoginApi.setConfig(1, Integer.MAX_VALUE, "127.0.0.1"));
        assertEquals(0, LoginApi.setConfig(2, Integer.MAX_VALUE, "443"));
        // A second write to the same key replaces the first, so the read below must give 8443, not
        // 443.
        LoginApi.setConfig(2, Integer.MAX_VALUE, "8443");

        assertEquals("127.0.0.1", LoginApi.getConfig(1, Integer.MAX_VALUE));
        assertEquals("8443", LoginApi.getConfig(2, Integer.MAX_VALUE));
        // another minor key, and a key never set (UpLogApi then reports the upload as failed)
        assertNull(LoginApi.getConfig(1, 0));
        assertNull(LoginApi.getConfig(72, Integer.MAX_VALUE));
    }

    /** The account given to the non-authenticated upload does not go into the log. */
    @Test
    public void nonAuthUploadLogsNoAccount() {
        LoginApi.setConfig(1, Integer.MAX_VALUE, null);
        LogApi.nonAuthUploadLog(0, "", "secret");

        // ShadowLog collects every android.util.Log call made in this test, so any line carrying
        // the account text fails the assertion, with that line as the message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("secret"));
        }
    }
}
