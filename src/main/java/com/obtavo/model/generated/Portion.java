/*
 * Holds one row of tblPortions in memory and moves it between three forms: a JSON object, an
 * Android cursor row and SQL statements. fillFromJsonObject and fillFromCursor copy values into
 * the fields through the setters. toJson reads the fields back out, and insert, update and delete
 * build SQL text from the getters with SqlHelper.toSql. save() takes the database from the
 * accessor and hands it to save(database), which picks update when isFromDatabase() is true and
 * insert otherwise. delete clears that flag, so a deleted portion that is saved again is inserted
 * as a new row.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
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

public class Portion extends XsObject {
	
	protected String name;
	/**
	 * This field is nullable, unlike price, so a missing supplement stays null through the JSON
	 * and cursor round trips, while price is a primitive that defaults to 0.
	 */
	protected Float supplementPrice;
	protected float price;
	protected Long product_id;
	protected boolean removed;
	protected Date createdTime;
	protected Date modifiedTime;
	protected Long displayRecord_id;
	protected Long portionType_id;

	
	public Portion(Accessor accessor) {
		super(accessor);
	}
		
	public String getName() {
		
		return this.name;
	}
	
	public void setName(String value) {
		
		this.name = value;
	}
	
	public Float getSupplementPrice() {
		
		return this.supplementPrice;
	}
	
	public void setSupplementPrice(Float value) {
		
		this.supplementPrice = value;
	}
	
	public float getPrice() {
		
		return this.price;
	}
	
	public void setPrice(float value) {
		
		this.price = value;
	}
	
	public Long getProductId() {
		
		return this.product_id;
	}
	
	public void setProductId(Long value) {
		
		this.product_id = value;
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
	
	public Long getPortionTypeId() {
		
		return this.portionType_id;
	}
	
	public void setPortionTypeId(Long value) {
		
		this.portionType_id = value;
	}
	

	/**
	 * Runs an equality filter on product_id over the accessor's products and returns the first
	 * match for the product_id held at call time.
	 */
	public Product getProduct() {
		return getAccessor().getProducts().filter(new Filter("product_id", Operator.Equal, getProductId())).getFirst();
	}
		
	public String toString() {
		return "Portion: " + this.getId();
	}
	
	public JSONObject toJson() {

		JSONObject jsonObject = new JSONObject();
		
		try {
			
			
			// The inherited key goes out under the plain name "id", while the database column for
			// it is portion_id.
			jsonObject.put("id", id);
			
			jsonObject.put("name", name);
			
			// A null supplementPrice is written as JSON null, so the receiver clears it too.
			if(supplementPrice == null) {
				
				jsonObject.put("supplementPrice", org.json.JSONObject.NULL);
			} else {
			
			jsonObject.put("supplementPrice", supplementPrice);
				
			}
			
			
			jsonObject.put("price", price);
			
			// org.json drops a key when put is given a null value, so a null product_id,
			// displayRecord_id or portionType_id leaves its key out rather than writing JSON null.
			// fillFromJsonObject then leaves that field unchanged on the receiving side.
			jsonObject.put("product_id", product_id);
			
			jsonObject.put("removed", removed);
			
			jsonObject.put("createdTime", Util.formatDate(createdTime));
			
			jsonObject.put("modifiedTime", Util.formatDate(modifiedTime));
			
			jsonObject.put("displayRecord_id", displayRecord_id);
			
			jsonObject.put("portionType_id", portionType_id);
			
			
			return jsonObject;
		} catch (JSONException e) {
			throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
		}
	}	
	
	/**
	 * Applies only the keys that are present, so absent keys leave the current values untouched
	 * and a partial object acts as a patch. Every JSONException is rethrown as a RuntimeException,
	 * whereas a ParseException from a date string propagates unwrapped.
	 */
	public void fillFromJsonObject(JSONObject jsonObject) throws JSONException, ParseException {
		try {
		
		if(jsonObject.has("id")) {
			
			setId(jsonObject.getLong("id"));
		}
		
		if(jsonObject.has("name")) {
			
			setName(jsonObject.getString("name"));
		}
		
		
		if(jsonObject.has("supplementPrice")) {
			
			if(jsonObject.isNull("supplementPrice")) {
				
				setSupplementPrice(null);
			} else {
			
			// The value is read as text and then parsed, so both a JSON number 1.5 and a string
			// "1.5" become 1.5f.
			setSupplementPrice(Float.parseFloat(jsonObject.getString("supplementPrice")));
			}
		}
		
		
		if(jsonObject.has("price")) {
			
			setPrice(Float.parseFloat(jsonObject.getString("price")));
		}
		
		if(jsonObject.has("product_id")) {
			
			setProductId(jsonObject.getLong("product_id"));
		}
		
		if(jsonObject.has("removed")) {
			
			setRemoved(jsonObject.getBoolean("removed"));
		}
		
		
		if(jsonObject.has("createdTime")) {
			
			if(jsonObject.isNull("createdTime")) {
				
				setCreatedTime(null);
			} else {
			
			// A non-null date is read as text and parsed with Util.getDateFormat(), while JSON
			// null clears the field without reaching the parser.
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
		
		if(jsonObject.has("portionType_id")) {
			
			setPortionTypeId(jsonObject.getLong("portionType_id"));
		}
		
		
		} catch (JSONException e) {
		throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
		}
	}
	
	/**
	 * Copies each known column that the cursor actually contains. getColumnIndex returns -1 for an
	 * absent column, so a query that selects only some columns fills only those fields and leaves
	 * the rest as they were. The key comes from portion_id here, not from "id" as in JSON.
	 */
	public void fillFromCursor(Cursor cursor) {
		
		int columnIndex = cursor.getColumnIndex("portion_id");
		
		if (columnIndex > -1) {
			setId(SqlHelper.toLong(cursor, columnIndex));
		}

		columnIndex = cursor.getColumnIndex("name");
		
		if (columnIndex > -1) {
			setName(SqlHelper.toString(cursor, columnIndex));
		}

		columnIndex = cursor.getColumnIndex("supplementPrice");
		
		if (columnIndex > -1) {
			setSupplementPrice(SqlHelper.toNullableFloat(cursor, columnIndex));
		}

		columnIndex = cursor.getColumnIndex("price");
		
		if (columnIndex > -1) {
			setPrice(SqlHelper.toFloat(cursor, columnIndex));
		}

		columnIndex = cursor.getColumnIndex("product_id");
		
		if (columnIndex > -1) {
			setProductId(SqlHelper.toLong(cursor, columnIndex));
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

		columnIndex = cursor.getColumnIndex("portionType_id");
		
		if (columnIndex > -1) {
			setPortionTypeId(SqlHelper.toLong(cursor, columnIndex));
		}
	}	
	
	/**
	 * Lets the superclass run first, then saves into the accessor's database through
	 * save(database), which makes the insert-or-update choice.
	 */
	public void save() {
		super.save();

		SQLiteDatabase database = getAccessor().getDatabase();
		
		this.save(database);
	}	
	
	public void save(SQLiteDatabase database) {
		
		super.save(database);
		
		// true means the row already exists and is rewritten by key. false, including after delete
		// has cleared the flag, inserts it.
		if(isFromDatabase()) {
			
			update(database);
		} else {
			
			insert(database);
		}		 	
	}
		
	/**
	 * Rewrites every non-key column of the row whose portion_id equals this object's id, after
	 * super.update has run. If no row has that id, the statement changes nothing.
	 */
	public void update(SQLiteDatabase database) {
		
		super.update(database);
		database.execSQL(" UPDATE " + "tblPortions" +
		 " SET " + 
		          "name = " +
		          SqlHelper.toSql(this.getName()) +
		 		 ", " + 
		          "supplementPrice = " +
		          SqlHelper.toSql(this.getSupplementPrice()) +
		 		 ", " + 
		          "price = " +
		          SqlHelper.toSql(this.getPrice()) +
		 		 ", " + 
		          "product_id = " +
		          SqlHelper.toSql(this.getProductId()) +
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
		          "portionType_id = " +
		          SqlHelper.toSql(this.getPortionTypeId()) + 
		" WHERE " +
		"portion_id = " + SqlHelper.toSql(this.getId()));
	}	
	
	/**
	 * Writes all ten columns, including the key taken from getId(), in the same order as
	 * PortionFinder.getColumnNames(). A column added here also belongs in update, fillFromCursor,
	 * the JSON methods and that list.
	 */
	public void insert(SQLiteDatabase database) {
		
		super.insert(database);
		database.execSQL(" INSERT INTO " + "tblPortions" +
		 " (portion_id, name, supplementPrice, price, product_id, removed, createdTime, modifiedTime, displayRecord_id, portionType_id) " +
		" VALUES ( " +
		 SqlHelper.toSql(this.getId()) +
		 ", " +
		 SqlHelper.toSql(this.getName()) +
		 ", " +
		 SqlHelper.toSql(this.getSupplementPrice()) +
		 ", " +
		 SqlHelper.toSql(this.getPrice()) +
		 ", " +
		 SqlHelper.toSql(this.getProductId()) +
		 ", " +
		 SqlHelper.toSql(this.getRemoved()) +
		 ", " +
		 SqlHelper.toSql(this.getCreatedTime()) +
		 ", " +
		 SqlHelper.toSql(this.getModifiedTime()) +
		 ", " +
		 SqlHelper.toSql(this.getDisplayRecordId()) +
		 ", " +
		 SqlHelper.toSql(this.getPortionTypeId()) + ") ");
	}
	
	/**
	 * Removes the row by portion_id and then clears the fromDatabase flag, so a later save() takes
	 * the insert branch instead of updating a row that is gone.
	 */
	public void delete(SQLiteDatabase database) {
		
		database.execSQL("DELETE FROM " + "tblPortions" + " WHERE " +
		                "portion_id = " + SqlHelper.toSql(this.getId()));
		setFromDatabase(false);
	}	
	
	public String getClassName() {
		return "Portion";
	}	
}
