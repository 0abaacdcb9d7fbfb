/*
 * Supplies the generic Finder with the tblOpeningTimes table name, its ten column names,
 * openingTime_id as the key column and a factory for OpeningTime, while leaving this class
 * abstract.
 */
package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;
import com.obtavo.model.OpeningTime;

abstract public class OpeningTimeFinder extends Finder<OpeningTime> {

	public OpeningTimeFinder(Accessor accessor) {
		super(accessor);
	}

	public String getTableName() {
		return "tblOpeningTimes";
	}
	
	public String[] getColumnNames() {
		return new String[] { "openingTime_id", "shortLabel", "openingTime", "closingTime", "isClosed", "isSpecialDate", "venue_id", "removed", "createdTime", "modifiedTime" };
	}

	/**
	 * Each new instance shares this finder's accessor.
	 */
	public OpeningTime createInstance() {
		return new OpeningTime(this.getAccessor());
	}	
	
	public String getPrimaryKeyColumnName() {
		return "openingTime_id";
	}	
	
	public String getClassName() {
		return "OpeningTime";
	}
}
