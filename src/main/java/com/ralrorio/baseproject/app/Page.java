/*
 * Wraps one view definition loaded from views/<id>.json and answers questions about it: its name,
 * fragment class, history flag, section and event handlers. getFragment turns the id into a
 * fragment class by reflection. The path getters walk dotted keys through nested objects and
 * arrays. They write "object_key" entries into the objects they pass, changing the shared JSON for
 * later readers.
 */
package com.ralrorio.baseproject.app;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.ralrorio.baseproject.gui.fragments.BaseFragment;
import com.ralrorio.baseproject.util.SerializableJSONObject;
import com.ralrorio.baseproject.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class Page {
    SerializableJSONObject data;

    public Page(SerializableJSONObject data) {
        this.data = data;
    }

    public String getName() {
        try {
            return data.getString("id");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getCamelizedName() {
        try {
            String name = data.getString("id");
            // Only the first character is upper-cased, so "home" becomes "Home". An empty or
            // missing id gives null.
            return name.substring(0, 1).toUpperCase() + name.substring(1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Fragment getFragment() {
        try {
            String id = data.getString("id");
            // For id "home" the class loaded is
            // com.ralrorio.baseproject.gui.fragments.HomeFragment. It needs a public no-argument
            // constructor and must extend BaseFragment.
            String fragmentName = (id.charAt(0) + "").toUpperCase() + id.substring(1) + "Fragment";
            Class<?> c = Class.forName("com.ralrorio.baseproject.gui.fragments." + fragmentName);
            BaseFragment fragment = (BaseFragment) c.getConstructor().newInstance();
            fragment.setPage(this);
            return fragment;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Fallback when the id or class is missing or construction fails. This fragment gets no
        // page set.
        return new BaseFragment();
    }

    public static Page getPage(final String pageId, final Context context) {
        SerializableJSONObject data = Util.openJSON(context, "views/" + pageId + ".json");
        // The result is null when Util.openJSON returns null for this view file.
        if (data != null) {
            return new Page(data);
        }
        return null;
    }

    public JSONObject getJSONObject(String key) {
        String[] parts = key.split("\\.");
        ArrayList<String> keys = new ArrayList<String>(Arrays.asList(parts));

        JSONObject value = data.optJSONObject(keys.get(0));
        while (value != null && keys.size() > 1) {
            keys.remove(0);
            value = value.optJSONObject(keys.get(0));
        }
        try {
            value.put("object_key", key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    public String getObjectAsString(String key) {
        String[] parts = key.split("\\.");
        ArrayList<String> keys = new ArrayList<String>(Arrays.asList(parts));

        Object value = data.optJSONArray(keys.get(0));
        if (value == null) {
            value = data.optJSONObject(keys.get(0));
        }
        // currentPath builds the resolved path, and that path is written into each visited
        // object as "object_key".
        String currentPath = keys.get(0);
        try {
            while (keys.size()>1) {
                keys.remove(0);
                currentPath+= "." + keys.get(0);
                // A numeric segment indexes an array; any other segment is read by name from an
                // object.
                value = value instanceof JSONArray ? ((JSONArray) value).get(Integer.parseInt(keys.get(0))) : ((JSONObject)value).get(keys.get(0));
                if (value instanceof JSONArray) {
                    keys.remove(0);
                    // A path that ends on an array tags each element with its own path, for
                    // example "list.items.0" and "list.items.1", and returns the whole array.
                    // Otherwise the next segment picks one element.
                    if (keys.size() == 0) {
                        for (int i=((JSONArray)value).length()-1;i>=0;i--) {
                            ((JSONArray)value).getJSONObject(i).put("object_key", currentPath + "." + i);
                        }
                    } else {
                        value = ((JSONArray) value).getJSONObject(Integer.parseInt(keys.get(0)));
                        currentPath+= "." + keys.get(0);
                    }
                } else {
                    ((JSONObject)value).put("object_key", currentPath);
                }
            }
            if (value != null) {
                return value.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public Object getObject(String key) {
        String[] parts = key.split("\\.");
        ArrayList<String> keys = new ArrayList<String>(Arrays.asList(parts));

        Object value = data.optJSONArray(keys.get(0));
        if (value == null) {
            value = data.optJSONObject(keys.get(0));
        }
        String currentPath = keys.get(0);
        try {
            // The walk matches getObjectAsString but returns the value itself. For "list.items.1"
            // it resolves list, then the items array, then element 1 as a JSONObject, and
            // currentPath ends as "list.items.1".
            while (keys.size()>1) {
                keys.remove(0);
                currentPath+= "." + keys.get(0);
                value = value instanceof JSONArray ? ((JSONArray) value).get(Integer.parseInt(keys.get(0))) : ((JSONObject)value).get(keys.get(0));
                if (value instanceof JSONArray) {
                    keys.remove(0);
                    if (keys.size() == 0) {
                        for (int i=((JSONArray)value).length()-1;i>=0;i--) {
                            ((JSONArray)value).getJSONObject(i).put("object_key", currentPath + "." + i);
                        }
                    } else {
                        value = ((JSONArray) value).getJSONObject(Integer.parseInt(keys.get(0)));
                        currentPath+= "." + keys.get(0);
                    }
                } else {
                    ((JSONObject)value).put("object_key", currentPath);
                }
            }

            // A single-segment key whose name is missing returns null here. Failures deeper in the
            // path land in the catch and also give null.
            return value;
        } catch (Exception e) {
        }
        return null;
    }

    public Event getEvent(String eventName, Event.EventCaller eventCaller, Context context) {
        try {
            if (data.has("events") && data.getJSONObject("events").has(eventName)) {
                JSONObject events = data.getJSONObject("events");
                // The value may be an object, an array or a JSON string, all of which the Event
                // constructor accepts.
                return new Event(events.get(eventName), eventCaller, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean keepInHistory() {
        // A view stays in history unless it sets "history" to false.
        return data.optBoolean("history", true);
    }

    /**
     * True for goto, back and finish, the same actions that set Event's shouldPreventPageLoading.
     */
    private boolean shouldAbortLoading(String command) {
        if (command == null) {
            return false;
        }
        if(command.equals("goto")) {
            return true;
        }
        if (command.equals("back")) {
            return true;
        }

        if (command.equals("finish")) {
            return true;
        }
        return false;
    }

    public String getSection() throws InvalidPageConfigurationException{
        try {
            // A view without view_type raises InvalidPageConfigurationException.
            return data.getString("view_type");
        } catch (Exception ex) {
            throw new InvalidPageConfigurationException();
        }
    }

    public class InvalidPageConfigurationException extends Exception {
        public String getMessage() {
            return "The configuration file has an invalid format";
        }
    }

}
