/*
 * Holds one row of tblVenuePhotos and moves it between JSON (toJson, fillFromJsonObject), a cursor
 * row (fillFromCursor) and SQL statements (insert, update, delete). save picks insert or update
 * from the inherited isFromDatabase flag, and delete clears that flag so that a later save inserts
 * again. SQL values go through SqlHelper.toSql, so dates are stored as epoch milliseconds and
 * removed as 1 or 0.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class VenuePhoto extends com.obtavo.model.XsObject
{

// Fields
protected String photoUrl;
/**
 * Boxed so a photo can have no venue; a null here resolves to SqlHelper.toSql(Object) and is
 * written to SQL as NULL.
 */
protected Long venue_id;
protected boolean removed;
protected Date createdTime;
protected Date modifiedTime;

// Properties
public String getPhotoUrl()
{
   return this.photoUrl;
}

public void setPhotoUrl(String value)
{
   this.photoUrl = value;
}

public Long getVenueId()
{
   return this.venue_id;
}

public void setVenueId(Long value)
{
   this.venue_id = value;
}

public boolean getRemoved()
{
   return this.removed;
}

public void setRemoved(boolean value)
{
   this.removed = value;
}

/**
* Database time when the row was created.
*/
public Date getCreatedTime()
{
   return this.createdTime;
}

public void setCreatedTime(Date value)
{
   this.createdTime = value;
}

/**
* Database time when the row was last modified.
*/
public Date getModifiedTime()
{
   return this.modifiedTime;
}

public void setModifiedTime(Date value)
{
   this.modifiedTime = value;
}

public VenuePhoto(com.obtavo.model.Accessor accessor)
{
   super(accessor);
}

public com.obtavo.model.Venue getVenue()
{
   // Builds an equality filter on this photo's venue id and takes the first match; a null venue id
   // makes the filter render venue_id IS NULL rather than = NULL.
   return getAccessor().getVenues().filter(new Filter("venue_id", Operator.Equal, getVenueId())).getFirst();
}

public String toString()
{
   return "VenuePhoto: " + getId();
}

// Methods
public JSONObject toJson()
{
   JSONObject result = new JSONObject();
   
   try {
      result.put("id", this.id);
      result.put("photoUrl", this.photoUrl);
      result.put("venue_id", this.venue_id);
      result.put("removed", this.removed);
      result.put("createdTime", Util.formatDate(this.createdTime));
      result.put("modifiedTime", Util.formatDate(this.modifiedTime));
   } catch (JSONException e) {
      // JSONObject.put declares a checked JSONException; it is rethrown unchecked so toJson keeps
      // a plain signature.
      throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
   }
   
   return result;
}

/**
 * Only keys present in the object are applied, so a partial JSON changes just those fields and
 * leaves the rest as they were; a JSONException is rethrown wrapped in a RuntimeException, while a
 * ParseException from a bad date string propagates.
 */
public void fillFromJsonObject(JSONObject jsonObject) throws JSONException, ParseException
{   
   try {
      if (jsonObject.has("id"))
      {
         setId(jsonObject.getLong("id"));
      }
      if (jsonObject.has("photoUrl"))
      {
         setPhotoUrl(jsonObject.getString("photoUrl"));
      }
      if (jsonObject.has("venue_id"))
      {
         setVenueId(jsonObject.getLong("venue_id"));
      }
      if (jsonObject.has("removed"))
      {
         setRemoved(jsonObject.getBoolean("removed"));
      }
      if (jsonObject.has("createdTime"))
      {
         // Checked first so an explicit JSON null clears the date instead of being handed to the
         // date parser.
         if (jsonObject.isNull("createdTime"))
         {
            setCreatedTime(null);
         }
         else
         {
            setCreatedTime(Util.getDateFormat().parse(jsonObject.getString("createdTime")));
         }
      }
      if (jsonObject.has("modifiedTime"))
      {
         if (jsonObject.isNull("modifiedTime"))
         {
            setModifiedTime(null);
         }
         else
         {
            setModifiedTime(Util.getDateFormat().parse(jsonObject.getString("modifiedTime")));
         }
      }
   }
   catch (JSONException e)
   {
      throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
   }
}

/**
 * Reads only the columns the cursor contains, so a query with fewer columns leaves the other
 * fields untouched; the key comes from venuePhoto_id, the primary key column of tblVenuePhotos.
 */
public void fillFromCursor(Cursor c)
{
   int index;
   
   index = c.getColumnIndex("venuePhoto_id");

   if (index > -1)
   {
      setId(SqlHelper.toLong(c, index));
   }

   index = c.getColumnIndex("photoUrl");

   if (index > -1)
   {
      setPhotoUrl(SqlHelper.toString(c, index));
   }

   index = c.getColumnIndex("venue_id");

   if (index > -1)
   {
      setVenueId(SqlHelper.toLong(c, index));
   }

   index = c.getColumnIndex("removed");

   if (index > -1)
   {
      setRemoved(SqlHelper.toBoolean(c, index));
   }

   index = c.getColumnIndex("createdTime");

   if (index > -1)
   {
      // A NULL column gives a null date; otherwise the stored epoch milliseconds become a Date.
      setCreatedTime(SqlHelper.toDate(c, index));
   }

   index = c.getColumnIndex("modifiedTime");

   if (index > -1)
   {
      setModifiedTime(SqlHelper.toDate(c, index));
   }

}

public void save()
{
   super.save();
   
   SQLiteDatabase db = getAccessor().getDatabase();
   
   save(db);
}

public void save(SQLiteDatabase db)
{
   super.save(db);
   
   // Objects loaded from the database are updated by their venuePhoto_id; any other object is
   // inserted as a new row.
   if (isFromDatabase())
   {
      update(db);
   }
   else
   {
      insert(db);
   }
}

public void update(SQLiteDatabase db)
{
   super.update(db);
   
   // Every column is rewritten from the current fields. getId and getVenueId return Long, which
   // binds to SqlHelper.toSql(Object), so a null writes NULL. A photoUrl such as a'b is written as
   // 'a''b'.
   db.execSQL(" UPDATE tblVenuePhotos SET photoUrl = " + SqlHelper.toSql(getPhotoUrl())
                                   + ", venue_id = " + SqlHelper.toSql(getVenueId())
                                   + ", removed = " + SqlHelper.toSql(getRemoved())
                                   + ", createdTime = " + SqlHelper.toSql(getCreatedTime())
                                   + ", modifiedTime = " + SqlHelper.toSql(getModifiedTime())
                                   + " WHERE venuePhoto_id = " + SqlHelper.toSql(getId()));
}

public void insert(SQLiteDatabase db)
{
   super.insert(db);
   
   // The key value is taken from getId rather than generated here, so a null id is written as
   // NULL.
   db.execSQL(
         " INSERT INTO tblVenuePhotos (venuePhoto_id, photoUrl, venue_id, removed, createdTime, modifiedTime) "
      + "VALUES (" + SqlHelper.toSql(getId()) + ", " 
                   + SqlHelper.toSql(getPhotoUrl()) + ", " 
                   + SqlHelper.toSql(getVenueId()) + ", " 
                   + SqlHelper.toSql(getRemoved()) + ", " 
                   + SqlHelper.toSql(getCreatedTime()) + ", " 
                   + SqlHelper.toSql(getModifiedTime()) + ") ");
}

public void delete(SQLiteDatabase db)
{
   db.execSQL("DELETE FROM tblVenuePhotos WHERE venuePhoto_id = " + SqlHelper.toSql(getId()));
   // Clears the flag so that a later save on this object runs insert rather than update.
   setFromDatabase(false);
}

public String getClassName() { return "VenuePhoto"; }
}
