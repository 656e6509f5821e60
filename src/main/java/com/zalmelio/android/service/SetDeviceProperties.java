package com.zalmelio.android.service;

import android.support.annotation.NonNull;

import com.zalmelio.android.model.DeviceAddress;
import com.zalmelio.android.model.DictEntry;
import com.zalmelio.android.model.ServiceError;
import com.zalmelio.android.model.SystemError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates the specified device&#x27;s properties.
 */
public class SetDeviceProperties {
	
/**
 * This request carries the device address and a list of DictEntry properties, which are sent as
 * the "property" array.
 */
public final static class Request implements BaseRequest {
	
	/**&#x2a;Device&#x27;s address.*/
	public final DeviceAddress deviceAddress;
	
	/**
	 * This is the builder's list, not a copy, so changes made to it before getJson show up in the
	 * body.
	 */
	public final List<DictEntry> properties;

	private Request(@NonNull Request.Builder builder) {
		deviceAddress = builder.deviceAddress;
		properties = builder.properties;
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
		// A null list and an empty list both leave out the "property" key, so no empty array is
		// ever sent.
		if (properties != null) {
			if (!properties.isEmpty()) {
				// Each entry is serialized by its own toJson, so a null entry in the list throws
				// NullPointerException here.
				final JSONArray arr = new JSONArray();
				for (DictEntry e : properties)
					arr.put(e.toJson());
			json.accumulate("property", arr);
			}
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
		return "/service/device/setProperties";
	}

	/**
	 * The address is required at construction, and properties are optional.
	 */
	public static class Builder {
		
		private final DeviceAddress deviceAddress;
		
		private List<DictEntry> properties;

		/**
		 * Constructs builder
		 *
		 * @param deviceAddress
		 *   is not null
		 */
		public Builder(@NonNull final DeviceAddress deviceAddress) {
			this.deviceAddress = deviceAddress;
		}

		public Builder properties(final List<DictEntry> value) {
			properties = value;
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
		// A systemError that is present but is not an object makes getJSONObject throw
		// JSONException.
		if (json.has("systemError")) {
			JSONObject error = json.getJSONObject("systemError");
			if(error != null) {
				builder.systemError(new SystemError(error));
			}
		}
	// An absent serviceError maps to NONE. An unknown name throws IllegalArgumentException rather
	// than JSONException.
	if (json.has("serviceError")) {
		builder.serviceError(ServiceError.valueOf(json.getString("serviceError")));
	} else {
		builder.serviceError(ServiceError.NONE);
	}
		return builder.build();
	}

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
