/*
 * Holds one row of table tblMenuDisplayItemChoices, which links a menu display item to a product
 * and a choice with a priority. The same path as its parent row applies: fillFromCursor or
 * fillFromJsonObject fill the fields, and toJson or save write them out. save chooses UPDATE or
 * INSERT by isFromDatabase. The menu item, product and choice getters each run a fresh filter on
 * the accessor at every call, and nothing is cached. Column and key names are spelled by hand in
 * each method and must agree.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
import com.obtavo.model.Choice;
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
 * getId and setId come from XsObject; the id maps to column menuDisplayItemChoice_id and to JSON
 * key "id".
 */
public class MenuDisplayItemChoice extends XsObject {
    
    /**
     * Id of the parent item; getMenuDisplayItem matches it against column menuDisplayItem_id.
     */
    protected Long menuDisplayItem_id;
protected Long product_id;
protected Long priority;
protected Long productDisplayRecord_id;
protected Long choiceDisplayRecord_id;
protected Long choice_id;
/**
 * A primitive boolean, so it defaults to false and is always written.
 */
protected boolean removed;
protected Date createdTime;
protected Date modifiedTime;

    
    public MenuDisplayItemChoice(Accessor accessor) {
        super(accessor);
    }
    
    public Long getMenuDisplayItemId() {
        return menuDisplayItem_id;
    }
    
    public void setMenuDisplayItemId(Long menuDisplayItem_id) {
        this.menuDisplayItem_id = menuDisplayItem_id;
    }
    public Long getProductId() {
        return product_id;
    }
    
    public void setProductId(Long product_id) {
        this.product_id = product_id;
    }
    public Long getPriority() {
        return priority;
    }
    
    public void setPriority(Long priority) {
        this.priority = priority;
    }
    public Long getProductDisplayRecordId() {
        return productDisplayRecord_id;
    }
    
    public void setProductDisplayRecordId(Long productDisplayRecord_id) {
        this.productDisplayRecord_id = productDisplayRecord_id;
    }
    public Long getChoiceDisplayRecordId() {
        return choiceDisplayRecord_id;
    }
    
    public void setChoiceDisplayRecordId(Long choiceDisplayRecord_id) {
        this.choiceDisplayRecord_id = choiceDisplayRecord_id;
    }
    public Long getChoiceId() {
        return choice_id;
    }
    
    public void setChoiceId(Long choice_id) {
        this.choice_id = choice_id;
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

    
        /**
         * Fully qualified because the simple name MenuDisplayItem in this package resolves to the
         * generated class, not to the model class returned here.
         */
        public com.obtavo.model.MenuDisplayItem getMenuDisplayItem() {
        return getAccessor().getMenuDisplayItems().filter(new Filter("menuDisplayItem_id", Operator.Equal, getMenuDisplayItemId())).getFirst();
    }

    public Product getProduct() {
        return getAccessor().getProducts().filter(new Filter("product_id", Operator.Equal, getProductId())).getFirst();
    }

    public Choice getChoice() {
        return getAccessor().getChoices().filter(new Filter("choice_id", Operator.Equal, getChoiceId())).getFirst();
    }

    @Override
    public String toString() {
        return "MenuDisplayItemChoice: " + getId();
    }

    @Override
    public JSONObject toJson() {
        // Every field is put directly. org.json removes a key when its value is null, so a null id
        // is left out rather than written as JSON null. Example: with choice_id null the output
        // has no "choice_id" key, and a receiver's fillFromJsonObject keeps its own choice_id.
        JSONObject obj = new JSONObject();
        try{
            obj.put("id", id);
                     obj.put("menuDisplayItem_id", menuDisplayItem_id);
obj.put("product_id", product_id);
obj.put("priority", priority);
obj.put("productDisplayRecord_id", productDisplayRecord_id);
obj.put("choiceDisplayRecord_id", choiceDisplayRecord_id);
obj.put("choice_id", choice_id);
obj.put("removed", removed);
// Util.formatDate must produce text that Util.getDateFormat() parses back in fillFromJsonObject.
obj.put("createdTime", Util.formatDate(createdTime));
obj.put("modifiedTime", Util.formatDate(modifiedTime));


        } catch(JSONException e){
            // Rethrown unchecked so toJson keeps no throws clause.
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
        }
        return obj;
    }

    @Override
    public void fillFromJsonObject(JSONObject obj) throws JSONException, ParseException {
        try{
            if (obj.has("id")) {
                setId(obj.getLong("id"));
            }
                        // Only the two time keys accept JSON null here. A JSON null under any id
                        // or priority key makes getLong throw a JSONException, which surfaces as
                        // the RuntimeException below.
                        if (obj.has ("menuDisplayItem_id")) {
    setMenuDisplayItemId(obj.getLong("menuDisplayItem_id"));
}
if (obj.has ("product_id")) {
    setProductId(obj.getLong("product_id"));
}
if (obj.has ("priority")) {
    setPriority(obj.getLong("priority"));
}
if (obj.has ("productDisplayRecord_id")) {
    setProductDisplayRecordId(obj.getLong("productDisplayRecord_id"));
}
if (obj.has ("choiceDisplayRecord_id")) {
    setChoiceDisplayRecordId(obj.getLong("choiceDisplayRecord_id"));
}
if (obj.has ("choice_id")) {
    setChoiceId(obj.getLong("choice_id"));
}
if (obj.has ("removed")) {
    setRemoved(obj.getBoolean("removed"));
}
if (obj.has ("createdTime")) {
    if (obj.isNull("createdTime")) {
        setCreatedTime(null);
    } else {
        // A string that does not match Util.getDateFormat() throws a ParseException, which is not
        // wrapped.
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


        } catch (JSONException e) {
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
        }
    }

    @Override
    public void fillFromCursor(Cursor cur) {

        // Each local holds a column index and shadows the field of the same name. An index of -1
        // means the column is missing, and the field is then left unchanged. Every Long column
        // here is read with toLong; none use toNullableLong.
        int menuDisplayItemChoice_id = cur.getColumnIndex("menuDisplayItemChoice_id");
        if (menuDisplayItemChoice_id > -1) {
            setId(SqlHelper.toLong(cur, menuDisplayItemChoice_id));
        }
                int menuDisplayItem_id = cur.getColumnIndex("menuDisplayItem_id");
        if (menuDisplayItem_id > -1) {
            setMenuDisplayItemId(SqlHelper.toLong(cur, menuDisplayItem_id));
        }
int product_id = cur.getColumnIndex("product_id");
        if (product_id > -1) {
            setProductId(SqlHelper.toLong(cur, product_id));
        }
int priority = cur.getColumnIndex("priority");
        if (priority > -1) {
            setPriority(SqlHelper.toLong(cur, priority));
        }
int productDisplayRecord_id = cur.getColumnIndex("productDisplayRecord_id");
        if (productDisplayRecord_id > -1) {
            setProductDisplayRecordId(SqlHelper.toLong(cur, productDisplayRecord_id));
        }
int choiceDisplayRecord_id = cur.getColumnIndex("choiceDisplayRecord_id");
        if (choiceDisplayRecord_id > -1) {
            setChoiceDisplayRecordId(SqlHelper.toLong(cur, choiceDisplayRecord_id));
        }
int choice_id = cur.getColumnIndex("choice_id");
        if (choice_id > -1) {
            setChoiceId(SqlHelper.toLong(cur, choice_id));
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

    }

    @Override
    public void save() {
        // Both base hooks run, this one first and then the one that takes the database inside
        // save(db), before any SQL is sent.
        super.save();
        SQLiteDatabase db = getAccessor().getDatabase();
        this.save(db);
    }

    @Override
    public void save(SQLiteDatabase db) {
        super.save(db);

        // True gives an UPDATE by id; false gives an INSERT that stores the current id, so the id
        // must be set first.
        if (isFromDatabase()) {
            update(db);
        } else {
            insert(db);
        }
    }

    @Override
    public void update(SQLiteDatabase db) {
        super.update(db);

        // Rewrites all nine columns from the getters and matches on menuDisplayItemChoice_id.
        db.execSQL(" UPDATE tblMenuDisplayItemChoices SET "
                + " menuDisplayItem_id = " + SqlHelper.toSql(getMenuDisplayItemId())
                + ", product_id = " + SqlHelper.toSql(getProductId())
                + ", priority = " + SqlHelper.toSql(getPriority())
                + ", productDisplayRecord_id = " + SqlHelper.toSql(getProductDisplayRecordId())
                + ", choiceDisplayRecord_id = " + SqlHelper.toSql(getChoiceDisplayRecordId())
                + ", choice_id = " + SqlHelper.toSql(getChoiceId())
                + ", removed = " + SqlHelper.toSql(getRemoved())
                + ", createdTime = " + SqlHelper.toSql(getCreatedTime())
                + ", modifiedTime = " + SqlHelper.toSql(getModifiedTime())
                + " WHERE menuDisplayItemChoice_id = "
                + SqlHelper.toSql(getId()));
    }

    @Override
    public void insert(SQLiteDatabase db) {
        super.insert(db);

        // The ten column names and the ten values match by position; keep both lists in the same
        // order.
        db.execSQL(" INSERT INTO tblMenuDisplayItemChoices (menuDisplayItemChoice_id, "
                + "menuDisplayItem_id, "
                + "product_id, "
                + "priority, "
                + "productDisplayRecord_id, "
                + "choiceDisplayRecord_id, "
                + "choice_id, "
                + "removed, "
                + "createdTime, "
                + "modifiedTime) VALUES ("
                + SqlHelper.toSql(getId()) + ", "
                + SqlHelper.toSql(getMenuDisplayItemId()) + ", "
                + SqlHelper.toSql(getProductId()) + ", "
                + SqlHelper.toSql(getPriority()) + ", "
                + SqlHelper.toSql(getProductDisplayRecordId()) + ", "
                + SqlHelper.toSql(getChoiceDisplayRecordId()) + ", "
                + SqlHelper.toSql(getChoiceId()) + ", "
                + SqlHelper.toSql(getRemoved()) + ", "
                + SqlHelper.toSql(getCreatedTime()) + ", "
                + SqlHelper.toSql(getModifiedTime()) + ") ");
    }

    @Override
    public void delete(SQLiteDatabase db) {
        // Deletes by id and clears the flag, so a later save inserts the row again.
        db.execSQL("DELETE FROM tblMenuDisplayItemChoices WHERE menuDisplayItemChoice_id = " + SqlHelper.toSql(getId()));
        setFromDatabase(false);
    }

    @Override
    public String getClassName() {
        // Returned as a fixed string, so subclasses keep this name unless they override it.
        return "MenuDisplayItemChoice";
    }
}
