/*
 * Holds one row of table tblMenuDisplayItems and moves it between memory, JSON and SQLite.
 * fillFromCursor loads fields from a Cursor row and fillFromJsonObject loads them from JSON;
 * toJson writes them back to JSON. save writes them to the database, choosing between an UPDATE
 * and an INSERT by isFromDatabase. The group, product and display-record getters run a fresh
 * filter on this object's accessor at every call, but the choice finder is built once and then
 * kept. The SQL, cursor and JSON code each name every column by hand, so adding or renaming a
 * field means editing all of them together.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
import com.obtavo.model.DisplayRecord;
import com.obtavo.model.MenuDisplayGroup;
import com.obtavo.model.MenuDisplayItemChoiceFinder;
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

/**
 * The row id is not declared here: getId and setId come from XsObject, and they map to column
 * menuDisplayItem_id in SQL and to key "id" in JSON.
 */
public class MenuDisplayItem extends XsObject {
    
    /**
     * Id of the owning group; getGroup matches it against column menuDisplayGroup_id.
     */
    protected Long group_id;
protected Long priority;
protected String itemImageUrl;
protected String subHeaderText;
protected String plainText;
protected Long product_id;
protected Long productDefaultPortionType_id;
/**
 * A primitive, so it starts false and can never be null, unlike the Long and String fields;
 * toJson, update and insert always write a real value for it.
 */
protected boolean removed;
protected Date createdTime;
protected Date modifiedTime;
/**
 * getProductDisplayRecord matches this against column displayRecord_id, not against a column with
 * this field's own name.
 */
protected Long productDisplayRecord_id;
protected String itemType;

                /**
                 * Stays null until the first call to getMenuDisplayItem_MenuDisplayItemChoices,
                 * and then keeps the finder that call built.
                 */
                protected MenuDisplayItemChoiceFinder mMenuDisplayItem_MenuDisplayItemChoices = null;
    
    public MenuDisplayItem(Accessor accessor) {
        super(accessor);
    }
    
    public Long getGroupId() {
        return group_id;
    }
    
    public void setGroupId(Long group_id) {
        this.group_id = group_id;
    }
    public Long getPriority() {
        return priority;
    }
    
    public void setPriority(Long priority) {
        this.priority = priority;
    }
    public String getItemImageUrl() {
        return itemImageUrl;
    }
    
    public void setItemImageUrl(String itemImageUrl) {
        this.itemImageUrl = itemImageUrl;
    }
    public String getSubHeaderText() {
        return subHeaderText;
    }
    
    public void setSubHeaderText(String subHeaderText) {
        this.subHeaderText = subHeaderText;
    }
    public String getPlainText() {
        return plainText;
    }
    
    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }
    public Long getProductId() {
        return product_id;
    }
    
    public void setProductId(Long product_id) {
        this.product_id = product_id;
    }
    public Long getProductDefaultPortionTypeId() {
        return productDefaultPortionType_id;
    }
    
    public void setProductDefaultPortionTypeId(Long productDefaultPortionType_id) {
        this.productDefaultPortionType_id = productDefaultPortionType_id;
    }
    public boolean getRemoved() {
        return removed;
    }
    
    public void setRemoved(boolean removed) {
        this.removed = removed;
    }
    public Date getCreatedTime() {
        return createdTime;
    }
    
    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }
    public Date getModifiedTime() {
        return modifiedTime;
    }
    
    public void setModifiedTime(Date modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
    public Long getProductDisplayRecordId() {
        return productDisplayRecord_id;
    }
    
    public void setProductDisplayRecordId(Long productDisplayRecord_id) {
        this.productDisplayRecord_id = productDisplayRecord_id;
    }
    public String getItemType() {
        return itemType;
    }
    
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
    /**
     * Builds the finder on first use and returns the same instance on later calls. The filter
     * captures getId() at that first call, so a later change of id is not reflected until this
     * field is set back to null.
     */
    public MenuDisplayItemChoiceFinder getMenuDisplayItem_MenuDisplayItemChoices() {
        if (this.mMenuDisplayItem_MenuDisplayItemChoices == null) {
            // Uses Accessor.getCurrent() rather than getAccessor(), so the lookup runs against
            // whichever accessor is current at the first call. The cast throws ClassCastException
            // if filter returns any other finder type.
            this.mMenuDisplayItem_MenuDisplayItemChoices = (MenuDisplayItemChoiceFinder) Accessor.getCurrent().getMenuDisplayItemChoices().filter(new Filter("menuDisplayItem_id", Operator.Equal, getId()));
        }

        return this.mMenuDisplayItem_MenuDisplayItemChoices;
    }

    
        /**
         * Runs a new query on every call and caches nothing, so repeated calls repeat the lookup
         * and always see current data.
         */
        public DisplayRecord getProductDisplayRecord() {
        return getAccessor().getDisplayRecords().filter(new Filter("displayRecord_id", Operator.Equal, getProductDisplayRecordId())).getFirst();
    }

    public MenuDisplayGroup getGroup() {
        return getAccessor().getMenuDisplayGroups().filter(new Filter("menuDisplayGroup_id", Operator.Equal, getGroupId())).getFirst();
    }

    public Product getProduct() {
        return getAccessor().getProducts().filter(new Filter("product_id", Operator.Equal, getProductId())).getFirst();
    }

    @Override
    public String toString() {
        return "MenuDisplayItem: " + getId();
    }

    @Override
    public JSONObject toJson() {
        // The optional text, link and id fields are written as JSON null when null, so a receiver's
        // fillFromJsonObject clears them. A null group_id, priority or itemType drops its key.
        JSONObject obj = new JSONObject();
        try{
            // id comes from XsObject and is written even when null, in which case org.json drops
            // the key.
            obj.put("id", id);
                     obj.put("group_id", group_id);
obj.put("priority", priority);
if (itemImageUrl == null) {
    obj.put("itemImageUrl", JSONObject.NULL);
} else {
        obj.put("itemImageUrl", itemImageUrl);
}
if (subHeaderText == null) {
    obj.put("subHeaderText", JSONObject.NULL);
} else {
        obj.put("subHeaderText", subHeaderText);
}
if (plainText == null) {
    obj.put("plainText", JSONObject.NULL);
} else {
        obj.put("plainText", plainText);
}
if (product_id == null) {
    obj.put("product_id", JSONObject.NULL);
} else {
        obj.put("product_id", product_id);
}
if (productDefaultPortionType_id == null) {
    obj.put("productDefaultPortionType_id", JSONObject.NULL);
} else {
        obj.put("productDefaultPortionType_id", productDefaultPortionType_id);
}
// Always written, since a boolean cannot be null.
obj.put("removed", removed);
// Dates are formatted with Util.formatDate, and fillFromJsonObject parses them back with
// Util.getDateFormat(), so both must use the same pattern for a round trip to work.
obj.put("createdTime", Util.formatDate(createdTime));
obj.put("modifiedTime", Util.formatDate(modifiedTime));
if (productDisplayRecord_id == null) {
    obj.put("productDisplayRecord_id", JSONObject.NULL);
} else {
        obj.put("productDisplayRecord_id", productDisplayRecord_id);
}
obj.put("itemType", itemType);


        } catch(JSONException ex){
            // Wraps the checked exception so toJson can stay free of a throws clause.
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", ex);
        }
        return obj;
    }

    /**
     * Applies only the keys present in obj, and absent keys leave the current value alone. A
     * partial object updates just the fields it carries, and a JSON null clears a field that
     * accepts null.
     */
    @Override
    public void fillFromJsonObject(JSONObject obj) throws JSONException, ParseException {
        try{
            // Example: {"priority":3,"plainText":null} sets priority to 3, clears plainText and
            // leaves every other field, including id, as it was.
            if (obj.has("id")) {
                setId(obj.getLong("id"));
            }
                        if (obj.has ("group_id")) {
    // A JSON null under group_id or priority makes getLong throw a JSONException, which then
    // surfaces as the RuntimeException below; only the branches that call isNull accept null.
    setGroupId(obj.getLong("group_id"));
}
if (obj.has ("priority")) {
    setPriority(obj.getLong("priority"));
}
if (obj.has ("itemImageUrl")) {
    if (obj.isNull("itemImageUrl")) {
        setItemImageUrl(null);
    } else {
        setItemImageUrl(obj.getString("itemImageUrl"));
    }
}
if (obj.has ("subHeaderText")) {
    if (obj.isNull("subHeaderText")) {
        setSubHeaderText(null);
    } else {
        setSubHeaderText(obj.getString("subHeaderText"));
    }
}
if (obj.has ("plainText")) {
    if (obj.isNull("plainText")) {
        setPlainText(null);
    } else {
        setPlainText(obj.getString("plainText"));
    }
}
if (obj.has ("product_id")) {
    if (obj.isNull("product_id")) {
        setProductId(null);
    } else {
        setProductId(obj.getLong("product_id"));
    }
}
if (obj.has ("productDefaultPortionType_id")) {
    if (obj.isNull("productDefaultPortionType_id")) {
        setProductDefaultPortionTypeId(null);
    } else {
        setProductDefaultPortionTypeId(obj.getLong("productDefaultPortionType_id"));
    }
}
if (obj.has ("removed")) {
    setRemoved(obj.getBoolean("removed"));
}
if (obj.has ("createdTime")) {
    if (obj.isNull("createdTime")) {
        setCreatedTime(null);
    } else {
        // The text must match Util.getDateFormat(), or parse throws a ParseException. That
        // exception is not caught here and reaches the caller unwrapped.
        setCreatedTime(Util.getDateFormat().parse(obj.getString("createdTime")));
    }
}
if (obj.has ("modifiedTime")) {
    if (obj.isNull("modifiedTime")) {
        setModifiedTime(null);
    } else {
        setModifiedTime(Util.getDateFormat().parse(obj.getString("modifiedTime")));
    }
}
if (obj.has ("productDisplayRecord_id")) {
    if (obj.isNull("productDisplayRecord_id")) {
        setProductDisplayRecordId(null);
    } else {
        setProductDisplayRecordId(obj.getLong("productDisplayRecord_id"));
    }
}
if (obj.has ("itemType")) {
    setItemType(obj.getString("itemType"));
}


        } catch (JSONException e) {
            // Only JSONException is wrapped, and the original message is copied into the new text;
            // ParseException from the date fields passes through as declared.
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
        }
    }

    @Override
    public void fillFromCursor(Cursor cur) {

        // Each local holds a column index and shadows the field of the same name, so the values
        // must go through the setters. Cursor.getColumnIndex returns -1 for a missing column, and
        // a missing column leaves its field unchanged. Example: a cursor that selects only
        // priority updates just priority.
        int menuDisplayItem_id = cur.getColumnIndex("menuDisplayItem_id");
        if (menuDisplayItem_id > -1) {
            setId(SqlHelper.toLong(cur, menuDisplayItem_id));
        }
                int group_id = cur.getColumnIndex("group_id");
        if (group_id > -1) {
            setGroupId(SqlHelper.toLong(cur, group_id));
        }
int priority = cur.getColumnIndex("priority");
        if (priority > -1) {
            setPriority(SqlHelper.toLong(cur, priority));
        }
int itemImageUrl = cur.getColumnIndex("itemImageUrl");
        if (itemImageUrl > -1) {
            setItemImageUrl(SqlHelper.toString(cur, itemImageUrl));
        }
int subHeaderText = cur.getColumnIndex("subHeaderText");
        if (subHeaderText > -1) {
            setSubHeaderText(SqlHelper.toString(cur, subHeaderText));
        }
int plainText = cur.getColumnIndex("plainText");
        if (plainText > -1) {
            setPlainText(SqlHelper.toString(cur, plainText));
        }
int product_id = cur.getColumnIndex("product_id");
        if (product_id > -1) {
            // The three optional link ids use toNullableLong, while group_id and priority use
            // toLong; keep to that split when adding columns.
            setProductId(SqlHelper.toNullableLong(cur, product_id));
        }
int productDefaultPortionType_id = cur.getColumnIndex("productDefaultPortionType_id");
        if (productDefaultPortionType_id > -1) {
            setProductDefaultPortionTypeId(SqlHelper.toNullableLong(cur, productDefaultPortionType_id));
        }
int removed = cur.getColumnIndex("removed");
        if (removed > -1) {
            setRemoved(SqlHelper.toBoolean(cur, removed));
        }
int createdTime = cur.getColumnIndex("createdTime");
        if (createdTime > -1) {
            setCreatedTime(SqlHelper.toDate(cur, createdTime));
        }
int modifiedTime = cur.getColumnIndex("modifiedTime");
        if (modifiedTime > -1) {
            setModifiedTime(SqlHelper.toDate(cur, modifiedTime));
        }
int productDisplayRecord_id = cur.getColumnIndex("productDisplayRecord_id");
        if (productDisplayRecord_id > -1) {
            setProductDisplayRecordId(SqlHelper.toNullableLong(cur, productDisplayRecord_id));
        }
int itemType = cur.getColumnIndex("itemType");
        if (itemType > -1) {
            setItemType(SqlHelper.toString(cur, itemType));
        }

    }

    @Override
    public void save() {
        // Runs the base no-arg hook, then save(db) on the accessor's database, which runs the base
        // hook that takes the database. Both base hooks run, and in that order, before any SQL.
        super.save();
        SQLiteDatabase db = getAccessor().getDatabase();
        this.save(db);
    }

    @Override
    public void save(SQLiteDatabase db) {
        super.save(db);

        // The flag picks the statement: true gives an UPDATE keyed by id, false gives an INSERT
        // that includes the current id, so the id must already be set.
        if (isFromDatabase()) {
            update(db);
        } else {
            insert(db);
        }
    }

    @Override
    public void update(SQLiteDatabase db) {
        super.update(db);

        // Writes every column from the getters, not only changed ones, and matches the row by
        // menuDisplayItem_id. A field set to null is written as whatever SqlHelper.toSql produces
        // for null.
        db.execSQL(" UPDATE tblMenuDisplayItems SET "
                + " group_id = " + SqlHelper.toSql(getGroupId())
                + ", priority = " + SqlHelper.toSql(getPriority())
                + ", itemImageUrl = " + SqlHelper.toSql(getItemImageUrl())
                + ", subHeaderText = " + SqlHelper.toSql(getSubHeaderText())
                + ", plainText = " + SqlHelper.toSql(getPlainText())
                + ", product_id = " + SqlHelper.toSql(getProductId())
                + ", productDefaultPortionType_id = " + SqlHelper.toSql(getProductDefaultPortionTypeId())
                + ", removed = " + SqlHelper.toSql(getRemoved())
                + ", createdTime = " + SqlHelper.toSql(getCreatedTime())
                + ", modifiedTime = " + SqlHelper.toSql(getModifiedTime())
                + ", productDisplayRecord_id = " + SqlHelper.toSql(getProductDisplayRecordId())
                + ", itemType = " + SqlHelper.toSql(getItemType())
                + " WHERE menuDisplayItem_id = "
                + SqlHelper.toSql(getId()));
    }

    @Override
    public void insert(SQLiteDatabase db) {
        super.insert(db);

        // The column list and the VALUES list match by position, so a new field must be added at
        // the same place in both, as well as in update, fillFromCursor and the JSON methods.
        db.execSQL(" INSERT INTO tblMenuDisplayItems (menuDisplayItem_id, "
                + "group_id, "
                + "priority, "
                + "itemImageUrl, "
                + "subHeaderText, "
                + "plainText, "
                + "product_id, "
                + "productDefaultPortionType_id, "
                + "removed, "
                + "createdTime, "
                + "modifiedTime, "
                + "productDisplayRecord_id, "
                + "itemType) VALUES ("
                + SqlHelper.toSql(getId()) + ", "
                + SqlHelper.toSql(getGroupId()) + ", "
                + SqlHelper.toSql(getPriority()) + ", "
                + SqlHelper.toSql(getItemImageUrl()) + ", "
                + SqlHelper.toSql(getSubHeaderText()) + ", "
                + SqlHelper.toSql(getPlainText()) + ", "
                + SqlHelper.toSql(getProductId()) + ", "
                + SqlHelper.toSql(getProductDefaultPortionTypeId()) + ", "
                + SqlHelper.toSql(getRemoved()) + ", "
                + SqlHelper.toSql(getCreatedTime()) + ", "
                + SqlHelper.toSql(getModifiedTime()) + ", "
                + SqlHelper.toSql(getProductDisplayRecordId()) + ", "
                + SqlHelper.toSql(getItemType()) + ") ");
    }

    @Override
    public void delete(SQLiteDatabase db) {
        // Deletes by id and then clears the flag, so a later save inserts the row again instead of
        // updating it.
        db.execSQL("DELETE FROM tblMenuDisplayItems WHERE menuDisplayItem_id = " + SqlHelper.toSql(getId()));
        setFromDatabase(false);
    }

    @Override
    public String getClassName() {
        // A fixed string rather than one derived from getClass(), so a subclass reports this name
        // unless it overrides the method.
        return "MenuDisplayItem";
    }
}
