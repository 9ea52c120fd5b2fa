/*
 * Lists the behaviors stored under the key template
 * users.(@firebase.user.id).kids.(@property.selectedKid).behaviors, showing each
 * Kid_report_listDataObject's reward and description. loadFromSource clears the list and starts a
 * FirestoreManager read with this adapter as receiver, and onDataObjectReceived appends items with
 * ids not yet present. Tapping a row records its id in selectedItem and runs
 * "kid_report_list.onclick", ignoring any exception it raises. Each row's remove button also
 * records the id and runs "kid_behave_remove.onclick", with onTouch dimming it while pressed.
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
import com.ralrorio.baseproject.app.data.Kid_report_listDataObject;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.app.firebase.FirestoreManager;
import com.ralrorio.baseproject.util.Util;
import com.belvivik.kids.relationships.management.CustomApplication;
import com.belvivik.kids.relationships.management.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class Kid_report_listListAdapter extends RecyclerView.Adapter<Kid_report_listListAdapter.CustomViewHolder> implements View.OnClickListener, View.OnTouchListener, DataObjectReceiver {
    /**
     * Static, shared by all instances of this class; set when a press starts on an already dimmed
     * view so the release keeps that alpha.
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
        // Only "selected" is answered, with the last tapped row's id or null before any tap.
        if (property.equals("selected"))
            return selectedItem;
        return null;
    }

    public void loadFromSource(String filters) {
        // Clearing and notifying before the read shows an empty list at once, so items of a
        // previous kid never mix with the new ones.
        data.clear();
        FirestoreManager.prepare();
        // The template holds both the user id and the selectedKid property, resolved by
        // getFinalKey at call time, so which kid is read depends on that property when loading
        // starts.
        FirestoreManager.readDocument(PropertyManager.getFinalKey("users.(@firebase.user.id).kids.(@property.selectedKid).behaviors"), filters, "Kid_report_listListAdapter", Kid_report_listDataObject.class, this);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ConstraintLayout layout = (ConstraintLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.content__kid_report_list__list_item, parent, false);
        final CustomViewHolder holder = new CustomViewHolder(layout);
        // The holder is tagged on the row and the remove button so onClick can map the clicked
        // view back to its item.
        layout.setTag(holder);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                selectedItem = holder.item.id;

                Event event;
                // The id is stored before the event, and any exception from building or running it
                // is swallowed, leaving only the selection change.
                try {
                    event = new Event(Event.getEvent("kid_report_list.onclick", holder.parent.getContext()), CustomApplication.instance.currentActivity, holder.parent.getContext());
                    event.execute(null);
                } catch (Exception ex) {
                    /**< Intentionally ignored */
                }

            }
        });

        View removeButton = layout.findViewById(R.id.kid_behave_remove);
        removeButton.setTag(holder);
        // This adapter, implementing both listener interfaces, is handed to Util.setAsButton for
        // the remove button.
        Util.setAsButton(removeButton, this, this);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, int position) {
        if(data == null)
            return;
        holder.position = position;
        Kid_report_listDataObject item = (Kid_report_listDataObject)data.get(position);
        holder.item = item;

        Object currentValue;

        // A null reward or description empties its text, so a recycled view keeps none.
        currentValue = item.getReward();
        if(currentValue != null)
            holder.contentLineContentKid_behave_reward.setText(currentValue.toString());
        else
            holder.contentLineContentKid_behave_reward.setText("");


        currentValue = item.getDescription();
        if(currentValue != null)
            holder.contentLineContentKid_behave_desc.setText(currentValue.toString());
        else
            holder.contentLineContentKid_behave_desc.setText("");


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
        // Expects a CustomViewHolder tag with a bound item; its id becomes the selection before
        // the remove event runs.
        selectedItem = holder.item.id;
        Event event;
        switch(view.getId()){
            case R.id.kid_behave_remove:
                // Looks up the named event with the button's context and runs it on the current
                // activity with a null argument.
                event = new Event(Event.getEvent("kid_behave_remove.onclick", view.getContext()), CustomApplication.instance.currentActivity, view.getContext());
                event.execute(null);
                break;
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Example: alpha 1.0 drops to 0.25 on ACTION_DOWN and returns to 1.0 on release; a view at
        // 0.5 sets the flag, keeps 0.5, and the flag resets.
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
        // Returning false leaves the touch unconsumed, so the click still fires.
        return false;
    }


    /**
     * Caches the reward and description views, found once per inflated layout, with the bound
     * position and item.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder{
        TextView contentLineContentKid_behave_reward;
        TextView contentLineContentKid_behave_desc;
        public View parent;
        public int position;
        Kid_report_listDataObject item;
        public CustomViewHolder(View v){
            super(v);
            this.parent = v;

            contentLineContentKid_behave_reward = v.findViewById(R.id.kid_behave_reward);
            contentLineContentKid_behave_desc = v.findViewById(R.id.kid_behave_desc);
        }
    }

    public void onDataObjectReceived(Object listDataObject) {
        int dataSize = data.size();
        DataObject newItem = (DataObject)listDataObject;
        String itemID = newItem.id;
        // Backward scan for an equal id; a repeat is dropped, so ids a, a, b give two rows, and a
        // new id is appended before the redraw.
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
