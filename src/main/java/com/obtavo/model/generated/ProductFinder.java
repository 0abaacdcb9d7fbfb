/*
 * Supplies the table details a Finder needs to query products: the table tblProducts, its columns,
 * the key column product_id and a factory for com.obtavo.model.Product objects bound to this
 * finder's accessor.
 */
package com.obtavo.model.generated;

public abstract class ProductFinder extends com.obtavo.model.Finder<com.obtavo.model.Product> {
    public ProductFinder( com.obtavo.model.Accessor accessor) {
        super(accessor);
    }
    
    @Override
    public String getTableName() {
         return "tblProducts";
    }

    @Override
    public String[] getColumnNames() {
        // Same names and order as Product.insert uses. A new array is built on each call.
        String[] result =  {"product_id", "eposName", "division_id", "defaultCourse_id", "name", "description", "showCourseDialog", "isOutOfStock", "minAge", "removed", "createdTime", "modifiedTime" };
        return result;
    }

    @Override
    public com.obtavo.model.Product createInstance() {
        return new com.obtavo.model.Product( this.getAccessor() );
    }
    
    @Override
    public String getPrimaryKeyColumnName() {
        return "product_id";
    }

    @Override
    public String getClassName() {
        return "Product";
    }
}
