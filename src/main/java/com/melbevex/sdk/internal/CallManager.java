/*
 * Registry of the SDK's internal calls, keyed by call id. Outgoing calls are built in createCall
 * with a freshly generated id and stored. Incoming calls are built when a handleIncomingConnection
 * message arrives, stored, then queued for the incoming-call callback. Every other message goes by
 * its callId field to the stored call. removeCall is the only way an entry leaves the map, and
 * calls reach the client's signaling through getSignaling.
 */
package com.melbevex.sdk.internal;

import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.internal.call.Call;
import com.melbevex.sdk.internal.call.CallConstants;
import com.melbevex.sdk.internal.call.CallIn;
import com.melbevex.sdk.internal.call.CallOut;
import com.melbevex.sdk.internal.callbacks.IncomingCallCallbackController;
import com.melbevex.sdk.internal.callbacks.OnIncomingCall;
import com.melbevex.sdk.internal.proto.M_handleIncomingConnection;
import com.melbevex.sdk.internal.proto.Message;
import com.melbevex.sdk.internal.signaling.Signaling;
import com.melbevex.sdk.internal.utils.IdGenerator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the calls by id, builds them, and hands each call the messages that name it.
 */
public class CallManager {
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final Client client;
    private final IncomingCallCallbackController incomingCallCallbackController;
    private final IdGenerator idGenerator = new IdGenerator();

    CallManager(Client client, IncomingCallCallbackController incomingCallCallbackController) {
        this.client = client;
        this.incomingCallCallbackController = incomingCallCallbackController;
    }

    public Signaling getSignaling() {
        return client.getSignaling();
    }

    public void removeCall(String callId) {
        calls.remove(callId);
    }

    ICall createCall(String user, boolean video, String customData) {
        Call call = new CallOut(this, idGenerator.get(CallConstants.CALL_ID_LENGTH), user, video, customData);
        calls.put(call.getCallId(), call);
        return call;
    }

    void onMessage(Message message) {
        if ("handleIncomingConnection".equals(message.getName())) {
            M_handleIncomingConnection incoming = new M_handleIncomingConnection(message);
            CallIn call = new CallIn(this, incoming);
            // The call is stored before its callback is queued, so messages for it that arrive
            // before the app hears of it still find it.
            calls.put(call.getCallId(), call);
            incomingCallCallbackController.addIncomingCallCallbackToQueue(new OnIncomingCall(call, incoming.isVideo(), incoming.getHeaders()));
            return;
        }
        // If getString gives null, String.valueOf turns it into the text "null" instead of
        // throwing. Unless a call has that id, the message is then only logged.
        Call call = calls.get(String.valueOf(message.getString("callId")));
        if (call != null) {
            call.onMessage(message);
        } else {
            Logger.w("CallManager: no call for " + message.getName());
        }
    }
}
