/*
 * Wraps a JSONObject so typed reads return defaults instead of throwing, and can swap sender and
 * recipient names for nicknames from DordelixDatabase. The String constructor without a byte and
 * the JSONObject one with a byte run loadUserNames, filling senderName and toName for getStringOr.
 * Numeric getters also accept numeric strings.
 */
package com.dordelix.utils.json;

import com.dordelix.storage.DordelixDatabase;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SafeJsonObject {

  /**
   * Null after a failed parse or a null argument; every getter checks for it before use.
   */
  JSONObject json;

  /**
   * The only types getTyped converts, each through its static valueOf(String).
   */
  private static final Class[] BOXED_TYPES = {
      Boolean.class, Double.class, Integer.class, Long.class
  };

  public SafeJsonObject(String text) {
    String textS = text == null ? "" : text;
    try {
      json = new JSONObject(textS);
      // Must come after json is set, because loadUserNames reads ids through getInt, which uses
      // the field rather than its parameter.
      loadUserNames(json);
    } catch (JSONException ignored) {
    }
  }

  public SafeJsonObject(String text, byte s/*not loadUserNames*/) {
    String textS = text == null ? "" : text;
    try {
      json = new JSONObject(textS);
    } catch (JSONException ignored) {
    }
  }

  public SafeJsonObject(JSONObject json) {
    this.json = json;
  }

  // Also resolves the cached sender and recipient names.
  public SafeJsonObject(JSONObject json, byte s) {
    this.json = json;
    loadUserNames(json);
  }

  final String uidKey = "uid";
  final String unameKey = "uname";
  final String usernameKey = "username";
  final String touidKey = "touid";
  final String tousernameKey = "tousername";

  String senderName = null;
  String toName = null;

  private void loadUserNames(JSONObject json) {
    if (json == null) return;
    // sender info
    if (json.has(uidKey) && (json.has(unameKey) || json.has(usernameKey))) {
      // Taken when uid and a name key both exist; the stored name is ignored and the nickname
      // comes from the database.
      int uid = getInt(uidKey);
      if (uid != 0) {
        String uname = DordelixDatabase.getInstance().queryNickname(uid);
        senderName = uname;
      }
    } else {
      if (json.has("from_uid") && json.has("from_name")) {
        int uid = getInt("from_uid");
        if (uid != 0) {
          String uname = DordelixDatabase.getInstance().queryNickname(uid);
          senderName = uname;
        }
      }
    }
    // to info
    if (json.has(touidKey) && json.has(tousernameKey)) {
      int uid = getInt(touidKey);
      if (uid != 0) {
        String uname = DordelixDatabase.getInstance().queryNickname(uid);
        toName = uname;
      }
    }
  }

  /**
   * A missing key or null json gives defaultValue; a JSON null comes back as JSONObject.NULL, not
   * Java null.
   */
  private Object getValue(String key, Object defaultValue) {
    if (json != null && json.has(key)) {
      try {
        return json.get(key);
      } catch (JSONException ignored) {
      }
    }
    return defaultValue;
  }

  public final Iterator<String> keys() {
    return json != null ? json.keys() : null;
  }

  /**
   * With Long.class, "42" gives 42L via Long.valueOf, a stored Long is returned as is, and a
   * stored Integer 42 fails isInstance and gives fallback; other types always give fallback.
   */
  private Object getTyped(Class type, String key, Object fallback) {
    Object defaultValue = fallback;

    boolean boxedType = false;
    for (Class otherType : BOXED_TYPES) {
      if (otherType == type) {
        boxedType = true;
        break;
      }
    }

    if (boxedType) {
      Object value = getValue(key, defaultValue);
      if (value instanceof String) {
        try {
          Method valueOf = type.getMethod("valueOf", String.class);
          return valueOf.invoke(type, (String) value);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (type.isInstance(value)) {
        return value;
      }
    }

    return defaultValue;
  }

  public final double getDouble(String key) {
    Object rawValue = getValue(key, 0.0d);
    // An empty string gives 0 here, since Double.valueOf("") would fail; any Number, Integer
    // included, is widened.
    if (rawValue instanceof String && rawValue.equals("")) return 0;
    if (rawValue instanceof Number) return ((Number) rawValue).doubleValue();
    return (Double) getTyped(Double.class, key, 0.0d);
  }

  public final int getIntOr(String key, int fallback) {
    try {
      // getInt coerces numbers and numeric strings, e.g. 3.9 to 3 and "7" to 7; anything else
      // throws and gives fallback.
      int r = (json == null) ? fallback : json.getInt(key);
      return r;
    } catch (JSONException e) {
      return fallback;
    }
  }

  public final int getInt(String key) {
    try {
      return (json == null) ? 0 : json.getInt(key);
    } catch (JSONException e) {
      return 0;
    }
  }

  public final long getLong(String key) {
    Object rawValue = getValue(key, 0L);
    // Widens Integer, the type org.json gives small whole numbers, because getTyped only accepts a
    // Long instance; a Double such as 2.5 yields 0.
    if (rawValue instanceof Integer) return ((Integer) rawValue).longValue();
    return (Long) getTyped(Long.class, key, 0L);
  }

  /**
   * True for JSON true, the strings "true" and "1", or a non-zero number; anything else, or a
   * missing key, gives false.
   */
  public final boolean getBoolean(String key) {
    Object value = getValue(key, null);
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    if (value instanceof Number) {
      return ((Number) value).doubleValue() != 0;
    }
    if (value instanceof String) {
      return "true".equalsIgnoreCase((String) value) || "1".equals(value);
    }
    return false;
  }

  public final String getStringOr(String key, String fallback) {
    try {
      if (json != null) {
        // A non-empty cached nickname wins even when this key is missing from json, as when it
        // came from from_uid.
        if ("uname".equals(key) || "username".equals(key)) {
          if (senderName != null && !senderName.equals("")) {
            return senderName;
          }
        } else if ("tousername".equals(key)) {
          if (toName != null && !toName.equals("")) {
            return toName;
          }
        }
        String str = json.getString(key);
        // getString renders a JSON null as "null", so it and a literal "null" string both become
        // "" rather than fallback.
        if (str == null || str.equals("null")) {
          return "";
        } else {
          return str;
        }
      } else {
        return fallback;
      }
    } catch (JSONException e) {
      return fallback;
    }
  }

    /**
     * Nested objects get the byte constructor and so their own name lookup; a missing key or a
     * non-object value gives null.
     */
    public final SafeJsonObject getObject(String key) {
        if (json != null && json.has(key)) {
            try {
                JSONObject jsonObject = json.getJSONObject(key);
                return jsonObject != null ? new SafeJsonObject(jsonObject, (byte) 0) : null;
            } catch (JSONException ignored) {
            }
        }
        return null;
    }
    public final SafeJsonArray getArray(String key) {
        if (json != null && json.has(key)) {
            try {
                JSONArray jsonArray = json.getJSONArray(key);
                return jsonArray != null ? new SafeJsonArray(jsonArray) : null;
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

}
