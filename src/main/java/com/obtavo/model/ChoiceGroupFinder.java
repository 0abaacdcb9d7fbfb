/*
 * Upserts a choice group from API JSON, then its display records, then its choices, in that order.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;

import com.obtavo.util.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceGroupFinder extends com.obtavo.model.generated.ChoiceGroupFinder {
    public ChoiceGroupFinder(Accessor pAccessor) {
        super(pAccessor);
    }


    public ChoiceGroup updateFromJSON(JSONObject choiceGroupJSON, SQLiteDatabase db) throws JSONException {
        long id = choiceGroupJSON.getLong("id");
        ChoiceGroup xsChoiceGroup = Accessor.getCurrent().getChoiceGroups().getById(id);
        xsChoiceGroup.setId(id);
        xsChoiceGroup.setName(choiceGroupJSON.getString("name"));
        // Records from the group's displayRecords array are first saved by DisplayRecordFinder,
        // then linked to this group id and saved again.
        List<DisplayRecord> displayRecords =
                Accessor.getCurrent().getDisplayRecords().updateDisplayRecords(choiceGroupJSON, db);
        for (DisplayRecord dr : displayRecords) {
            dr.setChoiceGroupId(id);
            dr.update(db);
        }

        if (xsChoiceGroup.isFromDatabase()) {
            xsChoiceGroup.update(db);
        } else {
            xsChoiceGroup.insert(db);
        }
        // i is the choice's position in the choices array and is used only in ChoiceFinder's log
        // messages. A missing choices array throws after the group itself has already been
        // written.
        int i = 0;
        List<JSONObject> choiceJSONArray = Util.arrayJSONToList(choiceGroupJSON.getJSONArray("choices"));
        for (JSONObject choiceJSON : choiceJSONArray) {
            getAccessor().getChoices().updateFromJSON(choiceJSON, id, i, db);
            i = i + 1;
        }
        return xsChoiceGroup;
    }
}
