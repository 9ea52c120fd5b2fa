/*
 * Lists behaviors read from the key template users.(@firebase.user.id).behaviors as selectable
 * rows of reward, description and type icon, each backed by a Behavior_selector_listDataObject.
 * loadFromSource clears the list and starts a FirestoreManager read with this adapter as receiver;
 * onDataObjectReceived then appends each item whose id is not already present. Tapping a row
 * stores its id in selectedItem, readable through getElementProperty("selected"), and then runs
 * the "behavior_selector_list.onclick" event. Rows here carry no buttons of their own.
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
import com.ralrorio.baseproject.app.data.Behavior_selector_listDataObject;
import com.ralrorio.baseproject.app.data.DataObject;
import com.ralrorio.baseproject.app.data.DataObjectReceiver;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.app.firebase.FirestoreManager;
import com.ralrorio.baseproject.util.Util;
import com.belvivik.kids.relationships.management.CustomApplication;
import com.belvivik.kids.relationships.management.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class Behavior_selector_listListAdapter extends RecyclerView.Adapter<Behavior_selector_listListAdapter.CustomViewHolder> implements View.OnClickListener, View.OnTouchListener, DataObjectReceiver {
    /**
     * Static and shared by all instances of this class; set when a press starts on a view below
     * full alpha so the release does not reset it.
     */
    private static boolean shouldntTouch = false;
    JSONObject events;
    String selectedItem;
    /**
     * Items in arrival order, indexed by adapter position.
     */
    ArrayList<DataObject> data = new ArrayList<>();

    public void setEvents(Object value){
        // Cast on entry; a value that is not a JSONObject throws ClassCastException.
        this.events = (JSONObject)value;
    }

    public Object getElementProperty(String property) {
        // Answers only "selected", with the id of the last tapped row or null before any tap;
        // other keys give null.
        if (property.equals("selected"))
            return selectedItem;
        return null;
    }

    public void loadFromSource(String filters) {
        // Emptying and notifying before the read makes the list blank at once, so old rows never
        // mix with results of this load.
        data.clear();
        FirestoreManager.prepare();
        // The key template is resolved by PropertyManager.getFinalKey; this adapter as receiver is
        // what brings results into onDataObjectReceived.
        FirestoreManager.readDocument(PropertyManager.getFinalKey("users.(@firebase.user.id).behaviors"), filters, "Behavior_selector_listListAdapter", Behavior_selector_listDataObject.class, this);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ConstraintLayout layout = (ConstraintLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.content__behavior_selector_list__list_item, parent, false);
        final CustomViewHolder holder = new CustomViewHolder(layout);
        // The holder is kept as the row's tag so a view passed to onClick can be mapped back to
        // its item.
        layout.setTag(holder);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The id is taken from holder.item at click time, so a recycled holder reports the
                // item it shows now, and it is stored before the event runs.
                selectedItem = holder.item.id;

                Event event;
                try {
                    // Any exception from looking up, building or running the event is swallowed,
                    // so a failure there still leaves the selection changed.
                    event = new Event(Event.getEvent("behavior_selector_list.onclick", holder.parent.getContext()), CustomApplication.instance.currentActivity, holder.parent.getContext());
                    event.execute(null);
                } catch (Exception ex) {
                    /**< Intentionally ignored */
                }

            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, int position) {
        if(data == null)
            return;
        holder.position = position;
        Behavior_selector_listDataObject item = (Behavior_selector_listDataObject)data.get(position);
        holder.item = item;

        Object currentValue;

        currentValue = item.getReward();
        // A null reward or description sets empty text, so a recycled row shows no text left from
        // its last item.
        if(currentValue != null)
            holder.contentLineContentB_reward.setText(currentValue.toString());
        else
            holder.contentLineContentB_reward.setText("");


        currentValue = item.getDescription();
        if(currentValue != null)
            holder.contentLineContentB_description.setText(currentValue.toString());
        else
            holder.contentLineContentB_description.setText("");


        currentValue = item.getType();
        // A Drawable is set directly; any other value becomes a string looked up as a drawable
        // resource name via Util.getResId. A null type leaves the icon unchanged.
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

        // Expects the view's tag to be a CustomViewHolder with a bound item; the id of that item
        // becomes the selection.
        CustomViewHolder holder = (CustomViewHolder)view.getTag();
        selectedItem = holder.item.id;
        switch(view.getId()){
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Example: alpha 1.0 becomes 0.25 on ACTION_DOWN and 1.0 again on ACTION_UP or
        // ACTION_CANCEL; a view already at 0.4 sets the flag on ACTION_DOWN and keeps 0.4 through
        // the release.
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
        // Returning false lets the view's normal click handling continue after this feedback.
        return false;
    }


    /**
     * Holds the row's reward, description and icon views, found once per inflated layout, with the
     * bound position and item.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder{
        TextView contentLineContentB_reward;
        TextView contentLineContentB_description;
        ImageView contentLineContentB_icon;
        public View parent;
        public int position;
        Behavior_selector_listDataObject item;
        public CustomViewHolder(View v){
            super(v);
            this.parent = v;

            contentLineContentB_reward = v.findViewById(R.id.b_reward);
            contentLineContentB_description = v.findViewById(R.id.b_description);
            contentLineContentB_icon = v.findViewById(R.id.b_icon);
        }
    }

    public void onDataObjectReceived(Object listDataObject) {
        int dataSize = data.size();
        DataObject newItem = (DataObject)listDataObject;
        String itemID = newItem.id;
        // Backward scan for an equal id; a repeat returns early, so ids x, y, x give two rows.
        // Only a new id is appended and the list redrawn.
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
