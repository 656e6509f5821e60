/*
 * Covers PushController's public calls against the PushServerStub that PushTestBase starts for
 * every test. Each test gets the controller through getInstance or register and makes its calls.
 * It then lets started services run with runServices and passes queued server pushes to the
 * messaging service with deliverPushes before asserting. Synchronous failures are checked with
 * assertError, which expects a PushServerErrorException with a given code. Async calls report
 * through Answer, whose await idles the main looper until a result or error arrives.
 */
package com.zalmelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zalmelio.android.exception.PushServerErrorException;
import com.zalmelio.android.model.InOutMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

public class PushControllerTest extends PushTestBase {
    /**
     * Digits-only form of the formatted numbers used below; the server's confirmation code for
     * them is looked up under this value, so the SDK must normalise them to it.
     */
    private static final String PHONE = "15551234567";

    @Test
    public void initRegistersTheDeviceAndTellsTokenListeners() {
        // A one-element array, so the anonymous listener can store what it hears.
        final String[] heard = new String[1];
        PushController controller = PushController.getInstance(app);
        controller.subscribeDeviceAddressUpdates(new TokenListener(app, true) {
            @Override
            public void onDeviceAddressUpdated(String deviceAddress) {
                heard[0] = deviceAddress;
            }
        });
        controller.init();
        // init only starts services; the listener hears the address once runServices has run them.
        runServices();

        assertTrue(heard[0] != null && heard[0].equals(controller.getDeviceAddress()));
        // The current push address is the FCM token of this installation.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), controller.getCurrentPushAddress());
        assertTrue(controller.isSubscriptionEnabled());
        assertEquals("the server pushes the channel code", 1, deliverPushes());
    }

    @Test
    public void callsBeforeRegistrationAndWithTheServerDownFail() throws Exception {
        PushController controller = PushController.getInstance(app);
        // Called before init, so no device address exists yet.
        assertError("DEVICE_ADDRESS_INVALID", () -> controller.setPhoneNumber(PHONE));
        register();
        // Stopping the server after registration makes the next request fail at the connection,
        // which is reported as IO_ERROR and not as a server code.
        server.stop();
        assertError("IO_ERROR", () -> controller.sendMessage("hi", false));
    }

    @Test
    public void asyncCallsWithoutADeviceUuidAnswerWithAnError() {
        // The metadata flag is set before getInstance, so the controller built here has no default
        // device uid.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.zalmelio.android.use_default_device_uid", "false");
        PushController controller = PushController.getInstance(app);
        Answer<SetPhoneNumberResult, PushServerErrorException> phone = new Answer<>();
        // The errors are read straight after the calls without await, so these answers are given
        // synchronously on the calling thread.
        controller.setPhoneNumberAsync(PHONE, phone);
        assertEquals("DEVICE_ADDRESS_INVALID", phone.error.getErrorCode());
        Answer<Void, PushServerErrorException> client = new Answer<>();
        controller.setClientIdAsync("alice", client);
        assertEquals("DEVICE_ADDRESS_INVALID", client.error.getErrorCode());
    }

    @Test
    public void phoneNumberIsConfirmedWithTheRightCodeOnly() throws Exception {
        PushController controller = register();
        // The synchronous call gives null for an empty number, while the async call below reports
        // PHONE_NUMBER_IS_EMPTY.
        assertNull(controller.setPhoneNumber(""));
        SetPhoneNumberResult result = controller.setPhoneNumber("+1 (555) 123-4567");
        assertEquals(new SetPhoneNumberResult(true, 120000), result);

        // A wrong code is rejected and does not spoil the right code sent afterwards.
        assertError("CONFIRMATION_CODE_INVALID", () -> controller.confirmPhoneNumber("000000x"));
        controller.confirmPhoneNumber(server.confirmationCode(PHONE));
        // Setting the same number again once it is confirmed asks for no new code.
        assertFalse("a confirmed number needs no code", controller.setPhoneNumber(PHONE).isNeedConfirmation());

        // A TTL of 0 makes every code issued from now on expire at once, so even the correct code
        // for the second number is rejected as expired.
        server.setCodeTtlMillis(0);
        controller.setPhoneNumber("15550000000");
        assertError("CONFIRMATION_CODE_EXPIRED", () -> controller.confirmPhoneNumber(server.confirmationCode("15550000000")));
    }

    @Test
    public void asyncPhoneCallsAnswerWithErrorCodesAndResults() throws Exception {
        PushController controller = register();
        Answer<SetPhoneNumberResult, PushServerErrorException> empty = new Answer<>();
        controller.setPhoneNumberAsync("", empty);
        // The empty and the malformed number are refused at once, without await, while the valid
        // number below goes to the server and has to be awaited.
        assertEquals("PHONE_NUMBER_IS_EMPTY", empty.error.getErrorCode());
        Answer<SetPhoneNumberResult, PushServerErrorException> invalid = new Answer<>();
        controller.setPhoneNumberAsync("12-34", invalid);
        assertEquals("PHONE_NUMBER_INVALID", invalid.error.getErrorCode());

        Answer<SetPhoneNumberResult, PushServerErrorException> set = new Answer<>();
        controller.setPhoneNumberAsync("+1 555 123 4567", set);
        assertTrue(set.await().result.isNeedConfirmation());
        Answer<Void, PushServerErrorException> wrong = new Answer<>();
        controller.confirmPhoneNumberAsync("1", wrong);
        assertEquals("CONFIRMATION_CODE_INVALID", wrong.await().error.getErrorCode());
        Answer<Void, PushServerErrorException> right = new Answer<>();
        controller.confirmPhoneNumberAsync(server.confirmationCode(PHONE), right);
        assertNull(right.await().error);
    }

    @Test
    public void clientHistoryPagesFromNewestAndSendAddsToIt() throws Exception {
        PushController controller = register();
        Answer<Void, PushServerErrorException> tooLong = new Answer<>();
        // A 257-character id is refused at once, without await.
        controller.setClientIdAsync(String.join("", Collections.nCopies(257, "a")), tooLong);
        assertEquals("CLIENT_ID_INVALID", tooLong.error.getErrorCode());
        Answer<Void, PushServerErrorException> set = new Answer<>();
        controller.setClientIdAsync("alice", set);
        assertNull(set.await().error);

        // Two messages are for this client and one is for another client; the other client's
        // message must not appear in the history.
        server.postMessage("com.garveren", "alice", "one");
        server.postMessage("com.garveren", "alice", "two");
        server.postMessage("com.garveren", "bob", "other client");
        // sendMessage returns the new message id as a string, which is compared below with the
        // messageId of the sent entry.
        String sentId = controller.sendMessage("three", false);

        // History runs newest first: the sent message, then "two".
        List<InOutMessage> latest = controller.getMessageHistory(2);
        assertEquals(2, latest.size());
        JSONObject sent = latest.get(0).toJson();
        assertFalse(sent.getBoolean("incoming"));
        assertEquals(sentId + "/three", sent.getLong("messageId") + "/" + sent.getString("content"));
        assertEquals("two", latest.get(1).toJson().getString("content"));
        // getNextMessageHistory continues from the end of the previous page, so only "one" is
        // left.
        List<InOutMessage> next = controller.getNextMessageHistory(2);
        assertEquals(1, next.size());
        assertEquals("one", next.get(0).toJson().getString("content"));

        String address = controller.getDeviceAddress();
        // The count is read by device address, and resetCounterSync clears it with no runServices
        // in between.
        assertEquals(2, server.newMessageCount(address));
        controller.resetCounterSync();
        assertEquals(0, server.newMessageCount(address));
    }

    @Test
    public void newMessagesArriveByPushAndReadAndSubscriptionReachTheServer() throws Exception {
        PushController controller = register();
        controller.setClientId("alice");
        // postMessage returns the server's id for the message, which is used below to mark it
        // read.
        long id = server.postMessage("com.garveren", "alice", "hello");
        assertEquals(1, deliverPushes());
        assertEquals(Collections.singletonList("hello"), deliveredContents());

        // notifyMessageRead only starts a service; the read flag shows in the history once
        // runServices has run it.
        controller.notifyMessageRead(String.valueOf(id));
        runServices();
        assertTrue(controller.getMessageHistory(1).get(0).toJson().getBoolean("messageRead"));

        controller.setSubscriptionEnabled(false);
        runServices();
        assertFalse(controller.isSubscriptionEnabled());
        server.postMessage("com.garveren", "alice", "while off");
        // No push arrives while unsubscribed, yet notifyMessageUpdateNeeded fetches the message
        // anyway.
        assertEquals("no push while unsubscribed", 0, deliverPushes());
        controller.notifyMessageUpdateNeeded();
        runServices();
        // Broadcast intents build up over the whole test, so "hello" is still listed first.
        assertEquals(java.util.Arrays.asList("hello", "while off"), deliveredContents());
    }

    @Test
    public void foreignDataMessagesAreIgnored() {
        register();
        // A data message under a key the SDK does not handle must start no service.
        Robolectric.buildService(PushFcmIntentService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("melbevex", "{}")));
        // register's services were already consumed by runServices, so null here means this
        // message started nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }

    private List<String> deliveredContents() {
        List<String> contents = new java.util.ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only ACTION_MESSAGE broadcasts count; any other broadcast from the SDK is skipped,
            // and order follows sending.
            if (PushServerIntentService.ACTION_MESSAGE.equals(intent.getAction())) contents.add(intent.getStringExtra("content"));
        }
        return contents;
    }

    /**
     * Lets lambdas throw the checked PushServerErrorException, which Runnable does not allow.
     */
    private interface Failing {
        void run() throws PushServerErrorException;
    }

    private static void assertError(String code, Failing call) {
        try {
            call.run();
            // fail sits outside the catch, so a call that returns normally fails the test, and an
            // exception of any other type propagates.
            fail("expected " + code);
        } catch (PushServerErrorException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
