/*
 * Describes one table column and renders it as SQL: appendColumnDefinitionSql writes the name, the
 * type and optional PRIMARY KEY and NOT NULL clauses into a builder the caller passes in. SqlTable
 * reuses it for CREATE TABLE, and getAddColumnSql wraps it in an ALTER TABLE statement.
 */
package com.obtavo.sql.schema;

public class SqlColumn {
	// region Fields

	protected String mName;
	protected String mType;
	protected boolean mIsNotNull;
	protected boolean mIsPrimaryKey;

	// endregion

	// region Constructors

	public SqlColumn(String name, String type, boolean isNotNull) {
		// The three-argument form leaves the column out of the primary key.
		this(name, type, isNotNull, false);
	}

	public SqlColumn(String name, String type, boolean isNotNull, boolean isPrimaryKey) {
		mName = name;
		mType = type;
		mIsNotNull = isNotNull;
		mIsPrimaryKey = isPrimaryKey;
	}

	// endregion

	// region Properties

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public boolean isNotNull() {
		return mIsNotNull;
	}

	public void setIsNotNull(boolean mIsNotNull) {
		this.mIsNotNull = mIsNotNull;
	}

	public boolean isPrimaryKey() {
		return mIsPrimaryKey;
	}

	public void setIsPrimaryKey(boolean mIsPrimaryKey) {
		this.mIsPrimaryKey = mIsPrimaryKey;
	}

	// endregion

	// Methods

	public void appendColumnDefinitionSql(StringBuilder sql) {
		// Appends rather than returns, so CREATE TABLE and ADD COLUMN can share it; e.g. name id,
		// type INTEGER and both flags set give "id INTEGER PRIMARY KEY NOT NULL", with PRIMARY KEY
		// always written before NOT NULL.
		sql.append(getName())
			.append(" ")
			.append(getType());

		//Add key constraints
		if(isPrimaryKey()) {
			sql.append(" PRIMARY KEY");
		}
		if(isNotNull()) {
			sql.append(" NOT NULL");
		}
	}

	public String getAddColumnSql(SqlTable table) {
		StringBuilder sql = new StringBuilder();
		// The table name comes from the table argument, because the column holds no link to its
		// table.
		sql.append("ALTER TABLE ").append(table.getName()).append(" ADD COLUMN ");
		appendColumnDefinitionSql(sql);
		return sql.toString();
	}
}
