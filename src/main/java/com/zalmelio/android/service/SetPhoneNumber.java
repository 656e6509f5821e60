package com.zalmelio.android.service;

import android.support.annotation.NonNull;

import com.zalmelio.android.model.DeviceAddress;
import com.zalmelio.android.model.ServiceError;
import com.zalmelio.android.model.SystemError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates a device&#x27;s phone number.
 */
public class SetPhoneNumber {
	
/**
 * This request associates phoneNumber with the device named by the address.
 */
public final static class Request implements BaseRequest {
	
	/**&#x2a;Device&#x27;s address.*/
	public final DeviceAddress deviceAddress;
	
	/**&#x2a;Phone number to be associated with the current device.*/
	public final String phoneNumber;

	private Request(@NonNull Request.Builder builder) {
		deviceAddress = builder.deviceAddress;
		phoneNumber = builder.phoneNumber;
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
		// phoneNumber is written with no null check, unlike the address.
		json.accumulate("phoneNumber", phoneNumber);
		return json;
	}

	/**
	 * @return method path,
	 *      is not null
	 */
	@Override
	@NonNull
	public String getPath() {
		return "/service/device/setPhoneNumber";
	}

	public static class Builder {
		
		private final DeviceAddress deviceAddress;
		
		private String phoneNumber;

		/**
		 * Constructs builder
		 *
		 * @param deviceAddress
		 *   is not null
		 */
		public Builder(@NonNull final DeviceAddress deviceAddress) {
			this.deviceAddress = deviceAddress;
		}

		public Builder phoneNumber(final String value) {
			phoneNumber = value;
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
	
	/**
	 * This is null when the response lacks the key, so null, TRUE and FALSE are three distinct
	 * states.
	 */
	public final Boolean requiredConfirmation;
	
	/**
	 * This is null when the response lacks the key, so an absent TTL is not confused with zero.
	 */
	public final Integer confirmationCodeTTLMillis;
	
	private Response(Builder builder) {
		systemError = builder.systemError;
		serviceError = builder.serviceError;
		requiredConfirmation = builder.requiredConfirmation;
		confirmationCodeTTLMillis = builder.confirmationCodeTTLMillis;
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
		if (json.has("systemError")) {
			JSONObject error = json.getJSONObject("systemError");
			if(error != null) {
				builder.systemError(new SystemError(error));
			}
		}
	// A missing key gives NONE. A name with no matching constant makes valueOf throw
	// IllegalArgumentException.
	if (json.has("serviceError")) {
		builder.serviceError(ServiceError.valueOf(json.getString("serviceError")));
	} else {
		builder.serviceError(ServiceError.NONE);
	}
		// The key read here is "requredConfirmation", exactly as written. The null branch makes
		// the conditional a Boolean, so nothing is unboxed and absence stays null.
		builder.requiredConfirmation(json.has("requredConfirmation") ? json.getBoolean("requredConfirmation") : null);
		// getInt reads any JSON number through intValue, so 1500.9 becomes 1500, and it throws
		// JSONException when the value is not numeric.
		builder.confirmationCodeTTLMillis(json.has("confirmationCodeTTLMillis") ? json.getInt("confirmationCodeTTLMillis") : null);
		return builder.build();
	}

	private static final class Builder {
		
		private SystemError systemError;
		
		private ServiceError serviceError = ServiceError.NONE;
		
		private Boolean requiredConfirmation;
		
		private Integer confirmationCodeTTLMillis;

		public Builder systemError(SystemError systemError) {
			this.systemError = systemError;
			return this;
		}

		public Builder serviceError(ServiceError serviceError) {
			this.serviceError = serviceError;
			return this;
		}

		public Builder requiredConfirmation(Boolean requiredConfirmation) {
			this.requiredConfirmation = requiredConfirmation;
			return this;
		}

		public Builder confirmationCodeTTLMillis(Integer confirmationCodeTTLMillis) {
			this.confirmationCodeTTLMillis = confirmationCodeTTLMillis;
			return this;
		}

		public Response build() {
			return new Response(this);
		}
	}
}

}
