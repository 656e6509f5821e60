/*
 * Queues login-related results and replays them to the client login listener on the shared
 * callback executor. Success, failure, token refresh and one-time key events come in through
 * addLoginCallbackToQueue. They are drained in FIFO order by a task that is scheduled whenever an
 * event is added or a non-null listener is set. Failure events carry a numeric code that is mapped
 * to a LoginError before delivery, so the listener receives enum values rather than raw codes.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.client.IClientLoginListener;
import com.melbevex.sdk.client.LoginError;
import com.melbevex.sdk.internal.SharedData;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class LoginCallbackController {
    private ConcurrentLinkedQueue<Callback> loginCallbacksQueue = new ConcurrentLinkedQueue<>();
    private volatile IClientLoginListener loginListerner;
    private Executor callbackExecutor = SharedData.getCallbackExecutor();

    public void setLoginListener(IClientLoginListener loginListerner) {
        this.loginListerner = loginListerner;
        if (this.loginListerner != null)
            runLoginCallbackQueue();
    }

    public void addLoginCallbackToQueue(Callback callback) {
        loginCallbacksQueue.add(callback);
        if (this.loginListerner != null)
            runLoginCallbackQueue();
    }

    /**
     * Only four codes get a specific value; any other code, including 0 or a negative one, falls
     * back to INTERNAL_ERROR, e.g. 401 gives INVALID_PASSWORD while 500 gives INTERNAL_ERROR.
     */
    private LoginError convertLoginErrorCodeToEnumValue(int code) {
        switch (code) {
            case 401: {
                return LoginError.INVALID_PASSWORD;
            }
            case 404: {
                return LoginError.INVALID_USERNAME;
            }
            case 403: {
                return LoginError.ACCOUNT_FROZEN;
            }
            case 701: {
                return LoginError.TOKEN_EXPIRED;
            }
            default: {
                return LoginError.INTERNAL_ERROR;
            }
        }
    }

    private void runLoginCallbackQueue() {
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                IClientLoginListener listener;
                // The listener is copied into a local once per pass so the null check and the
                // calls below use the same instance even if setLoginListener runs concurrently;
                // clearing it stops the drain with the remaining events still queued.
                while ((listener = loginListerner) != null && !loginCallbacksQueue.isEmpty()) {
                    Callback callback = loginCallbacksQueue.poll();
                    if (callback instanceof OnLoginSuccessful) {
                        OnLoginSuccessful loginSuccessful = (OnLoginSuccessful) callback;
                        listener.onLoginSuccessful(loginSuccessful.getDisplayName(), loginSuccessful.getLoginTokens());
                    }
                    if (callback instanceof OnLoginFailed) {
                        OnLoginFailed loginFailed = (OnLoginFailed) callback;
                        // Login failures and token refresh failures share this mapping, so a 701
                        // in either becomes TOKEN_EXPIRED.
                        LoginError error = convertLoginErrorCodeToEnumValue(loginFailed.getErrorCode());
                        listener.onLoginFailed(error);
                    }
                    if (callback instanceof OnRefreshTokenFailed) {
                        OnRefreshTokenFailed refreshTokenFailed = (OnRefreshTokenFailed) callback;
                        LoginError error = convertLoginErrorCodeToEnumValue(refreshTokenFailed.getErrorCode());
                        listener.onRefreshTokenFailed(error);
                    }
                    if (callback instanceof OnRefreshTokenSuccess) {
                        OnRefreshTokenSuccess refreshTokenSuccess = (OnRefreshTokenSuccess) callback;
                        listener.onRefreshTokenSuccess(refreshTokenSuccess.getLoginTokens());
                    }
                    // The branches are independent checks; an event of none of these types is
                    // still polled and dropped.
                    if (callback instanceof OnOneTimeKeyGenerated) {
                        OnOneTimeKeyGenerated oneTimeKeyGenerated = (OnOneTimeKeyGenerated) callback;
                        listener.onOneTimeKeyGenerated(oneTimeKeyGenerated.getKey());
                    }
                }
            }
        });
    }
}
