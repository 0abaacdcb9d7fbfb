/*
 * A list of SQL expressions that is itself an expression, so collections can nest inside one
 * another when a query is written into a StringBuffer. The prefix and separator default to empty
 * and a single space.
 */
package com.obtavo.sql;

import java.util.ArrayList;

public class ExpressionCollection<ExpressionType> extends ArrayList<IExpression> implements IExpression {
    protected String mSeparator;
    protected String mPrefix;

    private static final long serialVersionUID = 1L;

    public ExpressionCollection() {
        super();
        mSeparator  = " ";
        mPrefix     = "";
    }

    public ExpressionCollection(ExpressionCollection<ExpressionType> expressions)    {
        super(expressions);
        mSeparator  = " ";
        mPrefix     = "";
    }

    public ExpressionCollection(ExpressionCollection<ExpressionType> expressions, String prefix, String separator)    {
        super(expressions);
        mSeparator  = separator;
        mPrefix     = prefix;
    }

    public ExpressionCollection(String prefix, String separator)    {
        mSeparator  = separator;
        mPrefix     = prefix;
    }

    public String getSeparator() { return mSeparator; }
    public void setSeparator(String value) { mSeparator = value; }

    @Override
    public void writeSql(StringBuffer buffer) {
        int i;

        // The prefix is written only when there is at least one item, so an empty collection adds
        // nothing to the buffer.
        if (size() > 0) {
            buffer.append(mPrefix);
        }

        for (i = 0; i < size(); i++) {
            IExpression next = get(i);

            // Separators go only between items: with separator " AND " and two filters, the output
            // is the prefix, the first filter, AND, then the second filter.
            if (i > 0) {
                buffer.append(mSeparator);
            }

            next.writeSql(buffer);
        }
    }
}
