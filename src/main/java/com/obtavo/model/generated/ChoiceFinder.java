/*
 * Gives the Finder base class the table name, column list, primary key and factory it needs to
 * query tblChoices and build Choice objects.
 */
package com.obtavo.model.generated;

public abstract class ChoiceFinder extends com.obtavo.model.Finder<com.obtavo.model.Choice> {

	public ChoiceFinder(com.obtavo.model.Accessor accessor) {
		super(accessor);
	}
	
	@Override
    public String getTableName() {
		return "tblChoices";
	}
	
	@Override

	public String[] getColumnNames() {
		// The same eight columns, in the same order, as the INSERT that Choice builds.
		return new String[] { 
		"choice_id", 
		"choiceGroup_id", 
		"product_id", 
		"removed", 
		"createdTime", 
		"modifiedTime", 
		"productDisplayRecord_id", 
		"choiceGroupDisplayRecord_id"};
	}

    @Override
	public com.obtavo.model.Choice createInstance(){
		return new com.obtavo.model.Choice(getAccessor());
	}

	@Override
	public String getPrimaryKeyColumnName() {
		return "choice_id";
	}
	
	@Override
	public String getClassName(){
        return "Choice";
	}
	
}
