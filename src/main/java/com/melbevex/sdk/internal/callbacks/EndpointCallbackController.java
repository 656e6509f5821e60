/*
 * Delivers queued remote video stream events to an endpoint listener on the shared callback
 * executor. Events added before any listener is set wait in the queue. Setting a non-null
 * listener, or adding an event while one is set, schedules a task that drains the queue in FIFO
 * order. The volatile listener field is re-read on each loop pass, so clearing it stops delivery
 * and leaves the remaining events queued for the next listener.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.IEndpointListener;
import com.melbevex.sdk.internal.SharedData;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class EndpointCallbackController {
    /**
     * Holds events while the listener is null, so nothing raised before registration is lost.
     */
    private ConcurrentLinkedQueue<Callback> endpointCallCallbackQueue = new ConcurrentLinkedQueue<>();
    private volatile IEndpointListener endpointListener;
    private Executor callbackExecutor = SharedData.getCallbackExecutor();

    /**
     * Passing null only clears the listener; queued events are kept, not discarded.
     */
    public void setEndpointListener(IEndpointListener endpointListenter) {
        this.endpointListener = endpointListenter;
        if (this.endpointListener != null)
            runEndpointCallbackQueue();
    }

    public void addEndpointCallbackToQueue(Callback callback) {
        endpointCallCallbackQueue.add(callback);
        if (this.endpointListener != null)
            runEndpointCallbackQueue();
    }

    private void runEndpointCallbackQueue() {
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Drains until empty or the listener is removed, so a later scheduled task may find nothing left.
                IEndpointListener listener;
                // Copying the field into a local keeps the null check and the call below on the
                // same listener even if another thread changes it mid-loop.
                while ((listener = endpointListener) != null && !endpointCallCallbackQueue.isEmpty()) {
                    Callback callback = endpointCallCallbackQueue.poll();
                    if (callback instanceof OnRemoteVideoStreamAdded) {
                        OnRemoteVideoStreamAdded onRemoteVideoStreamAdded = (OnRemoteVideoStreamAdded) callback;
                        listener.onRemoteVideoStreamAdded(onRemoteVideoStreamAdded.getEndpoint(), onRemoteVideoStreamAdded.getVideoStream());
                    }
                    // Each type is checked separately, so a callback matching neither type is
                    // polled and dropped.
                    if (callback instanceof OnRemoteVideoStreamRemoved) {
                        OnRemoteVideoStreamRemoved onRemoteVideoStreamRemoved = (OnRemoteVideoStreamRemoved) callback;
                        listener.onRemoteVideoStreamRemoved(onRemoteVideoStreamRemoved.getEndpoint(), onRemoteVideoStreamRemoved.getVideoStream());
                    }
                }
            }
        });
    }
}
