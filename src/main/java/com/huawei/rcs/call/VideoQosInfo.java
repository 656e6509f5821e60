/*
 * Mutable record of one video quality sample. It holds delay and jitter, loss ratios, bit and
 * frame rates, send and receive resolutions, three redundancy rates, a network lost-packet count,
 * a codec name and four scores. Values come in through setters with no checks. Only the redundancy
 * rates and the lost-packet count have getters; every other field has a setter alone, so nothing
 * outside this class can read it back.
 */
package com.huawei.rcs.call;

/**
 * Every field keeps its Java default (0, 0.0 or null) until its setter runs, so an unset value
 * reads as zero.
 */
public class VideoQosInfo {
    private int delay;
    private int jitter;
    private float lostRatio;
    private float sendLostRatio;
    private int recvBitRate;
    private int sendBitRate;
    private int recvFramRate;
    private int sendFramRate;
    /**
     * Each width and height has its own setter, so a sample may hold a send size with no receive
     * size, or a width without its height.
     */
    private int sendResWidth;
    private int sendResHeight;
    private int recvResWidth;
    private int recvResHeight;
    private float keyRedundanceRate;
    private float refRedundanceRate;
    private float noRefRedundanceRate;
    private int netLostPktCounts;
    private String codec;
    /**
     * Scores are stored as doubles exactly as given; nothing here checks or rounds them.
     */
    private double qualityScore;
    private double interactionScore;
    private double viewScore;
    private double vmosScore;

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setJitter(int jitter) {
        this.jitter = jitter;
    }

    public void setLostRatio(float lostRatio) {
        this.lostRatio = lostRatio;
    }

    public void setSendLostRatio(float sendLostRatio) {
        this.sendLostRatio = sendLostRatio;
    }

    public void setRecvBitRate(int recvBitRate) {
        this.recvBitRate = recvBitRate;
    }

    public void setSendBitRate(int sendBitRate) {
        this.sendBitRate = sendBitRate;
    }

    public void setRecvFramRate(int recvFramRate) {
        this.recvFramRate = recvFramRate;
    }

    public void setSendFramRate(int sendFramRate) {
        this.sendFramRate = sendFramRate;
    }

    public void setSendResWidth(int sendResWidth) {
        this.sendResWidth = sendResWidth;
    }

    public void setSendResHeight(int sendResHeight) {
        this.sendResHeight = sendResHeight;
    }

    public void setRecvResWidth(int recvResWidth) {
        this.recvResWidth = recvResWidth;
    }

    public void setRecvResHeight(int recvResHeight) {
        this.recvResHeight = recvResHeight;
    }

    public void setKeyRedundanceRate(float keyRedundanceRate) {
        this.keyRedundanceRate = keyRedundanceRate;
    }

    public float getKeyRedundanceRate() {
        return keyRedundanceRate;
    }

    public void setRefRedundanceRate(float refRedundanceRate) {
        this.refRedundanceRate = refRedundanceRate;
    }

    public float getRefRedundanceRate() {
        return refRedundanceRate;
    }

    public void setNoRefRedundanceRate(float noRefRedundanceRate) {
        this.noRefRedundanceRate = noRefRedundanceRate;
    }

    public float getNoRefRedundanceRate() {
        return noRefRedundanceRate;
    }

    public void setNetLostPktCounts(int netLostPktCounts) {
        this.netLostPktCounts = netLostPktCounts;
    }

    public int getNetLostPktCounts() {
        return netLostPktCounts;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setQualityScore(double qualityScore) {
        this.qualityScore = qualityScore;
    }

    public void setInteractionScore(double interactionScore) {
        this.interactionScore = interactionScore;
    }

    public void setViewScore(double viewScore) {
        this.viewScore = viewScore;
    }

    public void setVmosScore(double vmosScore) {
        this.vmosScore = vmosScore;
    }
}
