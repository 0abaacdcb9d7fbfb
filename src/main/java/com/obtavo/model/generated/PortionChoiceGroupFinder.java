/*
 * Describes tblPortionChoiceGroups to the generic Finder: its table name, column list,
 * portionChoiceGroup_id as the key, and a factory for com.obtavo.model.PortionChoiceGroup bound to
 * this finder's accessor.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;

abstract public class PortionChoiceGroupFinder extends Finder<com.obtavo.model.PortionChoiceGroup> {

	public PortionChoiceGroupFinder(Accessor accessor) {
		super(accessor);
	}

	public String getTableName() {
		return "tblPortionChoiceGroups";
	}
	
	/**
	 * Same order as the INSERT column list in the generated PortionChoiceGroup.
	 */
	public String[] getColumnNames() {
		return new String[] { "portionChoiceGroup_id", "portionType_id", "choiceGroup_id", "removed", "createdTime", "modifiedTime", "displayRecord_id", "product_id" };
	}

	public com.obtavo.model.PortionChoiceGroup createInstance() {
		return new com.obtavo.model.PortionChoiceGroup(this.getAccessor());
	}	
	
	public String getPrimaryKeyColumnName() {
		return "portionChoiceGroup_id";
	}	
	
	public String getClassName() {
		return "PortionChoiceGroup";
	}
}
