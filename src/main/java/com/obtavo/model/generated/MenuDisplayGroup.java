/*
 * Models one row of tblMenuDisplayGroups, a named group with a priority that belongs to a menu
 * through menu_id. Its six fields move between JSON, an Android Cursor row and SQL statements
 * built as strings, with "id" as the JSON key and "menuDisplayGroup_id" as the table's key column.
 * save chooses UPDATE or INSERT from the base class's from-database flag, and delete clears it.
 * The group's display items come from a finder filtered on "group_id", and its menu from a query
 * on menu_id.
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

public class MenuDisplayGroup extends com.obtavo.model.XsObject  {

	protected String groupName;
	protected Long priority;
	protected Long menu_id;
	/**
	 * removed is a primitive and reads false until set, while menu_id and priority are objects and
	 * may stay null.
	 */
	protected boolean removed;
	protected Date createdTime;
	protected Date modifiedTime;

	
	// fields to hold child collections 
	protected com.obtavo.model.MenuDisplayItemFinder mGroup_MenuDisplayItems = null;
	
	
	public MenuDisplayGroup(com.obtavo.model.Accessor parent) {
		super(parent);
	}
	
    public String getGroupName() { 
    	return this.groupName;
    }

    public void setGroupName( String value) { 
    	this.groupName = value;
    }
    
    public Long getPriority() { 
    	return this.priority;
    }

    public void setPriority( Long value) { 
    	this.priority = value;
    }
    
    public Long getMenuId() { 
    	return this.menu_id;
    }

    public void setMenuId( Long value) { 
    	this.menu_id = value;
    }
    
    public boolean getRemoved() { 
    	return this.removed;
    }

    public void setRemoved( boolean value) { 
    	this.removed = value;
    }
    
    public Date getCreatedTime() { 
    	return this.createdTime;
    }

    public void setCreatedTime( Date value) { 
    	this.createdTime = value;
    }
    
    public Date getModifiedTime() { 
    	return this.modifiedTime;
    }

    public void setModifiedTime( Date value) { 
    	this.modifiedTime = value;
    }
    
	/**
	 * Built once on the first call with this group's current id in the filter and reused
	 * afterwards, so a later setId does not change which items it matches; the finder is taken
	 * from the static Accessor.getCurrent().
	 */
	public com.obtavo.model.MenuDisplayItemFinder getGroup_MenuDisplayItems() {

		if (mGroup_MenuDisplayItems == null) {
			mGroup_MenuDisplayItems = (com.obtavo.model.MenuDisplayItemFinder) com.obtavo.model.Accessor.getCurrent().getMenuDisplayItems()
				.filter(new Filter("group_id", Operator.Equal, this.getId()));
				}

		return mGroup_MenuDisplayItems;
	}
	
	/**
	 * Queries this object's accessor on every call for menus whose menu_id equals this group's
	 * menu_id and returns what getFirst yields; nothing is cached.
	 */
	public com.obtavo.model.Menu getMenu() {
		return this.getAccessor().getMenus()
			.filter(new Filter("menu_id", Operator.Equal, this.getMenuId())).getFirst();
	}
	
	public String toString() {
		return "MenuDisplayGroup: " + this.getId();
	}
	 
	// to represent this object as a JSON object
	public JSONObject toJson() {
		JSONObject jsonObj = new JSONObject();
		
		try {
        	// Dates are written as strings by Util.formatDate; the other fields go in as their
        	// Java values under keys named after the fields.
        	jsonObj.put("id", this.id);
        	jsonObj.put("groupName", this.groupName);
        	jsonObj.put("priority", this.priority);
        	jsonObj.put("menu_id", this.menu_id);
        	jsonObj.put("removed", this.removed);
        	jsonObj.put("createdTime", Util.formatDate(this.createdTime));
        	jsonObj.put("modifiedTime", Util.formatDate(this.modifiedTime));
      }
      catch (org.json.JSONException jsonEx) {
        	throw new RuntimeException("Failed attempting to create a JSONObject in toJson", jsonEx);
      }
		
		return jsonObj;
	}
	
	/**
	 * Only keys present in jsonObj are applied, so {"priority":3} changes the priority alone and
	 * leaves every other field as it was. A badly formed date string raises ParseException to the
	 * caller, and a JSONException is rethrown as a RuntimeException.
	 */
	public void fillFromJsonObject(JSONObject jsonObj)
			throws JSONException, ParseException {
		
		try {
			if (jsonObj.has("id")) {
				this.setId(jsonObj.getLong("id")); 
				}
			if (jsonObj.has("groupName")) {
				this.setGroupName(jsonObj.getString("groupName")); 
				}
			if (jsonObj.has("priority")) {
				this.setPriority(jsonObj.getLong("priority")); 
				}
			if (jsonObj.has("menu_id")) {
				this.setMenuId(jsonObj.getLong("menu_id")); 
				}
			if (jsonObj.has("removed")) {
				this.setRemoved(jsonObj.getBoolean("removed")); 
				}
                
			// An explicit JSON null clears the date; any other value is read as a string and
			// parsed with Util.getDateFormat().
			if (jsonObj.has("createdTime")) {
				if (jsonObj.isNull("createdTime")) {
					this.setCreatedTime(null);
					}
				else {
					this.setCreatedTime(Util.getDateFormat().parse(jsonObj.getString("createdTime")));
					}					
				}
		                
			if (jsonObj.has("modifiedTime")) {
				if (jsonObj.isNull("modifiedTime")) {
					this.setModifiedTime(null);
					}
				else {
					this.setModifiedTime(Util.getDateFormat().parse(jsonObj.getString("modifiedTime")));
					}					
				}

			}        
      catch (org.json.JSONException jsonEx) {
        	throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", jsonEx.getMessage()), jsonEx);
        }
	}
	
    /**
     * Each column is read only when the cursor has it, because getColumnIndex returns -1 for an
     * absent name, so a partial projection fills only the selected fields.
     */
    public void fillFromCursor(Cursor cursor) {

		int index = -1;
		
		// The key arrives in the "menuDisplayGroup_id" column and is stored with setId.
		index = cursor.getColumnIndex("menuDisplayGroup_id");
		if (index > -1) { 
			this.setId(SqlHelper.toLong(cursor, index));
		}
		index = cursor.getColumnIndex("groupName");
		if (index > -1) { 
			this.setGroupName(SqlHelper.toString(cursor, index));
		}
		index = cursor.getColumnIndex("priority");
		if (index > -1) { 
			this.setPriority(SqlHelper.toLong(cursor, index));
		}
		index = cursor.getColumnIndex("menu_id");
		if (index > -1) { 
			this.setMenuId(SqlHelper.toLong(cursor, index));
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
    
	/**
	 * The base save runs first, then save(db) with the accessor's database, which runs the base
	 * save(db) before choosing between insert and update.
	 */
	public void save() {
		super.save();
    	
    	SQLiteDatabase db = this.getAccessor().getDatabase();
    	this.save(db);
	}
	
	public void save(SQLiteDatabase db) {
		super.save(db);
		if (this.isFromDatabase()) {
			this.update(db);
			}
		else {
			this.insert(db);
			}
	}

	public void update(SQLiteDatabase db) {
		super.update(db);
		
		// Overwrites every column from the current fields, including null or false defaults,
		// building each literal with SqlHelper.toSql; the row is matched on menuDisplayGroup_id.
		String sql = " UPDATE tblMenuDisplayGroups SET groupName = " + SqlHelper.toSql(this.getGroupName())
            + ", priority = " + SqlHelper.toSql(this.getPriority())
            + ", menu_id = " + SqlHelper.toSql(this.getMenuId())
            + ", removed = " + SqlHelper.toSql(this.getRemoved())
            + ", createdTime = " + SqlHelper.toSql(this.getCreatedTime())
            + ", modifiedTime = " + SqlHelper.toSql(this.getModifiedTime())
            + " WHERE menuDisplayGroup_id = " + SqlHelper.toSql(this.getId());
		
		db.execSQL(sql);		
	}

	public void insert(SQLiteDatabase db) {
		super.insert(db);
		
		// insert new record
		String sql = " INSERT INTO tblMenuDisplayGroups (menuDisplayGroup_id, groupName, priority, menu_id, removed, createdTime, modifiedTime) VALUES (" + SqlHelper.toSql(this.getId()) + ", " + SqlHelper.toSql(this.getGroupName()) + ", " + SqlHelper.toSql(this.getPriority()) + ", " + SqlHelper.toSql(this.getMenuId()) + ", " + SqlHelper.toSql(this.getRemoved()) + ", " + SqlHelper.toSql(this.getCreatedTime()) + ", " + SqlHelper.toSql(this.getModifiedTime()) + ") ";
		db.execSQL(sql);
	}

    /**
     * Deletes by menuDisplayGroup_id and clears the from-database flag, so saving this object
     * again inserts a new row.
     */
    public void delete(SQLiteDatabase db) {
        String sql = "DELETE FROM tblMenuDisplayGroups WHERE menuDisplayGroup_id = " + SqlHelper.toSql(this.getId());
        db.execSQL(sql);
        this.setFromDatabase(false); 
    }
    
    public String getClassName() {
    	return "MenuDisplayGroup";
    }
    
}
