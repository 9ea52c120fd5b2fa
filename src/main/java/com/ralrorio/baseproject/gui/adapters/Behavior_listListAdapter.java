/*
 * Lists the behaviors read from the key template users.(@firebase.user.id).behaviors in a
 * RecyclerView, one row per Behavior_listDataObject showing description, reward and an icon taken
 * from its type. loadFromSource empties the list and asks FirestoreManager to read that key,
 * passing this adapter as the receiver, and items then arrive through onDataObjectReceived, which
 * skips repeated ids. A tap on a row or on its remove or edit button stores the row's id in
 * selectedItem, which getElementProperty returns under "selected". The two buttons also run their
 * named onclick events, and onTouch dims them while pressed.
 */
package com.ralrorio.baseproject.gui.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.data.Behavior_listDataObject;
import com.ralrorio.baseproject.app.data.DataObject;
import com.ralrorio.baseproject.app.data.DataObjectReceiver;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.app.firebase.FirestoreManager;
import com.ralrorio.baseproject.util.Util;
import com.belvivik.kids.relationships.management.CustomApplication;
import com.belvivik.kids.relationships.management.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class Behavior_listListAdapter extends RecyclerView.Adapter<Behavior_listListAdapter.CustomViewHolder> implements View.OnClickListener, View.OnTouchListener, DataObjectReceiver {
    /**
     * Static, so one flag is shared by every instance of this adapter class; it marks a press that
     * began on a view already below full alpha, so the release leaves that alpha alone.
     */
    private static boolean shouldntTouch = false;
    JSONObject events;
    String selectedItem;
    /**
     * Rows in arrival order; the list index is the adapter position used by onBindViewHolder and
     * getItemCount.
     */
    ArrayList<DataObject> data = new ArrayList<>();

    public void setEvents(Object value){
        // The value is cast on entry, so anything that is not a JSONObject throws
        // ClassCastException here.
        this.events = (JSONObject)value;
    }

    public Object getElementProperty(String property) {
        // Only the key "selected" is answered, giving the id of the last tapped row, or null
        // before any tap; every other key yields null.
        if (property.equals("selected"))
            return selectedItem;
        return null;
    }

    public void loadFromSource(String filters) {
        // Clearing and notifying before the read shows an empty list at once, so rows from an
        // earlier load never mix with the new results.
        data.clear();
        FirestoreManager.prepare();
        // PropertyManager.getFinalKey resolves the key template first; passing this adapter as
        // receiver routes the results into onDataObjectReceived.
        FirestoreManager.readDocument(PropertyManager.getFinalKey("users.(@firebase.user.id).behaviors"), filters, "Behavior_listListAdapter", Behavior_listDataObject.class, this);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ConstraintLayout layout = (ConstraintLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.content__behavior_list__list_item, parent, false);
        final CustomViewHolder holder = new CustomViewHolder(layout);
        // The holder is stored as the tag of the row and of both buttons, so the click handlers
        // can recover the row's item from the clicked view alone.
        layout.setTag(holder);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // holder.item is read at click time, so a recycled holder reports the item it
                // currently shows.
                selectedItem = holder.item.id;

            }
        });

        View removeButton = layout.findViewById(R.id.bh_remove);
        removeButton.setTag(holder);
        // This adapter implements both the click and the touch listener interfaces and is handed
        // to Util.setAsButton for the button.
        Util.setAsButton(removeButton, this, this);


        View editButton = layout.findViewById(R.id.bh_edit);
        editButton.setTag(holder);
        Util.setAsButton(editButton, this, this);


        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, int position) {
        if(data == null)
            return;
        holder.position = position;
        Behavior_listDataObject item = (Behavior_listDataObject)data.get(position);
        holder.item = item;

        Object currentValue;

        currentValue = item.getDescription();
        // A null value sets empty text, so a recycled row keeps no text from its previous item.
        if(currentValue != null)
            holder.contentLineContentB_description.setText(currentValue.toString());
        else
            holder.contentLineContentB_description.setText("");


        currentValue = item.getReward();
        if(currentValue != null)
            holder.contentLineContentB_reward.setText(currentValue.toString());
        else
            holder.contentLineContentB_reward.setText("");


        currentValue = item.getType();
        // A Drawable is shown directly; any other value is turned into a string and looked up as a
        // drawable resource name through Util.getResId. A null type leaves the image view as it
        // was.
        if(currentValue != null)
            if(currentValue instanceof Drawable)
                holder.contentLineContentB_icon.setImageDrawable((Drawable)currentValue);
            else
                holder.contentLineContentB_icon.setImageResource(Util.getResId(currentValue.toString(), R.drawable.class));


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
        // selectedItem is updated before the switch, so it already holds this row's id while
        // either event executes.
        selectedItem = holder.item.id;
        Event event;
        switch(view.getId()){
            case R.id.bh_remove:
                // The event is looked up by name with the button's context and run against the
                // current activity with a null argument.
                event = new Event(Event.getEvent("bh_remove.onclick", view.getContext()), CustomApplication.instance.currentActivity, view.getContext());
                event.execute(null);
                break;
            case R.id.bh_edit:
                event = new Event(Event.getEvent("bh_edit.onclick", view.getContext()), CustomApplication.instance.currentActivity, view.getContext());
                event.execute(null);
                break;
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Example: a button at alpha 1.0 drops to 0.25 on ACTION_DOWN and returns to 1.0 on
        // ACTION_UP; one already at 0.5 sets the flag on ACTION_DOWN, stays at 0.5 on ACTION_UP,
        // and the flag is cleared.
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
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // after this feedback.
        return false;
    }


    /**
     * Caches the row's views, looked up once per inflated layout, plus the bound position and item
     * that the click handlers read.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder{
        TextView contentLineContentB_description;
        TextView contentLineContentB_reward;
        ImageView contentLineContentB_icon;
        public View parent;
        public int position;
        Behavior_listDataObject item;
        public CustomViewHolder(View v){
            super(v);
            this.parent = v;

            contentLineContentB_description = v.findViewById(R.id.b_description);
            contentLineContentB_reward = v.findViewById(R.id.b_reward);
            contentLineContentB_icon = v.findViewById(R.id.b_icon);
        }
    }

    public void onDataObjectReceived(Object listDataObject) {
        int dataSize = data.size();
        DataObject newItem = (DataObject)listDataObject;
        String itemID = newItem.id;
        // Scans backward for an equal id and drops a repeat, so receiving ids a, b, b leaves two
        // rows; a new id is appended and the whole list redrawn.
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
