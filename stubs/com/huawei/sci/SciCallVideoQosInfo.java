/* Stand-in for the RCS native engine's SciCallVideoQosInfo (com.huawei.sci/usp JNI layer). */
package com.huawei.sci;

/**
 * Plain holder of video call quality figures: public fields and no logic.
 */
public class SciCallVideoQosInfo {
    public int delay;
    public int jitter;
    public float lostRatio;
    public float sendLostRatio;
    public int recvBitRate;
    public int sendBitRate;
    public int recvFramRate;
    public int sendFramRate;
    public int sendResWidth;
    public int sendResHeight;
    public int recvResWidth;
    public int recvResHeight;
    public float keyRedundanceRate;
    public float refRedundanceRate;
    public float noRefRedundanceRate;
    public int netLostPktCounts;
    public String codec;
    public int qualityScore;
    public int interactionScore;
    public int viewScore;
    public int vmosScore;
}
