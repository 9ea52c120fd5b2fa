/*
 * Keeps named JSON databases loaded from assets and reads records out of JSON text. A database is
 * a JSON object of entries. open loads it once and then filters and orders its list of keys, and a
 * later open of an opened database only applies the filter and order again. Filters are a JSON
 * array of {what, is} objects; both sides are resolved through PropertyManager and compared as
 * strings. readDocument parses a document directly, converts each entry that passes into the given
 * DataObject type, and hands it to the receiver. The shared instance is created by open and used
 * by getText, so getText depends on an earlier open.
 */
package com.ralrorio.baseproject.app.data;

import android.content.Context;

import com.ralrorio.baseproject.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonDatabaseManager {

    private static JsonDatabaseManager instance;

    HashMap<String, JSONDatabase> databases = new HashMap<>();

    private JsonDatabaseManager() {}

    /**
     * Creates and registers an empty JSONDatabase the first time an id is requested, so the result
     * is never null.
     */
    public JSONDatabase getDatabase(String _id) throws Exception {
        JSONDatabase db = instance.databases.get(_id);
        if( db == null ) {
            db = new JSONDatabase();
            databases.put(_id, db);
        }
        return db;
    }

    public static void open(String path, JSONObject db, String filter, String order, Context context) throws Exception {
        if (instance == null) {
            instance = new JsonDatabaseManager();
        }
        // The database is stored under the name from the path, while the config's "source" names
        // the asset that is loaded.
        JSONDatabase database = instance.getDatabase(path);
        database.open(db.getString("source"), filter, order, context);
    }

    public static void readDocument(String source, String _filters, String _order, Class dataType, DataObjectReceiver dataObjectReceiver) {
        try {
            JSONArray filters = Util.intoJSONArray(_filters);

            JSONObject doc = new JSONObject(source);
            // Each top-level key is one record. If a value is not an object, getJSONObject throws,
            // and the remaining entries are skipped.
            Iterator<String> keys = doc.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject obj = doc.getJSONObject(key);
                if (filters != null && !filterCompliance(obj, filters)) {
                    continue;
                }
                DataObject dataObject = (DataObject) Util.parseJSON(dataType, obj);
                // The id is assigned after parsing so that the JSON key becomes the record's id.
                dataObject.id = key;
                dataObjectReceiver.onDataObjectReceived(dataObject);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the entry at the first kept key is consulted, through JSONDatabase.get. A missing field
     * calls onDataFailed.
     */
    public static void getText(String path, String key, DatabaseManager.DatabaseListener listener) throws Exception {
        JSONDatabase database = instance.getDatabase(path);
        if (database != null) {
            Object data = database.get(key);
            if (data == null) {
                listener.onDataFailed();
            } else {
                listener.onDataRead(data);
            }
        }
    }

    /**
     * Filters are checked from last to first, every filter must pass, and a filter without "is" is
     * skipped. If "what" resolves to "kind" and "is" resolves to "daily", {"kind":"daily"} passes
     * while {"kind":"weekly"} or an object without "kind" fails. A number in "is" is compared
     * through toString, so 3 matches "3". An exception stops the check and counts the object as
     * passing.
     */
    private static boolean filterCompliance(JSONObject obj, JSONArray _filters) {
        try {
            for (int c = _filters.length() - 1; c >= 0; c--) {
                JSONObject filter = _filters.getJSONObject(c);
                String whatFilter = (String) PropertyManager.get(filter.getString("what"));
                if (filter.has("is")) {
                    if (!obj.has(whatFilter)) {
                        return false;
                    }
                    Object isValue = filter.get("is");
                    if (isValue instanceof String) {
                        isValue = PropertyManager.get((String) isValue);
                    }
                    if (!isValue.toString().equals(obj.get(whatFilter).toString())) {
                        return false;
                    }
                }
            }
        } catch (Exception ex) {}
        return true;
    }

    /**
     * Holds one database's parsed data together with the filtered and ordered key list that get
     * reads.
     */
    private class JSONDatabase {

        static final byte CLOSED = 0;
        static final byte OPENING = 1;
        static final byte OPENED = 2;

        JSONObject data;
        /**
         * Working list over data: filtering removes keys and ordering rearranges them, while data
         * itself stays unchanged.
         */
        ArrayList<String> keys;

        byte status = CLOSED;
        
        public JSONDatabase() {
            keys = new ArrayList<>();
        }

        public void setData(String data) {
            try {
                this.data = new JSONObject(data);
                resetKeys();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        private void resetKeys() {
            this.keys.clear();
            Iterator<String> iterator = this.data.keys();
            while(iterator.hasNext()) {
                this.keys.add(iterator.next());
            }
        }

        /**
         * Reads the field from the entry at the first position in keys, so after a random order
         * each open may answer from a different record. It returns null when no keys remain.
         */
        public Object get(String key) {
            try {
                if (keys.size() > 0) {
                    return this.data.getJSONObject(keys.get(0)).get(key);
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * The list starts again from all keys, so filters from earlier opens do not pile up. The
         * loop runs backwards so that removing a key does not shift indexes still to be visited,
         * and an exception stops filtering with the lower keys left in place.
         */
        public void refreshFilter(String _filters) {
            if( _filters == null ) {
                return;
            }
            resetKeys();
            int size = this.keys.size();
            JSONArray filters = Util.intoJSONArray(_filters);
            for (int c = size - 1; c >= 0; c--) {
                try {
                    if( !JsonDatabaseManager.filterCompliance(data.getJSONObject(this.keys.get(c)), filters) ) {
                        this.keys.remove(c);
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            }
        }

        /**
         * Only "random" is recognised, and any other value keeps the current order. Each position,
         * from last to first, is swapped with a random index anywhere in the list.
         */
        public void refreshOrder(String _order) {
            if( _order == null ) {
                return;
            }
            if( _order.equals("random") ) {
                int size = this.keys.size();
                Random random = new Random();
                for (int c = size - 1; c >= 0; c--) {
                    int index = random.nextInt(size);
                    if (index != c) {
                        String key = this.keys.get(index);
                        this.keys.set(index, this.keys.get(c));
                        this.keys.set(c, key);
                    }
                }
            }
        }

        /**
         * Opening an OPENED database applies the filter and order again and then returns, and an
         * OPENING one returns unchanged. A failed load sets status back to CLOSED so that a later
         * open tries again.
         */
        public void open(String url, String filter, String order, Context context) {
            if( status == OPENED )  {
                refreshFilter(filter);
                refreshOrder(order);
            }
            if( status != CLOSED ) {
                return;
            }
            // OPENING is set before loading so that calls made during the load stop at the check
            // above.
            status = OPENING;
            try {
                // remote sources are not loaded here
                if( url.startsWith("http") ) {
                }
                else {
                    setData(Util.loadFromAssets(url, context));
                    refreshFilter(filter);
                    refreshOrder(order);
                    status = OPENED;
                }
            } catch(Exception ex) {
                status = CLOSED;
                ex.printStackTrace();
            }
        }
    }
}
