/*
 * Holds process-wide state for the SDK: an executor that posts every callback to the Android main
 * thread, and one lazily created PeerConnectionFactory that every call's peer connection reuses.
 */
package com.melbevex.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.webrtc.PeerConnectionFactory;

/**
 * State shared by the whole SDK: the executor that delivers every callback (the main looper) and
 * the one media factory.
 */
public class SharedData {
    private static final Executor callbackExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // A new Handler is made per task, but all of them post to the main looper, so tasks
            // run on the main thread in posting order.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };
    private static PeerConnectionFactory peerConnectionFactory;

    public static Executor getCallbackExecutor() {
        return callbackExecutor;
    }

    /**
     * Synchronized so that concurrent first calls still create only one factory.
     */
    public static synchronized PeerConnectionFactory getPeerConnectionFactory() {
        if (peerConnectionFactory == null) {
            peerConnectionFactory = new PeerConnectionFactory();
        }
        return peerConnectionFactory;
    }
}
