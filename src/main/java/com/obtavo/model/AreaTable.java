/*
 * Area table record whose text form is its table number, e.g. "7".
 */
package com.obtavo.model;

public class AreaTable extends com.obtavo.model.generated.AreaTable
{
	public AreaTable(Accessor Accessor)
	{
		super(Accessor);
	}
	
	@Override
	public String toString()
	{
		return String.valueOf(getTableNumber());
	}
}
