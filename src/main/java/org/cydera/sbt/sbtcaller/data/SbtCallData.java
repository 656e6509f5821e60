/*
 * Holds one call record as a fixed set of values: an identifier, the call's direction, the phone
 * number, a start time, a duration and whether the call was answered. The constructor sets every
 * field once, and the class has getters but no setters, so the values never change afterwards.
 * Being Serializable, the whole record can be written out and restored as one object.
 */
package org.cydera.sbt.sbtcaller.data;

import java.io.Serializable;

public class SbtCallData implements Serializable {
    private String callId;
    private boolean isIncoming;
    private String phone;
    private long startTime;
    private int duration;
    private boolean isAnswered;

    public SbtCallData(String callId, boolean isIncoming, String phone, long startTime, int duration, boolean isAnswered) {
        this.callId = callId;
        this.isIncoming = isIncoming;
        this.phone = phone;
        this.startTime = startTime;
        this.duration = duration;
        this.isAnswered = isAnswered;
    }

    public String getCallId() {
        return callId;
    }

    public boolean isIncoming() {
        return isIncoming;
    }

    public String getPhone() {
        return phone;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isAnswered() {
        return isAnswered;
    }
}
