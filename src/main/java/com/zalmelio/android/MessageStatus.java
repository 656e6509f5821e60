package com.zalmelio.android;

/**
 * Three message statuses, in ordinal order UNREAD, RECEIVED, READ.
 */
enum MessageStatus {
    UNREAD,
    RECEIVED,
    READ
}
