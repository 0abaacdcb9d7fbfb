/*
 * Supplies the generic Finder with what it needs for tblSettingStores: the table name, the eight
 * column names, the settingStore_id key, and a factory for the model-package SettingStore
 * subclass.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;

public abstract class SettingStoreFinder extends com.obtavo.model.Finder<com.obtavo.model.SettingStore> {
    
    public SettingStoreFinder(Accessor accessor) {
        super(accessor);
    }
    
    public String getTableName() {
        return "tblSettingStores";
    }
    
    
    /**
     * The order follows the INSERT in SettingStore, and each name is one that fillFromCursor
     * reads.
     */
    public String[] getColumnNames() {
        return new String[] {
            
            "settingStore_id",
            
            "objectName",
            
            "objectId",
            
            "settingGroup",
            
            "settingValue",
            
            "removed",
            
            "createdTime",
            
            "modifiedTime"
        };
    }
    
    public com.obtavo.model.SettingStore createInstance() {
        // New instances are bound to this finder's accessor.
        return new com.obtavo.model.SettingStore(getAccessor());
    }
    
    public String getPrimaryKeyColumnName() {
        return "settingStore_id";
    }
    
    

    public String getClassName() {
        return "SettingStore";
    }

    
    
    
}
