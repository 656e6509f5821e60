/*
 * Gathers package-private constants for the connection layer: a balancer URL, two HTTP status
 * values, client role names, preference file and key names, two timeouts in milliseconds, and
 * numeric error codes.
 */
package com.melbevex.sdk.internal;

/**
 * Package-private, so these constants are visible only inside com.melbevex.sdk.internal.
 */
class ConnectionConstants {
    static final String BALANCER_URL = "https://balancer.example/getNearestHost";
    static final int LOGIN_ONE_TIME_KEY_GENERATED = 302;
    static final int RESPONSE_CODE_SUCCESSFUL = 200;

    static final String CLIENT_ROLE_ZCLIENT = "zclient";
    static final String CLIENT_ROLE_VOXMOBILE = "voxmobile";

    static final String VOX_SHARED_PREFERENCES = "com.melbevex.sdk.Client.SharedPreferences";
    static final String DEVICE_TOKEN = "deviceToken";
    static final String VOX_DEVICE_UID = "com.melbevex.sdk.client.Client.DeviceToken";
    static final String REFRESH_TOKEN = "refreshToken";
    static final String ACCESS_TOKEN = "accessToken";

    /**
     * Both timeouts evaluate to 30000 and are kept as int, well within its range.
     */
    static final int REQUEST_TIMEOUT = 30*1000; // 30 seconds in milliseconds
    static final int WAIT_SERVER_READY_TIMEOUT = 30*1000; //30 seconds in milliseconds

    /*=============================
                               ERROR CODES
    =============================*/

    static final int NOT_ABLE_TO_CONNECT_TO_ANY_SERVERS_ERROR_CODE = 10001;
    /**
     * Error codes run from 10000 to 10007 with 10004 and 10005 unassigned here, so a new code
     * should pick a value not already listed.
     */
    static final int CONNECTIVITY_CHECK_FAILED_ERROR_CODE = 10000;
    static final int SERVER_NOT_READY_ERROR_CODE = 10002;
    static final int REQUEST_TO_BALANCER_FAILED = 10003;
    static final int WEB_SOCKET_ERROR_ERROR_CODE = 10006;
    static final int PEER_UNVERIFIED_ERROR_CODE = 10007;
}
