/*
 * Describes tblAreaTables to the generic Finder: the table name, its columns, the primary key
 * column, and how to create an empty AreaTable bound to the same accessor.
 */
package com.obtavo.model.generated;

@SuppressWarnings("all")
public abstract class AreaTableFinder extends com.obtavo.model.Finder<com.obtavo.model.AreaTable> {

	public AreaTableFinder(com.obtavo.model.Accessor accessor) {
		super(accessor);
	}

	@Override
	public String getTableName() {
		return "tblAreaTables";
	}
	
	@Override
	public String[] getColumnNames() {
		// These are the columns that AreaTable.fillFromCursor reads.
		return new String[] { "areaTable_id", "salesArea_id", "tableNumber", "removed", "createdTime", "modifiedTime" };
	}

	@Override
	public com.obtavo.model.AreaTable createInstance() {
		return new com.obtavo.model.AreaTable(getAccessor());
	}

	@Override
	public String getPrimaryKeyColumnName() {
		return "areaTable_id";
	}

	@Override
	public String getClassName() {
		return "AreaTable";
	}
	
}
