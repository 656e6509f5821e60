// Stand-in for the WebRTC media engine's video source (org.webrtc).
package org.webrtc;

public class VideoSource {
}
