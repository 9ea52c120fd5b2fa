/*
 * Runs a scripted list of actions described in JSON, one entry at a time; each entry names a
 * function such as goto, set or popup. execute stores the listener and calls prepareNextFunction.
 * That method takes the entry at currentIndex, checks its optional "if" condition through
 * PropertyManager and passes it to doFunction. doFunction acts and then calls prepareNextFunction
 * again, so the chain advances through calls and callbacks rather than a loop. The set action
 * pauses the chain until onPropertyReady fires. The end of the list reports onSuccess and a
 * malformed list reports onFailed; a null listener hears nothing.
 */
package com.ralrorio.baseproject.app;

import android.content.Context;

import com.ralrorio.baseproject.app.data.DatabaseManager;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.app.media.CustomMediaPlayer;
import com.ralrorio.baseproject.util.ObjectUtil;
import com.ralrorio.baseproject.util.Util;
import com.belvivik.kids.relationships.management.CustomApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class Event implements PropertyManager.PropertyListener {

    /**
     * Each code equals the position of its name in functionNames, for example "set" sits at 5,
     * which is SET. doFunction relies on this to map a name to a case.
     */
    public static final byte
            NOOP = 0,
            GOTO = 1,
            BACK = 2,
            PLAY = 3,
            STOP = 4,
            SET = 5,
            POPUP = 6,
            REFRESH = 7,
            OPEN = 8,
            ABORT = 9,
            SIGNUP = 10,
            LOGIN = 11,
            LOGOUT = 12,
            FINISH = 13,
            ADD = 14,
            MULTIPLY = 15,
            DIVIDE = 16,
            INCREASE = 17,
            REDUCE = 18,
            DELETE = 19;

    public static final String functionNames[] = {"noop", "goto", "back", "play", "stop", "set",
            "popup", "refresh", "open", "abort", "signup", "login", "logout", "finish", "add",
            "multiply", "divide", "increase", "reduce", "delete"};

    /**
     * Cache of functions.json shared by every Event. It is loaded on the first getEvent call.
     */
    private static JSONObject functionFile;
    JSONArray functions;
    /**
     * Points at the next entry. It is incremented before the entry runs, so a re-entrant
     * prepareNextFunction call moves on instead of repeating the entry.
     */
    int currentIndex = 0;
    EventListener eventListener;
    EventCaller eventCaller;
    /**
     * Set by goto, back and finish, which navigate by themselves, so a caller can skip its own
     * page loading after the event.
     */
    boolean shouldPreventPageLoading = false;
    /**
     * Millisecond timestamp used as this event's listener id when it registers with
     * PropertyManager.
     */
    String tag = System.currentTimeMillis() + "";
    String propertyKey;

    Context context;

    /**
     * Accepts one object, an array, or a JSON string that starts with "[" for an array. If a
     * string fails to parse, functions stays null and execute later reports failure.
     */
    public Event(Object data, EventCaller eventCaller, Context context) {
        if (data instanceof JSONObject) {
            this.functions = new JSONArray();
            this.functions.put(data);
        } else if (data instanceof String) {
            try {
                if (((String)data).startsWith("[")) {
                    this.functions = new JSONArray((String) data);
                } else {

                    this.functions = new JSONArray();
                    this.functions.put(new JSONObject((String) data));
                }
            } catch (Exception ex) {
            }
        } else if (data instanceof JSONArray) {
            // The array is used as given, so the event reads the caller's entries in place.
            this.functions = (JSONArray)data;
        }
        this.eventCaller = eventCaller;
        this.context = context;
    }

    public static Object getEvent(String gf, Context context) {
        try {
            if (functionFile == null) {
                functionFile = Util.openJSON(context, "functions.json");
            }
            // Returns the stored definition (object, array or string) under that name. It returns
            // null when the name is absent or the file read throws.
            return functionFile.opt(gf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean shouldPreventPageLoading() {
        return shouldPreventPageLoading;
    }

    public void execute(EventListener listener) {
        eventListener = listener;

        prepareNextFunction();
    }

    private void prepareNextFunction() {
        try {
            // Running past the last entry reports success. The field is cleared before the call,
            // so a callback that re-enters here does not report a second time.
            if (currentIndex >= functions.length()) {
                if (eventListener != null) {
                    EventListener listener = eventListener;
                    eventListener = null;
                    listener.onSuccess();
                }
                return;
            }
            final JSONObject function =  functions.getJSONObject(currentIndex);
            currentIndex++;

            checkConditions(function);
        } catch (Exception e){
            // Unparsed functions or an entry that is no object end the chain as failed.
            if (eventListener != null) {
                EventListener listener = eventListener;
                eventListener = null;
                listener.onFailed();
            }
        }
    }

    private void checkConditions(final JSONObject functionData) {
        try {
            if (functionData.has("if")) {
                // The condition is resolved through a callback, and the chain continues only from
                // inside it.
                PropertyManager.checkCondition(functionData.getJSONObject("if"), context, new PropertyManager.ConditionListener() {
                    @Override
                    public void onConditionResult(boolean result) {

                        try {

                            if (result) {
                                doFunction(functionData);
                            } else {
                                // A false condition runs the optional "else" body as its own
                                // Event. The outer chain resumes after it, whether it succeeds or
                                // fails.
                                if (functionData.getJSONObject("if").has("else")) {
                                    Event event = new Event(functionData.getJSONObject("if").get("else"), eventCaller, context);
                                    event.execute(new EventListener() {
                                        @Override
                                        public void onSuccess() {
                                            prepareNextFunction();
                                        }

                                        @Override
                                        public void onFailed() {
                                            prepareNextFunction();
                                        }
                                    });
                                } else {
                                    prepareNextFunction();
                                }

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // An error while handling the branch skips this entry so the chain
                            // does not stall.
                            prepareNextFunction();
                        }
                    };

                });
            } else {
                doFunction(functionData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            prepareNextFunction();
        }
    }

    private void doFunction(JSONObject function) {
        try {
            // Codes with no case below, such as NOOP, fall straight through to
            // prepareNextFunction.
            int functionType = Util.indexOf(function.getString("function"), functionNames);
            switch (functionType) {
                case Event.GOTO:
                    shouldPreventPageLoading = true;
                    gotoPage(function.getString("view"), context);
                    break;
                case Event.BACK:
                    shouldPreventPageLoading = true;
                    CustomApplication.instance.goBack();
                    break;
                case Event.PLAY:
                    // Playback starts once PropertyManager resolves the sound, and the chain moves
                    // on without waiting for it.
                    playAudio(function, context);
                    break;
                case Event.STOP:
                    CustomMediaPlayer.stopAudio(function.optString("what"));
                    break;
                case Event.SET:
                    // The event registers for the property before setting it and returns without
                    // advancing. The chain resumes from onPropertyReady.
                    propertyKey = function.optString("what");
                    if (propertyKey != null) {
                        PropertyManager.addPropertyListener(propertyKey, this, tag);
                        PropertyManager.set(function.optString("what"), function.get("value"), eventCaller, CustomApplication.instance.getApplicationContext());
                        return;
                    }

                    break;
                case Event.POPUP:
                    CustomApplication.instance.showModal(function, eventCaller);
                    break;
                case Event.REFRESH:
                    CustomApplication.instance.refresh(null);
                    break;
                case Event.OPEN:
                    open(function, context);
                    break;
                case Event.ABORT:
                    // Reports success at once and returns without calling prepareNextFunction, so
                    // any remaining entries are skipped.
                    if (eventListener != null) {
                        eventListener.onSuccess();
                    }

                    return;
                case Event.SIGNUP:
                    UserManager.signup(function, context);
                    break;
                case Event.LOGOUT:
                    UserManager.logout(function);
                    break;
                case Event.LOGIN:
                    UserManager.login(function, context);
                    break;
                case Event.FINISH:
                    shouldPreventPageLoading = true;
                    CustomApplication.instance.shouldFinishCurrentSection();
                    break;
                case Event.ADD:
                    PropertyManager.add(function.opt("what"), function.optString("to"));
                    break;
                case Event.MULTIPLY:
                    ObjectUtil.multiply(CustomApplication.instance.getApplicationContext(), function);
                    break;
                case Event.DIVIDE:
                    ObjectUtil.divide(CustomApplication.instance.getApplicationContext(), function);
                    break;
                case Event.INCREASE:
                    ObjectUtil.increase(CustomApplication.instance.getApplicationContext(), function);
                    break;
                case Event.REDUCE:
                    ObjectUtil.reduce(CustomApplication.instance.getApplicationContext(), function);
                    break;
                case Event.DELETE:
                    PropertyManager.delete(function.optString("what"), eventCaller);
                    break;
            }
        } catch (Exception e) {e.printStackTrace();}
        // Reached after every case except set and abort, and also after an exception in any case,
        // so a failing action does not stop the chain.
        prepareNextFunction();
    }

    public void gotoPage(final String pageId, final Context context) {
        Page page = Page.getPage(pageId, context);
        CustomApplication.instance.gotoPage(page);
    }

    public interface EventListener {
        void onSuccess();
        void onFailed();
    }

    public interface EventCaller {
        Object getElementProperty(String key);
        void setElementProperty(String key, String value);
    }

    @Override
    public void onPropertyReady(String key, Object content) {
        // Unregisters this event's tag first, then continues with the next entry.
        PropertyManager.removeListener(key, tag);
        prepareNextFunction();
    }

    public void open(JSONObject function, Context context) {
        try {
            String type = function.optString("what", null);
            if (type == null) return;

            // substring(10) drops "@database" plus one separator, so "@database.users" opens
            // "users". The filter is passed as JSON text and order may be null; any other "what"
            // does nothing.
            if (type.startsWith("@database")) {
                Object filter = function.opt("filter");
                DatabaseManager.open(type.substring(10), filter != null ? filter.toString() : null, function.optString("order", null), context);
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    private void playAudio(final JSONObject function, final Context context) {
        try {

            PropertyManager.get(function.optString("what"), context, new PropertyManager.PropertyListener() {
                @Override
                public void onPropertyReady(String key, Object content) {
                    CustomMediaPlayer.playAudio((String) content, function.optBoolean("loop", false), context);
                }
            }, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
