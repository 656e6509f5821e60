/*
 * Mutable description of the current call, filled through setters and read back through
 * serializeForBridge as a React Native bridge map or through toString as readable text. The status
 * starts as Null and both flags start as false, so a fresh object describes no call. Enum fields
 * travel as ordinals or error codes, and the caller type travels as its name.
 * SbtCallerState.putToMap turns null values into explicit null entries, so every key is present in
 * the map.
 */
package org.cydera.sbt.sbtcaller.data;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SbtCallInfo implements Serializable {
    private SbtCallStatus callStatus = SbtCallStatus.Null;
    private String callID;
    private String from;
    private String phone;
    private String displayName;
    /**
     * Extra call headers as name/value pairs; serializeHeadersMap treats null and empty the same
     * way.
     */
    private HashMap<String, String> headers;
    private SbtCallQuality quality;
    private boolean isVideoCall = false;
    private boolean isHandoverTriggered = false;
    private SbtCallError callError;
    private SbtCallerType mCallerType;

    public void setQuality(SbtCallQuality quality) {
        this.quality = quality;
    }

    public void setCallStatus(SbtCallStatus callStatus) {
        this.callStatus = callStatus;
    }

    public void setCallID(String callID) {
        this.callID = callID;
    }

    public void setCallerType(SbtCallerType callerType) {
        this.mCallerType = callerType;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setVideoCall(boolean videoCall) {
        isVideoCall = videoCall;
    }

    public void setHandoverTriggered(boolean handoverTriggered) {
        isHandoverTriggered = handoverTriggered;
    }

    public void setCallError(SbtCallError callError) {
        this.callError = callError;
    }

    public SbtCallStatus getCallStatus() {
        return callStatus;
    }

    public String getCallID() {
        return callID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public WritableMap serializeForBridge() {
        WritableMap map = Arguments.createMap();

        // The ternary yields an Integer, so a null status reaches the Integer overload of putToMap
        // and becomes a null entry. A set status sends its ordinal, e.g. Connected as 3, so
        // reordering SbtCallStatus changes what the receiving side reads.
        SbtCallerState.putToMap(map, "status", (callStatus != null) ? callStatus.ordinal() : null);
        SbtCallerState.putToMap(map, "callID", callID);
        // The caller type is sent as its constant name string, not as an ordinal.
        SbtCallerState.putToMap(map, "callerType", mCallerType != null ? mCallerType.name() : null);
        serializeHeadersMap(map);
        SbtCallerState.putToMap(map, "from", from);
        SbtCallerState.putToMap(map, "phone", phone);
        SbtCallerState.putToMap(map, "displayName", displayName);
        SbtCallerState.putToMap(map, "quality", (quality != null) ? quality.ordinal() : null);
        map.putBoolean("isVideoCall", isVideoCall);
        // The error is sent as its mErrorCode, not its ordinal; e.g. NumberIsBusy goes as 3 and
        // Other as -1.
        SbtCallerState.putToMap(map, "error", (callError != null) ? callError.mErrorCode : null);
        map.putBoolean("isHandoverTriggered", isHandoverTriggered);

        return map;
    }

    /**
     * Writes the headers as a nested map with one string entry per header, and a null value
     * becomes a null entry. A null or empty header map yields a null "headers" key rather than an
     * empty object.
     */
    private void serializeHeadersMap(WritableMap map) {
        if (headers != null && !headers.isEmpty()) {
            WritableMap headersMap = Arguments.createMap();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                SbtCallerState.putToMap(headersMap, entry.getKey(), entry.getValue());
            }
            map.putMap("headers", headersMap);
        } else {
            map.putNull("headers");
        }
    }

    @Override
    public String toString() {
        // Builds one line per header in the form "key" - "value", following the HashMap's
        // unspecified iteration order. With null headers this section stays empty.
        StringBuilder headersList = new StringBuilder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headersList.append("\"")
                        .append(entry.getKey())
                        .append("\"")
                        .append(" - ")
                        .append("\"")
                        .append(entry.getValue())
                        .append("\"")
                        .append("\n");
            }
        }
        return "CallInfo:" + "\n" +
                "callStatus = " + callStatus + "\n" +
                "callID = " + callID + "\n" +
                "from = " + from + "\n" +
                "phone = " + phone + "\n" +
                "quality = " + quality + "\n" +
                "displayName = " + displayName + "\n" +
                "isVideoCall = " + isVideoCall + "\n" +
                "isHandoverTriggered = " + isHandoverTriggered + "\n" +
                "callError = " + callError + "\n" +
                "Headers:" + "\n" +
                headersList;
    }
}
