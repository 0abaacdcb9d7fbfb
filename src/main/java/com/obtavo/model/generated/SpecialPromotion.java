/*
 * Maps one special promotion record between three forms: Java fields, a JSONObject keyed by field
 * names, and rows of the tblSpecialPromotions SQLite table. Rows are read through fillFromCursor
 * and written through save, which picks update or insert from the inherited from-database flag.
 * delete clears that flag, so a later save inserts again. JSON and cursor loading set only the
 * fields whose keys or columns are present, so partial input leaves the other fields as they were.
 * The venue link is held as a raw id and resolved on demand through the shared accessor.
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

public class SpecialPromotion extends com.obtavo.model.XsObject{

	protected String backgroundColour;

	protected String textColour;

	protected String title;

	protected String promotionUrl;

	/**
	 * Raw key of the related venue; getVenue turns it into an object at call time instead of
	 * keeping a reference.
	 */
	protected Long venue_id;

	/**
	 * Primitive flag, so a new instance reads false until JSON or a cursor sets it.
	 */
	protected boolean removed;

	protected Date createdTime;

	protected Date modifiedTime;

	public SpecialPromotion(com.obtavo.model.Accessor accessor) {
		super(accessor);

	}

	public String getBackgroundColour(){
		return backgroundColour;
	}

	public void setBackgroundColour(String value){
		backgroundColour = value;
	}
	public String getTextColour(){
		return textColour;
	}

	public void setTextColour(String value){
		textColour = value;
	}
	public String getTitle(){
		return title;
	}

	public void setTitle(String value){
		title = value;
	}
	public String getPromotionUrl(){
		return promotionUrl;
	}

	public void setPromotionUrl(String value){
		promotionUrl = value;
	}
	public Long getVenueId(){
		return venue_id;
	}

	public void setVenueId(Long value){
		venue_id = value;
	}
	public boolean getRemoved(){
		return removed;
	}

	public void setRemoved(boolean value){
		removed = value;
	}
	public Date getCreatedTime(){
		return createdTime;
	}

	public void setCreatedTime(Date value){
		createdTime = value;
	}
	public Date getModifiedTime(){
		return modifiedTime;
	}

	public void setModifiedTime(Date value){
		modifiedTime = value;
	}

	/**
	 * Runs a fresh query on the accessor's venue finder on each call, filtering the venue_id
	 * column for this venueId, and returns the first match.
	 */
	public com.obtavo.model.Venue getVenue(){
		return getAccessor().getVenues().filter(new Filter("venue_id", Operator.Equal, getVenueId())).getFirst();
	}

	public String toString(){
		return "SpecialPromotion: " + getId();
	}
	@Override
	public JSONObject toJson() {

		JSONObject dict = new JSONObject();
		try {
			// The id goes under the key id, while the table calls it specialPromotion_id;
			// fillFromJsonObject reads the same id key back.
			dict.put("id", this.id);
			dict.put("backgroundColour", this.backgroundColour);
			dict.put("textColour", this.textColour);
			dict.put("title", this.title);
			dict.put("promotionUrl", this.promotionUrl);
			dict.put("venue_id", this.venue_id);
			dict.put("removed", this.removed);
			// Dates go through Util.formatDate so that fillFromJsonObject can parse them back with
			// Util.getDateFormat.
			dict.put("createdTime", Util.formatDate(this.createdTime));
			dict.put("modifiedTime", Util.formatDate(this.modifiedTime));

		} catch (JSONException jex) {
			throw new RuntimeException("Failed attempting to create a JSONObject in toJson", jex);
		}

		return dict;
	}

	public void fillFromJsonObject(JSONObject json) throws JSONException, ParseException{
		try {
			// Each key is copied only when present; absent keys leave the current field untouched,
			// so a partial object merges into existing values.
			if(json.has("id")){
					this.setId(json.getLong("id"));
			}
			if(json.has("backgroundColour")){
				this.setBackgroundColour(json.getString("backgroundColour"));
			}
			if(json.has("textColour")){
				this.setTextColour(json.getString("textColour"));
			}
			if(json.has("title")){
				this.setTitle(json.getString("title"));
			}
			if(json.has("promotionUrl")){
				this.setPromotionUrl(json.getString("promotionUrl"));
			}
			if(json.has("venue_id")){
				this.setVenueId(json.getLong("venue_id"));
			}
			if(json.has("removed")){
				this.setRemoved(json.getBoolean("removed"));
			}
			if(json.has("createdTime")){
				// An explicit JSON null clears the date instead of being parsed; a string that
				// Util.getDateFormat cannot parse raises a ParseException to the caller.
				if(json.isNull("createdTime")){
					this.setCreatedTime(null);
				}
				else{
				this.setCreatedTime(Util.getDateFormat().parse(json.getString("createdTime")));
				}
			}
			if(json.has("modifiedTime")){
				if(json.isNull("modifiedTime")){
					this.setModifiedTime(null);
				}
				else{
				this.setModifiedTime(Util.getDateFormat().parse(json.getString("modifiedTime")));
				}
			}

		} catch (JSONException ex) {
			throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", ex.getMessage()), ex);
		}
	}
	public void fillFromCursor(Cursor cursor){
		int index = 0;
		// getColumnIndex returns -1 for a column the query did not select, so each field is set
		// only when its column is in the cursor. For example, a projection of just title and
		// removed fills only those two fields.
		index = cursor.getColumnIndex("specialPromotion_id");
		if(index > -1){
			setId(SqlHelper.toLong(cursor,index));
		}

		index =cursor.getColumnIndex("backgroundColour");
		if (index > -1){
			this.setBackgroundColour(SqlHelper.toString(cursor, index));
		}

		index =cursor.getColumnIndex("textColour");
		if (index > -1){
			this.setTextColour(SqlHelper.toString(cursor, index));
		}

		index =cursor.getColumnIndex("title");
		if (index > -1){
			this.setTitle(SqlHelper.toString(cursor, index));
		}

		index =cursor.getColumnIndex("promotionUrl");
		if (index > -1){
			this.setPromotionUrl(SqlHelper.toString(cursor, index));
		}

		index =cursor.getColumnIndex("venue_id");
		if (index > -1){
			this.setVenueId(SqlHelper.toLong(cursor, index));
		}

		index =cursor.getColumnIndex("removed");
		if (index > -1){
			this.setRemoved(SqlHelper.toBoolean(cursor, index));
		}

		index =cursor.getColumnIndex("createdTime");
		if (index > -1){
			this.setCreatedTime(SqlHelper.toDate(cursor, index));
		}

		index =cursor.getColumnIndex("modifiedTime");
		if (index > -1){
			this.setModifiedTime(SqlHelper.toDate(cursor, index));
		}
	}
	public void save(){
		super.save();
		SQLiteDatabase database = getAccessor().getDatabase();
		save(database);
	}
	public void save(SQLiteDatabase database){
		super.save(database);
		// The inherited flag chooses the statement: a record known to be in the table gets an
		// UPDATE keyed on its id, and anything else gets an INSERT carrying its own id.
		if(isFromDatabase()){
			update(database);
		}else{
			insert(database);
		}
	}
	public void update(SQLiteDatabase database){
		super.update(database);
		// Every non-key column is overwritten from the current fields, not just changed ones, and
		// the row is matched by specialPromotion_id.
		database.execSQL(" UPDATE tblSpecialPromotions SET backgroundColour = " + SqlHelper.toSql(this.getBackgroundColour())
			+ ", textColour = " + SqlHelper.toSql(this.getTextColour())
			+ ", title = " + SqlHelper.toSql(this.getTitle())
			+ ", promotionUrl = " + SqlHelper.toSql(this.getPromotionUrl())
			+ ", venue_id = " + SqlHelper.toSql(this.getVenueId())
			+ ", removed = " + SqlHelper.toSql(this.getRemoved())
			+ ", createdTime = " + SqlHelper.toSql(this.getCreatedTime())
			+ ", modifiedTime = " + SqlHelper.toSql(this.getModifiedTime())
 + " WHERE specialPromotion_id = " + SqlHelper.toSql( this.getId()));
	}
	public void insert(SQLiteDatabase database){
		super.insert(database);
		// The column list order must match the value order below; the id is supplied from the
		// object rather than left to the table.
		database.execSQL(" INSERT INTO tblSpecialPromotions (specialPromotion_id, backgroundColour, textColour, title, promotionUrl, venue_id, removed, createdTime, modifiedTime) VALUES (" + SqlHelper.toSql(getId())
			+", "+ SqlHelper.toSql(this.getBackgroundColour())
			+", "+ SqlHelper.toSql(this.getTextColour())
			+", "+ SqlHelper.toSql(this.getTitle())
			+", "+ SqlHelper.toSql(this.getPromotionUrl())
			+", "+ SqlHelper.toSql(this.getVenueId())
			+", "+ SqlHelper.toSql(this.getRemoved())
			+", "+ SqlHelper.toSql(this.getCreatedTime())
			+", "+ SqlHelper.toSql(this.getModifiedTime())
			+") ");
	}
	public void delete(SQLiteDatabase database) {

		database.execSQL("DELETE FROM tblSpecialPromotions WHERE specialPromotion_id = " + SqlHelper.toSql(this.getId()));
		// Clearing the flag makes a later save run an INSERT instead of an UPDATE that would match
		// no row.
		this.setFromDatabase(false);
	}
	public String getClassName(){
		return "SpecialPromotion";
	}

}
