/*
 * Lists kids read from the key template users.(@firebase.user.id).kids, one row per
 * Kid_listDataObject showing its name. loadFromSource clears the list and asks FirestoreManager to
 * read that key with this adapter as receiver, and onDataObjectReceived appends each item whose id
 * is new. A tap on a row, or on its remove or edit button, records the row's id in selectedItem
 * for getElementProperty("selected"). The buttons then run "kid_remove.onclick" or
 * "kid_edit.onclick", and onTouch dims them while pressed.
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
import com.ralrorio.baseproject.app.data.Kid_listDataObject;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.app.firebase.FirestoreManager;
import com.ralrorio.baseproject.util.Util;
import com.belvivik.kids.relationships.management.CustomApplication;
import com.belvivik.kids.relationships.management.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class Kid_listListAdapter extends RecyclerView.Adapter<Kid_listListAdapter.CustomViewHolder> implements View.OnClickListener, View.OnTouchListener, DataObjectReceiver {
    /**
     * Static, so shared across all instances of this class; it records that a press began on an
     * already dimmed view so the release leaves its alpha.
     */
    private static boolean shouldntTouch = false;
    JSONObject events;
    String selectedItem;
    /**
     * Kids in arrival order, indexed by adapter position.
     */
    ArrayList<DataObject> data = new ArrayList<>();

    public void setEvents(Object value){
        // Cast on entry; a non-JSONObject value throws ClassCastException.
        this.events = (JSONObject)value;
    }

    public Object getElementProperty(String property) {
        // Only "selected" is answered, with the last tapped row's id or null before any tap.
        if (property.equals("selected"))
            return selectedItem;
        return null;
    }

    public void loadFromSource(String filters) {
        // Emptying and notifying first blanks the list at once, so rows from an earlier load are
        // not kept alongside new ones.
        data.clear();
        FirestoreManager.prepare();
        // getFinalKey resolves the key template; this adapter as receiver routes each result to
        // onDataObjectReceived.
        FirestoreManager.readDocument(PropertyManager.getFinalKey("users.(@firebase.user.id).kids"), filters, "Kid_listListAdapter", Kid_listDataObject.class, this);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ConstraintLayout layout = (ConstraintLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.content__kid_list__list_item, parent, false);
        final CustomViewHolder holder = new CustomViewHolder(layout);
        // The holder is stored as tag on the row and both buttons so the shared onClick can find
        // the row's item from the clicked view.
        layout.setTag(holder);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                selectedItem = holder.item.id;

            }
        });

        View removeButton = layout.findViewById(R.id.kid_remove);
        removeButton.setTag(holder);
        Util.setAsButton(removeButton, this, this);


        View editButton = layout.findViewById(R.id.kid_edit);
        editButton.setTag(holder);
        // The adapter is both the click and the touch listener handed to Util.setAsButton.
        Util.setAsButton(editButton, this, this);


        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, int position) {
        if(data == null)
            return;
        holder.position = position;
        Kid_listDataObject item = (Kid_listDataObject)data.get(position);
        holder.item = item;

        Object currentValue;

        // The kid's name is shown in the view with id b_description; a null name sets empty text
        // so a recycled row keeps no old name.
        currentValue = item.getName();
        if(currentValue != null)
            holder.contentLineContentB_description.setText(currentValue.toString());
        else
            holder.contentLineContentB_description.setText("");


    }


    @Override
    public int getItemCount() {
        if(data != null)
            return data.size();
        else
            return 0;
    }

    public void onClick(View view) {

        CustomViewHolder holder = (CustomViewHolder)view.getTag();
        // The selection is stored before the switch, so it already holds this kid's id while the
        // chosen event runs.
        selectedItem = holder.item.id;
        Event event;
        switch(view.getId()){
            case R.id.kid_remove:
                // Looks up the named event with the button's context and executes it on the
                // current activity with a null argument.
                event = new Event(Event.getEvent("kid_remove.onclick", view.getContext()), CustomApplication.instance.currentActivity, view.getContext());
                event.execute(null);
                break;
            case R.id.kid_edit:
                event = new Event(Event.getEvent("kid_edit.onclick", view.getContext()), CustomApplication.instance.currentActivity, view.getContext());
                event.execute(null);
                break;
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Example: alpha 1.0 goes to 0.25 on ACTION_DOWN and back to 1.0 on release; a view at 0.3
        // sets the flag instead and stays at 0.3, after which the flag resets.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(!shouldntTouch)
                    view.setAlpha(1.0f);
                shouldntTouch = false;
                break;
            case MotionEvent.ACTION_DOWN:
                if (view.getAlpha() < 1.0f)
                    shouldntTouch = true;
                else
                    view.setAlpha(0.25f);
                break;
        }
        // Returning false keeps the touch unconsumed so the button's click still fires.
        return false;
    }


    /**
     * Caches the name view and keeps the bound position and item that click handlers read.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder{
        TextView contentLineContentB_description;
        public View parent;
        public int position;
        Kid_listDataObject item;
        public CustomViewHolder(View v){
            super(v);
            this.parent = v;

            contentLineContentB_description = v.findViewById(R.id.b_description);
        }
    }

    public void onDataObjectReceived(Object listDataObject) {
        int dataSize = data.size();
        DataObject newItem = (DataObject)listDataObject;
        String itemID = newItem.id;
        // Scans backward for an equal id and ignores a repeat, so ids k1, k1 give one row; a new
        // id is appended and the list redrawn.
        for (int i = dataSize - 1; i >= 0; i--)
            if (data.get(i).id.equals(itemID))
                return;
        data.add(newItem);
        notifyDataSetChanged();
    }


    /**
     * Always reports the back press as not handled.
     */
    public boolean onBackPressed() {
        return false;
    }

}
