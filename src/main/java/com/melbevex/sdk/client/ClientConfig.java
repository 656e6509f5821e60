package com.melbevex.sdk.client;

/**
 * Client configuration options
 */
public class ClientConfig {
    /**
     * if true video support is enabled
     */
    public boolean enableVideo;
    /**
     * enables hardware support for video
     */
    public boolean enableHWAcceleration;
    /**
     * if true adds YUV byte buffer to local video frames
     */
    public boolean provideLocalFramesInByteBuffers;
    /**
     * if true enables debug logging
     */
    public boolean enableDebugLogging;
    /**
     * if true enables logging to logcat
     */
    public boolean enableLogcatLogging;
    /**
     * if true H264 is placed first among video codecs
     */
    public boolean H264first;

    /**
     * Defaults: video enabled with hardware acceleration, logcat logging on without debug output,
     * no YUV byte buffers on local frames, and H264 not moved ahead of other codecs.
     */
    public ClientConfig() {
        this.enableVideo = true;
        this.enableHWAcceleration = true;
        this.provideLocalFramesInByteBuffers = false;
        this.enableDebugLogging = false;
        this.enableLogcatLogging = true;
        this.H264first = false;
    }
}
