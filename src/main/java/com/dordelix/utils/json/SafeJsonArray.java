/*
 * Wraps an org.json JSONArray so reads give a fallback or null instead of throwing. Built from
 * null, empty or unparsable text, the array is null, size gives 0 and each getter returns its
 * fallback or null.
 */
package com.dordelix.utils.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SafeJsonArray {

  private static final Class[] BOXED_TYPES = {
          Boolean.class, Double.class, Integer.class, Long.class
  };

  JSONArray array;

  public SafeJsonArray(String text) {
    if (text != null && !text.equals("")) {
      try {
        array = new JSONArray(text);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public SafeJsonArray(JSONArray array) {
    // Unlike the text constructor, this one rejects a null array at once.
    if (array == null) {
      throw new NullPointerException();
    }
    this.array = array;
  }

  public final int size() {
    return array == null ? 0 : array.length();
  }

  public final Object getOr(int location, Object fallback) {
    try {
      return array.get(location);
    } catch (Exception e) {
      return fallback;
    }
  }

  public final String getStringOr(int location, String fallback) {
    Object value = getOr(location, fallback);
    // A null here only comes from a null fallback; a JSON null element is not a Java null and
    // becomes the text "null".
    return value == null ? fallback : String.valueOf(value);
  }

  private JSONObject getJsonObject(int location) {
    if (array == null) {
      return null;
    }
    try {
      Object jsonValue = array.get(location);
      return jsonValue instanceof JSONObject ? (JSONObject) jsonValue : null;
    } catch (JSONException e) {
      return null;
    }
  }

  public final SafeJsonObject getSafeObject(int location) {
    // Wraps through the byte constructor, which also resolves cached names; getObject below skips
    // that lookup.
    JSONObject jsonValue = getJsonObject(location);
    return jsonValue == null ? null : new SafeJsonObject(jsonValue, (byte) 0);
  }

  public final SafeJsonObject getObject(int location) {
    JSONObject jsonValue = getJsonObject(location);
    return jsonValue == null ? null : new SafeJsonObject(jsonValue);
  }
}
