/*
 * Pairs a request that turns a device address and an SMS code into JSON with a decoder that reads
 * back only error fields. A caller builds Request through its Builder, sends getJson to the path
 * from getPath, then hands the reply object to Response.decode. Both entities are immutable once
 * built; all mutable state lives in their builders. Response's builder is private, so decode is
 * the only way to obtain a Response.
 */
package com.zalmelio.android.service;

import android.support.annotation.NonNull;

import com.zalmelio.android.model.DeviceAddress;
import com.zalmelio.android.model.ServiceError;
import com.zalmelio.android.model.SystemError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><i><b>Confirms Sms message received on device for device phone number confirmation</b></i></p>
 * <p><b>Request path:</b><i> /service/device/confirmPhoneNumber</i></p>
 */
public class ConfirmPhoneNumber {

  /**
   * <b>Request entity</b>
   */
  public final static class Request implements BaseRequest {

    public final DeviceAddress deviceAddress;
    public final String smsConfirmationCode;

    public static class Builder {
      private final DeviceAddress deviceAddress;
      private String smsConfirmationCode;

      /**
       * The address is fixed here, but the code stays null until smsConfirmationCode is called, so
       * build succeeds without one and the request carries no code.
       */
      public Builder(@NonNull DeviceAddress deviceAddress) {
        this.deviceAddress = deviceAddress;
      }

      public Builder smsConfirmationCode(String smsConfirmationCode) {
        this.smsConfirmationCode = smsConfirmationCode;
        return this;
      }

      public Request build(){
        return new Request(this);
      }
    }

    private Request(@NonNull Builder builder) {
      deviceAddress = builder.deviceAddress;
      smsConfirmationCode = builder.smsConfirmationCode;
    }

    @Override
    @NonNull
    public JSONObject getJson() throws JSONException {

      final JSONObject json = new JSONObject();

      // A null address drops the deviceAddress key rather than failing; on this fresh object no
      // earlier mapping exists, so accumulate acts as a plain put.
      if (deviceAddress != null)
        json.accumulate("deviceAddress", deviceAddress.toJson());
      json.accumulate("smsConfirmationCode", smsConfirmationCode);
      return json;
    }

    @Override
    @NonNull
    public String getPath() {
      return "/service/device/confirmPhoneNumber";
    }
  }

  /**
   * <b>Response entity</b>
   */
  public final static class Response {

    public final SystemError systemError;
    public final ServiceError serviceError;

    private Response(Builder builder) {
      systemError = builder.systemError;
      serviceError = builder.serviceError;
    }

    public static Response decode(@NonNull JSONObject json) throws JSONException{
      Builder builder = new Builder();
      // Without a systemError key the field stays null, so callers must null-check it; a value
      // that is present but not a JSON object makes getJSONObject throw JSONException out of
      // decode.
      if(json.has("systemError")){
        final JSONObject error = json.getJSONObject("systemError");
        if(error != null){
          builder.systemError(new SystemError(error));
        }
      }
      // An absent key yields NONE, so a reply of {} decodes to systemError null and serviceError
      // NONE; a present value must be a name that ServiceError.valueOf accepts.
      if(json.has("serviceError")){
        builder.serviceError(ServiceError.valueOf(json.getString("serviceError")));
      } else
    	builder.serviceError(ServiceError.NONE);
      return  builder.build();
    }

    private final static class Builder {
      private SystemError systemError;
      /**
       * NONE as the default means a Response built without any serviceError call still reports no
       * service error.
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
