/*
 * Maps one row of the tblSalesAreas table to an object and back. fillFromCursor reads a query row,
 * fillFromJsonObject and toJson convert to and from JSON, and save sends either an UPDATE or an
 * INSERT, chosen by whether the object came from the database. Four lazily built finders return
 * rows of other tables whose salesArea_id equals this object's id, and getVenue looks up the venue
 * named by venue_id. Each SQL statement is assembled as text, with SqlHelper.toSql rendering every
 * value.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
import com.obtavo.model.AreaTableFinder;
import com.obtavo.model.BasketFinder;
import com.obtavo.model.CourseFinder;
import com.obtavo.model.MenuFinder;
import com.obtavo.model.Venue;
import com.obtavo.model.XsObject;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields mirror the table columns one for one, except the primary key, which is held in the id
 * inherited from XsObject.
 */
public class SalesArea extends XsObject {
    
    
    // Members of this object ------------------------------------------------
    
    protected Long venue_id = null;
    
    protected String name = null;
    
    /**
     * Stored as an ordinary column; delete never reads it and removes the row outright.
     */
    protected boolean removed = false;
    
    protected Date createdTime = null;
    
    protected Date modifiedTime = null;
    
    
    // Members of other XsObjects which join to SalesArea --------------------
    
    protected AreaTableFinder mSalesArea_AreaTables = null;
    
    protected CourseFinder mSalesArea_Courses = null;
    
    protected MenuFinder mSalesArea_Menus = null;
    
    protected BasketFinder mSalesArea_Baskets = null;
    
    public SalesArea(Accessor accessor) {
        super(accessor);
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String value) {
        name = value;
    }
    
    public Long getVenueId() {
        return venue_id;
    }
    
    public void setVenueId(Long value) {
        venue_id = value;
    }
    
    public boolean getRemoved() {
        return removed;
    }
    
    public void setRemoved(boolean value) {
        removed = value;
    }
    
    public Date getCreatedTime() {
        return createdTime;
    }
    
    public void setCreatedTime(Date value) {
        createdTime = value;
    }
    
    public Date getModifiedTime() {
        return modifiedTime;
    }
    
    public void setModifiedTime(Date value) {
        modifiedTime = value;
    }
    
    public AreaTableFinder getSalesArea_AreaTables() {
        // The id is read only on this first call, so the finder built here keeps filtering on that
        // id even if setId later changes it.
        if (this.mSalesArea_AreaTables == null)
            // Get a default when the getter is used
            this.mSalesArea_AreaTables =
                (AreaTableFinder)Accessor.getCurrent().getAreaTables().filter(new Filter("salesArea_id", Operator.Equal, this.getId()));
        return this.mSalesArea_AreaTables;
    }
    
    public CourseFinder getSalesArea_Courses() {
        if (this.mSalesArea_Courses == null)
            // Get a default when the getter is used
            this.mSalesArea_Courses =
                (CourseFinder)Accessor.getCurrent().getCourses().filter(new Filter("salesArea_id", Operator.Equal, this.getId()));
        return this.mSalesArea_Courses;
    }
    
    public MenuFinder getSalesArea_Menus() {
        if (this.mSalesArea_Menus == null)
            // Get a default when the getter is used
            this.mSalesArea_Menus =
                (MenuFinder)Accessor.getCurrent().getMenus().filter(new Filter("salesArea_id", Operator.Equal, this.getId()));
        return this.mSalesArea_Menus;
    }
    
    public BasketFinder getSalesArea_Baskets() {
        if (this.mSalesArea_Baskets == null)
            // Get a default when the getter is used
            this.mSalesArea_Baskets =
                (BasketFinder)Accessor.getCurrent().getBaskets().filter(new Filter("salesArea_id", Operator.Equal, this.getId()));
        return this.mSalesArea_Baskets;
    }
    
    /**
     * Not cached: every call runs a fresh query through this object's accessor and returns only
     * the first matching venue.
     */
    public Venue getVenue() {
        return  getAccessor().getVenues().filter(new Filter("venue_id", Operator.Equal, getVenueId())).getFirst();
    }
    
    public String toString() {
        return "SalesArea: " + getId();
    }
    
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            
            // org.json's put with a null value removes the key, so a null id, name or venue_id is
            // left out of the output rather than written as JSON null.
            jsonObject.put("id", this.id);
            
            jsonObject.put("name", this.name);
            
            jsonObject.put("venue_id", this.venue_id);
            
            jsonObject.put("removed", this.removed);
            
            jsonObject.put("createdTime", Util.formatDate(this.createdTime));
            
            jsonObject.put("modifiedTime", Util.formatDate(this.modifiedTime));
            
        } catch(JSONException jsonException) {
            // Wrapping the checked JSONException lets toJson be called without a throws clause.
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", jsonException);
        }
        return jsonObject;
    }
    
    public void fillFromJsonObject(JSONObject jsonObject) throws JSONException, ParseException {
        try {
            // Only keys that are present change a field, so a partial object leaves every other
            // field at its current value.
            if (jsonObject.has("id"))
                this.setId(jsonObject.getLong("id"));
            
            if (jsonObject.has("name"))
                this.setName(jsonObject.getString("name"));
            
            if (jsonObject.has("venue_id"))
                this.setVenueId(jsonObject.getLong("venue_id"));
            
            if (jsonObject.has("removed"))
                this.setRemoved(jsonObject.getBoolean("removed"));
            
            // An explicit JSON null clears the date, and any other value is parsed with the shared
            // date format. A ParseException escapes unwrapped, and fields set earlier in this
            // method stay set.
            if (jsonObject.has("createdTime"))
                if (jsonObject.isNull("createdTime"))
                    this.setCreatedTime(null);
                else
                    this.setCreatedTime(Util.getDateFormat().parse(jsonObject.getString("createdTime")));
            
            if (jsonObject.has("modifiedTime"))
                if (jsonObject.isNull("modifiedTime"))
                    this.setModifiedTime(null);
                else
                    this.setModifiedTime(Util.getDateFormat().parse(jsonObject.getString("modifiedTime")));
            
        } catch(JSONException jsonException) {
            // A JSONException, for example from getLong on a non-numeric value, is rethrown
            // unchecked, so it never reaches the caller as a JSONException.
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", jsonException.getMessage()), jsonException);
        }
    }
    
    public void fillFromCursor(Cursor cursor) {
        int index = -1;
        // getColumnIndex returns -1 for a column absent from the result, so a query that selects
        // only some columns fills just those fields and leaves the rest untouched.
        index = cursor.getColumnIndex("salesArea_id");
        if (index > -1)
            this.setId(SqlHelper.toLong(cursor, index));
        
        index = cursor.getColumnIndex("name");
        if (index > -1)
            this.setName(SqlHelper.toString(cursor, index));
        
        index = cursor.getColumnIndex("venue_id");
        if (index > -1)
            this.setVenueId(SqlHelper.toLong(cursor, index));
        
        index = cursor.getColumnIndex("removed");
        if (index > -1)
            this.setRemoved(SqlHelper.toBoolean(cursor, index));
        
        index = cursor.getColumnIndex("createdTime");
        if (index > -1)
            this.setCreatedTime(SqlHelper.toDate(cursor, index));
        
        index = cursor.getColumnIndex("modifiedTime");
        if (index > -1)
            this.setModifiedTime(SqlHelper.toDate(cursor, index));
        
    }
    
    public void save() {
        // Runs the superclass hook, then fetches the accessor's database and goes through
        // save(database), so both super.save() and super.save(database) run.
        super.save();
        SQLiteDatabase database = getAccessor().getDatabase();
        this.save(database);
    }
    
    public void save(SQLiteDatabase database) {
        super.save(database);
        // A row loaded from the database is updated by its id. Anything else is inserted with its
        // id written explicitly.
        if (isFromDatabase())
            this.update(database);
        else
            this.insert(database);
    }
    
    public void update(SQLiteDatabase database) {
        super.update(database);
        // Every column is rewritten, not only changed ones, and the row is matched by salesArea_id
        // alone.
        database.execSQL(
                " UPDATE tblSalesAreas" +
                        " SET name = " +
                            SqlHelper.toSql(this.getName()) +
                        ", venue_id = " +
                            SqlHelper.toSql(this.getVenueId()) +
                        ", removed = " +
                            SqlHelper.toSql(this.getRemoved()) +
                        ", createdTime = " +
                            SqlHelper.toSql(this.getCreatedTime()) +
                        ", modifiedTime = " +
                            SqlHelper.toSql(this.getModifiedTime()) +
                        " WHERE salesArea_id = " +
                            SqlHelper.toSql(this.getId())
        );
    }
    
    public void insert(SQLiteDatabase database) {
        super.insert(database);
        // The column list and the value list must stay in the same order, which also matches the
        // finder's getColumnNames.
        database.execSQL(
                " INSERT INTO tblSalesAreas (salesArea_id, name, venue_id, removed, createdTime, modifiedTime) VALUES (" +
                        SqlHelper.toSql(this.getId()) +
                        ", " + SqlHelper.toSql(this.getName()) +
                        ", " + SqlHelper.toSql(this.getVenueId()) +
                        ", " + SqlHelper.toSql(this.getRemoved()) +
                        ", " + SqlHelper.toSql(this.getCreatedTime()) +
                        ", " + SqlHelper.toSql(this.getModifiedTime()) +
                        ") "
        );
    }
    
    public void delete(SQLiteDatabase database) {
        database.execSQL(
                "DELETE FROM tblSalesAreas WHERE salesArea_id = " + SqlHelper.toSql(this.getId())
        );
        // Clearing the flag makes a later save insert the row again under the same id instead of
        // updating a row that is gone.
        this.setFromDatabase(false);
    }
    
    public String getClassName() {
        return "SalesArea";
    }
    
}
