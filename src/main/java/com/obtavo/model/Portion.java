/*
 * Model object for one product portion. It looks up its choice groups by product id and portion
 * type id. It inserts itself with a hand-built INSERT statement, then returns the portion with the
 * highest portion_id as read back through the accessor.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.sql.SqlHelper;

import java.util.List;

public class Portion extends com.obtavo.model.generated.Portion {
    public Portion(Accessor oAccessor) {
        super(oAccessor);
    }

    // filter choice groups by product / portion id's
    public List<PortionChoiceGroup> getPortionChoiceGroups() {
        ExpressionCollection<Filter> filter = new ExpressionCollection<Filter>();
        filter.add(new Filter("product_id", Operator.Equal, getProduct().getId()));
        filter.add(new Filter("portionType_id", Operator.Equal, getPortionTypeId()));

        // The same two-part filter is given both to filters and to getAll, so the results match
        // this portion's product and portion type.
        return getAccessor().getPortionChoiceGroups().filters(filter).getAll(filter);
    }

    // perform insert and return 'hydrated' portion object
    public Portion insertPortion(SQLiteDatabase oDatabase) {
        // Each value passes through SqlHelper.toSql, and portion_id is left out of the column
        // list. The method returns a freshly read object, not this instance.
        oDatabase.execSQL(" INSERT INTO tblPortions (name, supplementPrice, price, product_id, removed, createdTime, modifiedTime, displayRecord_id, portionType_id) VALUES (" + SqlHelper.toSql(
                this.getName()) + ", "
                + SqlHelper.toSql(this.getSupplementPrice()) + ", " + SqlHelper.toSql(this.getPrice()) + ", "
                + SqlHelper.toSql(this.getProductId()) + ", " + SqlHelper.toSql(this.getRemoved()) + ", "
                + SqlHelper.toSql(this.getCreatedTime()) + ", " + SqlHelper.toSql(this.getModifiedTime()) + ", "
                + SqlHelper.toSql(this.getDisplayRecordId()) + ", " + SqlHelper.toSql(this.getPortionTypeId()) + ") ");

        // query newly inserted portion record
        return Accessor.getCurrent().getPortions().getFirst(new Order("portion_id", OrderDirection.Descending));
    }

}
