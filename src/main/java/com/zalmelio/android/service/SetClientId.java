package com.zalmelio.android.service;

import android.support.annotation.NonNull;

import com.zalmelio.android.model.DeviceAddress;
import com.zalmelio.android.model.ServiceError;
import com.zalmelio.android.model.SystemError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a new client ID or updates an existing one in the current device.
 */
public class SetClientId {
	
/**
 * This request binds clientId to the device named by the address.
 */
public final static class Request implements BaseRequest {
	
	/**
	 * Device&#x27;s address.
	 */
	public final DeviceAddress deviceAddress;
	
	/**New clientId to be associated with the current device.*/
	public final String clientId;

	private Request(@NonNull Request.Builder builder) {
		deviceAddress = builder.deviceAddress;
		clientId = builder.clientId;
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
		if (deviceAddress != null) {
			json.accumulate("deviceAddress", deviceAddress.toJson());
		}
		// clientId is written with no null check, unlike the address above.
		json.accumulate("clientId", clientId);
		return json;
	}

	/**
	 * @return method path,
	 *      is not null
	 */
	@Override
	@NonNull
	public String getPath() {
		return "/service/device/setClientId";
	}

	/**
	 * The address is fixed at construction. clientId is optional and may be set more than once.
	 */
	public static class Builder {
		
		private final DeviceAddress deviceAddress;
		
		private String clientId;

		/**
		 * Constructs builder
		 *
		 * @param deviceAddress
		 *   is not null
		 */
		public Builder(@NonNull final DeviceAddress deviceAddress) {
			this.deviceAddress = deviceAddress;
		}

		/**
		 * Returns the builder for chaining. A later call replaces the earlier value, so the last
		 * one wins.
		 */
		public Builder clientId(final String value) {
			clientId = value;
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
		// getJSONObject throws JSONException when systemError is not an object, and the decode
		// fails as a whole.
		if (json.has("systemError")) {
			JSONObject error = json.getJSONObject("systemError");
			if(error != null) {
				builder.systemError(new SystemError(error));
			}
		}
	// A missing serviceError becomes NONE. A name with no matching enum constant throws
	// IllegalArgumentException from valueOf.
	if (json.has("serviceError")) {
		builder.serviceError(ServiceError.valueOf(json.getString("serviceError")));
	} else {
		builder.serviceError(ServiceError.NONE);
	}
		return builder.build();
	}

	/**
	 * The builder is private, so a Response exists only through decode.
	 */
	private static final class Builder {
		
		private SystemError systemError;
		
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
