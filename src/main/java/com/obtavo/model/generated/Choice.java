/*
 * Maps one row of tblChoices to an object and back. fillFromCursor loads a database row,
 * fillFromJsonObject loads a JSON payload, toJson writes one out, and insert, update and delete
 * build SQL over the same eight columns. A choice links a choice group and a product, and carries
 * two display-record ids, a removed flag and two timestamps. save picks INSERT or UPDATE from
 * isFromDatabase, and delete clears that flag, so a deleted object that is saved again is inserted
 * anew. Related rows are reached through finders filtered by id.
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

public class Choice extends com.obtavo.model.XsObject {

    /**
     * Reference to a choice group; getChoiceGroup looks the group up by this value.
     */
    protected Long choiceGroup_id;
		public Long getChoiceGroupId() {
			return choiceGroup_id;
		}
		public void setChoiceGroupId( Long value ) {
			 choiceGroup_id = value;
		}

	
    protected Long product_id;
		public Long getProductId() {
			return product_id;
		}
		public void setProductId( Long value ) {
			 product_id = value;
		}

	
    /**
     * Kept as a primitive, so it starts false and is never null, unlike the Long ids beside it.
     */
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

	
    protected Long productDisplayRecord_id;
		public Long getProductDisplayRecordId() {
			return productDisplayRecord_id;
		}
		public void setProductDisplayRecordId( Long value ) {
			 productDisplayRecord_id = value;
		}

	
    protected Long choiceGroupDisplayRecord_id;
		public Long getChoiceGroupDisplayRecordId() {
			return choiceGroupDisplayRecord_id;
		}
		public void setChoiceGroupDisplayRecordId( Long value ) {
			 choiceGroupDisplayRecord_id = value;
		}

	
   /**
    * Stays null until the getter below first builds it, then holds that finder for later calls.
    */
   protected com.obtavo.model.MenuDisplayItemChoiceFinder mChoice_MenuDisplayItemChoices = null;
      public com.obtavo.model.MenuDisplayItemChoiceFinder getChoice_MenuDisplayItemChoices() {
        if (mChoice_MenuDisplayItemChoices == null) {
            // Built from Accessor.getCurrent() rather than this object's own accessor, and it
            // captures getId() as it is now, so call it only once the id is set.
            mChoice_MenuDisplayItemChoices = (com.obtavo.model.MenuDisplayItemChoiceFinder) com.obtavo.model.Accessor.getCurrent().getMenuDisplayItemChoices().filter(new Filter("choice_id", Operator.Equal, this.getId()));
        }
        return mChoice_MenuDisplayItemChoices;
    }
    protected com.obtavo.model.DisplayRecordFinder mChoice_DisplayRecords = null;
      public com.obtavo.model.DisplayRecordFinder getChoice_DisplayRecords() {
        if (mChoice_DisplayRecords == null) {
            // Display records whose choice_id equals this choice's id, cached the same way as the
            // finder above.
            mChoice_DisplayRecords = (com.obtavo.model.DisplayRecordFinder) com.obtavo.model.Accessor.getCurrent().getDisplayRecords().filter(new Filter("choice_id", Operator.Equal, this.getId()));
        }
        return mChoice_DisplayRecords;
    }

	public Choice(com.obtavo.model.Accessor accessor) {
		super(accessor);
	}
	
    public com.obtavo.model.ChoiceGroup getChoiceGroup() {        
       // Runs a fresh filtered query on every call with nothing cached, and returns whatever
       // getFirst gives for the groups whose choiceGroup_id matches this choice's choiceGroup_id.
       return getAccessor().getChoiceGroups().filter(new Filter("choiceGroup_id", Operator.Equal, this.getChoiceGroupId())).getFirst();
      
	}
	
		
		
	@Override
    public String toString() {
        // For an id of 42 this gives "Choice: 42".
        return "Choice: " + this.getId();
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
			// The key goes out as id, not choice_id, which is what fillFromJsonObject reads. With
			// Android's org.json, putting null removes the key, so null ids and references are
			// left out rather than written as null.
			jsonObject.put("id", this.id);
			jsonObject.put("choiceGroup_id", this.choiceGroup_id);
			jsonObject.put("product_id", this.product_id);
			jsonObject.put("removed", this.removed);
			// Dates are written with Util.formatDate and read back in fillFromJsonObject through
			// Util.getDateFormat, so both must use the same pattern for a round trip.
			jsonObject.put("createdTime", Util.formatDate(this.createdTime));        
			jsonObject.put("modifiedTime", Util.formatDate(this.modifiedTime));        
			jsonObject.put("productDisplayRecord_id", this.productDisplayRecord_id);
			jsonObject.put("choiceGroupDisplayRecord_id", this.choiceGroupDisplayRecord_id);
		} 
		catch (JSONException e) 
        {
            // JSON failures are wrapped unchecked, so callers need not handle JSONException.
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
			// Each key is applied only when present, so a partial payload changes just those
			// fields and leaves the rest as they were.
			if (jsonObject.has("id")){
				this.setId( jsonObject.getLong("id") );
			}
			
			if (jsonObject.has("choiceGroup_id")){
				this.setChoiceGroupId( jsonObject.getLong("choiceGroup_id") );
			}
			
			if (jsonObject.has("product_id")){
				this.setProductId( jsonObject.getLong("product_id") );
			}
			
			if (jsonObject.has("removed")){
				this.setRemoved( jsonObject.getBoolean("removed") );
			}
			
			if (jsonObject.has("createdTime")) {
                // An explicit JSON null clears the date. Any other value must parse with
                // Util.getDateFormat, or a ParseException escapes to the caller, because only
                // JSONException is caught here.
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
			
			if (jsonObject.has("productDisplayRecord_id")){
				this.setProductDisplayRecordId( jsonObject.getLong("productDisplayRecord_id") );
			}
			
			if (jsonObject.has("choiceGroupDisplayRecord_id")){
				this.setChoiceGroupDisplayRecordId( jsonObject.getLong("choiceGroupDisplayRecord_id") );
			}
			
        }
        catch (JSONException e)
        {
            // Although the signature declares JSONException, it reaches the caller as a
            // RuntimeException carrying the original message.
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
		
		// Cursor.getColumnIndex gives -1 for a column the query did not select, so a partial
		// projection fills only those fields. The table's key choice_id feeds id.
		index = cursor.getColumnIndex("choice_id");
		if (index > -1) {
			this.setId(SqlHelper.toLong(cursor, index));
		}
		
		index = cursor.getColumnIndex("choiceGroup_id");
		if (index > -1) {
			this.setChoiceGroupId(SqlHelper.toLong(cursor, index));
		}
		
		index = cursor.getColumnIndex("product_id");
		if (index > -1) {
			this.setProductId(SqlHelper.toLong(cursor, index));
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
		
		index = cursor.getColumnIndex("productDisplayRecord_id");
		if (index > -1) {
			this.setProductDisplayRecordId(SqlHelper.toLong(cursor, index));
		}
		
		index = cursor.getColumnIndex("choiceGroupDisplayRecord_id");
		if (index > -1) {
			this.setChoiceGroupDisplayRecordId(SqlHelper.toLong(cursor, index));
		}
		
    }

	


	@Override
    public void save() {
	    // Runs the base save first, then the database overload with the accessor's database, which
	    // calls super.save(database) in turn.
	    super.save();
	    SQLiteDatabase database = getAccessor().getDatabase();
		save(database);
	}
	
	@Override
    public void save(SQLiteDatabase database) {
        super.save(database);
        // An object flagged as loaded from the database gets an UPDATE; otherwise a new row is
        // inserted.
        if(this.isFromDatabase()){
          update(database);
        }else{
          insert(database);    
        }
    }

	@Override
    public void update(SQLiteDatabase database) {
	    super.update(database);
		// Rewrites every non-key column from the current fields, with each value rendered by
		// SqlHelper.toSql, and matches the row on choice_id.
		database.execSQL(" UPDATE tblChoices SET choiceGroup_id = " + SqlHelper.toSql(getChoiceGroupId()) + ", product_id = " + SqlHelper.toSql(getProductId()) + ", removed = " + SqlHelper.toSql(getRemoved()) + ", createdTime = " + SqlHelper.toSql(getCreatedTime()) + ", modifiedTime = " + SqlHelper.toSql(getModifiedTime()) + ", productDisplayRecord_id = " + SqlHelper.toSql(getProductDisplayRecordId()) + ", choiceGroupDisplayRecord_id = " + SqlHelper.toSql(getChoiceGroupDisplayRecordId()) + " WHERE choice_id = " + SqlHelper.toSql(getId()));
    }

	@Override
    public void insert(SQLiteDatabase database) {
        super.insert(database);
		// The id from getId() is written explicitly. The column list, the value order and
		// ChoiceFinder.getColumnNames must stay in step.
		database.execSQL(" INSERT INTO tblChoices (choice_id, choiceGroup_id, product_id, removed, createdTime, modifiedTime, productDisplayRecord_id, choiceGroupDisplayRecord_id) VALUES (" + SqlHelper.toSql(getId()) + ", " + SqlHelper.toSql(getChoiceGroupId()) + ", " + SqlHelper.toSql(getProductId()) + ", " + SqlHelper.toSql(getRemoved()) + ", " + SqlHelper.toSql(getCreatedTime()) + ", " + SqlHelper.toSql(getModifiedTime()) + ", " + SqlHelper.toSql(getProductDisplayRecordId()) + ", " + SqlHelper.toSql(getChoiceGroupDisplayRecordId()) + ") ");
    }

	@Override
    public void delete(SQLiteDatabase database) 
    {
		database.execSQL("DELETE FROM tblChoices WHERE choice_id = " + SqlHelper.toSql(getId()));
        // Clearing the flag after the DELETE makes a later save insert this object again instead
        // of updating a row that is gone.
        this.setFromDatabase(false);
    }
    
	@Override
    public String getClassName() 
    {
		return "Choice";	
	}

}
