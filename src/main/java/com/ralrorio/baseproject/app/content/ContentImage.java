/*
 * Puts image content into an ImageView. A downloaded image is decoded with BitmapFactory from the
 * cache file named by the key, and status becomes READY. A PAUSED item reports success without
 * touching the view, and an EXPIRED one reports false. For AS_TEXT, the cached text is treated as
 * a URL and a new download starts.
 */
package com.ralrorio.baseproject.app.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ContentImage extends Content {

    public ContentImage(String _id, String _source, ImageView _view) {
        super(_id, _source, _view);
    }

    public boolean putContentInView(int contentType) {
        if( status == EXPIRED ) { return false; }
        if( status == PAUSED ) { return true; }
        try {
            switch (contentType) {
                case AS_STREAM:
                    Bitmap bitmap = BitmapFactory.decodeStream(CacheManager.getStream(getFileName(null)));
                    ((ImageView) view).setImageBitmap(bitmap);
                    status = READY;
                    break;
                case AS_TEXT:
                    loadFromURL(CacheManager.getAsString(getFileName(null)));
                    break;
            }
            return true;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Accepted types are null or types ending in jpeg, png or bmp, and all of them give the key.
     * For example, "image/png" caches under the key, while "image/gif" gives null.
     */
    public String getFileName(String type) {
        if( type == null ) { return key; }
        if( type.endsWith("jpeg") ) return key;
        else
        if( type.endsWith("png") ) return key;
        else
        if( type.endsWith("bmp") ) return key;
        return null;
    }
}
