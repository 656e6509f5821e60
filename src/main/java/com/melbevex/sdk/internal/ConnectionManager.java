/*
 * Opens a signaling connection by trying the given servers in order, and treats it as usable only
 * after the server sends serverReady. When a socket opens, a timeout starts. serverReady cancels
 * the timeout and reports onConnected, while a close before that moves on to the next server.
 * Running out of servers reports onConnectionFail. Once the connection is ready, every other
 * message goes to the message listener, and a later close reports onDisconnected. A non-null
 * signaling field marks the manager as busy, and connect is ignored while it is set.
 */
package com.melbevex.sdk.internal;

import com.melbevex.sdk.internal.proto.Message;
import com.melbevex.sdk.internal.signaling.IMessageListener;
import com.melbevex.sdk.internal.signaling.ISignalingListener;
import com.melbevex.sdk.internal.signaling.Signaling;
import com.melbevex.sdk.internal.utils.VoxExecutor;

import java.util.List;

/**
 * Connects to the first server of the list that opens a WebSocket and says it is ready, and
 * reports the outcome to the IAuthenticatorListener. Other messages go to the message listener.
 */
class ConnectionManager implements ISignalingListener, IMessageListener {
    /**
     * When set (host:port), every server name is replaced by this address and the connection is
     * made without TLS, e.g. to a stand-in server on this machine.
     */
    static final String SERVER_OVERRIDE_PROPERTY = "melbevex.server";

    private final IAuthenticatorListener authenticatorListener;
    private final IMessageListener messageListener;
    private final VoxExecutor executor = new VoxExecutor();
    private List<String> servers;
    /**
     * Index of the next server to try; it only grows during one connect.
     */
    private int nextServer;
    private Signaling signaling;
    /**
     * Pending ready-timeout task, cancelled by serverReady or by any close.
     */
    private Runnable readyTimeout;
    private boolean ready;
    /**
     * Set by disconnect so that the close it causes is reported as a disconnect instead of a move
     * to the next server, even when the server never became ready.
     */
    private boolean closing;

    ConnectionManager(IAuthenticatorListener authenticatorListener, IMessageListener messageListener) {
        this.authenticatorListener = authenticatorListener;
        this.messageListener = messageListener;
    }

    void connect(List<String> servers) {
        if (signaling != null) {
            Logger.w("ConnectionManager: connect: already connected or connecting");
            return;
        }
        this.servers = servers;
        // Every connect starts again from the first server.
        nextServer = 0;
        connectToNextServer();
    }

    void disconnect() {
        if (signaling != null) {
            closing = true;
            signaling.close();
        }
    }

    Signaling getSignaling() {
        // Returns null until serverReady, so Client's sends fail instead of going out on a
        // connection that is not ready.
        return ready ? signaling : null;
    }

    private void connectToNextServer() {
        // Reached when every server has been tried. For example, with two servers, once the second
        // closes before ready, nextServer is 2 and the failure is reported. A null list fails at
        // once.
        if (servers == null || nextServer >= servers.size()) {
            signaling = null;
            authenticatorListener.onConnectionFail(ConnectionConstants.NOT_ABLE_TO_CONNECT_TO_ANY_SERVERS_ERROR_CODE,
                    "Not able to connect to any servers");
            return;
        }
        String server = servers.get(nextServer++);
        // When the system property is set, it replaces the server name on every attempt and the
        // scheme changes from wss to ws.
        String override = System.getProperty(SERVER_OVERRIDE_PROPERTY);
        String url = override != null ? "ws://" + override + "/platform" : "wss://" + server + "/platform";
        // Only the URL is built here; the outcome arrives later through onWSOpen, onWSClose and
        // onMessage.
        signaling = new Signaling(url, this, this);
    }

    @Override
    public void onWSOpen() {
        // If serverReady does not arrive within WAIT_SERVER_READY_TIMEOUT, the connection is
        // closed and a failure is reported without trying further servers. Setting signaling to
        // null makes any onWSClose that arrives afterwards return early.
        readyTimeout = executor.smRunDelayed(() -> {
            Logger.e("ConnectionManager: server is not ready");
            closing = false;
            signaling.close();
            signaling = null;
            authenticatorListener.onConnectionFail(ConnectionConstants.SERVER_NOT_READY_ERROR_CODE, "Server is not ready");
        }, ConnectionConstants.WAIT_SERVER_READY_TIMEOUT);
    }

    @Override
    public void onWSClose(String reason, boolean remote) {
        Logger.i("ConnectionManager: connection closed: " + reason + ", remote: " + remote);
        // A null signaling means the connection was already given up, so there is nothing more to
        // report.
        if (signaling == null) {
            return;
        }
        executor.cancel(readyTimeout);
        // A close after serverReady, or one asked for by disconnect, counts as a disconnect; any
        // other close means this server did not work, so the next one is tried.
        if (ready || closing) {
            ready = false;
            closing = false;
            signaling = null;
            authenticatorListener.onDisconnected();
        } else {
            connectToNextServer();
        }
    }

    @Override
    public void onMessage(Message message) {
        // Messages that arrive before serverReady are dropped.
        if ("serverReady".equals(message.getName())) {
            executor.cancel(readyTimeout);
            ready = true;
            authenticatorListener.onConnected(signaling.getServerAddress());
        } else if (ready) {
            messageListener.onMessage(message);
        }
    }
}
