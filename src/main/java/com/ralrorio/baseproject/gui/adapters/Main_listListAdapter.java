/*
 * Shows the current user's kids in a RecyclerView, with a score and a name on each row.
 * loadFromSource clears the list and asks FirestoreManager to read the kids collection under the
 * signed-in user's key, passing this adapter as the receiver. Each object then arrives through
 * onDataObjectReceived, which drops duplicate ids and appends the rest. Tapping a row stores that
 * row's id in selectedItem before the "main_list.onclick" event runs, so anything that reads
 * "selected" through getElementProperty during the event sees the tapped row.
 */
package com.ralrorio.baseproject.gui.adapters;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.data.DataObject;
import com.ralrorio.baseproject.app.data.DataObjectReceiver;
import com.ralrorio.baseproject.app.data.Main_listDataObject;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.app.firebase.FirestoreManager;
import com.belvivik.kids.relationships.management.CustomApplication;
import com.belvivik.kids.relationships.management.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class Main_listListAdapter extends RecyclerView.Adapter<Main_listListAdapter.CustomViewHolder>  implements View.OnClickListener, View.OnTouchListener, DataObjectReceiver {
    /**
     * Set by setEvents with a cast, so passing anything other than a JSONObject throws
     * ClassCastException.
     */
    JSONObject events;
    /**
     * Filled only through onDataObjectReceived and emptied by loadFromSource; each entry is cast
     * to Main_listDataObject when bound.
     */
    ArrayList<DataObject> data = new ArrayList<>();
    /**
     * Static, so every adapter instance shares one flag; it marks a press that began on an already
     * dimmed view, so the release leaves that alpha alone.
     */
    private static boolean shouldntTouch;
/**
 * Id of the last tapped row; it stays null until a row is tapped.
 */
String selectedItem;

    public void setEvents(Object events) {
        this.events = (JSONObject) events;
    }

    /**
     * Only the "selected" reference is answered; any other name returns null.
     */
    public Object getElementProperty(String reference) {
        if( reference.equals("selected")){
            return selectedItem;
        }

        return null;
    }

    public void loadFromSource(String filters) {
        data.clear();
        FirestoreManager.prepare();
        // The template is expanded by PropertyManager before use, so the read targets a path that
        // holds the current Firebase user id.
        String reference = PropertyManager.getFinalKey("users.(@firebase.user.id).kids");
        // Results come back through onDataObjectReceived because this adapter is passed as the
        // receiver, and the class argument tells the reader which data object type to build.
        FirestoreManager.readDocument( reference, filters,
                "Main_listListAdapter", Main_listDataObject.class, this);

        // Refreshes at once, so the cleared list is shown without waiting for the first received
        // object.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content__main_list__list_item, parent, false);
        CustomViewHolder holder = new CustomViewHolder(v);
        // The tag lets onClick(View) get the holder back from the clicked view.
        v.setTag(holder);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // holder.item is the object last bound to this row, so after recycling the id
                // follows the row's current content.
                selectedItem = holder.item.id;
                try{
                    Event e = new Event(Event.getEvent("main_list.onclick", holder.parent.getContext()),
                            CustomApplication.instance.currentActivity,
                            holder.parent.getContext());

                e.execute(null);
                } catch (Exception ex){

                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        if( data == null){
            return;
        }
        holder.position = position;
        // The cast requires every entry in data to be a Main_listDataObject.
        Main_listDataObject dObject = (Main_listDataObject)data.get(position);
        holder.item = dObject;

        Object propertyScore = dObject.getScore();
                // A null score or name empties the TextView, so a recycled row keeps no earlier text.
                if (propertyScore != null) {
            holder.contentLineContentMain_kid_score.setText(propertyScore.toString());
        } else {
            holder.contentLineContentMain_kid_score.setText("");
        }

Object propertyName = dObject.getName();
if(propertyName != null) {
holder.contentLineContentMain_kid_name.setText(propertyName.toString());
} else {
holder.contentLineContentMain_kid_name.setText("");
}

    }

    @Override
    public int getItemCount() {
        return data!= null?data.size():0;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onClick(View v) {
        CustomViewHolder holder = (CustomViewHolder) v.getTag();
        selectedItem = holder.item.id;
    }

    /**
     * Gives press feedback. For example, a view at alpha 1 drops to 0.25 on ACTION_DOWN and
     * returns to 1 on ACTION_UP or ACTION_CANCEL.
     */
    public boolean onTouch(final View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A view already below full alpha, for example 0.5, is left as it is: the flag is
                // set, and the release that follows skips the reset, so the view stays at 0.5.
                if( v.getAlpha() < 1){
                    shouldntTouch = true;
                    return false;
                }
                v.setAlpha(.25f);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(!shouldntTouch) {
                    v.setAlpha(1f);
                }
                // The flag is cleared on every release, so only the current press is affected.
                shouldntTouch = false;
                break;
        }
        // Returning false leaves the event unconsumed, so click handling still runs.
        return false;
    }

    @Override
    public void onDataObjectReceived(Object data) {
        // The scan runs from the newest entry back to the oldest. For example, with ids [a, b]
        // already stored, an incoming b returns early and the list is unchanged, while an incoming
        // c is appended as the third row.
        int pos = this.data.size();
        DataObject object = (DataObject)data;
        String id = object.id;

        // ignore objects whose id is already in the list
        for( int i = pos-1; i >=0; i--){

            DataObject ref = (DataObject)this.data.get(i);
            if( ref.id.equals( id)){
                return;
            }
        }

        this.data.add( object);
        // Each accepted object triggers a full refresh of the list.
        notifyDataSetChanged();
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public View parent;
        TextView contentLineContentMain_kid_score;
TextView contentLineContentMain_kid_name;
        /**
         * Set by onBindViewHolder and read by the click handlers; it is null until the holder is
         * first bound.
         */
        Main_listDataObject item;

        public CustomViewHolder(View v) {
            super(v);
            this.parent = v;
            this.contentLineContentMain_kid_score = v.findViewById(R.id.main_kid_score);
this.contentLineContentMain_kid_name = v.findViewById(R.id.main_kid_name);
        }
    }
}
