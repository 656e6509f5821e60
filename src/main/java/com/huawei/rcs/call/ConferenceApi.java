/*
 * Static conference entry points that do nothing or return fixed answers. initiateApi just calls
 * the empty init, the status and broadcast methods ignore their arguments, and lookups return null
 * or an empty list.
 */
package com.huawei.rcs.call;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Conference side of the call stack. This build holds no conference, so none is ever
 * established and no participant is known.
 */
public class ConferenceApi {
    public static void init(Context ctx) {
    }

    public static void initiateApi(Context ctx) {
        init(ctx);
    }

    public static boolean isConferenceEstablished() {
        return false;
    }

    public static void endConference() {
    }

    public static void sendConferenceEnteredBroadcast(long localCallId, long confId) {
    }

    public static void setPartpStatusInviting(String number) {
    }

    public static void setPartpStatusKicking(String number) {
    }

    public static ConfParticipant getConfParticipant(String number) {
        return null;
    }

    public static List<ConfParticipant> getConfParticipantList() {
        // A new list on every call, so a caller may add to it without touching any shared state.
        return new ArrayList<ConfParticipant>();
    }
}
