/*
 * Supplies the table name, column list, key column and instance factory that the generic Finder
 * uses to query tblDisplayRecords and build DisplayRecord objects bound to the finder's accessor.
 * Being abstract, it is used only through a concrete subclass.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;

/**
 * Finder class for DisplayRecord. Use this class to construct filters on a set
 * @see com.obtavo.model.Finder
 * @exclude This is a generated class
 */
public abstract class DisplayRecordFinder extends Finder<com.obtavo.model.DisplayRecord> {

    public DisplayRecordFinder(Accessor access)
    {
        super(access);
    }

    public String getTableName()
    {
       return "tblDisplayRecords";
    }

    public String[] getColumnNames()
    {
        // These names match the columns read in DisplayRecord.fillFromCursor.
        return new String[] {
            "displayRecord_id",
            "name",
            "description",
            "imageUrl",
            "product_id",
            "choice_id",
            "choiceGroup_id",
            "removed",
            "createdTime",
            "modifiedTime"};
    }

    public com.obtavo.model.DisplayRecord createInstance()
    {
        return new com.obtavo.model.DisplayRecord(getAccessor());
    }

    public String getPrimaryKeyColumnName()
    {
        return "displayRecord_id";
    }

    public String getClassName()
    {
       return "DisplayRecord" ;
    }

}
