package com.zalmelio.android.service;

import android.support.annotation.NonNull;

import com.zalmelio.android.model.DeviceAddress;
import com.zalmelio.android.model.ServiceError;
import com.zalmelio.android.model.SystemError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resets the new message counter of the specified device.
 */
public class ResetNewMessageCounter {
	
/**
 * This request holds only the device address. The path below is the only other thing that tells
 * the server what to do.
 */
public final static class Request implements BaseRequest {
	
	/**&#x2a;Device&#x27;s address.*/
	public final DeviceAddress deviceAddress;

	private Request(@NonNull Request.Builder builder) {
		deviceAddress = builder.deviceAddress;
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
		// NonNull is not enforced at run time. A null address yields an empty JSON object instead
		// of an exception.
		if (deviceAddress != null) {
			json.accumulate("deviceAddress", deviceAddress.toJson());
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
		return "/service/messages/resetNewMessageCounter";
	}

	public static class Builder {
		
		private final DeviceAddress deviceAddress;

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
		// A systemError that is present but is not a JSON object makes getJSONObject throw
		// JSONException, so the whole decode fails.
		if (json.has("systemError")) {
			JSONObject error = json.getJSONObject("systemError");
			if(error != null) {
				builder.systemError(new SystemError(error));
			}
		}
	// An absent serviceError maps to NONE. An unknown name makes valueOf throw
	// IllegalArgumentException.
	if (json.has("serviceError")) {
		builder.serviceError(ServiceError.valueOf(json.getString("serviceError")));
	} else {
		builder.serviceError(ServiceError.NONE);
	}
		return builder.build();
	}

	/**
	 * The builder is private, so Response instances come only from decode.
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
