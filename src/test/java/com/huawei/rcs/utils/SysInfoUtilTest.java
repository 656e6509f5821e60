/*
 * Reads system memory information through SysInfoUtil.getSysMemoryInfo and checks that MemTotal
 * and VmallocTotal are both in the map; on a 64-bit kernel VmallocTotal exceeds Integer.MAX_VALUE
 * (2147483647).
 */
package com.huawei.rcs.utils;

import static org.junit.Assert.assertNotNull;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SysInfoUtilTest {

    /** A 64-bit kernel lists sizes beyond the int range, e.g. VmallocTotal 34359738367 kB; all are read. */
    @Test
    public void memoryInfoOfA64BitKernel() {
        Map<String, String> info = SysInfoUtil.getSysMemoryInfo();

        assertNotNull(info.get("MemTotal"));
        assertNotNull(info.get("VmallocTotal"));
    }
}
