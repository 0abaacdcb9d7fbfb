/*
 * Tells the Finder base class which table, columns, key and factory to use when querying
 * tblChoiceGroups and building ChoiceGroup objects.
 */
package com.obtavo.model.generated;

public abstract class ChoiceGroupFinder extends com.obtavo.model.Finder<com.obtavo.model.ChoiceGroup> {

	public ChoiceGroupFinder(com.obtavo.model.Accessor accessor) {
		super(accessor);
	}
	
	@Override
    public String getTableName() {
		return "tblChoiceGroups";
	}
	
	@Override

	public String[] getColumnNames() {
		// The same five columns, in the same order, as ChoiceGroup's INSERT.
		return new String[] { 
		"choiceGroup_id", 
		"name", 
		"removed", 
		"createdTime", 
		"modifiedTime"};
	}

    @Override
	public com.obtavo.model.ChoiceGroup createInstance(){
		return new com.obtavo.model.ChoiceGroup(getAccessor());
	}

	@Override
	public String getPrimaryKeyColumnName() {
		return "choiceGroup_id";
	}
	
	@Override
	public String getClassName(){
        return "ChoiceGroup";
	}
	
}
