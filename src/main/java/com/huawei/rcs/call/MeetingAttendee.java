/*
 * Read-only view of a meeting attendee: a name, several numbers, an email, an account id and an
 * int role. No method or constructor here assigns a field, so on a plain new instance every getter
 * returns null or 0.
 */
package com.huawei.rcs.call;

public class MeetingAttendee {
    private String name;
    private String number;
    private String leftNumber;
    private String rightNumber;
    private String smsNumber;
    private String email;
    private String accountId;
    private int role;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getLeftNumber() {
        return leftNumber;
    }

    public String getRightNumber() {
        return rightNumber;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getRole() {
        return role;
    }
}
