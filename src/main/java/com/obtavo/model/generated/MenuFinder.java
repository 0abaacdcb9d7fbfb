/*
 * Gives the generic Finder base everything table-specific about Menu rows: the table name, column
 * list, key column and class name. New Menu objects are created with this finder's accessor, and
 * the class is abstract, so a subclass is instantiated instead.
 */
package com.obtavo.model.generated;

public abstract class MenuFinder extends com.obtavo.model.Finder<com.obtavo.model.Menu>
  {
    public MenuFinder(com.obtavo.model.Accessor accessor)
      {
        super(accessor);
      }

    @Override    
    public String getTableName()
      {
        return "tblMenus";
      }

    @Override
    public String[] getColumnNames()
      {
        // Both lastModifiedTime and modifiedTime are listed as separate columns; the array is
        // rebuilt on each call.
        return new String[] {"menu_id","name","description","priority","canOrder","createdTime","lastModifiedTime","imageUrl","showLabel","salesArea_id","removed","modifiedTime",};
      }

    @Override
    public com.obtavo.model.Menu createInstance()
      {
        return new com.obtavo.model.Menu(getAccessor());
      }

    @Override
    public String getPrimaryKeyColumnName()
      {
        return "menu_id";
      }

    @Override
    public String getClassName()
      {
        return "Menu";
      }
    
  }
