/*
 * Course holds one row of tblCourses and moves it between four forms: its fields, a JSONObject
 * (toJson and fillFromJsonObject), an Android Cursor row (fillFromCursor) and SQL statements run
 * by save, insert, update and delete. save chooses insert or update from the isFromDatabase flag
 * inherited from XsObject, and delete clears that flag. getDefaultCourse_Products and
 * getCourse_BasketItems build finders filtered on this course's id and keep them in fields, while
 * getSalesArea runs a fresh lookup on every call.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
import com.obtavo.model.BasketItemFinder;
import com.obtavo.model.ProductFinder;
import com.obtavo.model.XsObject;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Course extends XsObject {

    protected String displayName;
    protected Long priority;
    protected Long salesArea_id;
    protected boolean removed;
    protected Date createdTime;
    protected Date modifiedTime;
    
    /**
     * Lazily built caches for the two child finders; each stays null until its getter is first
     * called and is never reset afterwards.
     */
    protected ProductFinder mDefaultCourse_Products = null;
    protected BasketItemFinder mCourse_BasketItems = null;

    public Course(Accessor access)
    {
        super(access);
    }

    // ------------------------------------------------------------------------
    // Properties
    // ------------------------------------------------------------------------

    public String getDisplayName()
    {
      return displayName;
    }

    public void setDisplayName(String value)
    {
      this.displayName = value;
    }

    public Long getPriority()
    {
      return priority;
    }

    public void setPriority(Long value)
    {
      this.priority = value;
    }

    public Long getSalesAreaId()
    {
      return salesArea_id;
    }

    public void setSalesAreaId(Long value)
    {
      this.salesArea_id = value;
    }

    public boolean getRemoved()
    {
      return removed;
    }

    public void setRemoved(boolean value)
    {
      this.removed = value;
    }

    public Date getCreatedTime()
    {
      return createdTime;
    }

    public void setCreatedTime(Date value)
    {
      this.createdTime = value;
    }

    public Date getModifiedTime()
    {
      return modifiedTime;
    }

    public void setModifiedTime(Date value)
    {
      this.modifiedTime = value;
    }

    public ProductFinder getDefaultCourse_Products()
    {
        // The finder is built once and its filter captures getId() at that moment, so a later
        // setId does not change which products it selects. It comes from Accessor.getCurrent(),
        // not from this object's own accessor.
        if (mDefaultCourse_Products == null) {
            mDefaultCourse_Products = (ProductFinder) Accessor.getCurrent().getProducts().filter(new Filter("defaultCourse_id", Operator.Equal, getId()));
        }
        return mDefaultCourse_Products;
    }

    public BasketItemFinder getCourse_BasketItems()
    {
        // Same caching as the products finder: the course_id filter is fixed on the first call,
        // and later calls return the same BasketItemFinder.
        if (mCourse_BasketItems == null) {
            mCourse_BasketItems = (BasketItemFinder) Accessor.getCurrent().getBasketItems().filter(new Filter("course_id", Operator.Equal, getId()));
        }
        return mCourse_BasketItems;
    }

    // ------------------------------------------------------------------------
    // References
    // ------------------------------------------------------------------------

    public com.obtavo.model.SalesArea getSalesArea()
    {
      // Not cached: each call builds a new filter on salesArea_id equal to this course's value and
      // returns the first match from the accessor's sales areas.
      return getAccessor().getSalesAreas().filter(new Filter("salesArea_id", Operator.Equal, this.getSalesAreaId())).getFirst();
    }

    // --------------------------------------------------------------------
    // toString
    // --------------------------------------------------------------------
    public String toString()
    {
      // Identifies the object by type and id only, e.g. an id of 7 gives "Course: 7".
      return "Course: " + getId();
    }

    // ------------------------------------------------------------------------
    // toJson - Convert to a JSON object
    // ------------------------------------------------------------------------
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys match the field and column names, except that the primary key is written as
            // "id" rather than "course_id".
            jsonObject.put("id", id);
            jsonObject.put("displayName", displayName);
            jsonObject.put("priority", priority);
            jsonObject.put("salesArea_id", salesArea_id);
            jsonObject.put("removed", removed);
            // Dates become strings through Util.formatDate, and fillFromJsonObject reads them back
            // with Util.getDateFormat().parse, so a round trip keeps the date only while both use
            // the same pattern.
            jsonObject.put("createdTime", Util.formatDate(createdTime));
            jsonObject.put("modifiedTime", Util.formatDate(modifiedTime));
        } catch (JSONException e) {
            // JSONException is checked, so it is wrapped in an unchecked RuntimeException and
            // callers of toJson need no try block.
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
        }
        return jsonObject;
    }

    // ------------------------------------------------------------------------
    // fillFromJsonObject - Fill the fields from a JSON object
    // ------------------------------------------------------------------------
    public void fillFromJsonObject(JSONObject jsonObject) throws JSONException, ParseException {
        // Expect a JSONObject with any or all of the fields like so:
        //
        // {"id": 2, 
        //  "modifiedTime": "2012-03-24T21:07:48"
        //  "createdTime": "2012-03-24T21:07:48"
        // }

        try {
            // Each key is applied only when present, so a partial object such as {"priority": 3}
            // changes only priority and leaves every other field as it was.
            if(jsonObject.has("id")) {
                setId(jsonObject.getLong("id"));
            }

            if(jsonObject.has("displayName")) {
                setDisplayName(jsonObject.getString("displayName"));
            }

            if(jsonObject.has("priority")) {
                setPriority(jsonObject.getLong("priority"));
            }

            if(jsonObject.has("salesArea_id")) {
                setSalesAreaId(jsonObject.getLong("salesArea_id"));
            }

            if(jsonObject.has("removed")) {
                setRemoved(jsonObject.getBoolean("removed"));
            }

            // The two date keys accept an explicit JSON null and clear the field; any other value
            // is parsed with Util.getDateFormat(), and a string that fails to parse escapes as a
            // ParseException rather than being wrapped.
            if(jsonObject.has("createdTime")) {
                if(jsonObject.isNull("createdTime")) {
                    setCreatedTime(null);
                }
                else {
                    setCreatedTime(Util.getDateFormat().parse(jsonObject.getString("createdTime")));
                }
            }

            if(jsonObject.has("modifiedTime")) {
                if(jsonObject.isNull("modifiedTime")) {
                    setModifiedTime(null);
                }
                else {
                    setModifiedTime(Util.getDateFormat().parse(jsonObject.getString("modifiedTime")));
                }
            }

        } catch (JSONException e) {
            // Only JSONException, e.g. from getLong on a non-numeric value, is turned into a
            // RuntimeException carrying its message, so despite the throws clause it does not
            // leave this method as a checked JSONException.
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
        }
    }


    /**
     * Copies whichever known columns the cursor's projection contains and skips the rest, so a
     * query selecting only course_id and displayName sets just those two fields.
     */
    public void fillFromCursor(Cursor cursor)
    {
        int columnIdx;

        // getColumnIndex returns -1 for a column not in the result, which is what each > -1 test
        // guards against.
        columnIdx = cursor.getColumnIndex("course_id");
        if (columnIdx > -1) {
            this.setId(SqlHelper.toLong(cursor, columnIdx));
        }

        columnIdx = cursor.getColumnIndex("displayName");
        if (columnIdx > -1) {
            this.setDisplayName(SqlHelper.toString(cursor, columnIdx));
        }

        columnIdx = cursor.getColumnIndex("priority");
        if (columnIdx > -1) {
            this.setPriority(SqlHelper.toLong(cursor, columnIdx));
        }

        columnIdx = cursor.getColumnIndex("salesArea_id");
        if (columnIdx > -1) {
            this.setSalesAreaId(SqlHelper.toLong(cursor, columnIdx));
        }

        columnIdx = cursor.getColumnIndex("removed");
        if (columnIdx > -1) {
            this.setRemoved(SqlHelper.toBoolean(cursor, columnIdx));
        }

        columnIdx = cursor.getColumnIndex("createdTime");
        if (columnIdx > -1) {
            this.setCreatedTime(SqlHelper.toDate(cursor, columnIdx));
        }

        columnIdx = cursor.getColumnIndex("modifiedTime");
        if (columnIdx > -1) {
            this.setModifiedTime(SqlHelper.toDate(cursor, columnIdx));
        }

    }


    // ------------------------------------------------------------------------
    // save - Create or update record in database
    // ------------------------------------------------------------------------
    public void save()
    {
        // The superclass hook runs first; then the database is taken from the accessor and handed
        // to save(db), which calls the superclass save(db) hook as well.
        super.save();
        SQLiteDatabase db = getAccessor().getDatabase();
        save(db);
    }
    public void save(SQLiteDatabase db)
    {
        super.save(db);
        // True leads to an UPDATE keyed on course_id; false leads to an INSERT that writes
        // whatever getId() holds at that moment as course_id.
        if (isFromDatabase()) {
           update(db);
        } else {
            insert(db);
        }
    }

    public void update(SQLiteDatabase db)
    {
        super.update(db);
        // Every column except the key is rewritten from the current fields, createdTime included.
        db.execSQL(" UPDATE tblCourses SET displayName = "+SqlHelper.toSql(getDisplayName())+", priority = "+SqlHelper.toSql(getPriority())+", salesArea_id = "+SqlHelper.toSql(getSalesAreaId())+", removed = "+SqlHelper.toSql(getRemoved())+", createdTime = "+SqlHelper.toSql(getCreatedTime())+", modifiedTime = "+SqlHelper.toSql(getModifiedTime())+" WHERE course_id = "+SqlHelper.toSql(getId()));
    }

    public void insert(SQLiteDatabase db)
    {
        super.insert(db);
        // The column list follows the same order as CourseFinder.getColumnNames, and the values
        // list matches it position by position.
        db.execSQL(" INSERT INTO tblCourses (course_id, displayName, priority, salesArea_id, removed, createdTime, modifiedTime) VALUES ("+SqlHelper.toSql(getId())+", "+SqlHelper.toSql(getDisplayName())+", "+SqlHelper.toSql(getPriority())+", "+SqlHelper.toSql(getSalesAreaId())+", "+SqlHelper.toSql(getRemoved())+", "+SqlHelper.toSql(getCreatedTime())+", "+SqlHelper.toSql(getModifiedTime())+") ");
    }

    public void delete(SQLiteDatabase db)
    {
        db.execSQL("DELETE FROM tblCourses WHERE course_id = "+SqlHelper.toSql(getId()));
        // After the row is removed the flag is cleared, so calling save again on this object would
        // insert it anew with the same id.
        setFromDatabase(false);
    }

    public String getClassName()
    {
       return "Course" ;
    }

}
