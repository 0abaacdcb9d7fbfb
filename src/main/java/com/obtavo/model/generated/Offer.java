/*
 * Holds one tblOffers row in memory and moves it between JSON objects, Android cursor rows and SQL
 * statements. fillFromCursor and fillFromJsonObject load values into the protected fields through
 * the setters, and toJson writes them back out. save chooses between update and insert from the
 * isFromDatabase flag kept by the base class, and delete clears that flag. Cursor columns and SQL
 * name the key offer_id, while JSON calls it id.
 */
package com.obtavo.model.generated;

import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.util.Date;

import org.json.JSONObject;

/**
 * The fields mirror the columns OfferFinder lists, in the same order. Adding a column means
 * changing the field, toJson, both fill methods, update and insert together.
 */
public class Offer extends com.obtavo.model.XsObject
  {
    public Offer(com.obtavo.model.Accessor accessor)
      {
        super(accessor);
       }
  
    //DbFields
    protected String title;

    public String getTitle()
      {
        return this.title;
      }

    public void setTitle(String value)
      {
        this.title = value;
      }

    protected String imageUrl;

    public String getImageUrl()
      {
        return this.imageUrl;
      }

    public void setImageUrl(String value)
      {
        this.imageUrl = value;
      }

    /**
     * Start and end dates travel as strings in JSON: Util.formatDate writes them and
     * Util.getDateFormat parses them back.
     */
    protected Date startTime;

    public Date getStartTime()
      {
        return this.startTime;
      }

    public void setStartTime(Date value)
      {
        this.startTime = value;
      }

    protected Date endTime;

    public Date getEndTime()
      {
        return this.endTime;
      }

    public void setEndTime(Date value)
      {
        this.endTime = value;
      }

    protected String entityCode;

    public String getEntityCode()
      {
        return this.entityCode;
      }

    public void setEntityCode(String value)
      {
        this.entityCode = value;
      }

    /**
     * A Long, so it can be null, unlike the primitive boolean fields, which read false until
     * something sets them.
     */
    protected Long priority;

    public Long getPriority()
      {
        return this.priority;
      }

    public void setPriority(Long value)
      {
        this.priority = value;
      }

    /**
     * Being primitive, this stays false on a new object when neither the JSON nor the cursor
     * supplies showLabel.
     */
    protected boolean showLabel;

    public boolean getShowLabel()
      {
        return this.showLabel;
      }

    public void setShowLabel(boolean value)
      {
        this.showLabel = value;
      }

    /**
     * This foreign key is what getVenue uses to find the linked venue.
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

    protected String description;

    public String getDescription()
      {
        return this.description;
      }

    public void setDescription(String value)
      {
        this.description = value;
      }

    protected String terms;

    public String getTerms()
      {
        return this.terms;
      }

    public void setTerms(String value)
      {
        this.terms = value;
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
        // Builds an equality filter on venue_id and takes the first result from the accessor's
        // venues. Nothing is cached here, so each call goes back to the accessor.
        return getAccessor().getVenues().filter(new Filter("venue_id", Operator.Equal, getVenueId())).getFirst();
      }
    
    @Override
    public String toString()
      {
        // Only the id is shown, so two offers with the same id print alike whatever their other
        // fields hold.
        return "Offer: " + getId();
      }

    //Json Output
    @Override
    public JSONObject toJson()
      {
        JSONObject ret = new JSONObject();
        try
          {
            // The id comes from the base-class field and is written under the key id, not
            // offer_id.
            ret.put("id", id);
            ret.put("title", this.title);
            ret.put("imageUrl", this.imageUrl);
            // The date format must agree with the one fillFromJsonObject parses with, or a toJson
            // then fillFromJsonObject round trip fails with a ParseException.
            ret.put("startTime", Util.formatDate(this.startTime));
            ret.put("endTime", Util.formatDate(this.endTime));
            ret.put("entityCode", this.entityCode);
            ret.put("priority", this.priority);
            ret.put("showLabel", this.showLabel);
            ret.put("venue_id", this.venue_id);
            ret.put("description", this.description);
            ret.put("terms", this.terms);
            ret.put("removed", this.removed);
            ret.put("createdTime", Util.formatDate(this.createdTime));
            ret.put("modifiedTime", Util.formatDate(this.modifiedTime));
            return ret;
          }
        catch (org.json.JSONException jsonEx)
          {
            // The checked JSONException is wrapped in an unchecked one, so toJson need not declare
            // it.
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", jsonEx);
          }
      }

    @Override
    public void fillFromJsonObject(JSONObject jsonObject) throws org.json.JSONException, java.text.ParseException
      {
        try
          {
            // Each key is applied only if it is present, so a partial object changes just those
            // fields. For example, {"title":"X"} updates title and leaves every other field as it
            // was.
            if(jsonObject.has("id"))
              {
                setId(jsonObject.getLong("id"));
              }
            if(jsonObject.has("title"))
              {
                setTitle(jsonObject.getString("title"));
              }
            if(jsonObject.has("imageUrl"))
              {
                setImageUrl(jsonObject.getString("imageUrl"));
              }
            if(jsonObject.has("startTime"))
              {
                // An explicit JSON null clears the date. A present but unparseable string throws
                // ParseException, which this method does not catch, so it reaches the caller.
                if(jsonObject.isNull("startTime"))
                  {
                    setStartTime(null);
                  }
                else
                  {
                    setStartTime(Util.getDateFormat().parse(jsonObject.getString("startTime")));
                  }
              }
            if(jsonObject.has("endTime"))
              {
                if(jsonObject.isNull("endTime"))
                  {
                    setEndTime(null);
                  }
                else
                  {
                    setEndTime(Util.getDateFormat().parse(jsonObject.getString("endTime")));
                  }
              }
            if(jsonObject.has("entityCode"))
              {
                setEntityCode(jsonObject.getString("entityCode"));
              }
            if(jsonObject.has("priority"))
              {
                // getLong here and getBoolean below throw a JSONException when the value has the
                // wrong type; the catch at the end turns that into a RuntimeException.
                setPriority(jsonObject.getLong("priority"));
              }
            if(jsonObject.has("showLabel"))
              {
                setShowLabel(jsonObject.getBoolean("showLabel"));
              }
            if(jsonObject.has("venue_id"))
              {
                setVenueId(jsonObject.getLong("venue_id"));
              }
            if(jsonObject.has("description"))
              {
                setDescription(jsonObject.getString("description"));
              }
            if(jsonObject.has("terms"))
              {
                setTerms(jsonObject.getString("terms"));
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
            // Only JSONException is rewrapped. ParseException from the date fields passes through
            // unchanged, as the signature declares.
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", jsonEx.getMessage()), jsonEx);
          }
      }
    
    public void fillFromCursor(android.database.Cursor cursor)
      {
        // getColumnIndex returns -1 for a column the cursor does not contain, so each field is set
        // only when its column was selected. A query that selects just a few columns leaves the
        // other fields untouched.
        int i = cursor.getColumnIndex("offer_id");
        if(i > -1)
          {
            // The cursor carries the key as offer_id, which is mapped onto the base id.
            setId(SqlHelper.toLong(cursor, i));
          }
        i = cursor.getColumnIndex("title");
        if(i > -1)
          {
            setTitle(SqlHelper.toString(cursor, i));
            
          }
        i = cursor.getColumnIndex("imageUrl");
        if(i > -1)
          {
            setImageUrl(SqlHelper.toString(cursor, i));
            
          }
        i = cursor.getColumnIndex("startTime");
        if(i > -1)
          {
            setStartTime(SqlHelper.toDate(cursor, i));
            
          }
        i = cursor.getColumnIndex("endTime");
        if(i > -1)
          {
            setEndTime(SqlHelper.toDate(cursor, i));
            
          }
        i = cursor.getColumnIndex("entityCode");
        if(i > -1)
          {
            setEntityCode(SqlHelper.toString(cursor, i));
            
          }
        i = cursor.getColumnIndex("priority");
        if(i > -1)
          {
            setPriority(SqlHelper.toLong(cursor, i));
            
          }
        i = cursor.getColumnIndex("showLabel");
        if(i > -1)
          {
            setShowLabel(SqlHelper.toBoolean(cursor, i));
            
          }
        i = cursor.getColumnIndex("venue_id");
        if(i > -1)
          {
            setVenueId(SqlHelper.toLong(cursor, i));
            
          }
        i = cursor.getColumnIndex("description");
        if(i > -1)
          {
            setDescription(SqlHelper.toString(cursor, i));
            
          }
        i = cursor.getColumnIndex("terms");
        if(i > -1)
          {
            setTerms(SqlHelper.toString(cursor, i));
            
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
        // The base no-argument hook runs first, then the accessor's database is fetched and passed
        // to save(db), which calls super.save(db) as well. Both base hooks therefore run on this
        // path.
        super.save();
        android.database.sqlite.SQLiteDatabase db = getAccessor().getDatabase(); 
        save(db);
      }

    public void save(android.database.sqlite.SQLiteDatabase db)
      {
        super.save(db);
        // If the flag is true the row is assumed to exist and is updated by offer_id; otherwise a
        // new row is inserted with the current id.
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
        // Each value is turned into a SQL literal by SqlHelper.toSql and joined into one
        // statement. The WHERE clause matches getId(), so the id must equal the stored row's key
        // for the row to change.
        db.execSQL(" UPDATE tblOffers SET title = " + SqlHelper.toSql(getTitle()) + ", imageUrl = " + SqlHelper.toSql(getImageUrl()) + ", startTime = " + SqlHelper.toSql(getStartTime()) + ", endTime = " + SqlHelper.toSql(getEndTime()) + ", entityCode = " + SqlHelper.toSql(getEntityCode()) + ", priority = " + SqlHelper.toSql(getPriority()) + ", showLabel = " + SqlHelper.toSql(getShowLabel()) + ", venue_id = " + SqlHelper.toSql(getVenueId()) + ", description = " + SqlHelper.toSql(getDescription()) + ", terms = " + SqlHelper.toSql(getTerms()) + ", removed = " + SqlHelper.toSql(getRemoved()) + ", createdTime = " + SqlHelper.toSql(getCreatedTime()) + ", modifiedTime = " + SqlHelper.toSql(getModifiedTime()) + " WHERE offer_id = " + SqlHelper.toSql(getId()));
      }

    public void insert(android.database.sqlite.SQLiteDatabase db)
      {
        super.insert(db);
        // The column list and the value list follow the same order, so a new column must go in at
        // the same position in both.
        db.execSQL(" INSERT INTO tblOffers (" + "offer_id, title, imageUrl, startTime, endTime, entityCode, priority, showLabel, venue_id, description, terms, removed, createdTime, modifiedTime" + ") VALUES (" + SqlHelper.toSql(getId()) + ", " + SqlHelper.toSql(getTitle()) + ", " + SqlHelper.toSql(getImageUrl()) + ", " + SqlHelper.toSql(getStartTime()) + ", " + SqlHelper.toSql(getEndTime()) + ", " + SqlHelper.toSql(getEntityCode()) + ", " + SqlHelper.toSql(getPriority()) + ", " + SqlHelper.toSql(getShowLabel()) + ", " + SqlHelper.toSql(getVenueId()) + ", " + SqlHelper.toSql(getDescription()) + ", " + SqlHelper.toSql(getTerms()) + ", " + SqlHelper.toSql(getRemoved()) + ", " + SqlHelper.toSql(getCreatedTime()) + ", " + SqlHelper.toSql(getModifiedTime()) + ") ");
      }

    public void delete(android.database.sqlite.SQLiteDatabase db)
      {
        // Only the row whose offer_id equals getId() is removed.
        db.execSQL("DELETE FROM tblOffers WHERE offer_id = " + SqlHelper.toSql(getId()));
        // Clearing the flag makes a later save insert rather than update. For example, delete(db)
        // followed by save(db) runs INSERT again with the same offer_id.
        setFromDatabase(false);
      }
          
    public String getClassName()
      {
        // Returns the same name that OfferFinder.getClassName returns.
        return "Offer";
      }    
  }
