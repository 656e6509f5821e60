/* Stand-in for the RCS SDK's call peer record (uri, number, name). */
package com.huawei.rcs.common;

import java.io.Serializable;

/**
 * A plain holder; the two-argument constructor leaves uri null until setUri.
 */
public class PeerInfo implements Serializable {
    private String uri;
    private String number;
    private String name;

    public PeerInfo(String uri, String number, String name) {
        this.uri = uri;
        this.number = number;
        this.name = name;
    }

    public PeerInfo(String number, String name) {
        this(null, number, name);
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
