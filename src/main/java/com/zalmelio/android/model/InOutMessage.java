/*
 * A chat-style message with direction, id, send time, text and an optional read flag. It is built
 * either from server JSON or through Builder, and written back with toJson. The JSON constructor
 * requires every field except messageRead. Builder requires everything except the read flag.
 */
package com.zalmelio.android.model;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class InOutMessage implements JsonModel {
    private final Boolean incoming;
    private final long messageId;
    private final DateTime sentAt;
    private final String content;
    private final Boolean messageRead;

    /**
     * getBoolean, getLong, getJSONObject and getString throw JSONException when their key is
     * absent, so a payload without sentAt or content fails here.
     */
    public InOutMessage(final JSONObject jsonObject) throws JSONException {
        this.incoming = jsonObject.getBoolean("incoming");
        this.messageId =  jsonObject.getLong("messageId");
        this.sentAt = new DateTime(jsonObject.getJSONObject("sentAt"));
        this.content = jsonObject.getString("content");
        // Only this field tolerates a missing key, and it keeps null to mean "not reported" rather
        // than false.
        this.messageRead = jsonObject.has("messageRead") ? jsonObject.getBoolean("messageRead") : null;
    }

    /**
     * The builder's read flag is a primitive, so messages made this way always carry true or
     * false, never null.
     */
    private InOutMessage(Builder builder) {
        this.incoming = builder.incoming;
        this.messageId = builder.messageId;
        this.sentAt = builder.sentAt;
        this.content = builder.content;
        this.messageRead = builder.messageRead;
    }

    @NonNull
    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.accumulate("incoming", this.incoming);
        jsonObject.accumulate("messageId", this.messageId);
        // A null sentAt is skipped rather than written as null.
        if (sentAt != null) {
            jsonObject.accumulate("sentAt", this.sentAt.toJson());
        }
        jsonObject.accumulate("content", this.content);
        // A null messageRead, possible only from JSON input without the key, drops the key from
        // the output.
        jsonObject.accumulate("messageRead", this.messageRead);

        return jsonObject;
    }

    public static final class Builder {
        private final boolean incoming;
        private final long messageId;
        private final DateTime sentAt;
        private final String content;
        /**
         * Defaults to false when messageRead(...) is never called before build().
         */
        private boolean messageRead;

        public Builder(boolean incoming, long messageId, DateTime sentAt, String content) {
            this.incoming = incoming;
            this.messageId = messageId;
            this.sentAt = sentAt;
            this.content = content;
        }

        public Builder messageRead(boolean messageRead) {
            this.messageRead = messageRead;
            return this;
        }

        public InOutMessage build() {
            return new InOutMessage(this);
        }
    }
}
