/*
 * Holds one row of tblPortionChoiceGroups, made up of the ids of a portion type, a choice group
 * and a product plus removal and timestamp fields. It moves that row between JSON, Android cursor
 * rows and SQL text. The fill methods copy values in through the setters, and toJson and the SQL
 * builders read them out. getChoiceGroup and getProduct resolve two of the ids through the
 * accessor's finders. save() fetches the accessor's database and passes it to save(database),
 * which updates when isFromDatabase() is true and inserts otherwise, and delete clears that flag.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
import com.obtavo.model.ChoiceGroup;
import com.obtavo.model.Product;
import com.obtavo.model.XsObject;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PortionChoiceGroup extends XsObject {
	
	protected Long portionType_id;
	protected Long choiceGroup_id;
	protected boolean removed;
	protected Date createdTime;
	protected Date modifiedTime;
	protected Long displayRecord_id;
	protected Long product_id;

	
	public PortionChoiceGroup(Accessor accessor) {
		super(accessor);
	}
		
	public Long getPortionTypeId() {
		
		return this.portionType_id;
	}
	
	public void setPortionTypeId(Long value) {
		
		this.portionType_id = value;
	}
	
	public Long getChoiceGroupId() {
		
		return this.choiceGroup_id;
	}
	
	public void setChoiceGroupId(Long value) {
		
		this.choiceGroup_id = value;
	}

	public boolean getRemoved() {
		
		return this.removed;
	}
	
	public void setRemoved(boolean value) {
		
		this.removed = value;
	}
	
	public Date getCreatedTime() {
		
		return this.createdTime;
	}
	
	public void setCreatedTime(Date value) {
		
		this.createdTime = value;
	}
	
	public Date getModifiedTime() {
		
		return this.modifiedTime;
	}
	
	public void setModifiedTime(Date value) {
		
		this.modifiedTime = value;
	}
	
	public Long getDisplayRecordId() {
		
		return this.displayRecord_id;
	}
	
	public void setDisplayRecordId(Long value) {
		
		this.displayRecord_id = value;
	}
	
	public Long getProductId() {
		
		return this.product_id;
	}
	
	public void setProductId(Long value) {
		
		this.product_id = value;
	}
	

	/**
	 * Resolves choiceGroup_id with an equality filter on the accessor's choice groups and returns
	 * the first match.
	 */
	public ChoiceGroup getChoiceGroup() {
		return getAccessor().getChoiceGroups().filter(new Filter("choiceGroup_id", Operator.Equal, getChoiceGroupId())).getFirst();
	}
/**
 * Uses the same lookup pattern for product_id over the accessor's products.
 */
public Product getProduct() {
		return getAccessor().getProducts().filter(new Filter("product_id", Operator.Equal, getProductId())).getFirst();
	}
		
	public String toString() {
		return "PortionChoiceGroup: " + this.getId();
	}
	
	public JSONObject toJson() {

		JSONObject jsonObject = new JSONObject();
		
		try {
			
			
			// The inherited id goes out under "id". Null ids among the fields below are dropped by
			// org.json's put rather than written as JSON null, so fillFromJsonObject later leaves
			// the matching field unchanged.
			jsonObject.put("id", id);
			
			jsonObject.put("portionType_id", portionType_id);
			
			jsonObject.put("choiceGroup_id", choiceGroup_id);
			
			jsonObject.put("removed", removed);
			
			jsonObject.put("createdTime", Util.formatDate(createdTime));
			
			jsonObject.put("modifiedTime", Util.formatDate(modifiedTime));
			
			jsonObject.put("displayRecord_id", displayRecord_id);
			
			jsonObject.put("product_id", product_id);
			
			
			return jsonObject;
		} catch (JSONException e) {
			throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
		}
	}	
	
	/**
	 * Sets only fields whose keys are present. A JSON null under an id key makes getLong throw a
	 * JSONException, which, like every JSONException here, is rethrown as a RuntimeException. Date
	 * strings that fail to parse raise ParseException unwrapped.
	 */
	public void fillFromJsonObject(JSONObject jsonObject) throws JSONException, ParseException {
		try {
		
		if(jsonObject.has("id")) {
			
			setId(jsonObject.getLong("id"));
		}
		
		if(jsonObject.has("portionType_id")) {
			
			setPortionTypeId(jsonObject.getLong("portionType_id"));
		}
		
		if(jsonObject.has("choiceGroup_id")) {
			
			setChoiceGroupId(jsonObject.getLong("choiceGroup_id"));
		}
		
		if(jsonObject.has("removed")) {
			
			setRemoved(jsonObject.getBoolean("removed"));
		}
		
		
		// A date accepts JSON null to clear the field, and any other value is read as text and
		// parsed with Util.getDateFormat().
		if(jsonObject.has("createdTime")) {
			
			if(jsonObject.isNull("createdTime")) {
				
				setCreatedTime(null);
			} else {
			
			setCreatedTime(Util.getDateFormat().parse(jsonObject.getString("createdTime")));
			}
		}
		
		
		if(jsonObject.has("modifiedTime")) {
			
			if(jsonObject.isNull("modifiedTime")) {
				
				setModifiedTime(null);
			} else {
			
			setModifiedTime(Util.getDateFormat().parse(jsonObject.getString("modifiedTime")));
			}
		}
		
		if(jsonObject.has("displayRecord_id")) {
			
			setDisplayRecordId(jsonObject.getLong("displayRecord_id"));
		}
		
		if(jsonObject.has("product_id")) {
			
			setProductId(jsonObject.getLong("product_id"));
		}
		
		
		} catch (JSONException e) {
		throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
		}
	}
	
	/**
	 * Copies each column the cursor contains and skips any whose getColumnIndex is -1, so a
	 * narrower projection fills only the selected fields. The key is read from
	 * portionChoiceGroup_id.
	 */
	public void fillFromCursor(Cursor cursor) {
		
		int columnIndex = cursor.getColumnIndex("portionChoiceGroup_id");
		
		if (columnIndex > -1) {
			setId(SqlHelper.toLong(cursor, columnIndex));
		}

		columnIndex = cursor.getColumnIndex("portionType_id");
		
		if (columnIndex > -1) {
			setPortionTypeId(SqlHelper.toLong(cursor, columnIndex));
		}

		columnIndex = cursor.getColumnIndex("choiceGroup_id");
		
		if (columnIndex > -1) {
			setChoiceGroupId(SqlHelper.toLong(cursor, columnIndex));
		}

		columnIndex = cursor.getColumnIndex("removed");
		
		if (columnIndex > -1) {
			setRemoved(SqlHelper.toBoolean(cursor, columnIndex));
		}

		columnIndex = cursor.getColumnIndex("createdTime");
		
		if (columnIndex > -1) {
			setCreatedTime(SqlHelper.toDate(cursor, columnIndex));
		}

		columnIndex = cursor.getColumnIndex("modifiedTime");
		
		if (columnIndex > -1) {
			setModifiedTime(SqlHelper.toDate(cursor, columnIndex));
		}

		columnIndex = cursor.getColumnIndex("displayRecord_id");
		
		if (columnIndex > -1) {
			setDisplayRecordId(SqlHelper.toLong(cursor, columnIndex));
		}

		columnIndex = cursor.getColumnIndex("product_id");
		
		if (columnIndex > -1) {
			setProductId(SqlHelper.toLong(cursor, columnIndex));
		}
	}	
	
	/**
	 * Runs the superclass save, then saves into the accessor's database via save(database).
	 */
	public void save() {
		super.save();

		SQLiteDatabase database = getAccessor().getDatabase();
		
		this.save(database);
	}	
	
	public void save(SQLiteDatabase database) {
		
		super.save(database);
		
		// true rewrites the existing row by key, and false inserts, including after delete has
		// cleared the flag.
		if(isFromDatabase()) {
			
			update(database);
		} else {
			
			insert(database);
		}		 	
	}
		
	/**
	 * Rewrites all seven non-key columns of the row with this portionChoiceGroup_id once
	 * super.update has run. An id with no row matches nothing and changes nothing.
	 */
	public void update(SQLiteDatabase database) {
		
		super.update(database);
		database.execSQL(" UPDATE " + "tblPortionChoiceGroups" +
		 " SET " + 
		          "portionType_id = " +
		          SqlHelper.toSql(this.getPortionTypeId()) +
		 		 ", " + 
		          "choiceGroup_id = " +
		          SqlHelper.toSql(this.getChoiceGroupId()) +
		 		 ", " + 
		          "removed = " +
		          SqlHelper.toSql(this.getRemoved()) +
		 		 ", " + 
		          "createdTime = " +
		          SqlHelper.toSql(this.getCreatedTime()) +
		 		 ", " + 
		          "modifiedTime = " +
		          SqlHelper.toSql(this.getModifiedTime()) +
		 		 ", " + 
		          "displayRecord_id = " +
		          SqlHelper.toSql(this.getDisplayRecordId()) +
		 		 ", " + 
		          "product_id = " +
		          SqlHelper.toSql(this.getProductId()) + 
		" WHERE " +
		"portionChoiceGroup_id = " + SqlHelper.toSql(this.getId()));
	}	
	
	/**
	 * Writes the key from getId() along with the other columns, in the order that
	 * PortionChoiceGroupFinder.getColumnNames() lists them.
	 */
	public void insert(SQLiteDatabase database) {
		
		super.insert(database);
		database.execSQL(" INSERT INTO " + "tblPortionChoiceGroups" +
		 " (portionChoiceGroup_id, portionType_id, choiceGroup_id, removed, createdTime, modifiedTime, displayRecord_id, product_id) " +
		" VALUES ( " +
		 SqlHelper.toSql(this.getId()) +
		 ", " +
		 SqlHelper.toSql(this.getPortionTypeId()) +
		 ", " +
		 SqlHelper.toSql(this.getChoiceGroupId()) +
		 ", " +
		 SqlHelper.toSql(this.getRemoved()) +
		 ", " +
		 SqlHelper.toSql(this.getCreatedTime()) +
		 ", " +
		 SqlHelper.toSql(this.getModifiedTime()) +
		 ", " +
		 SqlHelper.toSql(this.getDisplayRecordId()) +
		 ", " +
		 SqlHelper.toSql(this.getProductId()) + ") ");
	}
	
	/**
	 * Deletes by key, then marks the object as not from the database, so a later save() inserts it
	 * again instead of updating a row that is gone.
	 */
	public void delete(SQLiteDatabase database) {
		
		database.execSQL("DELETE FROM " + "tblPortionChoiceGroups" + " WHERE " +
		                "portionChoiceGroup_id = " + SqlHelper.toSql(this.getId()));
		setFromDatabase(false);
	}	
	
	public String getClassName() {
		return "PortionChoiceGroup";
	}	
}
