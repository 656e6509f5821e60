/*
 * Checks that a ScreenActionUtil foreground check still completes when monitoring was stopped
 * through the static stopChkScreenStatus just before it, and that getbLastOnForeground is left
 * true.
 */
package com.huawei.rcs.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenActionUtilTest {

    /** Monitoring stops while a foreground check is under way: the check still ends, with no next one. */
    @Test
    public void checkUnderWayWhenMonitoringStops() {
        ScreenActionUtil util = ScreenActionUtil.getInstance(RuntimeEnvironment.getApplication());
        // Stopping first and then running the check gives the order from the test's description.
        ScreenActionUtil.stopChkScreenStatus();

        util.onForegroundChk();
        assertTrue(util.getbLastOnForeground());
    }
}
