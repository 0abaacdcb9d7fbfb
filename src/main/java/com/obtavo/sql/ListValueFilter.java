/*
 * A filter whose value part is a comma-separated list of SQL literals, for the In and NotIn
 * operators; Filter.writeSql adds the surrounding parentheses.
 */
package com.obtavo.sql;

import java.util.List;

public class ListValueFilter<ListType> extends Filter {
    public List<ListType> mValues;

    public ListValueFilter(String subject, int operator, List<ListType> values) {
        super(subject, operator, values);

        if (values == null)
            throw new IllegalArgumentException("value cannot be null");

        // appendValueSql reads this field, not the value passed to the superclass, so setValues
        // changes the SQL while getValue still returns the original list.
        mValues = values;
    }

    public List<ListType> getValues() {
        return mValues;
    }

    public void setValues(List<ListType> values) {
        mValues = values;
    }

    @Override
    protected void appendValueSql(StringBuffer buffer) {
        final int valCount = mValues.size();
        int i;
        ListType value;

        // For values [1L, 2L] with In this gives " id IN (1, 2)"; an empty list gives "()".
        for (i = 0; i < valCount; i++) {
            value = mValues.get(i);

            if (i > 0) {
                buffer.append(", ");
            }

            buffer.append(SqlHelper.toSql(value));
        }
    }
}
