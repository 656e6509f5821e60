/*
 * Mutable pair of public flags. The constructor takes receive first, then send, so new
 * VideoFlags(false, false) answers with audio only.
 */
package com.melbevex.sdk.call;

/**
 * Whether a call receives and sends video.
 */
public class VideoFlags {
    public boolean receiveVideo;
    public boolean sendVideo;

    public VideoFlags(boolean receiveVideo, boolean sendVideo) {
        this.receiveVideo = receiveVideo;
        this.sendVideo = sendVideo;
    }
}
