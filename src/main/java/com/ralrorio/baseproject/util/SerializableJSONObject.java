package com.ralrorio.baseproject.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A JSONObject parsed from a JSON string that can be handed on where a Serializable is expected.
 */
public class SerializableJSONObject extends JSONObject implements Serializable {

    /**
     * Throws JSONException when the text is not a JSON object.
     */
    public SerializableJSONObject(String json) throws JSONException {
        super(json);
    }
}
