/*
 * DisplayRecord maps one row of tblDisplayRecords (a name, description and image URL plus three
 * references to a product, a choice and a choice group) through four forms: fields, JSONObject,
 * Cursor row and SQL. The three reference ids are handled as optional throughout:
 * fillFromJsonObject accepts an explicit null for each, and fillFromCursor reads them with
 * toNullableLong. save picks insert or update from the inherited isFromDatabase flag, which delete
 * clears. Menu display items pointing at this record are exposed through a finder cached on first
 * use.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
import com.obtavo.model.MenuDisplayItemFinder;
import com.obtavo.model.XsObject;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayRecord extends XsObject {

    protected String name;
    protected String description;
    protected String imageUrl;
    /**
     * The three reference ids are independent Longs; nothing in this class requires exactly one of
     * them to be set, and each reference getter simply filters on whatever value is stored.
     */
    protected Long product_id;
    protected Long choice_id;
    protected Long choiceGroup_id;
    protected boolean removed;
    protected Date createdTime;
    protected Date modifiedTime;
    
    /**
     * Cached child finder, null until getProductDisplayRecord_MenuDisplayItems is first called and
     * never cleared here.
     */
    protected MenuDisplayItemFinder mProductDisplayRecord_MenuDisplayItems = null;

    public DisplayRecord(Accessor access)
    {
        // The accessor is stored in XsObject; the reference getters and save read it back through
        // getAccessor().
        super(access);
    }

    // ------------------------------------------------------------------------
    // Properties
    // ------------------------------------------------------------------------

    public String getName()
    {
      return name;
    }

    public void setName(String value)
    {
      this.name = value;
    }

    public String getDescription()
    {
      return description;
    }

    public void setDescription(String value)
    {
      this.description = value;
    }

    public String getImageUrl()
    {
      return imageUrl;
    }

    public void setImageUrl(String value)
    {
      this.imageUrl = value;
    }

    public Long getProductId()
    {
      return product_id;
    }

    public void setProductId(Long value)
    {
      this.product_id = value;
    }

    public Long getChoiceId()
    {
      return choice_id;
    }

    public void setChoiceId(Long value)
    {
      this.choice_id = value;
    }

    public Long getChoiceGroupId()
    {
      return choiceGroup_id;
    }

    public void setChoiceGroupId(Long value)
    {
      this.choiceGroup_id = value;
    }

    public boolean getRemoved()
    {
      return removed;
    }

    public void setRemoved(boolean value)
    {
      this.removed = value;
    }

    public Date getCreatedTime()
    {
      return createdTime;
    }

    public void setCreatedTime(Date value)
    {
      this.createdTime = value;
    }

    public Date getModifiedTime()
    {
      return modifiedTime;
    }

    public void setModifiedTime(Date value)
    {
      this.modifiedTime = value;
    }

    public MenuDisplayItemFinder getProductDisplayRecord_MenuDisplayItems()
    {
        // Menu display items are matched on their productDisplayRecord_id column against this
        // record's id as captured on the first call; a later setId leaves the cached finder
        // filtering on the old value. The finder comes from Accessor.getCurrent().
        if (mProductDisplayRecord_MenuDisplayItems == null) {
            mProductDisplayRecord_MenuDisplayItems = (MenuDisplayItemFinder) Accessor.getCurrent().getMenuDisplayItems().filter(new Filter("productDisplayRecord_id", Operator.Equal, getId()));
        }
        return mProductDisplayRecord_MenuDisplayItems;
    }

    // ------------------------------------------------------------------------
    // References
    // ------------------------------------------------------------------------

    public com.obtavo.model.Product getProduct()
    {
      // Each reference getter queries anew without caching and returns the first match; with a
      // product_id of 12 this filters products on product_id = 12.
      return getAccessor().getProducts().filter(new Filter("product_id", Operator.Equal, this.getProductId())).getFirst();
    }

    public com.obtavo.model.ChoiceGroup getChoiceGroup()
    {
      // Looks up the choice group by choiceGroup_id in the same uncached way.
      return getAccessor().getChoiceGroups().filter(new Filter("choiceGroup_id", Operator.Equal, this.getChoiceGroupId())).getFirst();
    }

    public com.obtavo.model.Choice getChoice()
    {
      return getAccessor().getChoices().filter(new Filter("choice_id", Operator.Equal, this.getChoiceId())).getFirst();
    }

    // --------------------------------------------------------------------
    // toString
    // --------------------------------------------------------------------
    public String toString()
    {
      // Type and id only, e.g. "DisplayRecord: 5".
      return "DisplayRecord: " + getId();
    }

    // ------------------------------------------------------------------------
    // toJson - Convert to a JSON object
    // ------------------------------------------------------------------------
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // "id" stands for the displayRecord_id column here.
            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("description", description);
            // In Android's org.json, put with a null value removes the key rather than storing
            // JSON null, so a null imageUrl or reference id is absent from the output, and a
            // reader of this JSON then keeps its existing value for that field.
            if (imageUrl == null) {
                jsonObject.put("imageUrl", null);
            } else {
                jsonObject.put("imageUrl", imageUrl);
            }
            if (product_id == null) {
                jsonObject.put("product_id", null);
            } else {
                jsonObject.put("product_id", product_id);
            }
            if (choice_id == null) {
                jsonObject.put("choice_id", null);
            } else {
                jsonObject.put("choice_id", choice_id);
            }
            if (choiceGroup_id == null) {
                jsonObject.put("choiceGroup_id", null);
            } else {
                jsonObject.put("choiceGroup_id", choiceGroup_id);
            }
            // removed is a primitive and is always written as true or false.
            jsonObject.put("removed", removed);
            jsonObject.put("createdTime", Util.formatDate(createdTime));
            jsonObject.put("modifiedTime", Util.formatDate(modifiedTime));
        } catch (JSONException e) {
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
        }
        return jsonObject;
    }

    // ------------------------------------------------------------------------
    // fillFromJsonObject - Fill the fields from a JSON object
    // ------------------------------------------------------------------------
    public void fillFromJsonObject(JSONObject jsonObject) throws JSONException, ParseException {
        // Expect a JSONObject with any or all of the fields like so:
        //
        // {"id": 2, 
        //  "modifiedTime": "2012-03-24T21:07:48"
        //  "createdTime": "2012-03-24T21:07:48"
        // }

        try {
            // Each key is applied only when present; absent keys leave the matching field
            // unchanged.
            if(jsonObject.has("id")) {
                setId(jsonObject.getLong("id"));
            }

            if(jsonObject.has("name")) {
                setName(jsonObject.getString("name"));
            }

            if(jsonObject.has("description")) {
                setDescription(jsonObject.getString("description"));
            }

            // imageUrl and the three reference ids accept an explicit JSON null to clear the
            // field: {"product_id": null} sets productId to null, while {"product_id": 12} sets it
            // to 12L through getLong.
            if(jsonObject.has("imageUrl")) {
                if(jsonObject.isNull("imageUrl")) {
                    setImageUrl(null);
                }
                else {
                    setImageUrl(jsonObject.getString("imageUrl"));
                }
            }

            if(jsonObject.has("product_id")) {
                if(jsonObject.isNull("product_id")) {
                    setProductId(null);
                }
                else {
                    setProductId(jsonObject.getLong("product_id"));
                }
            }

            if(jsonObject.has("choice_id")) {
                if(jsonObject.isNull("choice_id")) {
                    setChoiceId(null);
                }
                else {
                    setChoiceId(jsonObject.getLong("choice_id"));
                }
            }

            if(jsonObject.has("choiceGroup_id")) {
                if(jsonObject.isNull("choiceGroup_id")) {
                    setChoiceGroupId(null);
                }
                else {
                    setChoiceGroupId(jsonObject.getLong("choiceGroup_id"));
                }
            }

            // removed has no null branch; a JSON null here makes getBoolean throw a JSONException,
            // which the catch below turns into a RuntimeException.
            if(jsonObject.has("removed")) {
                setRemoved(jsonObject.getBoolean("removed"));
            }

            // Date strings are parsed with Util.getDateFormat(); a ParseException is not caught
            // and reaches the caller as declared.
            if(jsonObject.has("createdTime")) {
                if(jsonObject.isNull("createdTime")) {
                    setCreatedTime(null);
                }
                else {
                    setCreatedTime(Util.getDateFormat().parse(jsonObject.getString("createdTime")));
                }
            }

            if(jsonObject.has("modifiedTime")) {
                if(jsonObject.isNull("modifiedTime")) {
                    setModifiedTime(null);
                }
                else {
                    setModifiedTime(Util.getDateFormat().parse(jsonObject.getString("modifiedTime")));
                }
            }

        } catch (JSONException e) {
            // Wraps only JSONException, keeping its message and cause.
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
        }
    }


    public void fillFromCursor(Cursor cursor)
    {
        int columnIdx;

        // The primary key column is displayRecord_id; getColumnIndex gives -1 when a column is not
        // in the result, so each field is set only if its column was selected.
        columnIdx = cursor.getColumnIndex("displayRecord_id");
        if (columnIdx > -1) {
            this.setId(SqlHelper.toLong(cursor, columnIdx));
        }

        columnIdx = cursor.getColumnIndex("name");
        if (columnIdx > -1) {
            this.setName(SqlHelper.toString(cursor, columnIdx));
        }

        columnIdx = cursor.getColumnIndex("description");
        if (columnIdx > -1) {
            this.setDescription(SqlHelper.toString(cursor, columnIdx));
        }

        columnIdx = cursor.getColumnIndex("imageUrl");
        if (columnIdx > -1) {
            this.setImageUrl(SqlHelper.toString(cursor, columnIdx));
        }

        columnIdx = cursor.getColumnIndex("product_id");
        if (columnIdx > -1) {
            // The three reference ids are read with toNullableLong, unlike id, which uses toLong.
            this.setProductId(SqlHelper.toNullableLong(cursor, columnIdx));
        }

        columnIdx = cursor.getColumnIndex("choice_id");
        if (columnIdx > -1) {
            this.setChoiceId(SqlHelper.toNullableLong(cursor, columnIdx));
        }

        columnIdx = cursor.getColumnIndex("choiceGroup_id");
        if (columnIdx > -1) {
            this.setChoiceGroupId(SqlHelper.toNullableLong(cursor, columnIdx));
        }

        columnIdx = cursor.getColumnIndex("removed");
        if (columnIdx > -1) {
            this.setRemoved(SqlHelper.toBoolean(cursor, columnIdx));
        }

        columnIdx = cursor.getColumnIndex("createdTime");
        if (columnIdx > -1) {
            this.setCreatedTime(SqlHelper.toDate(cursor, columnIdx));
        }

        columnIdx = cursor.getColumnIndex("modifiedTime");
        if (columnIdx > -1) {
            this.setModifiedTime(SqlHelper.toDate(cursor, columnIdx));
        }

    }


    // ------------------------------------------------------------------------
    // save - Create or update record in database
    // ------------------------------------------------------------------------
    public void save()
    {
        // The superclass hook runs first; then the accessor's database is passed to save(db),
        // which runs the superclass save(db) hook before choosing insert or update.
        super.save();
        SQLiteDatabase db = getAccessor().getDatabase();
        save(db);
    }
    public void save(SQLiteDatabase db)
    {
        super.save(db);
        // True leads to an UPDATE keyed on displayRecord_id; false leads to an INSERT that writes
        // the current getId() as displayRecord_id.
        if (isFromDatabase()) {
           update(db);
        } else {
            insert(db);
        }
    }

    public void update(SQLiteDatabase db)
    {
        super.update(db);
        // Rewrites all nine non-key columns from the current field values.
        db.execSQL(" UPDATE tblDisplayRecords SET name = "+SqlHelper.toSql(getName())+", description = "+SqlHelper.toSql(getDescription())+", imageUrl = "+SqlHelper.toSql(getImageUrl())+", product_id = "+SqlHelper.toSql(getProductId())+", choice_id = "+SqlHelper.toSql(getChoiceId())+", choiceGroup_id = "+SqlHelper.toSql(getChoiceGroupId())+", removed = "+SqlHelper.toSql(getRemoved())+", createdTime = "+SqlHelper.toSql(getCreatedTime())+", modifiedTime = "+SqlHelper.toSql(getModifiedTime())+" WHERE displayRecord_id = "+SqlHelper.toSql(getId()));
    }

    public void insert(SQLiteDatabase db)
    {
        super.insert(db);
        // The ten column names follow the same order as DisplayRecordFinder.getColumnNames, and
        // the values list matches them position by position.
        db.execSQL(" INSERT INTO tblDisplayRecords (displayRecord_id, name, description, imageUrl, product_id, choice_id, choiceGroup_id, removed, createdTime, modifiedTime) VALUES ("+SqlHelper.toSql(getId())+", "+SqlHelper.toSql(getName())+", "+SqlHelper.toSql(getDescription())+", "+SqlHelper.toSql(getImageUrl())+", "+SqlHelper.toSql(getProductId())+", "+SqlHelper.toSql(getChoiceId())+", "+SqlHelper.toSql(getChoiceGroupId())+", "+SqlHelper.toSql(getRemoved())+", "+SqlHelper.toSql(getCreatedTime())+", "+SqlHelper.toSql(getModifiedTime())+") ");
    }

    public void delete(SQLiteDatabase db)
    {
        db.execSQL("DELETE FROM tblDisplayRecords WHERE displayRecord_id = "+SqlHelper.toSql(getId()));
        // The flag is cleared after the DELETE, so a later save on this object inserts a new row
        // with the same id.
        setFromDatabase(false);
    }

    public String getClassName()
    {
       // Same literal as DisplayRecordFinder.getClassName.
       return "DisplayRecord" ;
    }

}
