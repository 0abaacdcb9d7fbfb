/*
 * Builds SQLite SELECT statements for one table and turns each result row into a model object,
 * while subclasses supply the table, columns, key column and object factory. Every retrieval
 * overload ends in the four-argument getAll. That method merges call-time filters and orderings
 * with those stored on the finder, appends LIMIT and OFFSET, runs the query on the accessor's
 * database and flags each object as loaded. filter and order leave their finder unchanged and
 * return a clone holding one more expression, so queries can be chained. getFirst and getById
 * return a blank instance rather than null when nothing matches.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.Order;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base Finder class
 */
public abstract class Finder<ObjectType extends com.obtavo.model.XsObject> implements Iterable<ObjectType>, Cloneable, IFinder {
	/**
	 * Used for every row read and every JSON object parsed, and its result is also what getFirst
	 * returns on a miss.
	 */
	@Override
	public abstract ObjectType createInstance();

    @Override
    public abstract String getClassName();

    public abstract String getTableName();

    /**
     * Written into the SELECT in this order; the model classes read columns back by name, so the
     * order only shapes the SQL text.
     */
    public abstract String[] getColumnNames();

    public abstract String getPrimaryKeyColumnName();

    //=============================================
    // FINDER CONSTRUCTION
    //=============================================
    public Finder(com.obtavo.model.Accessor accessor) {
        // Every query takes its database from the accessor, so a finder without one could never
        // run.
        if (accessor == null) {
            throw new IllegalArgumentException("accessor cannot be null");
        }

        mAccessor = accessor;
        mFilters = new ExpressionCollection<Filter>();
        mOrder = new ExpressionCollection<Order>();
    }

    //=============================================
    // OBJECT RETRIEVAL - BY ID
    //=============================================
    @Override
    public ObjectType getById(long id) {
	    // Goes through filter(), so this finder's stored filters stay as they were; an id with no
	    // row yields a blank instance from createInstance, never null.
	    return filter(new Filter(getPrimaryKeyColumnName(), Operator.Equal, id)).getFirst();
    }

    //=============================================
    // OBJECT RETRIEVAL - SINGLETONS
    //=============================================
    public ObjectType getFirst() {
        // The cast selects the collection overload, because a bare null would be ambiguous among
        // the single-argument getFirst methods.
        return getFirst((ExpressionCollection<Filter>)null);
    }
    
    public ObjectType getFirst(Filter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null");
        }

        ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();
        filters.add(filter);

        return getFirst(filters);
    }

    public ObjectType getFirst(Order order) {
        if (order == null) {
            throw new IllegalArgumentException("order cannot be null");
        }

        ExpressionCollection<Order> orders = new ExpressionCollection<Order>();
        orders.add(order);

        return getFirst((ExpressionCollection<Filter>) null, orders);
    }

    public ObjectType getFirst(int offset) {
        // With no stored order, the row an offset picks depends on SQLite's unspecified row order.
        return getFirst(null, null, offset);
    }
    
    public ObjectType getFirst(ExpressionCollection<Filter> filters) {
        return getFirst(filters, null);
    }

    public ObjectType getFirst(ExpressionCollection<Filter> filters, ExpressionCollection<Order> order) {
        return getFirst(filters, order, null);
    }

    public ObjectType getFirst(ExpressionCollection<Filter> filters, ExpressionCollection<Order> order, Integer offset) {
        // Asks for at most one row; for example, offset 3 gives LIMIT 1 OFFSET 3, which is the
        // fourth matching row.
        List<ObjectType> results = getAll(filters, order, 1, offset);
        if (results.size() == 0) {
            return createInstance();
        }

        return results.get(0);
    }

    //=============================================
    // OBJECT RETRIEVAL - ARRAYS
    //=============================================
    public final List<ObjectType> getAll() {
        // Casts steer the nulls to the four-argument overload, which all other getAll overloads
        // reach.
        return getAll((ExpressionCollection<Filter>) null, (ExpressionCollection<Order>) null, (Integer) null, (Integer) null);
    }
    
    public final List<ObjectType> getAll(Filter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null");
        }

        ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();
        filters.add(filter);

        return getAll(filters);
    }

    public final List<ObjectType> getAll(Order order) {
        if (order == null) {
            throw new IllegalArgumentException("order cannot be null");
        }

        ExpressionCollection<Order> orders = new ExpressionCollection<Order>();
        orders.add(order);

        return getAll(null, orders);
    }

    public final List<ObjectType> getAll(ExpressionCollection<Filter> filters) {
        return getAll(filters, null, null, null);
    }

    public final List<ObjectType> getAll(ExpressionCollection<Filter> filters, ExpressionCollection<Order> orders) {
        return getAll(filters, orders, null, null);
    }

    public final List<ObjectType> getAll(ExpressionCollection<Filter> filters, Integer limit) {
        return getAll(filters, null, limit, null);
    }

    public final List<ObjectType> getAll(int limit) {
        return getAll(null, null, limit, null);
    }

    public final List<ObjectType> getAll(Integer limit, Integer offset) {
        return getAll((ExpressionCollection<Filter>) null, (ExpressionCollection<Order>) null, limit, offset);
    }

    /**
     * Unlike the other overloads this one is not final, so a subclass can override the single
     * method they all route through.
     */
    public List<ObjectType> getAll(ExpressionCollection<Filter> filters, ExpressionCollection<Order> orders, Integer limit, Integer offset) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT ");
        // getColumnNames is called on each pass, and the subclasses shown build a new array per
        // call; the result reads like SELECT loyaltyCard_id, cardName, ... FROM tblLoyaltyCards.
        for (int i = 0; i < getColumnNames().length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(getColumnNames()[i]);
        }
        sql.append(" FROM ");
        sql.append(getTableName());

        // Filters from this call go in before the finder's stored ones, and all are written with
        // the WHERE and AND text given to the collection.
        ExpressionCollection<Filter> allFilters = new ExpressionCollection<Filter>(" WHERE", " AND");
        if (filters != null) {
            allFilters.addAll(filters);
        }
        if (getFilters() != null) {
            allFilters.addAll(getFilters());
        }
        allFilters.writeSql(sql);

        // Call-time orders are written first, so they take precedence; in ORDER BY a, b the rows
        // sort by a before b.
        ExpressionCollection<Order> allOrders = new ExpressionCollection<Order>(" ORDER BY", ", ");
        if (orders != null) {
            allOrders.addAll(orders);
        }
        if (getOrder() != null) {
            allOrders.addAll(getOrder());
        }
        allOrders.writeSql(sql);

        // An OFFSET needs a LIMIT, so use the largest one when only an offset is given
        if (limit != null || offset != null) {
            sql.append(" LIMIT ");
            if (limit != null) {
                sql.append(limit);
            } else {
                // For example, getAll(null, 20) produces LIMIT 2147483647 OFFSET 20.
                sql.append(Integer.MAX_VALUE);
            }
            if (offset != null) {
                sql.append(" OFFSET ");
                sql.append(offset);
            }
        }

        List<ObjectType> lstObjects = new ArrayList<ObjectType>();
        SQLiteDatabase db = mAccessor.getDatabase();
        // All values are already inlined in the SQL text, so no selection arguments are passed.
        Cursor csr = db.rawQuery(sql.toString(), null);
        while (csr.moveToNext()) {
            ObjectType object = createInstance();
            // Flagging rows as loaded makes a later save run an UPDATE instead of an INSERT.
            object.setFromDatabase(true);
            object.fillFromCursor(csr);
            lstObjects.add(object);
        }
        csr.close();
        return lstObjects;
    }

    //==================================================================================
    // Iterable IMPLEMENTATION
    //==================================================================================
    @Override
    public Iterator<ObjectType> iterator() {
        // Each loop over the finder runs a fresh full query with the stored filters and order,
        // because nothing is cached.
        return getAll().iterator();
    }

    //==================================================================================
    // IFinder IMPLEMENTATIONS
    //==================================================================================
    @Override
    public List<ObjectType> fromJsonArray(JSONArray jsonArray) throws JSONException, ParseException {
        List<ObjectType> lstObjects = new ArrayList<ObjectType>();
        // Unlike getAll, this never calls setFromDatabase on the new objects; getJSONObject throws
        // JSONException for an element that isn't an object.
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            ObjectType object = createInstance();
            object.fillFromJsonObject(jsonObject);
            lstObjects.add(object);
        }
        return lstObjects;
    }

    //==================================================================================
    // QUERY - FILTERS
    //==================================================================================
    public ExpressionCollection<Filter> getFilters() {
        return mFilters;
    }

    public ExpressionCollection<Order> getOrder() {
        return mOrder;
    }

    /**
     * For example, finder.filter(a).filter(b) yields a third finder holding both filters and
     * leaves the first one as it was.
     */
    public com.obtavo.model.Finder<ObjectType> filter(Filter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null");
        }

        Finder<ObjectType> finder = clone();
        finder.getFilters().add(filter);
        // The clone keeps this finder's runtime class, so the cast holds for finders deriving from
        // com.obtavo.model.Finder, as the two subclasses shown do.
        return (com.obtavo.model.Finder<ObjectType>) finder;
    }

    public Finder<ObjectType> order(Order order) {
        if (order == null) {
            throw new IllegalArgumentException("order cannot be null");
        }

        Finder<ObjectType> finder = clone();
        finder.getOrder().add(order);
        return finder;
    }

    @Override
    protected Finder<ObjectType> clone() {
        Finder<ObjectType> clone = null;
        try {
            // Finder implements Cloneable, so super.clone copies the fields shallowly, and the
            // catch exists only because the exception is checked.
            clone = (Finder<ObjectType>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Clone not supported, something has gone very wrong", e);
        }

        // Without new collections the clone would share its filter and order lists, and filter()
        // would narrow both finders; the accessor stays shared.
        clone.mFilters = new ExpressionCollection<Filter>(mFilters);
        clone.mOrder = new ExpressionCollection<Order>(mOrder);

        return clone;
    }

    //==================================================================================
    // INTERNAL FIELDS
    //==================================================================================
    protected com.obtavo.model.Accessor getAccessor() {
        return mAccessor;
    }

    protected com.obtavo.model.Accessor mAccessor;
    protected ExpressionCollection<Filter> mFilters;
    protected ExpressionCollection<Order> mOrder;
}
