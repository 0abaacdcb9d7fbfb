/*
 * A sort term: a column name followed by ASC or DESC, written with a leading space, for example "
 * createdTime DESC".
 */
package com.obtavo.sql;

public class Order extends Expression {
    protected String mSubject;
    protected OrderDirection mDirection;

    public Order(String subject) {
        // Ascending is the default when no direction is given.
        this(subject, OrderDirection.Ascending);
    }

    public Order(String subject, OrderDirection direction) {
        super();

        // Empty names are rejected as well as null, unlike Filter, which only checks for null.
        if (subject == null || subject.length() == 0)
            throw new IllegalArgumentException("subject cannot be null or empty");

        if (direction == null)
            throw new IllegalArgumentException("direction cannot be null");

        mSubject = subject;
        mDirection = direction;
    }

    public String getSubject() {
        return mSubject;
    }

    public OrderDirection getDirection() {
        return mDirection;
    }

    @Override
    public void writeSql(StringBuffer buffer) {
        buffer.append(" ").append(mSubject).append(" ");
        mDirection.writeSql(buffer);
    }
}
