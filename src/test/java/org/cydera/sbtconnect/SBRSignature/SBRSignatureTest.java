/*
 * Drives a signature view with synthetic touches, then reads it back through the module's getData.
 * getData emits an SBRSignatureData event holding a base64 PNG and the stroke segments, and clear
 * empties those segments. The second test sets the module's static weak reference to null, and
 * getData then emits empty data and no points.
 */
package org.cydera.sbtconnect.SBRSignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.MotionEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.TestHosts;
import com.facebook.react.bridge.JavaOnlyMap;

import org.cydera.sbtconnect.SbtConnectPackage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SBRSignatureTest {

    /**
     * Down and event times and meta state are all 0; only the action and position are varied.
     */
    private static void touch(SBRSignatureView view, int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void touchesBecomeDataAndClearEmptiesThem() throws Exception {
        ReactInstanceManager host = TestHosts.start(new SbtConnectPackage());
        SBRSignatureView view = (SBRSignatureView) host.createView("SBRSignature");
        // The view gets a 200 by 100 size before drawing, and every touch falls inside it.
        view.layout(0, 0, 200, 100);
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // Moves in steps of (10,5) to (20,15), (30,20), (40,25), (50,30) and (60,35), and the UP
        // repeats the last point.
        for (int i = 1; i <= 5; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 10 + 10 * i, 10 + 5 * i);
        }
        touch(view, MotionEvent.ACTION_UP, 60, 35);

        host.call("SBRSignatureModule", "getData");
        JavaOnlyMap event = (JavaOnlyMap) TestHosts.lastEvent(host, "SBRSignatureData");
        byte[] png = Base64.decode(event.getString("data"), Base64.DEFAULT);
        // Bytes 1 to 3 of every PNG signature spell "PNG".
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        List<?> points = (List<?>) event.get("points");
        // The stroke yields two segments: a bezier, then "lines".
        assertEquals(2, points.size());
        Map<?, ?> curve = (Map<?, ?>) points.get(0);
        assertEquals("bezier", curve.get("type"));
        // Point 3 of the curve is the midpoint of points 2 and 4, (30,20) and (50,30).
        assertEquals(List.of(10.0, 10.0, 20.0, 15.0, 30.0, 20.0, 40.0, 25.0), curve.get("data"));
        assertEquals("lines", ((Map<?, ?>) points.get(1)).get("type"));

        host.call("SBRSignatureModule", "clear");
        host.call("SBRSignatureModule", "getData");
        assertEquals(0, ((List<?>) ((JavaOnlyMap) TestHosts.lastEvent(host, "SBRSignatureData")).get("points")).size());
    }

    @Test
    public void getDataWithoutViewEmitsEmptyForm() throws Exception {
        ReactInstanceManager host = TestHosts.start(new SbtConnectPackage());
        SBRSignatureModule.sSignatureView = new WeakReference<>(null);
        host.call("SBRSignatureModule", "getData");
        assertEquals("{\"data\":\"\",\"points\":[]}", TestHosts.lastEvent(host, "SBRSignatureData").toString());
    }
}
