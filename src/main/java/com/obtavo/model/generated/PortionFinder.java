/*
 * Describes tblPortions to the generic Finder: its table name, column list, portion_id as the key,
 * and a factory for com.obtavo.model.Portion bound to this finder's accessor.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;

abstract public class PortionFinder extends Finder<com.obtavo.model.Portion> {

	public PortionFinder(Accessor accessor) {
		super(accessor);
	}

	public String getTableName() {
		return "tblPortions";
	}
	
	public String[] getColumnNames() {
		return new String[] { "portion_id", "name", "supplementPrice", "price", "product_id", "removed", "createdTime", "modifiedTime", "displayRecord_id", "portionType_id" };
	}

	public com.obtavo.model.Portion createInstance() {
		return new com.obtavo.model.Portion(this.getAccessor());
	}	
	
	public String getPrimaryKeyColumnName() {
		// Matches the key used in the WHERE clauses of Portion's update and delete.
		return "portion_id";
	}	
	
	public String getClassName() {
		return "Portion";
	}
}
