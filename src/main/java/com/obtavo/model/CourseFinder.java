/*
 * Upserts a course, matched by id, from API JSON and assigns it to the given sales area.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseFinder extends com.obtavo.model.generated.CourseFinder {
    public CourseFinder(Accessor pAccessor) {
        super(pAccessor);
    }

    public Course updateFromJSON(JSONObject courseJSON, long salesAreaId, SQLiteDatabase db) throws JSONException {
        long id = courseJSON.getLong("id");
        Course xsCourse = Accessor.getCurrent().getCourses().getById(id);
        xsCourse.setId(id);
        // An empty sortOrder gives priority 0. Otherwise the value is parsed as a long, so "3"
        // gives 3 and a non-numeric value throws NumberFormatException.
        xsCourse.setPriority(courseJSON.getString("sortOrder").equalsIgnoreCase("") ?
                0 : Long.parseLong(courseJSON.getString("sortOrder")));
        xsCourse.setDisplayName(courseJSON.getString("displayName"));
        xsCourse.setSalesAreaId(salesAreaId);
        if (xsCourse.isFromDatabase()) {
            xsCourse.update(db);
        } else {
            xsCourse.insert(db);
        }
        return xsCourse;
    }
}
