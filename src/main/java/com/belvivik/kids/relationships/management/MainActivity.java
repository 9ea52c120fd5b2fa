/*
 * Runs the event configured under "events.onstart" when launched, then finishes itself, so it acts
 * only as an entry point.
 */
package com.belvivik.kids.relationships.management;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrorio.baseproject.app.Config;
import com.ralrorio.baseproject.app.Event;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject settingObject = Config.getJSONObject("events.onstart");
        Event event = new Event(settingObject, null, MainActivity.this);
        event.execute(null);
        // Called as soon as execute returns, since no listener was passed to wait on.
        finish();
    }
}
