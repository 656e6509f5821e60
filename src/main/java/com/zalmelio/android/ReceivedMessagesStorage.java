/*
 * Reuses MessagesStorage for received messages, always handing it one fixed key within the given
 * SharedPreferences.
 */
package com.zalmelio.android;

import android.content.SharedPreferences;

class ReceivedMessagesStorage extends MessagesStorage {
    private static final String RECEIVED_MESSAGE_SET = "ReceivedMessageSet";

    ReceivedMessagesStorage(SharedPreferences sharedPrefs) {
        super(sharedPrefs, RECEIVED_MESSAGE_SET);
    }
}
