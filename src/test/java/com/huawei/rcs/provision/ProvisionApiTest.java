/*
 * Runs a registration by IMSI through ProvisionApi and checks the account broadcast it ends with.
 * A receiver on ProvisionApi.BROADCAST_ACCOUNT records each intent as "type/status", with -1 for a
 * missing extra. The test idles the main looper and reads the last text message handed to
 * SmsManager. It then fires that message's sent PendingIntent with RESULT_OK, as the phone would
 * after sending, and idles again so the result broadcast is delivered before exactly one result is
 * checked.
 */
package com.huawei.rcs.provision;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;

import com.huawei.rcs.RCSApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class ProvisionApiTest {

    /** The server asks for a free short message; once the phone has sent it, the result is asked for. */
    @Test
    public void registrationWithImsiEndsOnceTheShortMessageIsSent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> results = new ArrayList<String>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getIntExtra("type", -1) + "/" + intent.getIntExtra("status", -1));
            }
        }, new IntentFilter(ProvisionApi.BROADCAST_ACCOUNT));

        new ProvisionApi(app).requestForRegisterWithImsi("250011234567890");
        shadowOf(Looper.getMainLooper()).idle();
        // getLastSentTextMessageParams gives only the latest message, so this is the one the
        // registration sent.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("1065800", sms.getDestinationAddress());
        // Firing the sent intent reports the message as sent, and the result is asked for only
        // after that.
        sms.getSentIntent().send(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one broadcast is expected, with type 112 and status 200.
        assertEquals("[112/200]", results.toString());
    }
}
