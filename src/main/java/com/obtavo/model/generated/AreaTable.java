/*
 * Maps one row of tblAreaTables to a model object and back, and converts the same fields to and
 * from JSON. fillFromCursor and fillFromJsonObject overwrite only the fields whose column or key
 * is present. save picks insert or update from the from-database flag, and delete clears that
 * flag. Each write builds its SQL text from SqlHelper.toSql renderings of the current field
 * values, keyed on areaTable_id.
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

@SuppressWarnings("all")
public class AreaTable extends com.obtavo.model.XsObject {

	protected Long salesArea_id;
	protected Long tableNumber;
	protected boolean removed;
	protected Date createdTime;
	protected Date modifiedTime;
	
	public AreaTable(com.obtavo.model.Accessor accessor) {
		super(accessor);
		
	}
	
	public Long getSalesAreaId() {
		return salesArea_id;
	}
	public void setSalesAreaId(Long value) {
		salesArea_id = value;
	}
	
	public Long getTableNumber() {
		return tableNumber;
	}
	public void setTableNumber(Long value) {
		tableNumber = value;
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
	
	/**
	 * Runs a new query through the accessor's sales-area finder on every call, filtering on
	 * salesArea_id, and returns the first match; nothing is cached.
	 */
	public com.obtavo.model.SalesArea getSalesArea() {
		return getAccessor().getSalesAreas().filter(new Filter("salesArea_id", Operator.Equal, getSalesAreaId())).getFirst();
	}
			
	@Override
	public String toString() {
		return "AreaTable: " + getId();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// The key here is plain id, while the table column is areaTable_id. With org.json,
			// putting a null value removes the key, so null fields are left out of the output.
			json.put("id", this.id);
			
			json.put("salesArea_id", this.salesArea_id);
			json.put("tableNumber", this.tableNumber);
			json.put("removed", this.removed);
			json.put("createdTime", Util.formatDate(this.createdTime));
			json.put("modifiedTime", Util.formatDate(this.modifiedTime));
			
		} catch (JSONException e) {
			throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
		}
		return json;
	}

	@Override
	public void fillFromJsonObject(JSONObject json) throws JSONException, ParseException {
		try {
			// An absent key leaves the current field value as it is, so a partial JSON object
			// updates only the fields it carries.
			if (json.has("id")) {
				setId(json.getLong("id"));
			}
			
			if (json.has("salesArea_id"))
				setSalesAreaId(json.getLong("salesArea_id"));
			if (json.has("tableNumber"))
				setTableNumber(json.getLong("tableNumber"));
			if (json.has("removed"))
				setRemoved(json.getBoolean("removed"));
			if (json.has("createdTime")) {
				// An explicit JSON null clears the date; any other value is parsed with Util's
				// shared format, and a ParseException reaches the caller.
				if (json.isNull("createdTime")) {
					this.setCreatedTime(null);
				} else {
					this.setCreatedTime(Util.getDateFormat().parse(json.getString("createdTime")));
				}
			}
			if (json.has("modifiedTime")) {
				if (json.isNull("modifiedTime")) {
					this.setModifiedTime(null);
				} else {
					this.setModifiedTime(Util.getDateFormat().parse(json.getString("modifiedTime")));
				}
			}
			
		} catch (JSONException e) {
			throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
		}
	}

	@Override
	public void fillFromCursor(Cursor cursor) {
		int idx;
		idx = cursor.getColumnIndex("areaTable_id");
		// getColumnIndex returns -1 for a column the cursor lacks, so a query that selects only
		// some columns fills just those fields.
		if (idx > -1) {
			setId(SqlHelper.toLong(cursor, idx));
		}	
		idx = cursor.getColumnIndex("salesArea_id");
		if (idx > -1) {
			setSalesAreaId(SqlHelper.toLong(cursor, idx));
		}	
		idx = cursor.getColumnIndex("tableNumber");
		if (idx > -1) {
			setTableNumber(SqlHelper.toLong(cursor, idx));
		}	
		idx = cursor.getColumnIndex("removed");
		if (idx > -1) {
			setRemoved(SqlHelper.toBoolean(cursor, idx));
		}	
		idx = cursor.getColumnIndex("createdTime");
		if (idx > -1) {
			setCreatedTime(SqlHelper.toDate(cursor, idx));
		}	
		idx = cursor.getColumnIndex("modifiedTime");
		if (idx > -1) {
			setModifiedTime(SqlHelper.toDate(cursor, idx));
		}	
	}
	
	@Override
	public void save() {
		super.save();
		SQLiteDatabase db = getAccessor().getDatabase();
		save(db);
	}

	@Override
	public void save(SQLiteDatabase db) {
		super.save(db);
		// An object flagged as coming from the database is updated in place; any other object is
		// inserted with its current id.
		if(isFromDatabase() == true) {
			update(db);
		} else {
			insert(db);
		}
	}

	@Override
	public void update(SQLiteDatabase db) {
		super.update(db);
		// Rewrites every column from the current fields, matched on areaTable_id; if no row has
		// this id, nothing is written.
		db.execSQL(" UPDATE tblAreaTables "
				+ "SET"
				+ " salesArea_id = "+ SqlHelper.toSql(getSalesAreaId()) + ", "
				+ " tableNumber = "+ SqlHelper.toSql(getTableNumber()) + ", "
				+ " removed = "+ SqlHelper.toSql(getRemoved()) + ", "
				+ " createdTime = "+ SqlHelper.toSql(getCreatedTime()) + ", "
				+ " modifiedTime = "+ SqlHelper.toSql(getModifiedTime())
				+ " WHERE areaTable_id = " + SqlHelper.toSql(getId()));
	}

	@Override
	public void insert(SQLiteDatabase db) {
		super.insert(db);
		// The column list and the value list must stay in the same order; a new field needs both
		// lists, update, the finder's column names and both fill methods.
		String insertSql = " INSERT INTO tblAreaTables ("+
				" areaTable_id, "+
				" salesArea_id, "+
				" tableNumber, "+
				" removed, "+
				" createdTime, "+
				" modifiedTime"+
			") VALUES ("+
				SqlHelper.toSql(getId()) +", "+
				SqlHelper.toSql(getSalesAreaId()) +", "+
				SqlHelper.toSql(getTableNumber()) +", "+
				SqlHelper.toSql(getRemoved()) +", "+
				SqlHelper.toSql(getCreatedTime()) +", "+
				SqlHelper.toSql(getModifiedTime()) + 
			") ";

		db.execSQL(insertSql);
	}

	@Override
	public void delete(SQLiteDatabase db) {
		db.execSQL("DELETE FROM tblAreaTables WHERE areaTable_id = " + SqlHelper.toSql(getId()));
		// Clearing the flag makes a later save insert the object again rather than update a row
		// that no longer exists.
		setFromDatabase(false);
	}
	
	@Override
	public String getClassName() {
		return "AreaTable";
	}
	


}
