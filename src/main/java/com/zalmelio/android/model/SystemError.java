/*
 * A server error made of an ErrorCode and an optional description. It is read from JSON or
 * assembled with Builder, and has no toJson.
 */
package com.zalmelio.android.model;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemError {
    public final ErrorCode errorCode;
    public final String errorDescription;

    public SystemError(@NonNull JSONObject jsonObject) throws JSONException {
        // getString throws JSONException if "errorCode" is missing. valueOf throws
        // IllegalArgumentException for any text that is not an ErrorCode name. For example,
        // "CLIENT_ID_INVALID" fails here even though PushServerErrorException defines it.
        this.errorCode = ErrorCode.valueOf(jsonObject.getString("errorCode"));
        // The description is optional and stays null when the key is absent.
        this.errorDescription = jsonObject.has("errorDescription") ? jsonObject.getString("errorDescription") : null;
    }

    private SystemError(Builder builder) {
        this.errorCode = builder.errorCode;
        this.errorDescription = builder.errorDescription;
    }

    public static final class Builder {
        private final ErrorCode errorCode;
        private String errorDescription;

        /**
         * The code is the only required part. The description defaults to null unless
         * errorDescription(...) is called.
         */
        public Builder(ErrorCode errorCode) {
            this.errorCode = errorCode;
        }

        public Builder errorDescription(String errorDescription) {
            this.errorDescription = errorDescription;
            return this;
        }

        public SystemError build() {
            return new SystemError(this);
        }
    }
}
