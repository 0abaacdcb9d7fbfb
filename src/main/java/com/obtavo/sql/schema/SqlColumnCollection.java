/*
 * An ordered list of columns that rejects null through add(SqlColumn). getByName returns the first
 * exact, case-sensitive name match, or null when no column matches.
 */
package com.obtavo.sql.schema;

import java.util.ArrayList;

public class SqlColumnCollection extends ArrayList<SqlColumn> {
	private static final long serialVersionUID = -7725146818405239796L;

	// region Finder
	
	public SqlColumn getByName(String columnName) {
		for(SqlColumn column : this) {
			if(column.getName().contentEquals(columnName)) {
				return column;
			}
		}
		return null;
	}
	
	// endregion

	// region Override

	@Override
	public boolean add(SqlColumn column) {
		if(column == null) {
			throw new IllegalArgumentException("column cannot be null");
		}

		return super.add(column);
	}

	// endregion
}
