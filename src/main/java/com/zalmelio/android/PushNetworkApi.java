/*
 * Wraps the push server's HTTP API behind one process-wide instance. Typed request classes or
 * ad-hoc key/value bodies are turned into JSON, POSTed, checked for error fields and handed to a
 * decoder. Most calls identify the device by the address stored in PreferencesStore, so they fail
 * before any traffic until one is stored; register itself sends none. Calls go to the primary
 * server unless a server id picks another URL.
 */
package com.zalmelio.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalmelio.android.exception.PushServerErrorException;
import com.zalmelio.android.model.DeviceAddress;
import com.zalmelio.android.model.ServiceError;
import com.zalmelio.android.model.SystemError;
import com.zalmelio.android.service.BaseRequest;
import com.zalmelio.android.service.ConfirmPhoneNumber;
import com.zalmelio.android.service.ConfirmPushChannel;
import com.zalmelio.android.service.InMessageSend;
import com.zalmelio.android.service.InOutMessageHistory;
import com.zalmelio.android.service.PushReceived;
import com.zalmelio.android.service.ResetNewMessageCounter;
import com.zalmelio.android.service.SetClientId;
import com.zalmelio.android.service.SetPhoneNumber;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls of the push server: each request's JSON is POSTed to the server URL + its path and the
 * JSON answer is decoded. systemError and a serviceError other than NONE become a
 * PushServerErrorException with the error's name; a failed connection gives IO_ERROR, JSON that
 * cannot be formed or read gives JSON_FORMING_ERROR. Async calls run one after another on a
 * worker thread and answer on the main thread.
 */
public class PushNetworkApi {
    private static final String TAG = PushNetworkApi.class.getCanonicalName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static PushNetworkApi INSTANCE;

    private final Context context;
    private final PreferencesStore preferences;
    private final Logger logger;
    /**
     * One client serves every call; requests use the blocking execute, on the caller's thread or
     * on the worker.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Async results, errors and upload progress are posted here, so the callbacks run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs the async calls one at a time in submission order; as a daemon it does
     * not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Null means no custom headers; post reads this field for every request, so a new processor
     * affects requests built afterwards.
     */
    private HeaderProcessor headerProcessor;

    /**
     * Turns the checked answer into a typed result; its JSONException becomes JSON_FORMING_ERROR.
     */
    private interface Decoder<R> {
        R decode(JSONObject json) throws JSONException;
    }

    private interface Call<R> {
        R run() throws PushServerErrorException;
    }

    /**
     * The first caller creates the instance under the class lock; contexts passed later are
     * ignored.
     */
    public static synchronized PushNetworkApi getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new PushNetworkApi(context);
        }
        return INSTANCE;
    }

    private PushNetworkApi(Context context) {
        // Keeps the application context, so a passed Activity is not held for the life of the
        // process.
        this.context = context.getApplicationContext();
        preferences = PreferencesStore.getInstance(this.context);
        logger = new Logger(this.context, TAG);
    }

    public void setCustomHeaderProcessor(HeaderProcessor headerProcessor) {
        this.headerProcessor = headerProcessor;
    }

    // ------- CALLS OF THE REQUEST CLASSES

    public SetPhoneNumber.Response setPhoneNumber(String phoneNumber) throws PushServerErrorException {
        // address() throws DEVICE_ADDRESS_INVALID before any network traffic when no device
        // address is stored yet.
        return execute(new SetPhoneNumber.Request.Builder(address()).phoneNumber(phoneNumber).build(), SetPhoneNumber.Response::decode);
    }

    public void setPhoneNumberAsync(final String phoneNumber, RequestCallback<SetPhoneNumber.Response, PushServerErrorException> callback) {
        // Runs setPhoneNumber on the worker thread and delivers its result or error to the
        // callback on the main thread; the other async methods follow the same pattern.
        async(() -> setPhoneNumber(phoneNumber), callback);
    }

    public ConfirmPhoneNumber.Response confirmPhoneNumber(String code) throws PushServerErrorException {
        return execute(new ConfirmPhoneNumber.Request.Builder(address()).smsConfirmationCode(code).build(), ConfirmPhoneNumber.Response::decode);
    }

    public void confirmPhoneNumberAsync(final String code, RequestCallback<ConfirmPhoneNumber.Response, PushServerErrorException> callback) {
        async(() -> confirmPhoneNumber(code), callback);
    }

    /**
     * The client id is stored once the server has accepted it; history requests read it back.
     */
    public SetClientId.Response setClientId(String clientId) throws PushServerErrorException {
        // A failed request throws before the next line runs, so a rejected id is never stored.
        SetClientId.Response response = execute(new SetClientId.Request.Builder(address()).clientId(clientId).build(), SetClientId.Response::decode);
        preferences.setClientId(clientId);
        return response;
    }

    public void setClientIdAsync(final String clientId, RequestCallback<SetClientId.Response, PushServerErrorException> callback) {
        async(() -> setClientId(clientId), callback);
    }

    /**
     * "next" continues from the sync token of the previous page; otherwise the latest page is
     * asked for. The answer's sync token is kept for the next call.
     */
    public InOutMessageHistory.Response getMessageHistory(String clientId, int count, boolean next) throws PushServerErrorException {
        // The request is identified by provider uid and client id rather than by the device
        // address, so it needs no stored address; with next=false the sync token passed is null.
        InOutMessageHistory.Response response = execute(new InOutMessageHistory.Request.Builder(preferences.getProviderUid(), clientId)
                .syncToken(next ? preferences.getMessagesSyncToken() : null).maxCount(count).build(), InOutMessageHistory.Response::decode);
        // The answer's token is handed to the preferences, so the next call with next=true
        // continues after this page.
        preferences.setMessagesSyncToken(response.nextSyncToken);
        return response;
    }

    public void getMessageHistoryAsync(final String clientId, final int count, final boolean next, RequestCallback<InOutMessageHistory.Response, PushServerErrorException> callback) {
        async(() -> getMessageHistory(clientId, count, next), callback);
    }

    public InMessageSend.Response sendMessage(String content, boolean isSystem) throws PushServerErrorException {
        return execute(new InMessageSend.Request.Builder(address(), content).systemType(isSystem).build(), InMessageSend.Response::decode);
    }

    public void sendMessageAsync(final String content, final boolean isSystem, RequestCallback<InMessageSend.Response, PushServerErrorException> callback) {
        async(() -> sendMessage(content, isSystem), callback);
    }

    public void resetCounterSync() throws PushServerErrorException {
        // Only errors matter here; the decoded answer is discarded.
        execute(new ResetNewMessageCounter.Request.Builder(address()).build(), ResetNewMessageCounter.Response::decode);
    }

    /**
     * The file is POSTed as it is to the upload URL, with its password and validity in headers;
     * the answer names the stored file.
     */
    public void sendFileAsync(final File file, final String password, final long validityTime, final RequestProgressCallback callback) {
        async(() -> {
            // A null or unparsable upload URL, or a file that cannot be read, ends as IO_ERROR in
            // onError; a null password goes out as an empty header.
            JSONObject json = post(preferences.getUploadServerUrl(), RequestBody.create(MediaType.parse("application/octet-stream"), file),
                    new Request.Builder().header("Password", password == null ? "" : password).header("Validity", String.valueOf(validityTime)));
            // Progress is reported only once, as 1.0 after the upload; it is posted before the
            // result, so the callback sees it first.
            mainHandler.post(() -> callback.onProgress(1.0));
            // Null when the answer has no fileId.
            return json.optString("fileId", null);
        }, callback);
    }

    // ------- CALLS WITHOUT A REQUEST CLASS, FOR THE SERVICES

    DeviceAddress register(String deviceUid, String pushToken) throws PushServerErrorException {
        // Sends no device address, since this call obtains one, and the returned address is not
        // stored here; a null value such as a missing sender id drops its key from the body.
        return execute(request("/service/device/register", null, "deviceUid", deviceUid,
                "pushToken", pushToken, "providerUid", preferences.getProviderUid(), "appPackage", context.getPackageName(),
                "platform", "ANDROID", "senderId", preferences.getSenderId()),
                json -> new DeviceAddress(json.getJSONObject("deviceAddress")));
    }

    void confirmPushChannel(String code) throws PushServerErrorException {
        execute(new ConfirmPushChannel.Request.Builder(address()).confirmationCode(code).build(), ConfirmPushChannel.Response::decode);
    }

    /**
     * New messages of the device on the given server after its stored sync token ("null" is none).
     */
    JSONObject fetchMessages(String serverId) throws PushServerErrorException {
        // A stored "null" text counts as no token, and a null token leaves syncToken out of the
        // body.
        String syncToken = preferences.getSyncToken(serverId);
        // The URL comes from the server id, so an unknown id gives a null URL and IO_ERROR; the
        // answer JSON is returned undecoded after the error checks.
        return execute(preferences.getServerUrlByCode(serverId), request("/service/messages/fetch", address(),
                "syncToken", "null".equals(syncToken) ? null : syncToken), json -> json);
    }

    void pushReceived(String serverId, List<String> ids) throws PushServerErrorException {
        // Sent to the URL of the given server id, not to the primary server.
        execute(preferences.getServerUrlByCode(serverId), new PushReceived.Request.Builder(address()).receivedMessageIds(ids).build(), PushReceived.Response::decode);
    }

    void messageRead(String messageId) throws PushServerErrorException {
        execute(request("/service/messages/read", address(), "messageId", messageId), json -> json);
    }

    void setSubscription(boolean enabled) throws PushServerErrorException {
        execute(request("/service/device/subscription", address(), "enabled", enabled), json -> json);
    }

    // ------- TRANSPORT

    private DeviceAddress address() throws PushServerErrorException {
        // Null means no device address is stored yet; every call that needs one then fails at
        // once.
        DeviceAddress address = preferences.getDeviceAddress();
        if (address == null) {
            throw new PushServerErrorException(PushServerErrorException.DEVICE_ADDRESS_INVALID);
        }
        return address;
    }

    /**
     * keyValues alternate String keys and values, so their count must be even; the JSON is built
     * only when getJson is called.
     */
    private static BaseRequest request(final String path, final DeviceAddress address, final Object... keyValues) {
        return new BaseRequest() {
            @Override
            public JSONObject getJson() throws JSONException {
                JSONObject json = new JSONObject();
                if (address != null) {
                    json.put("deviceAddress", address.toJson());
                }
                for (int i = 0; i < keyValues.length; i += 2) {
                    // A null value removes the key, so it is left out of the body.
                    json.put((String) keyValues[i], keyValues[i + 1]);
                }
                return json;
            }

            @Override
            public String getPath() {
                return path;
            }
        };
    }

    private <R> void async(final Call<R> call, final RequestCallback<R, PushServerErrorException> callback) {
        // The result and a PushServerErrorException are both posted to the main thread; the task
        // waits behind any earlier submissions.
        executor.execute(() -> {
            try {
                final R result = call.run();
                mainHandler.post(() -> callback.onResult(result));
            } catch (final PushServerErrorException e) {
                mainHandler.post(() -> callback.onError(e));
            }
        });
    }

    private <R> R execute(BaseRequest request, Decoder<R> decoder) throws PushServerErrorException {
        return execute(preferences.getPrimaryServerUrl(), request, decoder);
    }

    private <R> R execute(String serverUrl, BaseRequest request, Decoder<R> decoder) throws PushServerErrorException {
        final String body;
        try {
            // The body is formed before any connection is made, so a forming error sends nothing.
            body = request.getJson().toString();
        } catch (JSONException e) {
            throw new PushServerErrorException(PushServerErrorException.JSON_FORMING_ERROR);
        }
        JSONObject json = post(serverUrl == null ? null : serverUrl.replaceAll("/+$", "") + request.getPath(),
                RequestBody.create(JSON, body), new Request.Builder());
        try {
            // Decoder failures, whether JSONException or IllegalArgumentException, become
            // JSON_FORMING_ERROR.
            return decoder.decode(json);
        } catch (JSONException | IllegalArgumentException e) {
            throw new PushServerErrorException(PushServerErrorException.JSON_FORMING_ERROR);
        }
    }

    private JSONObject post(String url, RequestBody body, Request.Builder builder) throws PushServerErrorException {
        // HttpUrl.parse returns null for text that is not an http or https URL, which ends as
        // IO_ERROR before any connection.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new PushServerErrorException(PushServerErrorException.IO_ERROR);
        }
        builder.url(httpUrl).post(body);
        if (headerProcessor != null) {
            // Runs after the URL and body are set, so the processor can add or replace headers on
            // the complete builder.
            headerProcessor.attachCustomHeaders(context, builder);
        }
        logger.d("POST " + httpUrl);
        final JSONObject json;
        // The try-with-resources block closes the response on every path; any non-2xx status
        // becomes INTERNAL_SERVER_ERROR without the body being read.
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new PushServerErrorException(PushServerErrorException.INTERNAL_SERVER_ERROR);
            }
            // The body must be a JSON object; an array or plain text gives JSON_FORMING_ERROR.
            json = new JSONObject(response.body().string());
        } catch (IOException e) {
            logger.d("POST failed: " + e);
            throw new PushServerErrorException(PushServerErrorException.IO_ERROR);
        } catch (JSONException e) {
            throw new PushServerErrorException(PushServerErrorException.JSON_FORMING_ERROR);
        }
        logger.d("Answer: " + json);
        try {
            if (json.has("systemError")) {
                // The enum name of the error code becomes the exception code; a malformed
                // systemError gives JSON_FORMING_ERROR instead.
                throw new PushServerErrorException(new SystemError(json.getJSONObject("systemError")).errorCode.name());
            }
            // "serviceError":"NONE" passes; any other known name becomes the exception code, while
            // an unknown name fails valueOf and gives JSON_FORMING_ERROR.
            if (json.has("serviceError") && ServiceError.valueOf(json.getString("serviceError")) != ServiceError.NONE) {
                throw new PushServerErrorException(json.getString("serviceError"));
            }
        } catch (JSONException | IllegalArgumentException e) {
            throw new PushServerErrorException(PushServerErrorException.JSON_FORMING_ERROR);
        }
        return json;
    }
}
