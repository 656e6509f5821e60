/*
 * Buffers connection lifecycle events (established, failed, closed) and delivers them to the
 * client session listener on the shared callback executor. Each add, and each assignment of a
 * non-null listener, schedules a task that polls the queue in order until it is empty or the
 * listener becomes null. Events that arrive while no listener is set stay queued and are replayed
 * once a listener is registered.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.client.IClientSessionListener;
import com.melbevex.sdk.internal.SharedData;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class SessionCallbackController {
    private ConcurrentLinkedQueue<Callback> sessionCallbacksQueue = new ConcurrentLinkedQueue<>();
    private volatile IClientSessionListener sessionListener;
    private Executor callbackExecutor = SharedData.getCallbackExecutor();

    /**
     * A null argument only pauses delivery; the queue keeps its events.
     */
    public void setSessionListener(IClientSessionListener sessionListener) {
        this.sessionListener = sessionListener;
        if (this.sessionListener != null) {
            runSessionCallbackQueue();
        }
    }

    public void addSessionCallbackToQueue(Callback callback) {
        sessionCallbacksQueue.add(callback);
        if (this.sessionListener != null)
            runSessionCallbackQueue();
    }

    private void runSessionCallbackQueue() {
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                IClientSessionListener listener;
                // Re-reading the volatile field on each pass lets a null assignment stop delivery
                // between events without losing the ones not yet polled.
                while ((listener = sessionListener) != null && !sessionCallbacksQueue.isEmpty()) {
                    Callback callback = sessionCallbacksQueue.poll();
                    if (callback instanceof OnConnectionEstablished) {
                        OnConnectionEstablished onConnectionEstablished = (OnConnectionEstablished) callback;
                        listener.onConnectionEstablished(onConnectionEstablished.getInetAddress());
                    }
                    if (callback instanceof OnConnectionFailed) {
                        OnConnectionFailed onConnectionFailed = (OnConnectionFailed) callback;
                        listener.onConnectionFailed(onConnectionFailed.getErrorCode(), onConnectionFailed.getError());
                    }
                    // Only the event's type is used here; the listener's close method takes no
                    // arguments.
                    if (callback instanceof OnConnectionClosed) {
                        listener.onConnectionClosed();
                    }
                }
            }
        });
    }
}
