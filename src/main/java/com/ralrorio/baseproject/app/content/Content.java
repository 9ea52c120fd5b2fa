/*
 * Base class for content that is loaded from a source string into a view. Loading starts as soon
 * as the object is built, and load picks a loader by the source's prefix. Sources starting with
 * "http" are downloaded in the background with OkHttp and saved to the cache, while "@property"
 * and "@cookie" sources are read through PropertyManager. After a successful load,
 * putContentInView is posted to the main thread with AS_STREAM or AS_OBJECT so a subclass knows
 * where to find the data. Subclasses override getFileName and putContentInView, and they check
 * status so that results arriving after cancel can be ignored.
 */
package com.ralrorio.baseproject.app.content;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.app.firebase.FirestoreManager;

import java.io.IOException;

import okhttp3.OkHttpClient;

public class Content {

    /**
     * Status values that subclasses compare in putContentInView; a new item starts as UNLOADED.
     */
    public static final byte READY = 1;
    public static final byte PAUSED = 2;
    public static final byte EXPIRED = 3;

    /**
     * Tells putContentInView where the loaded data is: AS_STREAM means the cache file named by
     * getFileName, and AS_OBJECT means contentObject.
     */
    public final static byte AS_STREAM = 1;
    public final static byte AS_TEXT = 2;
    public final static byte AS_FILE = 3;
    public final static byte AS_OBJECT = 4;

    public static final byte UNLOADED = 0;

    public byte status = UNLOADED;

    public String key;
    String source;

    View view;

    /**
     * Only marks the item EXPIRED so that a later putContentInView can skip the view; a request
     * already in progress keeps running.
     */
    public void cancel() {
        status = EXPIRED;
    }

    Object contentObject;

    /**
     * load runs inside this constructor, before the body of any subclass constructor has executed.
     */
    public Content(String _key, String _source, View _view) {
        key = _key;
        view = _view;
        source  = _source;
        load();
    }

    /**
     * A source that matches none of the prefixes is never loaded and stays UNLOADED.
     */
    public void load() {
        if (this.source.startsWith("http")) {
            loadFromURL(this.source);
        }
        else if (this.source.startsWith("@property") ||
                this.source.startsWith("@cookie") ) {
            loadFromProperty(this.source);
        }
        else if (this.source.startsWith("@firebase.firestore") ) {
            loadFromFirestore();
        }
    }

    /**
     * Errors are dropped in onFailure, so status does not change on a network failure. On success,
     * the body is copied into the cache under the name getFileName derives from the Content-Type
     * header. The view is updated through the main looper because views must be changed on the UI
     * thread, and only after the copy succeeds.
     */
    public void loadFromURL(String url) {
        OkHttpClient client = new OkHttpClient();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {

            public void onFailure(okhttp3.Call call, IOException e) {}

            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful()) {
                    String contentType = response.header("Content-Type");
                    String cacheName = getFileName(contentType);
                    if( CacheManager.add(response.body().byteStream(), cacheName) ) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                putContentInView(AS_STREAM);
                            }
                        });
                    }
                }
                // Reached for both successful and unsuccessful responses, so the response is
                // always released once the body has been copied.
                response.close();
            }
        });
    }

    /**
     * The whole source string is used as the property key. The value the listener receives is
     * stored in contentObject before AS_OBJECT is posted to the main thread.
     */
    public void loadFromProperty(String key) {
        PropertyManager.get(key, view.getContext(), new PropertyManager.PropertyListener() {
            public void onPropertyReady(String key, Object content) {
                contentObject = content;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        putContentInView(AS_OBJECT);
                    }
                });
            }
        }, key);
    }

    private void loadFromFirestore() {
        FirestoreManager.prepare();
        String path = source.substring("@firebase.firestore.".length());
    }

    /**
     * Overridden to turn a Content-Type header into the cache file name that the stream loaders
     * write to and read from.
     */
    public String getFileName(String contentType) {
        return null;
    }

    /**
     * Overridden to put the loaded data into the view; the return value reports whether the call
     * was handled.
     */
    public boolean putContentInView(int contentType) {
        return false;
    }
}
