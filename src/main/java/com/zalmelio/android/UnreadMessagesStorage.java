package com.zalmelio.android;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class UnreadMessagesStorage extends MessagesStorage {
    private static final String UNREAD_MESSAGES = "UnreadMessageSet";

    /**
     * Unread messages are kept under the "UnreadMessageSet" key of the given preferences.
     */
    UnreadMessagesStorage(@NonNull final SharedPreferences sharedPreferences) {
        super(sharedPreferences, UNREAD_MESSAGES);
    }
}
