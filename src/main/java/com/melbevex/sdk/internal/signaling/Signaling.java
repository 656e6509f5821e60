/*
 * Opens the WebSocket in the constructor, so a connection attempt starts as soon as the object
 * exists. OkHttp delivers its callbacks on its own thread; each one is forwarded to the two
 * listeners through a main-looper executor, which keeps their order. Incoming text is parsed into
 * a Message before it is forwarded, and both a normal close and a failure end in onWSClose.
 */
package com.melbevex.sdk.internal.signaling;

import com.melbevex.sdk.internal.Logger;
import com.melbevex.sdk.internal.proto.Message;
import com.melbevex.sdk.internal.utils.VoxExecutor;

import org.json.JSONException;

import java.net.InetAddress;
import java.net.UnknownHostException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One WebSocket connection to a signaling server. Events are handed to the listeners on the SDK's
 * executor.
 */
public class Signaling {
	/**
	 * Shared by every connection, so they reuse one connection pool and dispatcher.
	 */
	private static final OkHttpClient httpClient = new OkHttpClient();

	private final VoxExecutor executor = new VoxExecutor();
	private final WebSocket webSocket;
	private volatile InetAddress serverAddress;
	private volatile boolean closedLocally;

	public Signaling(String url, final ISignalingListener signalingListener, final IMessageListener messageListener) {
		Logger.i("Signaling: connecting to " + url);
		webSocket = httpClient.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
			@Override
			public void onOpen(WebSocket webSocket, Response response) {
				try {
					// Resolved on OkHttp's thread before onWSOpen is posted, so the address is
					// already set when the listener runs; it stays null if resolution fails.
					serverAddress = InetAddress.getByName(response.request().url().host());
				} catch (UnknownHostException e) {
					Logger.w("Signaling: server address unknown: " + e.getMessage());
				}
				executor.smRun(signalingListener::onWSOpen);
			}

			@Override
			public void onMessage(WebSocket webSocket, String text) {
				Logger.d("Signaling: received " + text);
				// Parsing happens off the main thread; malformed text is dropped here and never
				// reaches the message listener.
				try {
					final Message message = Message.fromJson(text);
					executor.smRun(() -> messageListener.onMessage(message));
				} catch (JSONException e) {
					Logger.e("Signaling: malformed message: " + e.getMessage());
				}
			}

			@Override
			public void onClosing(WebSocket webSocket, int code, String reason) {
				// Echoes the server's close code to finish the close handshake, which then leads
				// to onClosed.
				webSocket.close(code, null);
			}

			@Override
			public void onClosed(WebSocket webSocket, int code, final String reason) {
				// The second argument is false only once close() has been called; a close without
				// a reason gives an empty string.
				executor.smRun(() -> signalingListener.onWSClose(reason, !closedLocally));
			}

			@Override
			public void onFailure(WebSocket webSocket, final Throwable t, Response response) {
				// A failure without a message reaches the listener as the text "null".
				executor.smRun(() -> signalingListener.onWSClose(String.valueOf(t.getMessage()), !closedLocally));
			}
		});
	}

	public InetAddress getServerAddress() {
		return serverAddress;
	}

	public void sendMessage(Message message) {
		Logger.d("Signaling: sending " + message.toJson());
		webSocket.send(message.toJson());
	}

	public void close() {
		// Set before the close starts, so the closing callbacks already see it.
		closedLocally = true;
		// 1000 is the WebSocket code for a normal closure.
		webSocket.close(1000, null);
	}
}
