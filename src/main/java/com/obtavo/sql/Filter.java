/*
 * A single comparison of a column name with a value, rendered as SQL text. The operator is one of
 * the integer codes in Operator, and subclasses change how the value part is written by overriding
 * appendValueSql.
 */
package com.obtavo.sql;

public class Filter extends Expression {
    protected String mSubject;
    protected int mOperator;
    protected Object mValue;

    //region Constructors
    public Filter(String subject, int operator, Object value) {
        super();

        // Only the subject is required; a null value is allowed and becomes IS or IS NOT for Equal
        // and NotEqual.
        if (subject == null)
            throw new IllegalArgumentException("subject cannot be null");

        mSubject = subject;
        mOperator = operator;
        mValue = value;
    }
    //endregion

    //region Properties
    public String getSubject() {
        return mSubject;
    }

    public int getOperator() {
        return mOperator;
    }

    public Object getValue() {
        return mValue;
    }
    //endregion

    //region Methods
    public void writeSql(StringBuffer buffer) {
        boolean multipleValues = false;

        // The leading space lets a filter be appended straight after a keyword or separator
        // without running words together.
        buffer.append(" ");
        buffer.append(mSubject);

        switch (getOperator()) {
            // SQL = NULL never matches, so a null value switches to IS: Filter("venue_id", Equal,
            // null) writes " venue_id IS NULL", while a value of 5L writes " venue_id = 5".
            case Operator.Equal:
                if (getValue() == null) {
                    buffer.append(" IS ");
                } else {
                    buffer.append(" = ");
                }
                break;
            case Operator.NotEqual:
                if (getValue() == null) {
                    buffer.append(" IS NOT ");
                } else {
                    buffer.append(" <> ");
                }
                break;
            case Operator.LessThan:
                buffer.append(" < ");
                break;
            case Operator.LessThanOrEqual:
                buffer.append(" <= ");
                break;
            case Operator.GreaterThan:
                buffer.append(" > ");
                break;
            case Operator.GreaterThanOrEqual:
                buffer.append(" >= ");
                break;
            case Operator.In:
                buffer.append(" IN ");
                multipleValues = true;
                break;
            case Operator.NotIn:
                buffer.append(" NOT IN ");
                multipleValues = true;
                break;
            default:
                // An unknown code is rejected here, when the SQL is written, not when the filter
                // is built.
                throw new IllegalArgumentException("Operator " + getOperator() + " is not supported");
        }

        // In and NotIn wrap the value part in parentheses; ListValueFilter fills them with a
        // comma-separated list.
        if (multipleValues) {
            buffer.append("(");
        }

        appendValueSql(buffer);

        if (multipleValues) {
            buffer.append(")");
        }
    }

    protected void appendValueSql(StringBuffer buffer) {
        // SqlHelper.toSql(Object) picks the literal form from the value's runtime type.
        buffer.append(SqlHelper.toSql(getValue()));
    }
    //endregion
}
