/*
 * An event with no parameters of its own; only its type carries meaning.
 */
package com.melbevex.sdk.internal.callbacks;

public class OnConnectionClosed extends Callback {
}
