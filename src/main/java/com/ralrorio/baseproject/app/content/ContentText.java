package com.ralrorio.baseproject.app.content;

import android.widget.TextView;

/**
 * Text counterpart of ContentImage: shows a property or cookie value, or the text an http source
 * left in the cache, in its TextView.
 */
public class ContentText extends Content {

    /**
     * The id is the cache key; getFileName(null) returns it when the view reads cached text.
     */
    public ContentText(String _id, String _source, TextView _view) {
        super(_id, _source, _view);
    }

    /**
     * Returns false only when expired or on an exception.
     */
    public boolean putContentInView(int contentType) {
        if( status == EXPIRED ) { return false; }
        // A paused view keeps what it shows and still counts as success; the status stays PAUSED.
        if( status == PAUSED ) { return true; }
        try {
            switch (contentType) {
                // A null object shows as empty text. Any other contentType leaves view and status
                // unchanged and still returns true.
                case AS_OBJECT:
                    ((TextView) view).setText(contentObject == null ? "" : contentObject.toString());
                    status = READY;
                    break;
                case AS_STREAM:
                case AS_TEXT:
                    ((TextView) view).setText(CacheManager.getAsString(getFileName(null)));
                    status = READY;
                    break;
            }
            return true;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Every text type maps to the key, so one cache entry per key; null type is the lookup path.
     */
    public String getFileName(String type) {
        if( type == null ) { return key; }
        // Example: "text/plain" and "application/json" both map to the key; any other type gets no
        // file name.
        if( type.startsWith("text") || type.contains("json") ) return key;
        return null;
    }
}
