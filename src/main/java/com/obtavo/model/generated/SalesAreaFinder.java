/*
 * Describes tblSalesAreas to the generic Finder: the table name, the six columns, salesArea_id as
 * the primary key, and a factory for the model-package SalesArea subclass.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;

public abstract class SalesAreaFinder extends com.obtavo.model.Finder<com.obtavo.model.SalesArea> {
    
    public SalesAreaFinder(Accessor accessor) {
        super(accessor);
    }
    
    public String getTableName() {
        return "tblSalesAreas";
    }
    
    
    /**
     * These names must match the ones fillFromCursor looks up, or those fields stay unset.
     */
    public String[] getColumnNames() {
        return new String[] {
            
            "salesArea_id",
            
            "name",
            
            "venue_id",
            
            "removed",
            
            "createdTime",
            
            "modifiedTime"
        };
    }
    
    public com.obtavo.model.SalesArea createInstance() {
        // Each new instance shares this finder's accessor.
        return new com.obtavo.model.SalesArea(getAccessor());
    }
    
    public String getPrimaryKeyColumnName() {
        return "salesArea_id";
    }
    
    

    public String getClassName() {
        return "SalesArea";
    }

    
    
    
}
