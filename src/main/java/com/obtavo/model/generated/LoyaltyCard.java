/*
 * Holds one loyalty card and moves it between JSON, SQLite cursor rows and the tblLoyaltyCards
 * table. The fill methods only overwrite fields whose key or column is present. The save methods
 * update a row when the object came from the database and insert otherwise, and delete clears that
 * flag so a later save inserts again.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This object represents a LoyaltyCard, which has the following fields:
 * - cardName (String)
 * - cardNumber (String)
 * - removed (boolean)
 * - createdTime (Date)
 * - modifiedTime (Date)
 * 
 * It adheres the XsObject class to ensure some common functionality (see the XsObject comments for more details of this)
 */
public class LoyaltyCard extends com.obtavo.model.XsObject {
	public LoyaltyCard(com.obtavo.model.Accessor accessor) {
		super(accessor);
	}

	public String getClassName() {
		return "LoyaltyCard";
	}

	public String getCardName() {
		return cardName;
	}
	public void setCardName(String value) {
		this.cardName = value;
	}

	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String value) {
		this.cardNumber = value;
	}

	/**
	 * removed is a primitive and reads false until set, while the String and Date fields start as
	 * null.
	 */
	public boolean getRemoved() {
		return removed;
	}
	public void setRemoved(boolean value) {
		this.removed = value;
	}

	public Date getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(Date value) {
		this.createdTime = value;
	}

	public Date getModifiedTime() {
		return modifiedTime;
	}
	public void setModifiedTime(Date value) {
		this.modifiedTime = value;
	}


	/** IMPLEMENTATION OF toString METHOD INHERITED FROM XsObject **/
	@Override
	public String toString() {
		return "LoyaltyCard: " + getId();
	}

	//==================================================================================
	// JSON SERIALISATION
	//==================================================================================
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// org.json's put drops keys with null values, so an unset cardName or date is omitted
			// rather than written as null.
			jsonObject.put("id", id);
			jsonObject.put("cardName", cardName);
			jsonObject.put("cardNumber", cardNumber);
			jsonObject.put("removed", removed);
			// Dates are formatted with Util.formatDate here and parsed back with
			// Util.getDateFormat in fillFromJsonObject, so the two must share a pattern.
			jsonObject.put("createdTime", Util.formatDate(createdTime));
			jsonObject.put("modifiedTime", Util.formatDate(modifiedTime));
		} catch (JSONException jsonException) {
			throw new RuntimeException("Failed attempting to create a JSONObject in toJson", jsonException);
		}

		return jsonObject;
	}

	/**
	 * Absent keys leave fields untouched; for example, {"removed":true} changes only the removed
	 * flag.
	 */
	public void fillFromJsonObject(JSONObject jsonObject) throws JSONException, ParseException {
		try {
			if (jsonObject.has("id")) {
				setId(jsonObject.getLong("id"));
			}
			if (jsonObject.has("cardName")) {
				setCardName(jsonObject.getString("cardName"));
			}
			if (jsonObject.has("cardNumber")) {
				setCardNumber(jsonObject.getString("cardNumber"));
			}
			if (jsonObject.has("removed")) {
				setRemoved(jsonObject.getBoolean("removed"));
			}
			if (jsonObject.has("createdTime")) {
				// An explicit JSON null clears the date instead of being parsed, and a malformed
				// date string throws ParseException to the caller.
				if (jsonObject.isNull("createdTime")) {
					setCreatedTime(null);
				} else {
					setCreatedTime(Util.getDateFormat().parse(jsonObject.getString("createdTime")));
				}
			}
			if (jsonObject.has("modifiedTime")) {
				if (jsonObject.isNull("modifiedTime")) {
					setModifiedTime(null);
				} else {
					setModifiedTime(Util.getDateFormat().parse(jsonObject.getString("modifiedTime")));
				}
			}
		} catch (JSONException jsonException) {
			// A JSONException, such as a non-boolean removed value, is rethrown unchecked, wrapped
			// in a RuntimeException.
			throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", jsonException.getMessage()), jsonException);
		}
	}

	public void fillFromCursor(Cursor cursor) {
		// getColumnIndex gives -1 for a missing column, so only the selected columns are copied;
		// loyaltyCard_id becomes the inherited id.
		int index = cursor.getColumnIndex("loyaltyCard_id");
		if (index > -1) {
			setId(SqlHelper.toLong(cursor, index));
		}
		index = cursor.getColumnIndex("cardName");
		if (index > -1) {
			setCardName(SqlHelper.toString(cursor, index));
		}
		index = cursor.getColumnIndex("cardNumber");
		if (index > -1) {
			setCardNumber(SqlHelper.toString(cursor, index));
		}
		index = cursor.getColumnIndex("removed");
		if (index > -1) {
			setRemoved(SqlHelper.toBoolean(cursor, index));
		}
		index = cursor.getColumnIndex("createdTime");
		if (index > -1) {
			setCreatedTime(SqlHelper.toDate(cursor, index));
		}
		index = cursor.getColumnIndex("modifiedTime");
		if (index > -1) {
			setModifiedTime(SqlHelper.toDate(cursor, index));
		}
	}

	public void save() {
		super.save();
		SQLiteDatabase database = getAccessor().getDatabase();
		save(database);
	}

	public void save(SQLiteDatabase database) {
		super.save(database);
		// Finder-loaded cards are updated, while other cards are inserted.
		if (isFromDatabase()) {
			update(database);
		} else {
			insert(database);
		}
	}

	public void update(SQLiteDatabase database) {
		super.update(database);
		// Every column is rewritten in the row matching getId(); an id that isn't in the table
		// changes nothing.
		database.execSQL(" UPDATE tblLoyaltyCards SET cardName = " + SqlHelper.toSql(getCardName()) + ", cardNumber = " + SqlHelper.toSql(getCardNumber()) + ", removed = " + SqlHelper.toSql(getRemoved()) + ", createdTime = " + SqlHelper.toSql(getCreatedTime()) + ", modifiedTime = " + SqlHelper.toSql(getModifiedTime()) + " WHERE loyaltyCard_id = " + SqlHelper.toSql(getId()));
	}

	public void insert(SQLiteDatabase database) {
		super.insert(database);
		// The current id is written into loyaltyCard_id along with the other five columns.
		database.execSQL(" INSERT INTO tblLoyaltyCards (loyaltyCard_id, cardName, cardNumber, removed, createdTime, modifiedTime) VALUES (" + SqlHelper.toSql(getId()) + ", " + SqlHelper.toSql(getCardName()) + ", " + SqlHelper.toSql(getCardNumber()) + ", " + SqlHelper.toSql(getRemoved()) + ", " + SqlHelper.toSql(getCreatedTime()) + ", " + SqlHelper.toSql(getModifiedTime()) + ") ");
	}

	public void delete(SQLiteDatabase database) {
		database.execSQL("DELETE FROM tblLoyaltyCards WHERE loyaltyCard_id = " + SqlHelper.toSql(getId()));
		// After the row is removed, the flag is cleared so a later save inserts the card instead
		// of updating a missing row.
		setFromDatabase(false);
	}

	//==================================================================================
	// FIELDS
	//==================================================================================
	protected String cardName;
	protected String cardNumber;
	protected boolean removed;
	protected Date createdTime;
	protected Date modifiedTime;
}
