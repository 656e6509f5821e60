/*
 * Exercises the log-upload path. One test checks that an error code reported through SciUplogCb
 * reaches app receivers as a LOG_ERRORCODE local broadcast. The other runs a non-authenticated
 * upload with an extra directory. setUp initialises LogApi with the test application before each
 * test. The second test also points the log path into a TemporaryFolder and sets the config-server
 * address and port under the same keys LoginApiConfigTest reads back.
 */
package com.huawei.rcs.uplog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciUplogCb;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpLogApiTest {
    /**
     * TemporaryFolder deletes both folders after each test, so files created here do not carry
     * over between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so both tests start from an initialised LogApi.
        LogApi.init(app);
    }

    @Test
    public void errorCodeReachesReceiversWithTimeAndText() {
        final List<Intent> events = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter("com.huawei.rcs.log.LOG_ERRORCODE"));

        SciUplogCb.reportErrorCode("10021", "Server unreachable", "20261215220000");
        // The broadcast is queued until the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // The code, time and description each arrive unchanged as separate string extras.
        assertEquals("10021", events.get(0).getStringExtra("log_errorcode_code"));
        assertEquals("20261215220000", events.get(0).getStringExtra("log_errorcode_time"));
        assertEquals("Server unreachable", events.get(0).getStringExtra("log_errorcode_desc"));
    }

    /** The extra directory's files are zipped for the upload; the zips go afterwards. */
    @Test
    public void nonAuthUploadWithExtraDirectoryLeavesNoZipsThere() throws Exception {
        // A trailing separator is appended because setLogFilePath is given a directory prefix
        // here.
        LogApi.setLogFilePath(folder.newFolder("log").getPath() + File.separator);
        File extra = folder.newFolder("extra");
        Files.write(new File(extra, "trace.txt").toPath(), "a line\n".getBytes("UTF-8"));
        LoginApi.setConfig(1, Integer.MAX_VALUE, "127.0.0.1");
        LoginApi.setConfig(2, Integer.MAX_VALUE, "8443");

        // The first argument is 0, the second is the extra directory's path and the third is the
        // account.
        LogApi.nonAuthUploadLog(0, extra.getPath(), "alice");

        // Only the original file remains, so any zip written into the extra directory for the
        // upload has been removed by the time the call returns.
        assertEquals("[trace.txt]", Arrays.toString(extra.list()));
    }
}
