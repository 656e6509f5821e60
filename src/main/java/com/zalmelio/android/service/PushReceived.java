package com.zalmelio.android.service;

import android.support.annotation.NonNull;

import com.zalmelio.android.model.DeviceAddress;
import com.zalmelio.android.model.ServiceError;
import com.zalmelio.android.model.SystemError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms delivery of incoming messages.
 * You should invoke this method to confirm receiving messages from the server.
 */
public class PushReceived {
	
/**
 * Request body for the delivery confirmation. Build it through Builder, which fixes the device
 * address at construction.
 */
public final static class Request implements BaseRequest {
	
	/**&#x2a;Device's address.*/
	public final DeviceAddress deviceAddress;
	
	/**List of messages&#x27; IDs.*/
	public final List<String> serverMessageIds;

	/**
	 * The fields take the builder's references as they are, so the message ID list is shared with
	 * the caller and not copied.
	 */
	private Request(@NonNull Request.Builder builder) {
		deviceAddress = builder.deviceAddress;
		serverMessageIds = builder.serverMessageIds;
	}

	/**
	 * Creates a {@link JSONObject} with content of the {@link Request}
	 * @return
	 *      is not null
	 * @throws JSONException
	 *      json error if any
	 */
	@Override
	@NonNull
	public JSONObject getJson() throws JSONException {
		final JSONObject json = new JSONObject();
		// NonNull is only an annotation and is not checked at run time, so a null address just
		// leaves the key out.
		if (deviceAddress != null) {
			json.accumulate("deviceAddress", deviceAddress.toJson());
		}
		if (serverMessageIds != null) {
			final JSONArray arr = new JSONArray();
			for (String e : serverMessageIds)
				arr.put(e);
			// The key is the singular "serverMessageId" even though it holds an array. A null list
			// leaves the key out, but an empty list still sends an empty array.
			json.accumulate("serverMessageId", arr);
		}
		return json;
	}

	/**
	 * @return method path,
	 *      is not null
	 */
	@Override
	@NonNull
	public String getPath() {
		return "/service/messages/pushReceived";
	}

	public static class Builder {
		
		private final DeviceAddress deviceAddress;
		
		private List<String> serverMessageIds;

		/**
		 * Constructs builder
		 *
		 * @param deviceAddress
		 *   is not null
		 */
		public Builder(@NonNull final DeviceAddress deviceAddress) {
			this.deviceAddress = deviceAddress;
		}

		public Builder receivedMessageIds(final List<String> value) {
			serverMessageIds = value;
			return this;
		}

		/**
		 * Construct instance if {@Request} with current builder state
		 * @return
		 *   not null {@link Request} instance
		 */
		public Request build() {
			return new Request(this);
		}
	}
}

public final static class Response {
	
	/**
	 * Error description.
	 */
	public final SystemError systemError;
	
	/**Service error code.*/
	public final ServiceError serviceError;
	
	private Response(Builder builder) {
		systemError = builder.systemError;
		serviceError = builder.serviceError;
	}

	/**
	 * Creates {@link Response} from {@link JSONObject}
	 *
	 * @param json
	 *   is not null
	 * @throws JSONException
	 *   json error if any
	 * @return
	 *   {@link Response} instance is not null
	 */
	public static Response decode(@NonNull JSONObject json) throws JSONException {
		final Builder builder = new Builder();
		// getJSONObject throws JSONException when the value is present but is not an object, and
		// the whole decode fails.
		if (json.has("systemError")) {
			JSONObject error = json.getJSONObject("systemError");
			if(error != null) {
				builder.systemError(new SystemError(error));
			}
		}
	// A missing key decodes as ServiceError.NONE. A name with no matching constant makes valueOf
	// throw IllegalArgumentException, not JSONException.
	if (json.has("serviceError")) {
		builder.serviceError(ServiceError.valueOf(json.getString("serviceError")));
	} else {
		builder.serviceError(ServiceError.NONE);
	}
		return builder.build();
	}

	private static final class Builder {
		
		private SystemError systemError;
		
		/**
		 * NONE is the default, so a Response built without setting serviceError never holds null
		 * there.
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
