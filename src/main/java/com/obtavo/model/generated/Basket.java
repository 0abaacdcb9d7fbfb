/*
 * Maps one row of tblBaskets to a model object and back, and converts the same fields to and from
 * JSON. fillFromCursor and fillFromJsonObject overwrite only the fields whose column or key is
 * present. save picks insert or update from the from-database flag, and delete clears that flag.
 * Basket items are reached through a lazily built finder filtered on this basket's id, and the
 * sales area is looked up again on each request.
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
public class Basket extends com.obtavo.model.XsObject {

	protected Long areaTable_id;
	protected Date createdTime;
	protected Long salesArea_id;
	protected String tableName;
	protected boolean removed;
	protected Date modifiedTime;
	
	public Basket(com.obtavo.model.Accessor accessor) {
		super(accessor);
		
	}
	
	public Long getAreaTableId() {
		return areaTable_id;
	}
	public void setAreaTableId(Long value) {
		areaTable_id = value;
	}
	
	public Date getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(Date value) {
		createdTime = value;
	}
	
	public Long getSalesAreaId() {
		return salesArea_id;
	}
	public void setSalesAreaId(Long value) {
		salesArea_id = value;
	}
	
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String value) {
		tableName = value;
	}
	
	public boolean getRemoved() {
		return removed;
	}
	public void setRemoved(boolean value) {
		removed = value;
	}
	
	public Date getModifiedTime() {
		return modifiedTime;
	}
	public void setModifiedTime(Date value) {
		modifiedTime = value;
	}
	
	/**
	 * Cached child finder: once built it is reused, so a later change to this basket's id does not
	 * change which items it filters.
	 */
	protected com.obtavo.model.BasketItemFinder mBasket_BasketItems = null;
	public com.obtavo.model.BasketItemFinder getBasket_BasketItems() {
		if (mBasket_BasketItems==null) {
			// Uses the static Accessor.getCurrent() rather than this object's accessor, filters
			// basket items on basket_id equal to this id, and casts the result back to
			// BasketItemFinder.
			mBasket_BasketItems = (com.obtavo.model.BasketItemFinder) com.obtavo.model.Accessor.getCurrent().getBasketItems().filter(new Filter("basket_id", Operator.Equal, getId()));
		}
 		return mBasket_BasketItems;
	}
	/**
	 * Queried afresh on each call through the accessor's sales-area finder; returns the first row
	 * matching salesArea_id.
	 */
	public com.obtavo.model.SalesArea getSalesArea() {
		return getAccessor().getSalesAreas().filter(new Filter("salesArea_id", Operator.Equal, getSalesAreaId())).getFirst();
	}
			
	@Override
	public String toString() {
		return "Basket: " + getId();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// The key here is plain id, while the table column is basket_id. With org.json,
			// putting a null value removes the key, so null fields are left out of the output.
			json.put("id", this.id);
			
			json.put("areaTable_id", this.areaTable_id);
			json.put("createdTime", Util.formatDate(this.createdTime));
			json.put("salesArea_id", this.salesArea_id);
			json.put("tableName", this.tableName);
			json.put("removed", this.removed);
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
			
			if (json.has("areaTable_id"))
				setAreaTableId(json.getLong("areaTable_id"));
			if (json.has("createdTime")) {
				// An explicit JSON null clears the date; any other value is parsed with Util's
				// shared format, and a ParseException reaches the caller.
				if (json.isNull("createdTime")) {
					this.setCreatedTime(null);
				} else {
					this.setCreatedTime(Util.getDateFormat().parse(json.getString("createdTime")));
				}
			}
			if (json.has("salesArea_id"))
				setSalesAreaId(json.getLong("salesArea_id"));
			if (json.has("tableName"))
				setTableName(json.getString("tableName"));
			if (json.has("removed"))
				setRemoved(json.getBoolean("removed"));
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
		idx = cursor.getColumnIndex("basket_id");
		// getColumnIndex returns -1 for a column the cursor lacks, so a query that selects only
		// some columns fills just those fields.
		if (idx > -1) {
			setId(SqlHelper.toLong(cursor, idx));
		}	
		idx = cursor.getColumnIndex("areaTable_id");
		if (idx > -1) {
			setAreaTableId(SqlHelper.toLong(cursor, idx));
		}	
		idx = cursor.getColumnIndex("createdTime");
		if (idx > -1) {
			setCreatedTime(SqlHelper.toDate(cursor, idx));
		}	
		idx = cursor.getColumnIndex("salesArea_id");
		if (idx > -1) {
			setSalesAreaId(SqlHelper.toLong(cursor, idx));
		}	
		idx = cursor.getColumnIndex("tableName");
		if (idx > -1) {
			setTableName(SqlHelper.toString(cursor, idx));
		}	
		idx = cursor.getColumnIndex("removed");
		if (idx > -1) {
			setRemoved(SqlHelper.toBoolean(cursor, idx));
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
		// Rewrites every column from the current fields, matched on basket_id; if no row has this
		// id, nothing is written.
		db.execSQL(" UPDATE tblBaskets "
				+ "SET"
				+ " areaTable_id = "+ SqlHelper.toSql(getAreaTableId()) + ", "
				+ " createdTime = "+ SqlHelper.toSql(getCreatedTime()) + ", "
				+ " salesArea_id = "+ SqlHelper.toSql(getSalesAreaId()) + ", "
				+ " tableName = "+ SqlHelper.toSql(getTableName()) + ", "
				+ " removed = "+ SqlHelper.toSql(getRemoved()) + ", "
				+ " modifiedTime = "+ SqlHelper.toSql(getModifiedTime())
				+ " WHERE basket_id = " + SqlHelper.toSql(getId()));
	}

	@Override
	public void insert(SQLiteDatabase db) {
		super.insert(db);
		// The column list and the value list must stay in the same order; a new field needs both
		// lists, update, the finder's column names and both fill methods.
		String insertSql = " INSERT INTO tblBaskets ("+
				" basket_id, "+
				" areaTable_id, "+
				" createdTime, "+
				" salesArea_id, "+
				" tableName, "+
				" removed, "+
				" modifiedTime"+
			") VALUES ("+
				SqlHelper.toSql(getId()) +", "+
				SqlHelper.toSql(getAreaTableId()) +", "+
				SqlHelper.toSql(getCreatedTime()) +", "+
				SqlHelper.toSql(getSalesAreaId()) +", "+
				SqlHelper.toSql(getTableName()) +", "+
				SqlHelper.toSql(getRemoved()) +", "+
				SqlHelper.toSql(getModifiedTime()) + 
			") ";

		db.execSQL(insertSql);
	}

	@Override
	public void delete(SQLiteDatabase db) {
		db.execSQL("DELETE FROM tblBaskets WHERE basket_id = " + SqlHelper.toSql(getId()));
		// Clearing the flag makes a later save insert the object again rather than update a row
		// that no longer exists.
		setFromDatabase(false);
	}
	
	@Override
	public String getClassName() {
		return "Basket";
	}
	


}
