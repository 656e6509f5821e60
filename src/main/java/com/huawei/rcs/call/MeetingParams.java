/*
 * Read-only meeting options. Start time, subject, language, schedule name and user type are
 * strings. Time zone, size, media type, encryption, image and switch modes are ints, with a long
 * length. Six boolean switches and the attendee list complete it. Only getters exist and nothing
 * here assigns a field, so a default instance gives null strings, zero numbers, false flags and a
 * null list.
 */
package com.huawei.rcs.call;

import java.util.List;

public class MeetingParams {
    private String startTime;
    private String subject;
    private String language;
    private String scheduleName;
    private String userType;
    private int timeZone;
    private int size;
    private int mediaType;
    private int encryptMode;
    private int imageType;
    private int switchMode;
    private long length;
    private boolean autoInvite;
    private boolean allowRecord;
    private boolean autoProlong;
    private boolean autoRecord;
    private boolean waitChairman;
    private boolean cycleType;
    /**
     * getAttendeeList returns this reference as is, and it is null on a default instance, so
     * callers must check before iterating.
     */
    private List<MeetingAttendee> attendeeList;

    public String getStartTime() {
        return startTime;
    }

    public String getSubject() {
        return subject;
    }

    public String getLanguage() {
        return language;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public String getUserType() {
        return userType;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public int getSize() {
        return size;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public int getImageType() {
        return imageType;
    }

    public int getSwitchMode() {
        return switchMode;
    }

    public long getLength() {
        return length;
    }

    public boolean isAutoInvite() {
        return autoInvite;
    }

    public boolean isAllowRecord() {
        return allowRecord;
    }

    public boolean isAutoProlong() {
        return autoProlong;
    }

    public boolean isAutoRecord() {
        return autoRecord;
    }

    public boolean isWaitChairman() {
        return waitChairman;
    }

    public boolean isCycleType() {
        return cycleType;
    }

    public List<MeetingAttendee> getAttendeeList() {
        return attendeeList;
    }
}
