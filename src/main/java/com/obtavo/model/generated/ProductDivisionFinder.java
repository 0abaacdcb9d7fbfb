/*
 * Supplies the table details a Finder needs to query product divisions: the table
 * tblProductDivisions, its columns, the key column productDivision_id and a factory for
 * com.obtavo.model.ProductDivision objects bound to this finder's accessor.
 */
package com.obtavo.model.generated;

public abstract class ProductDivisionFinder extends com.obtavo.model.Finder<com.obtavo.model.ProductDivision> {
    public ProductDivisionFinder( com.obtavo.model.Accessor accessor) {
        super(accessor);
    }
    
    @Override
    public String getTableName() {
         return "tblProductDivisions";
    }

    @Override
    public String[] getColumnNames() {
        // A new array is built on each call, so a caller that changes it affects no later call.
        String[] result =  {"productDivision_id", "canPayOnBarAccount", "canSaveOnBarAccount", "removed", "createdTime", "modifiedTime" };
        return result;
    }

    @Override
    public com.obtavo.model.ProductDivision createInstance() {
        return new com.obtavo.model.ProductDivision( this.getAccessor() );
    }
    
    @Override
    public String getPrimaryKeyColumnName() {
        return "productDivision_id";
    }

    @Override
    public String getClassName() {
        return "ProductDivision";
    }
}
