/*
 * React Native bridge module that forwards JavaScript calls to Crashlytics. setUserIdentifier tags
 * crash reports with a user id. logEvent builds an Answers custom event from a name and an
 * attribute map, then logs it. Each method resolves its promise with null on success or rejects it
 * with the caught exception.
 */
package org.cydera.fabricutils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import rn.js.templates.RnModule;

public class FabricUtilsModule extends RnModule {

	public FabricUtilsModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@ReactMethod
	public void setUserIdentifier(String userID, Promise promise) {
		try {
			Crashlytics.setUserIdentifier(userID);
			promise.resolve(null);
		} catch (Exception e) {
			promise.reject(e);
		}
	}

	@ReactMethod
	public void logEvent(String event, ReadableMap attributes, Promise promise) {

		try {

			// A null attributes map throws a NullPointerException here, and the catch below turns
			// it into a rejected promise.
			ReadableMapKeySetIterator iterator = attributes.keySetIterator();
			CustomEvent customEvent = new CustomEvent(event);

			while (iterator.hasNextKey()) {
				String currentKey = iterator.nextKey();
				// Only the default branch exists, so every key is copied as a string attribute
				// under its own name.
				switch (currentKey) {
					default:
						customEvent.putCustomAttribute(currentKey, attributes.getString(currentKey));
						break;
				}
			}

			Answers.getInstance().logCustom(customEvent);
			promise.resolve(null);

		} catch (Throwable e) {
			promise.reject(e);
		}
	}


	@Override
	public String getName() {
		// JavaScript reaches this module through the React bridge under this name.
		return "FabricUtils";
	}
}
