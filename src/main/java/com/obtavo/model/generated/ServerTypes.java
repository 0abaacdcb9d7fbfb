/*
 * Declares one private abstract base type whose subclasses fill themselves from a JSON object.
 */
package com.obtavo.model.generated;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerTypes {
    private abstract static class ServerType {
        public abstract void fillFromJson(JSONObject jsonObject) throws JSONException, ParseException;
        
    }
}
