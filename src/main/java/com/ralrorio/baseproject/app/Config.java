/*
 * Loads the bundled app.json asset into a static JSON tree and answers dotted-path lookups against
 * it. init must run first; until it succeeds, all three getters return null. Each lookup splits
 * the key on dots and walks the tree one segment at a time. The object lookups write the requested
 * key into the object they return under "object_key", so the shared tree itself is changed.
 */
package com.ralrorio.baseproject.app;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class Config {
    private static Config instance;

    JSONObject data;

    private Config(Context context) throws NoConfigFoundException, InvalidConfigException {
        byte[] buffer = null;
        try {
            InputStream is = context.getAssets().open("app.json");
            // The buffer is sized from available() and filled with one read. Any I/O error,
            // including a missing asset, becomes NoConfigFoundException.
            int size = is.available();

            buffer = new byte[size];

            is.read(buffer);
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new NoConfigFoundException();
        }
        try {
            // The bytes are decoded as UTF-8. Text that is not a JSON object raises
            // InvalidConfigException instead.
            String json = new String(buffer, "UTF-8");
            data = new JSONObject(json);
        } catch (Exception ex) {
            throw new InvalidConfigException();
        }

    }

    public static void init(Context context) throws NoConfigFoundException, InvalidConfigException {
        Config.instance = new Config(context);
    }

    public static String getString(String key) {
        // The last dot splits the key into parent path and property, so "ui.colors.main" reads
        // "main" from object "ui.colors". With no dot, lastPointIndex is -1 and both parts are the
        // whole key, so "title" reads "title" inside the top-level object "title".
        int lastPointIndex = key.lastIndexOf('.');
        String property = key.substring(lastPointIndex + 1);
        String parents = lastPointIndex < 0 ? key : key.substring(0, lastPointIndex);
        JSONObject data = getJSONObject(parents);
        if (data != null) {
            try {
                // An absent or unreadable property gives null rather than an exception.
                return data.getString(property);
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    public static JSONObject getJSONObject(String key) {
        if (instance == null || instance.data == null) return null;

        // Walks nested objects one segment at a time. A missing segment leaves value null, and
        // null is returned.
        String[] parts = key.split("\\.");
        ArrayList<String> keys = new ArrayList<String>(Arrays.asList(parts));

        JSONObject value = instance.data.optJSONObject(keys.get(0));
        while (value != null && keys.size() > 1) {
            keys.remove(0);
            value = value.optJSONObject(keys.get(0));
        }
        try {
            // The tag goes into the shared config tree and stays there for later reads.
            value.put("object_key", key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    public static String getObjectAsString(String key) {
        if (instance == null || instance.data == null) return null;

        String[] parts = key.split("\\.");
        ArrayList<String> keys = new ArrayList<String>(Arrays.asList(parts));

        // The first segment is tried as an array, then as an object. If neither exists, the result
        // ends up null.
        Object value = instance.data.optJSONArray(keys.get(0));
        if (value == null) {
            value = instance.data.optJSONObject(keys.get(0));
        }
        try {
            while (keys.size()>1) {
                keys.remove(0);
                if (value instanceof JSONArray) {
                    // A numeric segment after an array picks one element, as in "items.2".
                    value = ((JSONArray) value).get(Integer.parseInt(keys.get(0)));
                } else if (keys.size() == 1) {
                    // The last key may name either an array or an object
                    JSONArray array = ((JSONObject) value).optJSONArray(keys.get(0));
                    if (array == null) {
                        value = ((JSONObject) value).optJSONObject(keys.get(0));
                    } else {
                        value = array;
                    }
                } else {
                    // A middle segment may name any value. If it is an array, the next segment is
                    // used here as its index, so "cfg.pages.3.header" reads the header of element
                    // 3 of cfg.pages.
                    value = ((JSONObject)value).get(keys.get(0));
                    if (value instanceof JSONArray) {
                        keys.remove(0);
                        value = ((JSONArray) value).getJSONObject(Integer.parseInt(keys.get(0)));
                    }
                }

            }
            if (value != null) {
                try {
                    if (value instanceof JSONObject) {
                        ((JSONObject)value).put("object_key", key);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Objects and arrays come back as JSON text. A bad index, a cast failure or a
                // missing step along the path ends in the empty catch, which yields null.
                return value.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public class NoConfigFoundException extends Exception {
        public String getMessage() {
            return "Configuration file app.json not found";
        }
    }

    public class InvalidConfigException extends Exception {
        public String getMessage() {
            return "The configuration file has an invalid format";
        }
    }
}
