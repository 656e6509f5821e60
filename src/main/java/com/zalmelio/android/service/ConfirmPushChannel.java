/*
 * Sends a push-channel confirmation code for a device address and decodes the reply's two error
 * slots. Request is assembled through its Builder and serialized by getJson for the path that
 * getPath returns; the server's JSON then goes through Response.decode. Neither entity changes
 * after construction, and only decode can create a Response because its Builder is private.
 */
package com.zalmelio.android.service;

import android.support.annotation.NonNull;

import com.zalmelio.android.model.DeviceAddress;
import com.zalmelio.android.model.ServiceError;
import com.zalmelio.android.model.SystemError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><i><b>Confirms device address of push account by sending corresponding confirmation code</b></i></p>
 * <p><b>Request path:</b><i> /service/device/confirmPushChannel</i></p>
 */
public class ConfirmPushChannel {

  /**
   * <b>Request entity</b>
   */
  public static final class Request implements BaseRequest {

    public final DeviceAddress deviceAddress;
    public final String confirmationCode;

    public static class Builder {
      private final DeviceAddress deviceAddress;
      private String confirmationCode;

      /**
       * Only the address is taken up front; confirmationCode stays null unless its setter runs
       * before build.
       */
      public Builder(@NonNull DeviceAddress deviceAddress) {
        this.deviceAddress = deviceAddress;
      }

      public Builder confirmationCode(String confirmationCode) {
        this.confirmationCode = confirmationCode;
        return this;
      }

      public Request build() {
        return new Request(this);
      }
    }

    private Request(@NonNull Builder builder) {
      deviceAddress = builder.deviceAddress;
      confirmationCode = builder.confirmationCode;
    }

    @Override
    @NonNull
    public JSONObject getJson() throws JSONException {

      final JSONObject json = new JSONObject();

      // A null address is skipped, so the body then holds only confirmationCode; accumulate adds
      // each key as a single value because the object starts empty.
      if (deviceAddress != null)
        json.accumulate("deviceAddress", deviceAddress.toJson());
      json.accumulate("confirmationCode", confirmationCode);
      return json;
    }

    @Override
    @NonNull
    public String getPath() {
      return "/service/device/confirmPushChannel";
    }
  }

  /**
   * <b>Response entity</b>
   */
  public static final class Response {

    public final SystemError systemError;
    public final ServiceError serviceError;

    private Response(Builder builder) {
      systemError = builder.systemError;
      serviceError = builder.serviceError;
    }

    public static Response decode(@NonNull JSONObject json) throws JSONException{
      Builder builder = new Builder();
      // systemError is filled only when the key exists and holds an object; any other value type
      // makes getJSONObject throw, aborting the whole decode.
      if(json.has("systemError")){
        final JSONObject error = json.getJSONObject("systemError");
        if(error != null){
          builder.systemError(new SystemError(error));
        }
      }
      // The two error fields are read independently, so a reply may carry both; with no
      // serviceError key the result is NONE rather than null.
      if(json.has("serviceError")){
        builder.serviceError(ServiceError.valueOf(json.getString("serviceError")));
      } else
        builder.serviceError(ServiceError.NONE);
      return  builder.build();
    }

    private final static class Builder {
      private SystemError systemError;
      /**
       * Starts at NONE so a builder that never receives a serviceError still produces a non-null
       * value.
       */
      private ServiceError serviceError = ServiceError.NONE;

      public Builder systemError(SystemError systemError) {
        this.systemError = systemError;
        return this;
      }

      public Builder serviceError(ServiceError serviceError) {
        this.serviceError = serviceError;
        return this;
      }

      public Response build() {
        return new Response(this);
      }
    }
  }
}
