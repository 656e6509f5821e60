/*
 * Builds a send request from a device address, text content and a system-type flag, and decodes a
 * reply holding two error slots and the new message id. The Builder takes address and content
 * together, leaving only the flag optional; getJson writes all three for the path from getPath.
 * Response.decode fills each field only from keys present in the reply, so every absent key leaves
 * its field at the builder default.
 */
package com.zalmelio.android.service;

import android.support.annotation.NonNull;

import com.zalmelio.android.model.DeviceAddress;
import com.zalmelio.android.model.ServiceError;
import com.zalmelio.android.model.SystemError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><i><b>Sends a message from the given device address.
 * Function accepts device address as well as some [String] content and
 * returns the id of the sent message</b></i></p>
 * <p><b>Request path</b><i> /service/inbox/send</i></p>
 */
public class InMessageSend {

  /**
   * <b>Request entity</b>
   */
  public final static class Request implements BaseRequest {

    public final DeviceAddress deviceAddress;
    /**
     * A primitive flag, so it is always written to the JSON; it stays false unless the builder's
     * systemType setter is called.
     */
    public final boolean systemType;
    public final String content;

    public static class Builder {
      private final DeviceAddress deviceAddress;
      private boolean systemType;
      private final String content;

      /**
       * Both address and content are fixed at construction and cannot be changed afterwards,
       * unlike the optional system-type flag.
       */
      public Builder(@NonNull DeviceAddress deviceAddress, String content) {
        this.deviceAddress = deviceAddress;
        this.content = content;
      }

      public Builder systemType(boolean systemType) {
        this.systemType = systemType;
        return this;
      }

      public Request build() {
        return new Request(this);
      }
    }

    private Request(@NonNull Builder builder) {
      deviceAddress = builder.deviceAddress;
      content = builder.content;
      systemType = builder.systemType;
    }

    @NonNull
    @Override
    public JSONObject getJson() throws JSONException {
      final JSONObject json = new JSONObject();
      // A null address omits the deviceAddress key; content and systemType are accumulated
      // regardless, systemType as a JSON boolean.
      if (deviceAddress != null)
        json.accumulate("deviceAddress", deviceAddress.toJson());
      json.accumulate("content", content);
      json.accumulate("systemType", systemType);

      return json;
    }

    @NonNull
    @Override
    public String getPath() {
      return "/service/inbox/send";
    }
  }

  /**
   * <b>Response entity</b>
   */
  public final static class Response {

    public final SystemError systemError;
    public final ServiceError serviceError;
    public final String messageId;

    private Response(Builder builder) {
      systemError = builder.systemError;
      serviceError = builder.serviceError;
      messageId = builder.messageId;
    }

    public static Response decode(@NonNull JSONObject json) throws JSONException{
      Builder builder = new Builder();
      // systemError remains null when the key is missing; a present value that is not an object
      // throws JSONException and no Response is returned.
      if(json.has("systemError")){
        final JSONObject error = json.getJSONObject("systemError");
        if(error != null){
          builder.systemError(new SystemError(error));
        }
      }
      // A missing serviceError key gives NONE, keeping that field non-null in every decoded
      // Response.
      if(json.has("serviceError")){
        builder.serviceError(ServiceError.valueOf(json.getString("serviceError")));
      } else
    	  builder.serviceError(ServiceError.NONE);
      // messageId is read regardless of any error, so callers should check the error fields first;
      // a reply without the key leaves messageId null, e.g. {"serviceError":...} yields an error
      // and no id.
      if(json.has("messageId")){
        builder.messageId(json.getString("messageId"));
      }
      return builder.build();
    }

    private final static class Builder {
      private SystemError systemError;
      private ServiceError serviceError = ServiceError.NONE;
      /**
       * Has no default, so it stays null unless decode finds a messageId key.
       */
      private String messageId;

      public Builder systemError(SystemError systemError) {
        this.systemError = systemError;
        return this;
      }

      public Builder serviceError(ServiceError serviceError) {
        this.serviceError = serviceError;
        return this;
      }

      public Builder messageId(String messageId) {
        this.messageId = messageId;
        return this;
      }

      public Response build() {
        return new Response(this);
      }
    }
  }
}
