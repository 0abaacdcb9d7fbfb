/*
 * Holds a named table and its ordered columns. It builds a CREATE TABLE statement by joining each
 * column's definition from SqlColumn with commas, in insertion order.
 */
package com.obtavo.sql.schema;

public class SqlTable {
	// region Fields
	
	protected String mName;
	protected SqlColumnCollection mColumns;
	
	// endregion
	
	// region Constructors
	
	public SqlTable(String tableName) {
		// The name must be non-empty because it is spliced directly into the generated SQL.
		if(tableName == null || tableName.length() == 0) {
			throw new IllegalArgumentException("name cannot be null or empty");
		}

		mName = tableName;
		mColumns = new SqlColumnCollection();
	}
	
	// endregion
	
	// region Properties
	
	public String getName() {
		return mName;
	}
	
	public void setName(String mName) {
		this.mName = mName;
	}
	
	public SqlColumnCollection getColumns() {
		return mColumns;
	}
	
	public void setColumns(SqlColumnCollection mColumns) {
		this.mColumns = mColumns;
	}
	
	// endregion
	
	// region Methods
	
	public void addColumn(SqlColumn column) {
		getColumns().add(column);
	}
	
	public String getCreateTableSql() {
		// An empty column list is rejected rather than emitting "CREATE TABLE name()".
		if(getColumns().size() == 0) {
			throw new IllegalStateException("Cannot create table SQL as this table does not have any columns");
		}
		
		StringBuilder sql = new StringBuilder();
		
		sql.append(" CREATE TABLE ").append(getName()).append("(");
		// isFirst puts the separator before every column except the first; e.g. columns a TEXT and
		// b TEXT give " CREATE TABLE t(a TEXT, b TEXT)", leading space included.
		boolean isFirst = true;
		for(SqlColumn column : getColumns()) {
			if(isFirst) {
				isFirst = false;
			} else {
				sql.append(", ");
			}
			column.appendColumnDefinitionSql(sql);
		}
		sql.append(")");
		
		return sql.toString();
	}
	
	// endregion
}
