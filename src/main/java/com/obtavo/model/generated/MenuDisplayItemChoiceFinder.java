/*
 * Supplies the generic Finder base with the table name, column list, primary-key column and class
 * name for MenuDisplayItemChoice rows. It also builds new instances bound to the same accessor the
 * finder was given. The class is abstract, so a concrete subclass is what actually gets created.
 */
package com.obtavo.model.generated;

public abstract class MenuDisplayItemChoiceFinder extends com.obtavo.model.Finder<com.obtavo.model.MenuDisplayItemChoice>
  {
    public MenuDisplayItemChoiceFinder(com.obtavo.model.Accessor accessor)
      {
        super(accessor);
      }

    @Override    
    public String getTableName()
      {
        return "tblMenuDisplayItemChoices";
      }

    @Override
    public String[] getColumnNames()
      {
        // A new array is built on every call, so one caller changing it cannot affect another; the
        // key column menuDisplayItemChoice_id comes first.
        return new String[] {"menuDisplayItemChoice_id","menuDisplayItem_id","product_id","priority","productDisplayRecord_id","choiceDisplayRecord_id","choice_id","removed","createdTime","modifiedTime",};
      }

    @Override
    public com.obtavo.model.MenuDisplayItemChoice createInstance()
      {
        // The new object shares this finder's accessor, which it needs later for its own database
        // and lookup calls.
        return new com.obtavo.model.MenuDisplayItemChoice(getAccessor());
      }

    @Override
    public String getPrimaryKeyColumnName()
      {
        return "menuDisplayItemChoice_id";
      }

    @Override
    public String getClassName()
      {
        return "MenuDisplayItemChoice";
      }
    
  }
