/*
 * Maps one row of tblSettingStores to an object and back. The row holds an objectName and objectId
 * pair, a setting group and a setting value. fillFromCursor reads a query row, fillFromJsonObject
 * and toJson convert to and from JSON, and save issues an UPDATE or an INSERT depending on whether
 * the object came from the database. The SQL is built as text from SqlHelper.toSql renderings of
 * each field, and delete removes the row by settingStore_id.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
import com.obtavo.model.XsObject;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There are seven column fields, and the primary key lives in the id inherited from XsObject.
 */
public class SettingStore extends XsObject {
    
    
    // Members of this object ------------------------------------------------
    
    protected String objectName = null;
    
    protected Long objectId = null;
    
    protected String settingGroup = null;
    
    protected String settingValue = null;
    
    /**
     * An ordinary stored column; delete ignores it and drops the row.
     */
    protected boolean removed = false;
    
    protected Date createdTime = null;
    
    protected Date modifiedTime = null;
    
    
    
    public SettingStore(Accessor accessor) {
        super(accessor);
    }
    
    public String getObjectName() {
        return objectName;
    }
    
    public void setObjectName(String value) {
        objectName = value;
    }
    
    public Long getObjectId() {
        return objectId;
    }
    
    public void setObjectId(Long value) {
        objectId = value;
    }
    
    public String getSettingGroup() {
        return settingGroup;
    }
    
    public void setSettingGroup(String value) {
        settingGroup = value;
    }
    
    public String getSettingValue() {
        return settingValue;
    }
    
    public void setSettingValue(String value) {
        settingValue = value;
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
    
    
    
    public String toString() {
        return "SettingStore: " + getId();
    }
    
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            
            // org.json's put drops a key whose value is null, so unset string or objectId fields
            // are absent from the output rather than present as JSON null.
            jsonObject.put("id", this.id);
            
            jsonObject.put("objectName", this.objectName);
            
            jsonObject.put("objectId", this.objectId);
            
            jsonObject.put("settingGroup", this.settingGroup);
            
            jsonObject.put("settingValue", this.settingValue);
            
            jsonObject.put("removed", this.removed);
            
            jsonObject.put("createdTime", Util.formatDate(this.createdTime));
            
            jsonObject.put("modifiedTime", Util.formatDate(this.modifiedTime));
            
        } catch(JSONException jsonException) {
            // The checked JSONException is turned into an unchecked one, so callers of toJson need
            // no try block.
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", jsonException);
        }
        return jsonObject;
    }
    
    public void fillFromJsonObject(JSONObject jsonObject) throws JSONException, ParseException {
        try {
            // Absent keys are skipped and keep the field's current value, so the method can apply
            // a partial object on top of an existing one.
            if (jsonObject.has("id"))
                this.setId(jsonObject.getLong("id"));
            
            if (jsonObject.has("objectName"))
                this.setObjectName(jsonObject.getString("objectName"));
            
            if (jsonObject.has("objectId"))
                this.setObjectId(jsonObject.getLong("objectId"));
            
            if (jsonObject.has("settingGroup"))
                this.setSettingGroup(jsonObject.getString("settingGroup"));
            
            if (jsonObject.has("settingValue"))
                this.setSettingValue(jsonObject.getString("settingValue"));
            
            if (jsonObject.has("removed"))
                this.setRemoved(jsonObject.getBoolean("removed"));
            
            // A JSON null clears the date, and any other value goes through the shared date
            // format. Parse failures propagate as ParseException, with fields already set left
            // changed.
            if (jsonObject.has("createdTime"))
                if (jsonObject.isNull("createdTime"))
                    this.setCreatedTime(null);
                else
                    this.setCreatedTime(Util.getDateFormat().parse(jsonObject.getString("createdTime")));
            
            if (jsonObject.has("modifiedTime"))
                if (jsonObject.isNull("modifiedTime"))
                    this.setModifiedTime(null);
                else
                    this.setModifiedTime(Util.getDateFormat().parse(jsonObject.getString("modifiedTime")));
            
        } catch(JSONException jsonException) {
            // JSON type errors, such as a non-numeric objectId, come out as a RuntimeException
            // carrying the original as its cause.
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", jsonException.getMessage()), jsonException);
        }
    }
    
    public void fillFromCursor(Cursor cursor) {
        int index = -1;
        // A column missing from the cursor gives index -1, so only the columns the query selected
        // are copied and the other fields keep their values.
        index = cursor.getColumnIndex("settingStore_id");
        // settingStore_id is the table's key column and is stored in the inherited id.
        if (index > -1)
            this.setId(SqlHelper.toLong(cursor, index));
        
        index = cursor.getColumnIndex("objectName");
        if (index > -1)
            this.setObjectName(SqlHelper.toString(cursor, index));
        
        index = cursor.getColumnIndex("objectId");
        if (index > -1)
            this.setObjectId(SqlHelper.toLong(cursor, index));
        
        index = cursor.getColumnIndex("settingGroup");
        if (index > -1)
            this.setSettingGroup(SqlHelper.toString(cursor, index));
        
        index = cursor.getColumnIndex("settingValue");
        if (index > -1)
            this.setSettingValue(SqlHelper.toString(cursor, index));
        
        index = cursor.getColumnIndex("removed");
        if (index > -1)
            this.setRemoved(SqlHelper.toBoolean(cursor, index));
        
        index = cursor.getColumnIndex("createdTime");
        if (index > -1)
            this.setCreatedTime(SqlHelper.toDate(cursor, index));
        
        index = cursor.getColumnIndex("modifiedTime");
        if (index > -1)
            this.setModifiedTime(SqlHelper.toDate(cursor, index));
        
    }
    
    public void save() {
        // Both superclass hooks run: super.save() here and super.save(database) inside the
        // overload, on the accessor's own database.
        super.save();
        SQLiteDatabase database = getAccessor().getDatabase();
        this.save(database);
    }
    
    public void save(SQLiteDatabase database) {
        super.save(database);
        // isFromDatabase picks the statement: true updates the row matching the id, and false
        // inserts a new row carrying the id.
        if (isFromDatabase())
            this.update(database);
        else
            this.insert(database);
    }
    
    public void update(SQLiteDatabase database) {
        super.update(database);
        // All seven columns are written on every save, whether changed or not.
        database.execSQL(
                " UPDATE tblSettingStores" +
                        " SET objectName = " +
                            SqlHelper.toSql(this.getObjectName()) +
                        ", objectId = " +
                            SqlHelper.toSql(this.getObjectId()) +
                        ", settingGroup = " +
                            SqlHelper.toSql(this.getSettingGroup()) +
                        ", settingValue = " +
                            SqlHelper.toSql(this.getSettingValue()) +
                        ", removed = " +
                            SqlHelper.toSql(this.getRemoved()) +
                        ", createdTime = " +
                            SqlHelper.toSql(this.getCreatedTime()) +
                        ", modifiedTime = " +
                            SqlHelper.toSql(this.getModifiedTime()) +
                        " WHERE settingStore_id = " +
                            SqlHelper.toSql(this.getId())
        );
    }
    
    public void insert(SQLiteDatabase database) {
        super.insert(database);
        // The order of the values must follow the column list, which matches getColumnNames in the
        // finder.
        database.execSQL(
                " INSERT INTO tblSettingStores (settingStore_id, objectName, objectId, settingGroup, settingValue, removed, createdTime, modifiedTime) VALUES (" +
                        SqlHelper.toSql(this.getId()) +
                        ", " + SqlHelper.toSql(this.getObjectName()) +
                        ", " + SqlHelper.toSql(this.getObjectId()) +
                        ", " + SqlHelper.toSql(this.getSettingGroup()) +
                        ", " + SqlHelper.toSql(this.getSettingValue()) +
                        ", " + SqlHelper.toSql(this.getRemoved()) +
                        ", " + SqlHelper.toSql(this.getCreatedTime()) +
                        ", " + SqlHelper.toSql(this.getModifiedTime()) +
                        ") "
        );
    }
    
    public void delete(SQLiteDatabase database) {
        database.execSQL(
                "DELETE FROM tblSettingStores WHERE settingStore_id = " + SqlHelper.toSql(this.getId())
        );
        // After the row is deleted the flag is cleared, so saving this object again re-inserts it.
        this.setFromDatabase(false);
    }
    
    public String getClassName() {
        return "SettingStore";
    }
    
}
