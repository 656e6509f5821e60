/*
 * Buffers incoming-call events and hands each one to the client's incoming-call listener on the
 * shared callback executor. Adding an event, or setting a non-null listener, schedules a drain
 * task; until a listener is set, events wait in the queue. The volatile listener is re-read before
 * every poll, so clearing it halts delivery and keeps the remaining events in order.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.client.IClientIncomingCallListener;
import com.melbevex.sdk.internal.SharedData;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class IncomingCallCallbackController {
    private ConcurrentLinkedQueue<Callback> incomingCallCallbackQueue = new ConcurrentLinkedQueue<>();
    private volatile IClientIncomingCallListener incomingCallListener;
    private Executor callbackExecutor = SharedData.getCallbackExecutor();

    /**
     * Setting a listener flushes any calls that arrived before it was registered.
     */
    public void setIncomingCallListener(IClientIncomingCallListener incomingCallListener) {
        this.incomingCallListener = incomingCallListener;
        if (this.incomingCallListener != null) {
            runIncomingCallCallbackQueue();
        }
    }

    public void addIncomingCallCallbackToQueue(Callback callback) {
        incomingCallCallbackQueue.add(callback);
        if (this.incomingCallListener != null)
            runIncomingCallCallbackQueue();
    }

    private void runIncomingCallCallbackQueue() {
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // One task empties the whole queue while a listener is set; entries other than OnIncomingCall are dropped.
                IClientIncomingCallListener listener;
                // Reading the field once per pass means the null check and the onIncomingCall call
                // use the same instance even if the listener is replaced concurrently.
                while ((listener = incomingCallListener) != null && !incomingCallCallbackQueue.isEmpty()) {
                    Callback callback = incomingCallCallbackQueue.poll();
                    if (callback instanceof OnIncomingCall) {
                        OnIncomingCall onSDKIncomingCall = (OnIncomingCall) callback;
                        // Passes the call, its video flag and its headers straight from the queued
                        // event.
                        listener.onIncomingCall(onSDKIncomingCall.getCall(), onSDKIncomingCall.isVideoCall(), onSDKIncomingCall.getHeaders());
                    }
                }
            }
        });
    }
}
