/*
 * Buffers one call's events in a concurrent queue and drains it on the shared callback executor,
 * which runs on the main thread. A drain is posted whenever a listener is set, and whenever an
 * event is added while a listener is set. The drain re-reads the volatile listener before each
 * event, so clearing the listener stops delivery and leaves the remaining events queued for the
 * next listener. Events are passed to the matching ICallListener method in the order they were
 * queued.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICallListener;
import com.melbevex.sdk.internal.SharedData;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * Holds the events of one call until a listener is set, then delivers them in queue order on the
 * shared callback executor.
 */
public class CallCallbackController {
    private ConcurrentLinkedQueue<Callback> callCallbackQueue = new ConcurrentLinkedQueue<>();
    private volatile ICallListener callListener;
    private Executor callbackExecutor = SharedData.getCallbackExecutor();

    public void setCallListener(ICallListener callListener) {
        this.callListener = callListener;
        // A null listener only stops delivery; queued events stay in the queue.
        if (this.callListener != null)
            runCallCallbackQueue();
    }

    public void addCallCallbackToQueue(Callback callback) {
        callCallbackQueue.add(callback);
        // With no listener the event just waits. With a listener, each add posts a drain task, and
        // a task that finds the queue already empty does nothing.
        if (this.callListener != null)
            runCallCallbackQueue();
    }

    private void runCallCallbackQueue() {
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ICallListener listener;
                // Several drain tasks may be posted, but they run one at a time on the main thread
                // and poll removes each event, so every event reaches one task. For example,
                // ringing and connected events queued before setCallListener are both delivered,
                // in that order, by the first task.
                while ((listener = callListener) != null && !callCallbackQueue.isEmpty()) {
                    Callback callback = callCallbackQueue.poll();
                    // An event whose type matches none of these checks is polled and dropped
                    // without any listener call.
                    if (callback instanceof OnCallRinging) {
                        OnCallRinging onCallRinging = (OnCallRinging) callback;
                        listener.onCallRinging(onCallRinging.getCall(), onCallRinging.getHeaders());
                    }
                    if (callback instanceof OnCallConnected) {
                        OnCallConnected onCallConnected = (OnCallConnected) callback;
                        listener.onCallConnected(onCallConnected.getCall(), onCallConnected.getHeaders());
                    }
                    if (callback instanceof OnCallAudioStarted) {
                        listener.onCallAudioStarted(((OnCallAudioStarted) callback).getCall());
                    }
                    if (callback instanceof OnCallDisconnected) {
                        OnCallDisconnected onCallDisconnected = (OnCallDisconnected) callback;
                        listener.onCallDisconnected(onCallDisconnected.getCall(), onCallDisconnected.getHeaders(), onCallDisconnected.isAnsweredElsewhere());
                    }
                    if (callback instanceof OnCallFailed) {
                        OnCallFailed onCallFailed = (OnCallFailed) callback;
                        listener.onCallFailed(onCallFailed.getCall(), onCallFailed.getCode(), onCallFailed.getReason(), onCallFailed.getHeaders());
                    }
                    if (callback instanceof OnIceCompleted) {
                        listener.onICECompleted(((OnIceCompleted) callback).getCall());
                    }
                    if (callback instanceof OnIceTimeout) {
                        listener.onICETimeout(((OnIceTimeout) callback).getCall());
                    }
                }
            }
        });
    }
}
