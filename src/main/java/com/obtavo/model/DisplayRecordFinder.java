/*
 * Upserts display records from a JSON array and returns them. The two shorter overloads only find
 * the array, under "displayRecords" by default or under a named key.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayRecordFinder extends com.obtavo.model.generated.DisplayRecordFinder {
    public DisplayRecordFinder(Accessor pAccessor) {
        super(pAccessor);
    }

    public List<DisplayRecord> updateDisplayRecords(JSONObject associationJSON, SQLiteDatabase db) throws JSONException {
        return updateDisplayRecords(associationJSON, db, "displayRecords");
    }

    public List<DisplayRecord> updateDisplayRecords(JSONObject associationJSON, SQLiteDatabase db, String elementName) throws JSONException {
        return updateDisplayRecords(associationJSON.getJSONArray(elementName), db);
    }

    public List<DisplayRecord> updateDisplayRecords(JSONArray displayRecordsJSONArray, SQLiteDatabase db) throws JSONException {
        List<DisplayRecord> displayRecords = new ArrayList<DisplayRecord>();
        // Returned records keep array order, minus any skipped ones: for three entries where the
        // second lacks a numeric id, two records come back.
        for (int g = 0; g < displayRecordsJSONArray.length(); g++) {
            JSONObject displayRecordJSON = (JSONObject)displayRecordsJSONArray.get(g);
            long id;
            // An entry without a usable id is logged and skipped, so it does not stop the rest of
            // the array.
            try {
                id = displayRecordJSON.getLong("id");
            } catch(Exception e) {
                Log.e("TXD/API", "Display record with invalid id "+ displayRecordJSON.toString(2));
                continue;
            }
            DisplayRecord xsDisplayRecord = getById(id);
            xsDisplayRecord.setId(id);
            // name and description are required. A missing one throws JSONException and ends the
            // loop, while the records before it have already been written.
            xsDisplayRecord.setName(displayRecordJSON.getString("name"));
            xsDisplayRecord.setDescription(displayRecordJSON.getString("description"));

            if (xsDisplayRecord.isFromDatabase()) {
                xsDisplayRecord.update(db);
            } else {
                xsDisplayRecord.insert(db);
            }
            displayRecords.add(xsDisplayRecord);
        }
        return displayRecords;
    }
}
