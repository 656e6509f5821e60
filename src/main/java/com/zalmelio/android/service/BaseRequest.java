package com.zalmelio.android.service;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common interface of service requests
 */
public interface BaseRequest {

  /**
   * Json {@link org.json.JSONObject} of this request, used for serialization
   *
   * @return Json representing this request entity
   * @throws JSONException it will be thrown in case Json serialization error
   */
  @NonNull
  JSONObject getJson() throws JSONException;

  /**
   * Contains servlet path string
   *
   * @return String servlet path of this request type
   */
  @NonNull
  String getPath();
}
