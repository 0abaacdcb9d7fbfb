/*
 * Holds one tblOpeningTimes row in memory: a label, opening and closing dates, two flags and a
 * venue link. It converts the row to and from JSON objects and Android cursor rows, and writes it
 * back with SQL built from SqlHelper literals. save uses the base class's isFromDatabase flag to
 * choose update or insert, and delete clears that flag. The key is openingTime_id in SQL and
 * cursors but id in JSON.
 */
package com.obtavo.model.generated;

import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.util.Date;

import org.json.JSONObject;

/**
 * A new column must be added to the field, toJson, fillFromJsonObject, fillFromCursor, update and
 * insert together so the six stay in step.
 */
public class OpeningTime extends com.obtavo.model.XsObject
  {
    public OpeningTime(com.obtavo.model.Accessor accessor)
      {
        super(accessor);
       }
  
    //DbFields
    protected String shortLabel;

    public String getShortLabel()
      {
        return this.shortLabel;
      }

    public void setShortLabel(String value)
      {
        this.shortLabel = value;
      }

    /**
     * Stored as a full Date; in JSON it becomes a Util.formatDate string and is parsed back with
     * Util.getDateFormat.
     */
    protected Date openingTime;

    public Date getOpeningTime()
      {
        return this.openingTime;
      }

    public void setOpeningTime(Date value)
      {
        this.openingTime = value;
      }

    protected Date closingTime;

    public Date getClosingTime()
      {
        return this.closingTime;
      }

    public void setClosingTime(Date value)
      {
        this.closingTime = value;
      }

    /**
     * Primitive, so it reads false on a new object until JSON or a cursor supplies isClosed; the
     * same holds for isSpecialDate and removed.
     */
    protected boolean isClosed;

    public boolean getIsClosed()
      {
        return this.isClosed;
      }

    public void setIsClosed(boolean value)
      {
        this.isClosed = value;
      }

    protected boolean isSpecialDate;

    public boolean getIsSpecialDate()
      {
        return this.isSpecialDate;
      }

    public void setIsSpecialDate(boolean value)
      {
        this.isSpecialDate = value;
      }

    /**
     * A nullable Long; getVenue filters on this value to find the linked venue.
     */
    protected Long venue_id;

    public Long getVenueId()
      {
        return this.venue_id;
      }

    public void setVenueId(Long value)
      {
        this.venue_id = value;
      }

    protected boolean removed;

    public boolean getRemoved()
      {
        return this.removed;
      }

    public void setRemoved(boolean value)
      {
        this.removed = value;
      }

    protected Date createdTime;

    public Date getCreatedTime()
      {
        return this.createdTime;
      }

    public void setCreatedTime(Date value)
      {
        this.createdTime = value;
      }

    protected Date modifiedTime;

    public Date getModifiedTime()
      {
        return this.modifiedTime;
      }

    public void setModifiedTime(Date value)
      {
        this.modifiedTime = value;
      }

    //DbLinks
    public com.obtavo.model.Venue getVenue()
      {
        // An equality filter on venue_id is run against the accessor's venues and the first result
        // is returned. Nothing is kept between calls, so each call asks the accessor again.
        return getAccessor().getVenues().filter(new Filter("venue_id", Operator.Equal, getVenueId())).getFirst();
      }
    
    @Override
    public String toString()
      {
        // Only the id appears, so the text does not tell apart two objects that share an id.
        return "OpeningTime: " + getId();
      }

    //Json Output
    @Override
    public JSONObject toJson()
      {
        JSONObject ret = new JSONObject();
        try
          {
            // The base id is written under the key id, the name fillFromJsonObject reads back.
            ret.put("id", id);
            ret.put("shortLabel", this.shortLabel);
            // The date format must match Util.getDateFormat in fillFromJsonObject for a JSON round
            // trip to succeed.
            ret.put("openingTime", Util.formatDate(this.openingTime));
            ret.put("closingTime", Util.formatDate(this.closingTime));
            ret.put("isClosed", this.isClosed);
            ret.put("isSpecialDate", this.isSpecialDate);
            ret.put("venue_id", this.venue_id);
            ret.put("removed", this.removed);
            ret.put("createdTime", Util.formatDate(this.createdTime));
            ret.put("modifiedTime", Util.formatDate(this.modifiedTime));
            return ret;
          }
        catch (org.json.JSONException jsonEx)
          {
            // JSONException is wrapped as unchecked so toJson keeps the base signature.
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", jsonEx);
          }
      }

    @Override
    public void fillFromJsonObject(JSONObject jsonObject) throws org.json.JSONException, java.text.ParseException
      {
        try
          {
            // Only keys that are present are applied, so a partial object such as
            // {"isClosed":true} changes isClosed alone and leaves every other field as it was.
            if(jsonObject.has("id"))
              {
                setId(jsonObject.getLong("id"));
              }
            if(jsonObject.has("shortLabel"))
              {
                setShortLabel(jsonObject.getString("shortLabel"));
              }
            if(jsonObject.has("openingTime"))
              {
                // An explicit JSON null clears the date. A malformed date string raises
                // ParseException, which is not caught here and reaches the caller.
                if(jsonObject.isNull("openingTime"))
                  {
                    setOpeningTime(null);
                  }
                else
                  {
                    setOpeningTime(Util.getDateFormat().parse(jsonObject.getString("openingTime")));
                  }
              }
            if(jsonObject.has("closingTime"))
              {
                if(jsonObject.isNull("closingTime"))
                  {
                    setClosingTime(null);
                  }
                else
                  {
                    setClosingTime(Util.getDateFormat().parse(jsonObject.getString("closingTime")));
                  }
              }
            if(jsonObject.has("isClosed"))
              {
                setIsClosed(jsonObject.getBoolean("isClosed"));
              }
            if(jsonObject.has("isSpecialDate"))
              {
                setIsSpecialDate(jsonObject.getBoolean("isSpecialDate"));
              }
            if(jsonObject.has("venue_id"))
              {
                setVenueId(jsonObject.getLong("venue_id"));
              }
            if(jsonObject.has("removed"))
              {
                setRemoved(jsonObject.getBoolean("removed"));
              }
            if(jsonObject.has("createdTime"))
              {
                if(jsonObject.isNull("createdTime"))
                  {
                    setCreatedTime(null);
                  }
                else
                  {
                    setCreatedTime(Util.getDateFormat().parse(jsonObject.getString("createdTime")));
                  }
              }
            if(jsonObject.has("modifiedTime"))
              {
                if(jsonObject.isNull("modifiedTime"))
                  {
                    setModifiedTime(null);
                  }
                else
                  {
                    setModifiedTime(Util.getDateFormat().parse(jsonObject.getString("modifiedTime")));
                  }
              }
          }
        catch (org.json.JSONException jsonEx)
          {
            // Type mismatches from getLong or getBoolean arrive here as JSONException and are
            // rethrown unchecked with the original message.
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", jsonEx.getMessage()), jsonEx);
          }
      }
    
    public void fillFromCursor(android.database.Cursor cursor)
      {
        // The key column openingTime_id and the data column openingTime are distinct names, and
        // getColumnIndex matches exactly, so each lookup finds only its own column.
        int i = cursor.getColumnIndex("openingTime_id");
        // A result of -1 means the column is not in the cursor, so the field keeps its current
        // value; a query that selects only some columns fills only those fields.
        if(i > -1)
          {
            setId(SqlHelper.toLong(cursor, i));
          }
        i = cursor.getColumnIndex("shortLabel");
        if(i > -1)
          {
            setShortLabel(SqlHelper.toString(cursor, i));
            
          }
        i = cursor.getColumnIndex("openingTime");
        if(i > -1)
          {
            setOpeningTime(SqlHelper.toDate(cursor, i));
            
          }
        i = cursor.getColumnIndex("closingTime");
        if(i > -1)
          {
            setClosingTime(SqlHelper.toDate(cursor, i));
            
          }
        i = cursor.getColumnIndex("isClosed");
        if(i > -1)
          {
            setIsClosed(SqlHelper.toBoolean(cursor, i));
            
          }
        i = cursor.getColumnIndex("isSpecialDate");
        if(i > -1)
          {
            setIsSpecialDate(SqlHelper.toBoolean(cursor, i));
            
          }
        i = cursor.getColumnIndex("venue_id");
        if(i > -1)
          {
            setVenueId(SqlHelper.toLong(cursor, i));
            
          }
        i = cursor.getColumnIndex("removed");
        if(i > -1)
          {
            setRemoved(SqlHelper.toBoolean(cursor, i));
            
          }
        i = cursor.getColumnIndex("createdTime");
        if(i > -1)
          {
            setCreatedTime(SqlHelper.toDate(cursor, i));
            
          }
        i = cursor.getColumnIndex("modifiedTime");
        if(i > -1)
          {
            setModifiedTime(SqlHelper.toDate(cursor, i));
            
          } 
      }

    public void save()
      {
        // The base no-argument hook runs first, then the accessor's database is fetched and handed
        // to save(db), whose own super.save(db) also runs.
        super.save();
        android.database.sqlite.SQLiteDatabase db = getAccessor().getDatabase(); 
        save(db);
      }

    public void save(android.database.sqlite.SQLiteDatabase db)
      {
        super.save(db);
        // If the flag is true the row is updated by openingTime_id; if false a new row is inserted
        // carrying the current id.
        if(isFromDatabase())
          {
            update(db);
          }
        else
          {
            insert(db);
          }
      }

    public void update(android.database.sqlite.SQLiteDatabase db)
      {
        super.update(db);
        // Values are rendered by SqlHelper.toSql and concatenated. The WHERE clause matches
        // getId(), so the id must be the stored row's key for the update to reach it.
        db.execSQL(" UPDATE tblOpeningTimes SET shortLabel = " + SqlHelper.toSql(getShortLabel()) + ", openingTime = " + SqlHelper.toSql(getOpeningTime()) + ", closingTime = " + SqlHelper.toSql(getClosingTime()) + ", isClosed = " + SqlHelper.toSql(getIsClosed()) + ", isSpecialDate = " + SqlHelper.toSql(getIsSpecialDate()) + ", venue_id = " + SqlHelper.toSql(getVenueId()) + ", removed = " + SqlHelper.toSql(getRemoved()) + ", createdTime = " + SqlHelper.toSql(getCreatedTime()) + ", modifiedTime = " + SqlHelper.toSql(getModifiedTime()) + " WHERE openingTime_id = " + SqlHelper.toSql(getId()));
      }

    public void insert(android.database.sqlite.SQLiteDatabase db)
      {
        super.insert(db);
        // The column names and the values are listed in the same order, so any change must keep
        // both sequences aligned.
        db.execSQL(" INSERT INTO tblOpeningTimes (" + "openingTime_id, shortLabel, openingTime, closingTime, isClosed, isSpecialDate, venue_id, removed, createdTime, modifiedTime" + ") VALUES (" + SqlHelper.toSql(getId()) + ", " + SqlHelper.toSql(getShortLabel()) + ", " + SqlHelper.toSql(getOpeningTime()) + ", " + SqlHelper.toSql(getClosingTime()) + ", " + SqlHelper.toSql(getIsClosed()) + ", " + SqlHelper.toSql(getIsSpecialDate()) + ", " + SqlHelper.toSql(getVenueId()) + ", " + SqlHelper.toSql(getRemoved()) + ", " + SqlHelper.toSql(getCreatedTime()) + ", " + SqlHelper.toSql(getModifiedTime()) + ") ");
      }

    public void delete(android.database.sqlite.SQLiteDatabase db)
      {
        db.execSQL("DELETE FROM tblOpeningTimes WHERE openingTime_id = " + SqlHelper.toSql(getId()));
        // Clearing the flag means a later save(db) inserts the row again under the same
        // openingTime_id instead of updating a row that is gone.
        setFromDatabase(false);
      }
          
    public String getClassName()
      {
        return "OpeningTime";
      }    
  }
