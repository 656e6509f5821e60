/*
 * Intent-extra keys that carry a PayInfo to AndroidPayActivity and carry a token, or an error code
 * and message, back in the result broadcast, plus a wallet environment value.
 */
package org.cydera.sbt.androidpay;

public class Constants {

    public static final String EXTRA_ITEMS = "EXTRA_ITEMS";
    public static final String EXTRA_TOKEN = "EXTRA_TOKEN";
    public static final String EXTRA_ERROR_CODE = "EXTRA_ERROR_CODE";
    public static final String EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE";

    public static final int WALLET_ENVIRONMENT = 1;

}
