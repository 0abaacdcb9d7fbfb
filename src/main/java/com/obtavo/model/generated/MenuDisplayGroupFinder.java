/*
 * Describes tblMenuDisplayGroups to the generic Finder: the table name, the seven columns it
 * reads, the key column, and a factory that makes new MenuDisplayGroup objects bound to this
 * finder's accessor.
 */
package com.obtavo.model.generated;

public abstract class MenuDisplayGroupFinder extends com.obtavo.model.Finder<com.obtavo.model.MenuDisplayGroup> {

	public MenuDisplayGroupFinder(com.obtavo.model.Accessor accessor) {
		super(accessor);
	}

	public String getTableName() {
		return "tblMenuDisplayGroups";
	}
	
	/**
	 * These seven names are the columns MenuDisplayGroup.fillFromCursor looks for and that its
	 * INSERT writes.
	 */
	public String[] getColumnNames() {
		String[] columnNames = new String[7];		
		columnNames[0] = "menuDisplayGroup_id";
		columnNames[1] = "groupName";
		columnNames[2] = "priority";
		columnNames[3] = "menu_id";
		columnNames[4] = "removed";
		columnNames[5] = "createdTime";
		columnNames[6] = "modifiedTime";
		return columnNames;		
	}

	public com.obtavo.model.MenuDisplayGroup createInstance() {
		return new com.obtavo.model.MenuDisplayGroup(this.getAccessor());
	}
	
	public String getPrimaryKeyColumnName() {
		return "menuDisplayGroup_id";
	}
	
	public String getClassName() {
		return "MenuDisplayGroup";
	}
	
}
