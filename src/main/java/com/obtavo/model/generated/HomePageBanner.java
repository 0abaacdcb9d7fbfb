/*
 * Holds one home-page banner and moves it between JSON, SQLite cursor rows and the
 * tblHomePageBanners table. Both fill methods overwrite only the fields whose key or column is
 * present, so a partial source leaves the other values as they were. The save methods choose
 * between update and insert by the isFromDatabase flag, which the finder sets on loaded rows and
 * delete clears. getVenue resolves venue_id through the accessor's venue finder.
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

/**
 * This object represents a HomePageBanner, which has the following fields:
 * - title (String)
 * - priority (Long)
 * - imageUrl (String)
 * - venue_id (Long)
 * - destinationUrl (String)
 * - showLabel (boolean)
 * - removed (boolean)
 * - createdTime (Date)
 * - modifiedTime (Date)
 * 
 * It adheres the XsObject class to ensure some common functionality (see the XsObject comments for more details of this)
 */
public class HomePageBanner extends com.obtavo.model.XsObject {
	public HomePageBanner(com.obtavo.model.Accessor accessor) {
		super(accessor);
	}

	public String getClassName() {
		return "HomePageBanner";
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String value) {
		this.title = value;
	}

	public Long getPriority() {
		return priority;
	}
	public void setPriority(Long value) {
		this.priority = value;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String value) {
		this.imageUrl = value;
	}

	public Long getVenueId() {
		return venue_id;
	}
	public void setVenueId(Long value) {
		this.venue_id = value;
	}

	public String getDestinationUrl() {
		return destinationUrl;
	}
	public void setDestinationUrl(String value) {
		this.destinationUrl = value;
	}

	/**
	 * showLabel and removed are primitives, so a new instance reads false until they are set,
	 * while the Long and Date fields start as null.
	 */
	public boolean getShowLabel() {
		return showLabel;
	}
	public void setShowLabel(boolean value) {
		this.showLabel = value;
	}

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

	public com.obtavo.model.Venue getVenue() {
		// Runs a new query on every call and filters on the venue_id column; when no venue
		// matches, getFirst hands back a blank Venue instead of null.
		return getAccessor().getVenues().filter(new Filter("venue_id", Operator.Equal, getVenueId())).getFirst();
	}


	/** IMPLEMENTATION OF toString METHOD INHERITED FROM XsObject **/
	@Override
	public String toString() {
		return "HomePageBanner: " + getId();
	}

	//==================================================================================
	// JSON SERIALISATION
	//==================================================================================
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// org.json's put drops a key whose value is null, so null fields are left out, and
			// fillFromJsonObject then keeps the existing value for them.
			jsonObject.put("id", id);
			jsonObject.put("title", title);
			jsonObject.put("priority", priority);
			jsonObject.put("imageUrl", imageUrl);
			jsonObject.put("venue_id", venue_id);
			jsonObject.put("destinationUrl", destinationUrl);
			jsonObject.put("showLabel", showLabel);
			jsonObject.put("removed", removed);
			// Dates go out through Util.formatDate and come back through Util.getDateFormat, so
			// both must agree on the pattern for a round trip to work.
			jsonObject.put("createdTime", Util.formatDate(createdTime));
			jsonObject.put("modifiedTime", Util.formatDate(modifiedTime));
		} catch (JSONException jsonException) {
			throw new RuntimeException("Failed attempting to create a JSONObject in toJson", jsonException);
		}

		return jsonObject;
	}

	/**
	 * Applies only the keys present; for example, {"title":"Sale"} changes just the title.
	 */
	public void fillFromJsonObject(JSONObject jsonObject) throws JSONException, ParseException {
		try {
			if (jsonObject.has("id")) {
				setId(jsonObject.getLong("id"));
			}
			if (jsonObject.has("title")) {
				setTitle(jsonObject.getString("title"));
			}
			if (jsonObject.has("priority")) {
				setPriority(jsonObject.getLong("priority"));
			}
			if (jsonObject.has("imageUrl")) {
				setImageUrl(jsonObject.getString("imageUrl"));
			}
			if (jsonObject.has("venue_id")) {
				setVenueId(jsonObject.getLong("venue_id"));
			}
			if (jsonObject.has("destinationUrl")) {
				setDestinationUrl(jsonObject.getString("destinationUrl"));
			}
			if (jsonObject.has("showLabel")) {
				setShowLabel(jsonObject.getBoolean("showLabel"));
			}
			if (jsonObject.has("removed")) {
				setRemoved(jsonObject.getBoolean("removed"));
			}
			if (jsonObject.has("createdTime")) {
				// An explicit JSON null becomes a null date instead of being parsed, and an
				// unparsable string throws ParseException out of this method.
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
			// A JSONException, such as a non-numeric priority, surfaces as an unchecked
			// RuntimeException rather than as the declared checked type.
			throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", jsonException.getMessage()), jsonException);
		}
	}

	public void fillFromCursor(Cursor cursor) {
		// getColumnIndex returns -1 for an absent column, so a narrower projection fills only the
		// columns it has; homePageBanner_id maps onto the inherited id.
		int index = cursor.getColumnIndex("homePageBanner_id");
		if (index > -1) {
			setId(SqlHelper.toLong(cursor, index));
		}
		index = cursor.getColumnIndex("title");
		if (index > -1) {
			setTitle(SqlHelper.toString(cursor, index));
		}
		index = cursor.getColumnIndex("priority");
		if (index > -1) {
			setPriority(SqlHelper.toLong(cursor, index));
		}
		index = cursor.getColumnIndex("imageUrl");
		if (index > -1) {
			setImageUrl(SqlHelper.toString(cursor, index));
		}
		index = cursor.getColumnIndex("venue_id");
		if (index > -1) {
			setVenueId(SqlHelper.toLong(cursor, index));
		}
		index = cursor.getColumnIndex("destinationUrl");
		if (index > -1) {
			setDestinationUrl(SqlHelper.toString(cursor, index));
		}
		index = cursor.getColumnIndex("showLabel");
		if (index > -1) {
			setShowLabel(SqlHelper.toBoolean(cursor, index));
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
		// The base save step runs first, then the database overload, which runs its own base step
		// before any SQL is issued.
		super.save();
		SQLiteDatabase database = getAccessor().getDatabase();
		save(database);
	}

	public void save(SQLiteDatabase database) {
		super.save(database);
		// Rows read by the finder are updated, while objects that were never flagged as loaded,
		// such as those built from JSON, are inserted.
		if (isFromDatabase()) {
			update(database);
		} else {
			insert(database);
		}
	}

	public void update(SQLiteDatabase database) {
		super.update(database);
		// Every column is rewritten, with SqlHelper.toSql rendering each value, in the row whose
		// key equals getId(); if no row has that id, nothing changes.
		database.execSQL(" UPDATE tblHomePageBanners SET title = " + SqlHelper.toSql(getTitle()) + ", priority = " + SqlHelper.toSql(getPriority()) + ", imageUrl = " + SqlHelper.toSql(getImageUrl()) + ", venue_id = " + SqlHelper.toSql(getVenueId()) + ", destinationUrl = " + SqlHelper.toSql(getDestinationUrl()) + ", showLabel = " + SqlHelper.toSql(getShowLabel()) + ", removed = " + SqlHelper.toSql(getRemoved()) + ", createdTime = " + SqlHelper.toSql(getCreatedTime()) + ", modifiedTime = " + SqlHelper.toSql(getModifiedTime()) + " WHERE homePageBanner_id = " + SqlHelper.toSql(getId()));
	}

	public void insert(SQLiteDatabase database) {
		super.insert(database);
		// The current id is written into homePageBanner_id explicitly, instead of the key being
		// left for the table to assign.
		database.execSQL(" INSERT INTO tblHomePageBanners (homePageBanner_id, title, priority, imageUrl, venue_id, destinationUrl, showLabel, removed, createdTime, modifiedTime) VALUES (" + SqlHelper.toSql(getId()) + ", " + SqlHelper.toSql(getTitle()) + ", " + SqlHelper.toSql(getPriority()) + ", " + SqlHelper.toSql(getImageUrl()) + ", " + SqlHelper.toSql(getVenueId()) + ", " + SqlHelper.toSql(getDestinationUrl()) + ", " + SqlHelper.toSql(getShowLabel()) + ", " + SqlHelper.toSql(getRemoved()) + ", " + SqlHelper.toSql(getCreatedTime()) + ", " + SqlHelper.toSql(getModifiedTime()) + ") ");
	}

	public void delete(SQLiteDatabase database) {
		database.execSQL("DELETE FROM tblHomePageBanners WHERE homePageBanner_id = " + SqlHelper.toSql(getId()));
		// Clearing the flag makes a later save insert the row again instead of issuing an update
		// that matches nothing.
		setFromDatabase(false);
	}

	//==================================================================================
	// FIELDS
	//==================================================================================
	protected String title;
	protected Long priority;
	protected String imageUrl;
	protected Long venue_id;
	protected String destinationUrl;
	protected boolean showLabel;
	protected boolean removed;
	protected Date createdTime;
	protected Date modifiedTime;
}
