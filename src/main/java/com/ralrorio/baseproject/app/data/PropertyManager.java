/*
 * Resolves, stores and watches values named by prefixed text keys: @cookie entries persist as JSON
 * in a cache file, @property entries live only in memory, and @element, @section, @firebase and
 * @database keys are passed to the calling element, the application, FirebaseManager or
 * DatabaseManager. Keys are resolved by replacing their parenthesised groups with the values those
 * groups name, through getFinalKey and get calling each other. Writes can notify the
 * ListenerRegistration kept under the resolved key. init must run first to create the shared
 * instance holding cookies, properties and listeners.
 */
package com.ralrorio.baseproject.app.data;

import android.content.Context;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.firebase.FirebaseManager;
import com.ralrorio.baseproject.util.Util;
import com.belvivik.kids.relationships.management.CustomApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PropertyManager {
    /**
     * Created only by init; before it, get hands back the key, checkCondition gives false and
     * listener registration is ignored, while the writers and removeListener dereference it
     * directly.
     */
    private static PropertyManager instance;
    JSONObject properties = new JSONObject();
    HashMap<String, ListenerRegistration> listeners = new HashMap<>();
    JSONObject cookies;

    private PropertyManager() {
        // A missing or unparsable file makes the parse fail, and any failure starts from an empty
        // object.
        String data = Util.loadFromDisk(CustomApplication.instance.localPath + "/cache/cookies.json");
        try {
            cookies = new JSONObject(data);
        } catch(Exception e) {
            cookies = new JSONObject();
        }
    }

    private void saveCookies() {
        Util.saveToDisk(CustomApplication.instance.localPath + "/cache/cookies.json", instance.cookies.toString());
    }

    /**
     * key is the identifier given to the callback get, but it is the registration's key when the
     * call comes from ListenerRegistration.notify.
     */
    public interface PropertyListener {
        public void onPropertyReady(String key, Object data);
    }

    public static void init() {
        instance = new PropertyManager();
    }

    public static String getFinalKey(String k) {
        int keyLen = k.length();
        int startOfKeyPos = -1;
        StringBuffer result = new StringBuffer();
        for(int i = 0;i < keyLen;i++) {
            char lookingAt = k.charAt(i);
            // Each '(' moves the start, so the innermost group is the first to close.
            if(lookingAt == '(') {
                startOfKeyPos = i;
            } else if(lookingAt == ')' && startOfKeyPos >= 0 && i > startOfKeyPos+4) {
                // The length test above guarantees at least four inner characters, so a group like
                // (abc) is never looked up.
                String keyToLinkTo = k.substring(startOfKeyPos+1, i);
                String linkedValue = PropertyManager.get(keyToLinkTo).toString();
                if(!keyToLinkTo.equals(linkedValue)) {
                    result = result.append(k.substring(0, startOfKeyPos));
                    result.append(linkedValue);
                    result.append(k.substring(i+1));
                    return getFinalKey(result.toString());
                } else {
                    startOfKeyPos = -1;
                }
            }
        }
        return k;
    }

    public static Object get(String k) {
        if(instance != null) {
            try {
                k = getFinalKey(k);
                if (k.startsWith("@cookie")) {
                    return instance.cookies.get(k.substring(8));
                } else if (k.startsWith("@property")) {
                    return instance.properties.get(k.substring(10));
                } else if (k.startsWith("@element")) {
                    return CustomApplication.instance.getElementProperty(k);
                } else if (k.startsWith("@firebase")) {
                    return FirebaseManager.get(k);
                } else
                    return k;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return k;
    }

    public static void get(String k, Context context, PropertyListener listener, String identifier) {
        if(instance != null && listener != null) {
            try {
                k = getFinalKey(k);
                if (k.startsWith("@cookie")) {
                    listener.onPropertyReady(identifier, instance.cookies.opt(k.substring(8)));
                } else if (k.startsWith("@property")) {
                    listener.onPropertyReady(identifier, instance.properties.opt(k.substring(10)));
                } else if (k.startsWith("@firebase")) {
                    FirebaseManager.get(k, context, listener, identifier);
                } else if (k.startsWith("@database")) {
                    DatabaseManager.getText(k, context, new DatabaseManager.DatabaseListener() {
                        @Override
                        public void onDataRead(Object data) {
                            listener.onPropertyReady(identifier, data);
                        }

                        @Override
                        public void onDataFailed() {
                            listener.onPropertyReady(identifier, null);
                        }
                    });
                } else {
                    // Plain values are handed back with their groups substituted, as get(k) does
                    listener.onPropertyReady(identifier, k);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void set(String k, Object v, Event.EventCaller caller, Context context) {
        if(k == null)
            return;
        if(v != null) {
            if (v instanceof String) {
                String sv = (String) v;
                if (sv.startsWith("@")) {
                    String valueKey = getFinalKey(sv);
                    if (valueKey.startsWith("@element")) {
                        v = caller.getElementProperty(valueKey);
                    } else {
                        get(valueKey, context, new PropertyListener() {
                            @Override
                            public void onPropertyReady(String key, Object data) {
                                set(k, data, caller);
                            }
                        }, "value");
                        return;
                    }
                }
            }
        }
        set(k, v, caller);
    }

    private static void set(String k, Object v, Event.EventCaller caller) {
        if(k == null)
            return;
        ListenerRegistration listener = instance.listeners.get(k);
        if(k.startsWith("@element")) {
            caller.setElementProperty(k.substring(9), v.toString());
            if(listener != null) {
                listener.notify(v);
            }
        } else if(k.startsWith("@section")) {
            CustomApplication.instance.setElementProperty(k, (String)v);
            if(listener != null) {
                listener.notify(v);
            }
        } else {
            set(k, v);
        }
    }

    /**
     * Only cookie removal saves the file and notifies, with null; property removal is silent and
     * keys with other prefixes are ignored.
     */
    public static void delete(String k, Event.EventCaller caller) {
        if(k == null)
            return;
        k = getFinalKey(k);
        if(k.startsWith("@cookie")) {
            instance.cookies.remove(k.substring(8));
            instance.saveCookies();
            ListenerRegistration listener = instance.listeners.get(k);
            if(listener != null) {
                listener.notify(null);
            }
        } else if(k.startsWith("@property")) {
            instance.properties.remove(k.substring(10));
        } else if(k.startsWith("@firebase")) {
            FirebaseManager.delete(k);
        }
    }

    /**
     * v is the amount added and k the stored value. A String or Boolean v, or a number added to
     * stored text or a stored Boolean, joins text with v first: adding ab to stored c gives abc.
     * Two numbers sum as doubles, so Integer 2 added to stored Integer 3 gives 5.0. A numeric v
     * added to a stored value that is not a Number, String or Boolean fails the cast and throws.
     */
    public static Object calculateAdd(Object v, Object k) {
        if ((v instanceof String) || (v instanceof Boolean)) {
            return v + k.toString();
        } else if ((v instanceof Integer) || (v instanceof Long) || (v instanceof Double)) {
            if ((k instanceof String) || (k instanceof Boolean)) {
                return v.toString() + k.toString();
            } else {
                return ((Number)v).doubleValue() + ((Number)k).doubleValue();
            }
        }
        return v.toString() + k.toString();
    }

    /**
     * Adds v to the current value of k and stores the result; cookies are saved and listeners told
     * immediately. An unset k stores nothing, since calculateAdd throws on null.
     */
    public static void add(Object v, String k) {
        try {
            if (v != null) {
                if (v instanceof String) {
                    String sv = (String) v;
                    if (sv.startsWith("@")) {
                        // Read synchronously, so a missing cookie adds its own key text.
                        v = PropertyManager.get(sv);
                    }
                }
            }
            if(k == null)
                return;
            k = PropertyManager.getFinalKey(k);
            if(k.startsWith("@cookie")) {
                Object result = calculateAdd(v, instance.cookies.opt(k.substring(8)));
                instance.cookies.put(k.substring(8), result);
                instance.saveCookies();
                ListenerRegistration listener = instance.listeners.get(k);
                if (listener != null) {
                    listener.notify(result);
                }
            } else if (k.startsWith("@property")) {
                Object result = calculateAdd(v, instance.properties.opt(k.substring(10)));
                instance.properties.put(k.substring(10), result);
                ListenerRegistration listener = instance.listeners.get(k);
                if (listener != null) {
                    listener.notify(result);
                }
            } else if(k.startsWith("@firebase")) {
                FirebaseManager.add(v, k);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void set(String k, Object v) {
        try {
            k = getFinalKey(k);
            ListenerRegistration listener = instance.listeners.get(k);
            if(v != null) {
                if(v instanceof String) {
                    String sv = (String)v;
                    if (sv.startsWith("@")) {
                        v = PropertyManager.get(sv);
                    }
                }
            }
            if(k == null)
                return;
            if(k.startsWith("@cookie")) {
                if(k.length() == 7) {
                    instance.cookies = new JSONObject();
                    instance.saveCookies();
                } else {
                    instance.cookies.put(k.substring(8), v);
                    instance.saveCookies();
                }
                if(listener != null) {
                    listener.notify(v);
                }
            } else if (k.startsWith("@property")) {
                if(k.length() == 9) {
                    instance.properties = new JSONObject();
                } else {
                    instance.properties.put(k.substring(10), v);
                }
                if(listener != null)
                    listener.notify(v);
            } else if(k.startsWith("@firebase")) {
                FirebaseManager.set(k, v, listener);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void set(String k, long v) {
        set(k, new Long(v));
    }

    public static void set(String k, boolean v) {
        set(k, new Boolean(v));
    }

    public static boolean checkCondition(JSONObject condition) {
        if(instance != null) {
            try {
                Object what = get(condition.getString("what"));
                if (what == null)
                    what = "null";
                if (condition.has("is")) {
                    String realValue = condition.get("is").toString();
                    if (realValue.equals(what.toString()))
                        return true;
                    else
                        return false;
                }
                if (condition.has("is_not")) {
                    String realValue = condition.get("is_not").toString();
                    if (realValue.equals(what.toString()))
                        return false;
                    else
                        return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public interface ConditionListener {
        public void onConditionResult(boolean result);
    }

    public static void checkCondition(JSONObject condition, Context context, ConditionListener listener) {
        if(instance != null) {
            try {
                PropertyListener newListener = new PropertyListener() {
                    boolean whatReady = false;
                    boolean operandReady = false;
                    Object what;
                    Object operand;
                    @Override
                    public void onPropertyReady(String key, Object data) {
                        boolean complete = false;
                        if (key.equals("what")) {
                            what = data;
                            whatReady = true;
                            if (operandReady) {
                                complete = true;
                            }
                        } else {
                            operand = data;
                            operandReady = true;
                            if (whatReady) {
                                complete = true;
                            }
                        }
                        if (complete) {

                            if (what == null)
                                what = "null";
                            if (operand == null)
                                operand = "null";
                            if (condition.has("is")) {
                                if (operand.toString().equals(what.toString())) {
                                    listener.onConditionResult(true);
                                } else {
                                    listener.onConditionResult(false);
                                }
                            }
                            if (condition.has("is_not")) {
                                if (operand.toString().equals(what.toString())) {
                                    listener.onConditionResult(false);
                                } else {
                                    listener.onConditionResult(true);
                                }
                            }
                        }
                    }
                };
                PropertyManager.get(condition.getString("what"), context, newListener, "what");
                if(condition.has("is"))
                    PropertyManager.get(condition.getString("is"), context, newListener, "is");
                if(condition.has("is_not"))
                    PropertyManager.get(condition.getString("is_not"), context, newListener, "is_not");
            } catch(Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Drops key l's registration, so later writes to l notify nobody.
     */
    public static void cancelListener(String l) {
        if(instance != null) {
            instance.listeners.remove(l);
        }
    }

    /**
     * A second registration with the same id on the same key replaces the first.
     */
    public static void addPropertyListener(String k, PropertyListener listener, String id) {
        if(instance != null && listener != null) {
            k = getFinalKey(k);
            instance.addListener(k, listener, id);
        }
    }

    /**
     * Stamps a new registration with k, which notify passes to every listener.
     */
    private void addListener(String k, PropertyListener listener, String id) {
        ListenerRegistration subscriberList = listeners.get(k);
        if(subscriberList == null) {
            subscriberList = new ListenerRegistration();
            subscriberList.key = k;
        }
        subscriberList.add(id, listener);
        listeners.put(k, subscriberList);
    }

    /**
     * id is the registered key; its subscribers are cleared before the entry is removed.
     */
    public static void removeListener(String id) {
        ListenerRegistration subscriberList = instance.listeners.get(id);
        if(subscriberList != null) {
            subscriberList.list.clear();
        }
        instance.listeners.remove(id);
    }

    /**
     * Removes subscriber from key id, and drops the key's entry once it is empty.
     */
    public static void removeListener(String id, String subscriber) {
        ListenerRegistration subscriberList = instance.listeners.get(id);
        if(subscriberList != null) {
            subscriberList.list.remove(subscriber);
            if(subscriberList.list.size() == 0) {
                instance.listeners.remove(id);
            }
        }
    }

    public class ListenerRegistration {
        String key;
        HashMap<String, PropertyListener> list = new HashMap<>();

        public void add(String id, PropertyListener listener) {
            list.put(id, listener);
        }

        public void notify(Object data) {
            // A copy, since a listener may unregister itself while it is told.
            for(PropertyListener listener : new ArrayList<>(list.values())) {
                listener.onPropertyReady(key, data);
            }
        }
    }
}
