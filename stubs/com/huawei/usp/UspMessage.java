/*
 * Stand-in for the RCS native engine's message (JNI layer): a message to or from an engine
 * object, with numbered integer fields (the engine answers carry no text fields). Sending hands it to the object's stand-in.
 */
package com.huawei.usp;

import java.util.HashMap;
import java.util.Map;

public class UspMessage {
    private final int msg;
    private final int dstRes;
    private final int type;
    private final Map<Integer, Integer> uints = new HashMap<Integer, Integer>();

    public UspMessage(int inst, int msg, int dstRes, int dstObj, int type) {
        this.msg = msg;
        this.dstRes = dstRes;
        this.type = type;
    }

    public int getMsg() {
        return msg;
    }

    int getType() {
        return type;
    }

    public int getDstResId() {
        return dstRes;
    }

    public int getSrcResId() {
        return 0;
    }

    public int addUint(int field, int value) {
        uints.put(field, value);
        return 0;
    }

    public int getUint(int field, int dflt) {
        Integer value = uints.get(field);
        return value == null ? dflt : value;
    }

    public String getString(int field) {
        return null;
    }

    /** Only login objects (message 50) are ever sent to. */
    public int send() {
        return UspLogin.receive(this);
    }
}
