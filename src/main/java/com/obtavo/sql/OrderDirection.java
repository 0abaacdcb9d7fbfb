/*
 * The two sort keywords as fixed instances; the private constructor makes Ascending and Descending
 * the only values an Order can hold.
 */
package com.obtavo.sql;

public class OrderDirection extends Expression {
    public static final OrderDirection Ascending = new OrderDirection("ASC");
    public static final OrderDirection Descending = new OrderDirection("DESC");

    private String mSql;

    private OrderDirection(String value) {
        mSql = value;
    }

    @Override
    public void writeSql(StringBuffer buffer) {
        buffer.append(mSql);
    }
}
