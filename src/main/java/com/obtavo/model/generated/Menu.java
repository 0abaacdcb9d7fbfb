/*
 * Models one row of tblMenus as a Java object and moves its eleven fields, plus the inherited id,
 * between three forms: a JSONObject (toJson, fillFromJsonObject), an Android Cursor row
 * (fillFromCursor) and SQL statements built as strings and run on a SQLiteDatabase (insert,
 * update, delete). The id goes under the JSON key "id" but lives in the table column "menu_id", so
 * the two fill methods read the same value under different names. save chooses between UPDATE and
 * INSERT from the base class's from-database flag, and delete clears that flag. Related display
 * groups and basket items are reached through finders filtered on this menu's id.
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

public class Menu extends com.obtavo.model.XsObject  {

	protected String name;
	protected String description;
	protected Long priority;
	/**
	 * Primitive booleans default to false, so canOrder, showLabel and removed are never null and
	 * read false until a setter, JSON or a cursor sets them.
	 */
	protected boolean canOrder;
	protected Date createdTime;
	protected Date lastModifiedTime;
	protected String imageUrl;
	protected boolean showLabel;
	/**
	 * Holds the key of the related sales area; getSalesArea looks it up with a new query on every
	 * call instead of caching it.
	 */
	protected Long salesArea_id;
	protected boolean removed;
	protected Date modifiedTime;

	
	// fields to hold child collections 
	protected com.obtavo.model.MenuDisplayGroupFinder mMenu_MenuDisplayGroups = null;
	
	/**
	 * Both child finders stay null until their getter first runs, then keep the filtered finder
	 * for the rest of this object's life.
	 */
	protected com.obtavo.model.BasketItemFinder mMenu_BasketItems = null;
	
	
	public Menu(com.obtavo.model.Accessor parent) {
		super(parent);
	}
	
    public String getName() { 
    	return this.name;
    }

    public void setName( String value) { 
    	this.name = value;
    }
    
    public String getDescription() { 
    	return this.description;
    }

    public void setDescription( String value) { 
    	this.description = value;
    }
    
    public Long getPriority() { 
    	return this.priority;
    }

    public void setPriority( Long value) { 
    	this.priority = value;
    }
    
    public boolean getCanOrder() { 
    	return this.canOrder;
    }

    public void setCanOrder( boolean value) { 
    	this.canOrder = value;
    }
    
    public Date getCreatedTime() { 
    	return this.createdTime;
    }

    public void setCreatedTime( Date value) { 
    	this.createdTime = value;
    }
    
    public Date getLastModifiedTime() { 
    	return this.lastModifiedTime;
    }

    public void setLastModifiedTime( Date value) { 
    	this.lastModifiedTime = value;
    }
    
    public String getImageUrl() { 
    	return this.imageUrl;
    }

    public void setImageUrl( String value) { 
    	this.imageUrl = value;
    }
    
    public boolean getShowLabel() { 
    	return this.showLabel;
    }

    public void setShowLabel( boolean value) { 
    	this.showLabel = value;
    }
    
    public Long getSalesAreaId() { 
    	return this.salesArea_id;
    }

    public void setSalesAreaId( Long value) { 
    	this.salesArea_id = value;
    }
    
    public boolean getRemoved() { 
    	return this.removed;
    }

    public void setRemoved( boolean value) { 
    	this.removed = value;
    }
    
    public Date getModifiedTime() { 
    	return this.modifiedTime;
    }

    public void setModifiedTime( Date value) { 
    	this.modifiedTime = value;
    }
    
	/**
	 * The filter captures this.getId() on the first call only, so calling setId afterwards leaves
	 * the cached finder matching the old id.
	 */
	public com.obtavo.model.MenuDisplayGroupFinder getMenu_MenuDisplayGroups() {

		if (mMenu_MenuDisplayGroups == null) {
			// The finder comes from the static Accessor.getCurrent(), not from this object's own
			// accessor as in getSalesArea, and the result of filter is cast to the concrete finder
			// type.
			mMenu_MenuDisplayGroups = (com.obtavo.model.MenuDisplayGroupFinder) com.obtavo.model.Accessor.getCurrent().getMenuDisplayGroups()
				.filter(new Filter("menu_id", Operator.Equal, this.getId()));
				}

		return mMenu_MenuDisplayGroups;
	}
	
	/**
	 * Same lazy pattern as the display groups: filtered on "menu_id" equal to this menu's id on
	 * the first call and reused afterwards.
	 */
	public com.obtavo.model.BasketItemFinder getMenu_BasketItems() {

		if (mMenu_BasketItems == null) {
			mMenu_BasketItems = (com.obtavo.model.BasketItemFinder) com.obtavo.model.Accessor.getCurrent().getBasketItems()
				.filter(new Filter("menu_id", Operator.Equal, this.getId()));
				}

		return mMenu_BasketItems;
	}
	
	/**
	 * Runs a fresh query on each call, matching the "salesArea_id" column against this menu's
	 * salesArea_id and returning whatever getFirst yields for the filtered set.
	 */
	public com.obtavo.model.SalesArea getSalesArea() {
		return this.getAccessor().getSalesAreas()
			.filter(new Filter("salesArea_id", Operator.Equal, this.getSalesAreaId())).getFirst();
	}
	
	public String toString() {
		return "Menu: " + this.getId();
	}
	 
	// to represent this object as a JSON object
	public JSONObject toJson() {
		JSONObject jsonObj = new JSONObject();
		
		try {
        	// Keys are named after the fields, with the key value under "id"; the three dates are
        	// turned into strings by Util.formatDate, while fillFromJsonObject parses them back
        	// with Util.getDateFormat().
        	jsonObj.put("id", this.id);
        	jsonObj.put("name", this.name);
        	jsonObj.put("description", this.description);
        	jsonObj.put("priority", this.priority);
        	jsonObj.put("canOrder", this.canOrder);
        	jsonObj.put("createdTime", Util.formatDate(this.createdTime));
        	jsonObj.put("lastModifiedTime", Util.formatDate(this.lastModifiedTime));
        	jsonObj.put("imageUrl", this.imageUrl);
        	jsonObj.put("showLabel", this.showLabel);
        	jsonObj.put("salesArea_id", this.salesArea_id);
        	jsonObj.put("removed", this.removed);
        	jsonObj.put("modifiedTime", Util.formatDate(this.modifiedTime));
      }
      catch (org.json.JSONException jsonEx) {
        	throw new RuntimeException("Failed attempting to create a JSONObject in toJson", jsonEx);
      }
		
		return jsonObj;
	}
	
	/**
	 * Applies only the keys present in jsonObj and leaves every other field unchanged, so
	 * {"name":"Lunch"} changes the name alone. A badly formed date string raises ParseException to
	 * the caller, while a JSONException, such as a value of the wrong type, is rethrown as a
	 * RuntimeException.
	 */
	public void fillFromJsonObject(JSONObject jsonObj)
			throws JSONException, ParseException {
		
		try {
			if (jsonObj.has("id")) {
				this.setId(jsonObj.getLong("id")); 
				}
			if (jsonObj.has("name")) {
				this.setName(jsonObj.getString("name")); 
				}
			if (jsonObj.has("description")) {
				this.setDescription(jsonObj.getString("description")); 
				}
			if (jsonObj.has("priority")) {
				this.setPriority(jsonObj.getLong("priority")); 
				}
			if (jsonObj.has("canOrder")) {
				this.setCanOrder(jsonObj.getBoolean("canOrder")); 
				}
                
			// For each of the three dates, an explicit JSON null clears the field; any other value
			// is read as a string and parsed with Util.getDateFormat().
			if (jsonObj.has("createdTime")) {
				if (jsonObj.isNull("createdTime")) {
					this.setCreatedTime(null);
					}
				else {
					this.setCreatedTime(Util.getDateFormat().parse(jsonObj.getString("createdTime")));
					}					
				}
		                
			if (jsonObj.has("lastModifiedTime")) {
				if (jsonObj.isNull("lastModifiedTime")) {
					this.setLastModifiedTime(null);
					}
				else {
					this.setLastModifiedTime(Util.getDateFormat().parse(jsonObj.getString("lastModifiedTime")));
					}					
				}
			if (jsonObj.has("imageUrl")) {
				this.setImageUrl(jsonObj.getString("imageUrl")); 
				}
			if (jsonObj.has("showLabel")) {
				this.setShowLabel(jsonObj.getBoolean("showLabel")); 
				}
			if (jsonObj.has("salesArea_id")) {
				this.setSalesAreaId(jsonObj.getLong("salesArea_id")); 
				}
			if (jsonObj.has("removed")) {
				this.setRemoved(jsonObj.getBoolean("removed")); 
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
     * Reads a column only if the cursor has it, since getColumnIndex returns -1 for an absent
     * name, so a query that selects a subset of columns fills just those fields and leaves the
     * rest alone. Type conversion is left to SqlHelper.
     */
    public void fillFromCursor(Cursor cursor) {

		int index = -1;
		
		// The table's key column is "menu_id", stored here through setId.
		index = cursor.getColumnIndex("menu_id");
		if (index > -1) { 
			this.setId(SqlHelper.toLong(cursor, index));
		}
		index = cursor.getColumnIndex("name");
		if (index > -1) { 
			this.setName(SqlHelper.toString(cursor, index));
		}
		index = cursor.getColumnIndex("description");
		if (index > -1) { 
			this.setDescription(SqlHelper.toString(cursor, index));
		}
		index = cursor.getColumnIndex("priority");
		if (index > -1) { 
			this.setPriority(SqlHelper.toLong(cursor, index));
		}
		index = cursor.getColumnIndex("canOrder");
		if (index > -1) { 
			this.setCanOrder(SqlHelper.toBoolean(cursor, index));
		}
		index = cursor.getColumnIndex("createdTime");
		if (index > -1) { 
			this.setCreatedTime(SqlHelper.toDate(cursor, index));
		}
		index = cursor.getColumnIndex("lastModifiedTime");
		if (index > -1) { 
			this.setLastModifiedTime(SqlHelper.toDate(cursor, index));
		}
		index = cursor.getColumnIndex("imageUrl");
		if (index > -1) { 
			this.setImageUrl(SqlHelper.toString(cursor, index));
		}
		index = cursor.getColumnIndex("showLabel");
		if (index > -1) { 
			this.setShowLabel(SqlHelper.toBoolean(cursor, index));
		}
		index = cursor.getColumnIndex("salesArea_id");
		if (index > -1) { 
			this.setSalesAreaId(SqlHelper.toLong(cursor, index));
		}
		index = cursor.getColumnIndex("removed");
		if (index > -1) { 
			this.setRemoved(SqlHelper.toBoolean(cursor, index));
		}
		index = cursor.getColumnIndex("modifiedTime");
		if (index > -1) { 
			this.setModifiedTime(SqlHelper.toDate(cursor, index));
		}

    }
    
	/**
	 * Runs the base save first, then takes the database from the accessor and goes through
	 * save(db), which also runs the base save(db) before choosing between update and insert.
	 */
	public void save() {
		super.save();
    	
    	SQLiteDatabase db = this.getAccessor().getDatabase();
    	this.save(db);
	}
	
	public void save(SQLiteDatabase db) {
		super.save(db);
		// isFromDatabase picks the statement: true rewrites the existing row matched by menu_id,
		// false adds a new row.
		if (this.isFromDatabase()) {
			this.update(db);
			}
		else {
			this.insert(db);
			}
	}

	public void update(SQLiteDatabase db) {
		super.update(db);
		
		// Every column is written from the current fields, so a field never filled keeps its Java
		// default, null or false, and overwrites the stored value. Each value is turned into a SQL
		// literal by SqlHelper.toSql and concatenated into the statement text.
		String sql = " UPDATE tblMenus SET name = " + SqlHelper.toSql(this.getName())
            + ", description = " + SqlHelper.toSql(this.getDescription())
            + ", priority = " + SqlHelper.toSql(this.getPriority())
            + ", canOrder = " + SqlHelper.toSql(this.getCanOrder())
            + ", createdTime = " + SqlHelper.toSql(this.getCreatedTime())
            + ", lastModifiedTime = " + SqlHelper.toSql(this.getLastModifiedTime())
            + ", imageUrl = " + SqlHelper.toSql(this.getImageUrl())
            + ", showLabel = " + SqlHelper.toSql(this.getShowLabel())
            + ", salesArea_id = " + SqlHelper.toSql(this.getSalesAreaId())
            + ", removed = " + SqlHelper.toSql(this.getRemoved())
            + ", modifiedTime = " + SqlHelper.toSql(this.getModifiedTime())
            + " WHERE menu_id = " + SqlHelper.toSql(this.getId());
		
		db.execSQL(sql);		
	}

	public void insert(SQLiteDatabase db) {
		super.insert(db);
		
		// insert new record
		String sql = " INSERT INTO tblMenus (menu_id, name, description, priority, canOrder, createdTime, lastModifiedTime, imageUrl, showLabel, salesArea_id, removed, modifiedTime) VALUES (" + SqlHelper.toSql(this.getId()) + ", " + SqlHelper.toSql(this.getName()) + ", " + SqlHelper.toSql(this.getDescription()) + ", " + SqlHelper.toSql(this.getPriority()) + ", " + SqlHelper.toSql(this.getCanOrder()) + ", " + SqlHelper.toSql(this.getCreatedTime()) + ", " + SqlHelper.toSql(this.getLastModifiedTime()) + ", " + SqlHelper.toSql(this.getImageUrl()) + ", " + SqlHelper.toSql(this.getShowLabel()) + ", " + SqlHelper.toSql(this.getSalesAreaId()) + ", " + SqlHelper.toSql(this.getRemoved()) + ", " + SqlHelper.toSql(this.getModifiedTime()) + ") ";
		db.execSQL(sql);
	}

    /**
     * Removes the row by menu_id without calling a base delete, then clears the from-database flag
     * so a later save on this object issues an INSERT instead of an UPDATE.
     */
    public void delete(SQLiteDatabase db) {
        String sql = "DELETE FROM tblMenus WHERE menu_id = " + SqlHelper.toSql(this.getId());
        db.execSQL(sql);
        this.setFromDatabase(false); 
    }
    
    public String getClassName() {
    	return "Menu";
    }
    
}
