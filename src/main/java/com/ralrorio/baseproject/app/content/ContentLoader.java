/*
 * Registry that creates content for a view and keeps it under an id. add makes a ContentText for a
 * TextView or a ContentImage for an ImageView, checking in that order, and loading starts at once;
 * any other view is ignored. cancel expires an entry and removes it. init replaces the registry
 * and drops its entries, while add creates the registry lazily.
 */
package com.ralrorio.baseproject.app.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class ContentLoader {

    private static ContentLoader instance;

    HashMap<String, Content> contents = new HashMap<>();

    public static void init() {
        instance = new ContentLoader();
    }

    public static void add(String id, String source, View view) {
        if( instance == null ) {
            instance = new ContentLoader();
        }
        Content content  = null;
        if( view instanceof TextView ) {
            content = new ContentText(id, source, (TextView) view);
        }
        else
        if( view instanceof ImageView ) {
            content = new ContentImage(id, source, (ImageView) view);
        }
        if( content != null ) {
            // Reusing an id replaces the stored entry without cancelling the earlier one.
            instance.contents.put(id, content);
        }
    }

    public static void cancel(String id) {
        if( instance == null ) { return; }
        Content content = instance.contents.get(id);
        if( content != null ) {
            content.cancel();
            instance.contents.remove(id);
        }
    }
}
