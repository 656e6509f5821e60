/* Stand-in for the RCS native engine's SciCallAudioQosInfo (com.huawei.sci/usp JNI layer). */
package com.huawei.sci;

public class SciCallAudioQosInfo {
    public int delay;
    public int jitter;
    public float lostRatio;
    public float sendLostRatio;
    public int recvBitRate;
    public int sendBitRate;
    public String codec;
    public int upMeanSpeechLevel;
    public int downMeanSpeechLevel;
}
