/*
 * Routes data requests to a backend chosen from a source string. Database settings are looked up
 * in Config under "database.<name>", and only the type "json" is handled, by JsonDatabaseManager.
 * readDocument resolves "@cookie" and "@property" sources through PropertyManager into another
 * source and handles that in turn, and it reads "@file" JSON assets directly. Failures print a
 * trace, and getText also reports them to its listener.
 */
package com.ralrorio.baseproject.app.data;

import android.content.Context;

import com.ralrorio.baseproject.app.Config;
import com.ralrorio.baseproject.util.Util;

import org.json.JSONObject;

public class DatabaseManager {

    public interface DatabaseListener {
        void onDataRead(Object data);
        void onDataFailed();
    }

    public static void open(String path, String filter, String order, Context context) {
        JSONObject db = Config.getJSONObject("database." + path);
        if( db == null ) { return; }
        try {
            if( db.getString("type").equals("json") ) {
                JsonDatabaseManager.open(path, db, filter, order, context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void getText(String where, Context context, DatabaseListener listener) {
        // For where = "@database.users.name", the text between the first character and the last
        // dot gives the config key "database.users". The split gives ["@database", "users",
        // "name"], so database "users" is opened and its field "name" is read.
        JSONObject db = Config.getJSONObject(where.substring(1, where.lastIndexOf(".")));
        if( db == null ) {
            listener.onDataFailed();
            return;
        }
        try {
            String path[] = where.split("\\.");
            if (path[0].equals("@database")) {
                if( db.getString("type").equals("json") ) {
                    JsonDatabaseManager.open(path[1], db, null, null, context);
                    JsonDatabaseManager.getText(path[1], path[2], listener);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onDataFailed();
        }
    }

    public static void readDocument(String source, String filter, String order, Class dataType, DataObjectReceiver dataObjectReceiver, Context context) {
        if( source.startsWith("@cookie") ||
                source.startsWith("@property") ) {
            // The property value is itself a source string, so it goes through this same dispatch
            // again.
            readDocument( (String) PropertyManager.get(source), filter, order, dataType, dataObjectReceiver, context);
        }
        else
        if( source.startsWith("@file") ) {
            if( source.endsWith(".json") ) {
                // substring(6) removes the six characters of "@file/", so "@file/kids.json" loads
                // the asset "kids.json".
                JsonDatabaseManager.readDocument(Util.loadFromAssets(source.substring(6), context), filter, order, dataType, dataObjectReceiver);
            }
        }
        else
        if( source.startsWith("@database")) {
        }
    }
}
