/*
 * Lets callers parse JSON arrays, fetch by id or create a blank object without knowing the
 * concrete model type.
 */
package com.obtavo.model.generated;

import java.text.ParseException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public interface IFinder {
    List<? extends com.obtavo.model.XsObject> fromJsonArray(JSONArray jsonArray) throws JSONException, ParseException;

    com.obtavo.model.XsObject getById(long id);

    com.obtavo.model.XsObject createInstance();

    String getClassName();
}
