/*
 * Requests a page of message history for a provider and client, starting at an optional sync token
 * and capped by a count, and decodes the messages plus a token returned with them. Request.Builder
 * requires provider and client, leaving syncToken and maxCount optional; getJson writes all four
 * keys for the path from getPath. Response.decode reads errors, then converts each element of the
 * messages array into an InOutMessage, then reads nextSyncToken. Every key is optional in the
 * reply, so the matching Response field falls back to null, or to NONE for serviceError.
 */
package com.zalmelio.android.service;

import android.support.annotation.NonNull;

import com.zalmelio.android.model.InOutMessage;
import com.zalmelio.android.model.ServiceError;
import com.zalmelio.android.model.SystemError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><i><b>Returns history of incoming and outgoing messages for given provider and client,
 * starting from the given sync token and limited by max count.</b></i></p>
 * <p><b>Request path</b><i> /service/inbox/history</i></p>
 */
public class InOutMessageHistory {

  public static final class Request implements BaseRequest {

    public final String providerUid;
    public final String clientId;
    public final String syncToken;
    /**
     * An int, so it is always serialized; it is 0 when the builder's maxCount setter is never
     * called.
     */
    public final int maxCount;

    private Request(Builder builder) {
      this.providerUid = builder.providerUid;
      this.clientId = builder.clientId;
      this.syncToken = builder.syncToken;
      this.maxCount = builder.maxCount;
    }

    @NonNull
    @Override
    public JSONObject getJson() throws JSONException {
      // All four keys are accumulated unconditionally, unlike the other requests, so this body
      // carries no null-address check.
      JSONObject json = new JSONObject();
      json.accumulate("providerUid", providerUid);
      json.accumulate("clientId", clientId);
      json.accumulate("syncToken", syncToken);
      json.accumulate("maxCount", maxCount);
      return json;
    }

    @NonNull
    @Override
    public String getPath() {
      return "/service/inbox/history";
    }

    public static final class Builder {
      private final String providerUid;
      private final String clientId;
      private String syncToken;
      private int maxCount;

      /**
       * Provider and client are fixed here; syncToken and maxCount default to null and 0 until
       * their setters run.
       */
      public Builder(String providerUid, String clientId) {
        this.providerUid = providerUid;
        this.clientId = clientId;
      }

      public Builder syncToken(String syncToken) {
        this.syncToken = syncToken;
        return this;
      }

      public Builder maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
      }

      public Request build() {
        return new Request(this);
      }
    }
  }


  public final static class Response {

    public final SystemError systemError;
    public final ServiceError serviceError;
    /**
     * Set to the ArrayList built in decode; the final modifier fixes only the reference, so the
     * list itself can still be modified.
     */
    public final List<InOutMessage> messages;
    public final String nextSyncToken;


    private Response(Builder builder) {
      this.systemError = builder.systemError;
      this.serviceError = builder.serviceError;
      this.messages = builder.messages;
      this.nextSyncToken = builder.nextSyncToken;
    }

    public static Response decode(@NonNull JSONObject json) throws JSONException{
      Builder builder = new Builder();
      // systemError is null when absent and throws JSONException when present as anything but an
      // object.
      if(json.has("systemError")){
        final JSONObject error = json.getJSONObject("systemError");
        if(error != null){
          builder.systemError(new SystemError(error));
        }
      }
      // No serviceError key means NONE, never null.
      if(json.has("serviceError")){
        builder.serviceError(ServiceError.valueOf(json.getString("serviceError")));
      } else
  		  builder.serviceError(ServiceError.NONE);

      // Without a messages key the field stays null rather than an empty list, so callers must
      // handle both null and empty.
      if(json.has("messages")){
        JSONArray jsonArray = json.getJSONArray("messages");
    	// Sized to the array length and filled in array order; e.g. a three-element array yields a
    	// three-item list, index 0 first.
    	List<InOutMessage> messageList = new ArrayList<InOutMessage>(jsonArray.length());
    	  for(int i = 0; i < jsonArray.length(); ++i){
    		  // Each element must be an object; one non-object entry makes getJSONObject throw, so
    		  // decode fails as a whole instead of skipping it.
    		  messageList.add(new InOutMessage(jsonArray.getJSONObject(i)));
    	  }        
        builder.messages(messageList);
      }
      // Read after the messages; if the key is missing nextSyncToken stays null, even when
      // messages were returned.
      if(json.has("nextSyncToken")){
        builder.nextSyncToken(json.getString("nextSyncToken"));
      }
      return  builder.build();
    }

    private static final class Builder {
      private SystemError systemError;
      private ServiceError serviceError = ServiceError.NONE;
      /**
       * messages and nextSyncToken have no defaults, so a Response built from a bare reply leaves
       * both null.
       */
      private List<InOutMessage> messages;
      private String nextSyncToken;

      public Builder systemError(SystemError systemError) {
        this.systemError = systemError;
        return this;
      }

      public Builder serviceError(ServiceError serviceError) {
        this.serviceError = serviceError;
        return this;
      }

      public Builder messages(List<InOutMessage> messages) {
        this.messages = messages;
        return this;
      }

      public Builder nextSyncToken(String nextSyncToken) {
        this.nextSyncToken = nextSyncToken;
        return this;
      }

      public Response build() {
        return new Response(this);
      }
    }
  }
}
