/*
 * Describes tblBaskets to the generic Finder: the table name, its columns, the primary key column,
 * and how to create an empty Basket bound to the same accessor.
 */
package com.obtavo.model.generated;

@SuppressWarnings("all")
public abstract class BasketFinder extends com.obtavo.model.Finder<com.obtavo.model.Basket> {

	public BasketFinder(com.obtavo.model.Accessor accessor) {
		super(accessor);
	}

	@Override
	public String getTableName() {
		return "tblBaskets";
	}
	
	@Override
	public String[] getColumnNames() {
		// These are the columns that Basket.fillFromCursor reads.
		return new String[] { "basket_id", "areaTable_id", "createdTime", "salesArea_id", "tableName", "removed", "modifiedTime" };
	}

	@Override
	public com.obtavo.model.Basket createInstance() {
		return new com.obtavo.model.Basket(getAccessor());
	}

	@Override
	public String getPrimaryKeyColumnName() {
		return "basket_id";
	}

	@Override
	public String getClassName() {
		return "Basket";
	}
	
}
