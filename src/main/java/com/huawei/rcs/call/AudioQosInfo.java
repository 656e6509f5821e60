/*
 * Mutable holder for one audio quality sample: delay, jitter, two loss ratios, bit rates both
 * ways, a codec name and mean speech levels up and down. Every field has a plain getter and setter
 * with no checks or conversions, so units and ranges are whatever the filling code uses.
 */
package com.huawei.rcs.call;

/**
 * Fields start at 0, 0.0f or null, so a reader cannot tell an unset value from a measured zero.
 */
public class AudioQosInfo {
    private int delay;
    private int jitter;
    private float lostRatio;
    private float sendLostRatio;
    private int recvBitRate;
    private int sendBitRate;
    private String codec;
    private int upMeanSpeechLevel;
    private int downMeanSpeechLevel;

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getJitter() {
        return jitter;
    }

    public void setJitter(int jitter) {
        this.jitter = jitter;
    }

    public float getLostRatio() {
        return lostRatio;
    }

    public void setLostRatio(float lostRatio) {
        this.lostRatio = lostRatio;
    }

    public float getSendLostRatio() {
        return sendLostRatio;
    }

    public void setSendLostRatio(float sendLostRatio) {
        this.sendLostRatio = sendLostRatio;
    }

    public int getRecvBitRate() {
        return recvBitRate;
    }

    public void setRecvBitRate(int recvBitRate) {
        this.recvBitRate = recvBitRate;
    }

    public int getSendBitRate() {
        return sendBitRate;
    }

    public void setSendBitRate(int sendBitRate) {
        this.sendBitRate = sendBitRate;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public int getUpMeanSpeechLevel() {
        return upMeanSpeechLevel;
    }

    public void setUpMeanSpeechLevel(int upMeanSpeechLevel) {
        this.upMeanSpeechLevel = upMeanSpeechLevel;
    }

    public int getDownMeanSpeechLevel() {
        return downMeanSpeechLevel;
    }

    public void setDownMeanSpeechLevel(int downMeanSpeechLevel) {
        this.downMeanSpeechLevel = downMeanSpeechLevel;
    }
}
