/*
 * Maps one row of tblChoiceGroups, a named group with a removed flag and two timestamps, to an
 * object and back. fillFromCursor and fillFromJsonObject load fields, toJson writes them out, and
 * save chooses INSERT or UPDATE from isFromDatabase, while delete clears that flag. Three lazily
 * cached finders give the portion choice groups, display records and choices that refer to this
 * group through choiceGroup_id.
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

public class ChoiceGroup extends com.obtavo.model.XsObject {

    protected String name;
		public String getName() {
			return name;
		}
		public void setName( String value ) {
			 name = value;
		}

	
    protected boolean removed;
		public boolean getRemoved() {
			return removed;
		}
		public void setRemoved( boolean value ) {
			 removed = value;
		}

	
    protected Date createdTime;
		public Date getCreatedTime() {
			return createdTime;
		}
		public void setCreatedTime( Date value ) {
			 createdTime = value;
		}

	
    protected Date modifiedTime;
		public Date getModifiedTime() {
			return modifiedTime;
		}
		public void setModifiedTime( Date value ) {
			 modifiedTime = value;
		}

	
   /**
    * Stays null until the getter below first builds it.
    */
   protected com.obtavo.model.PortionChoiceGroupFinder mChoiceGroup_PortionChoiceGroups = null;
      public com.obtavo.model.PortionChoiceGroupFinder getChoiceGroup_PortionChoiceGroups() {
        if (mChoiceGroup_PortionChoiceGroups == null) {
            // Built through Accessor.getCurrent() with the id as it is at first call, and kept for
            // later calls, so read it only once the id is set.
            mChoiceGroup_PortionChoiceGroups = (com.obtavo.model.PortionChoiceGroupFinder) com.obtavo.model.Accessor.getCurrent().getPortionChoiceGroups().filter(new Filter("choiceGroup_id", Operator.Equal, this.getId()));
        }
        return mChoiceGroup_PortionChoiceGroups;
    }
    protected com.obtavo.model.DisplayRecordFinder mChoiceGroup_DisplayRecords = null;
      public com.obtavo.model.DisplayRecordFinder getChoiceGroup_DisplayRecords() {
        if (mChoiceGroup_DisplayRecords == null) {
            mChoiceGroup_DisplayRecords = (com.obtavo.model.DisplayRecordFinder) com.obtavo.model.Accessor.getCurrent().getDisplayRecords().filter(new Filter("choiceGroup_id", Operator.Equal, this.getId()));
        }
        return mChoiceGroup_DisplayRecords;
    }
    protected com.obtavo.model.ChoiceFinder mChoiceGroup_Choices = null;
      public com.obtavo.model.ChoiceFinder getChoiceGroup_Choices() {
        if (mChoiceGroup_Choices == null) {
            // Choices whose choiceGroup_id equals this group's id; Choice.getChoiceGroup follows
            // the same link the other way.
            mChoiceGroup_Choices = (com.obtavo.model.ChoiceFinder) com.obtavo.model.Accessor.getCurrent().getChoices().filter(new Filter("choiceGroup_id", Operator.Equal, this.getId()));
        }
        return mChoiceGroup_Choices;
    }

	public ChoiceGroup(com.obtavo.model.Accessor accessor) {
		super(accessor);
	}
	
		
		
	@Override
    public String toString() {
        return "ChoiceGroup: " + this.getId();
    }

	/*
	 * Generates a JSONObject from this object's properties, which can then be turned into a String by the caller.
	 * @return JSONObject representing this object
	*/
	@Override
    public JSONObject toJson ()
    {
        JSONObject jsonObject = new JSONObject ();
        try 
        {
			// The key is id rather than choiceGroup_id, as fillFromJsonObject expects. A null name
			// or id drops out, since Android's org.json removes a key that is put with null.
			jsonObject.put("id", this.id);
			jsonObject.put("name", this.name);
			jsonObject.put("removed", this.removed);
			// The date pattern must match the one Util.getDateFormat parses in fillFromJsonObject,
			// or a round trip fails.
			jsonObject.put("createdTime", Util.formatDate(this.createdTime));        
			jsonObject.put("modifiedTime", Util.formatDate(this.modifiedTime));        
		} 
		catch (JSONException e) 
        {
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
        }
        return jsonObject;
    }

    /*
     * Attempts to fill this object with data taken from jsonObject.
     */
	@Override
    public void fillFromJsonObject(JSONObject jsonObject) throws JSONException, ParseException
    {
		try
        {
			// Keys that are absent leave their fields unchanged, so a partial payload updates only
			// what it carries.
			if (jsonObject.has("id")){
				this.setId( jsonObject.getLong("id") );
			}
			
			if (jsonObject.has("name")){
				this.setName( jsonObject.getString("name") );
			}
			
			if (jsonObject.has("removed")){
				this.setRemoved( jsonObject.getBoolean("removed") );
			}
			
			if (jsonObject.has("createdTime")) {
                // A JSON null clears the date. A string that does not parse throws a
                // ParseException straight to the caller, since only JSONException is caught.
                if (jsonObject.isNull("createdTime")) 
				{
					this.setCreatedTime(null);
				}
				else
				{
					this.setCreatedTime(Util.getDateFormat().parse(jsonObject.getString("createdTime")));
				}
            }
			
			if (jsonObject.has("modifiedTime")) {
                if (jsonObject.isNull("modifiedTime")) 
				{
					this.setModifiedTime(null);
				}
				else
				{
					this.setModifiedTime(Util.getDateFormat().parse(jsonObject.getString("modifiedTime")));
				}
            }
			
        }
        catch (JSONException e)
        {
            // JSON errors reach the caller unchecked, with the original message kept.
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);        
        }
	}

	/*
     * Fills this object with data from the supplied Cursor.  
     */
	@Override
    public void fillFromCursor(Cursor cursor) 
    {
		int index = 0;
		
		// The primary key choiceGroup_id fills id. Any column the cursor lacks has index -1 and is
		// skipped, so the field keeps its value.
		index = cursor.getColumnIndex("choiceGroup_id");
		if (index > -1) {
			this.setId(SqlHelper.toLong(cursor, index));
		}
		
		index = cursor.getColumnIndex("name");
		if (index > -1) {
			this.setName(SqlHelper.toString(cursor, index));
		}
		
		index = cursor.getColumnIndex("removed");
		if (index > -1) {
			this.setRemoved(SqlHelper.toBoolean(cursor, index));
		}
		
		index = cursor.getColumnIndex("createdTime");
		if (index > -1) {
			this.setCreatedTime(SqlHelper.toDate(cursor, index));
		}
		
		index = cursor.getColumnIndex("modifiedTime");
		if (index > -1) {
			this.setModifiedTime(SqlHelper.toDate(cursor, index));
		}
		
    }

	


	@Override
    public void save() {
	    // Runs the base save, then the database overload, which runs super.save(database) before
	    // writing.
	    super.save();
	    SQLiteDatabase database = getAccessor().getDatabase();
		save(database);
	}
	
	@Override
    public void save(SQLiteDatabase database) {
        super.save(database);
        // An object loaded from the database gets an UPDATE; otherwise a new row is inserted.
        if(this.isFromDatabase()){
          update(database);
        }else{
          insert(database);    
        }
    }

	@Override
    public void update(SQLiteDatabase database) {
	    super.update(database);
		// Rewrites name, removed and both timestamps from the current fields and matches the row
		// on choiceGroup_id.
		database.execSQL(" UPDATE tblChoiceGroups SET name = " + SqlHelper.toSql(getName()) + ", removed = " + SqlHelper.toSql(getRemoved()) + ", createdTime = " + SqlHelper.toSql(getCreatedTime()) + ", modifiedTime = " + SqlHelper.toSql(getModifiedTime()) + " WHERE choiceGroup_id = " + SqlHelper.toSql(getId()));
    }

	@Override
    public void insert(SQLiteDatabase database) {
        super.insert(database);
		// The id is inserted explicitly, and the column order must match both the values and
		// ChoiceGroupFinder.getColumnNames.
		database.execSQL(" INSERT INTO tblChoiceGroups (choiceGroup_id, name, removed, createdTime, modifiedTime) VALUES (" + SqlHelper.toSql(getId()) + ", " + SqlHelper.toSql(getName()) + ", " + SqlHelper.toSql(getRemoved()) + ", " + SqlHelper.toSql(getCreatedTime()) + ", " + SqlHelper.toSql(getModifiedTime()) + ") ");
    }

	@Override
    public void delete(SQLiteDatabase database) 
    {
		database.execSQL("DELETE FROM tblChoiceGroups WHERE choiceGroup_id = " + SqlHelper.toSql(getId()));
        // Clearing the flag means a later save inserts the object again rather than updating a
        // deleted row.
        this.setFromDatabase(false);
    }
    
	@Override
    public String getClassName() 
    {
		return "ChoiceGroup";	
	}

}
