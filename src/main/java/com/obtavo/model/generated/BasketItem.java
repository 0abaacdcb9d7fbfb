/*
 * Maps one row of tblBasketItems to an object and back. fillFromCursor and fillFromJsonObject load
 * the fields. save chooses update or insert from the inherited fromDatabase flag. delete removes
 * the row by basketItem_id and clears that flag. toJson and fillFromJsonObject use the same keys,
 * with "id" standing for the basketItem_id column. The lookups of the related product, menu,
 * basket, course and parent item run a fresh filter query on every call, while the list of choice
 * children is built once and cached.
 */
package com.obtavo.model.generated;

import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;

public class BasketItem extends com.obtavo.model.XsObject {

    protected Long parentOfChoiceBasketItem_id;   // Part of a choice group of BasketItems; this is the ID of the parent BasketItem of which this BasketItem is a part of.
    /**
     * The foreign-key ids are boxed Long so an unset reference can stay null; getBasket, getMenu,
     * getProduct and getCourse filter on these values.
     */
    protected Long basket_id;
    protected Long portionType_id;      // The type of portion of the product
    protected Long menu_id;
    protected Long quantity;    // The quantity that has been ordered of the given product/portionType
    protected Long priority;
    protected Long product_id;
    protected Long portionChoiceGroup_id;
    /**
     * removed and addedToBasket are primitives, so a new object starts with both false and toJson
     * always writes them.
     */
    protected boolean removed;
    protected java.util.Date createdTime;   // Time stamp for when this BasketItem was added to the order.
    protected java.util.Date modifiedTime;
    protected boolean addedToBasket;
    protected Long course_id;
    protected Long productDisplayRecord_id;
    protected Long choice_id;

    /**
     * Cached finder for the items whose parentOfChoiceBasketItem_id equals this item's id. It
     * stays null until getParentOfChoiceBasketItem_BasketItems first builds it, and nothing in
     * this class resets it afterwards.
     */
    protected com.obtavo.model.BasketItemFinder mParentOfChoiceBasketItem_BasketItems = null;

    /**
     * Create an instance of this class.
     * @param accessor Usually retrieved from getAccessor in generated classes.
     */
    public BasketItem(com.obtavo.model.Accessor accessor) {
       super(accessor);
    }

    public Long getBasketId() {
        return basket_id;
    }

    public void setBasketId(Long value) {
        this.basket_id = value;
    }

    public Long getPortionTypeId() {
        return portionType_id;
    }

    public void setPortionTypeId(Long value) {
        this.portionType_id = value;
    }

    public Long getMenuId() {
        return menu_id;
    }

    public void setMenuId(Long value) {
        this.menu_id = value;
    }

    public Long getPortionChoiceGroupId() {
        return portionChoiceGroup_id;
    }

    public void setPortionChoiceGroupId(Long value) {
        this.portionChoiceGroup_id = value;
    }

    public Long getQuantity() {
        return quantity;
    }

    public void setQuantity(Long value) {
        this.quantity = value;
    }

    public Long getPriority() {
        return priority;
    }

    public void setPriority(Long value) {
        this.priority = value;
    }

    public Long getProductId() {
        return product_id;
    }

    public void setProductId(Long value) {
        this.product_id = value;
    }

    public Long getParentOfChoiceBasketItemId() {
        return parentOfChoiceBasketItem_id;
    }

    public void setParentOfChoiceBasketItemId(Long value) {
        this.parentOfChoiceBasketItem_id = value;
    }

    public boolean getRemoved() {
        return removed;
    }

    public void setRemoved(boolean value) {
        this.removed = value;
    }

    public java.util.Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(java.util.Date value) {
        this.createdTime = value;
    }

    public java.util.Date getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(java.util.Date value) {
        this.modifiedTime = value;
    }

    public boolean getAddedToBasket() {
        return addedToBasket;
    }

    public void setAddedToBasket(boolean value) {
        this.addedToBasket = value;
    }

    public Long getCourseId() {
        return course_id;
    }

    public void setCourseId(Long value) {
        this.course_id = value;
    }

    public Long getProductDisplayRecordId() {
        return productDisplayRecord_id;
    }

    public void setProductDisplayRecordId(Long value) {
        this.productDisplayRecord_id = value;
    }

    public Long getChoiceId() {
        return choice_id;
    }

    public void setChoiceId(Long value) {
        this.choice_id = value;
    }

    public com.obtavo.model.BasketItemFinder getParentOfChoiceBasketItem_BasketItems()
    {
        // The filter is taken from Accessor.getCurrent(), not from getAccessor(), and keys on this
        // item's id at the moment of the first call. Because the result is cached, an id assigned
        // or changed later is not reflected in the returned finder.
        if ( mParentOfChoiceBasketItem_BasketItems == null)
          mParentOfChoiceBasketItem_BasketItems = (com.obtavo.model.BasketItemFinder) com.obtavo.model.Accessor.getCurrent().getBasketItems().filter( new Filter( "parentOfChoiceBasketItem_id", Operator.Equal, getId() ) );
        return mParentOfChoiceBasketItem_BasketItems;
    }

    public com.obtavo.model.Product getProduct()
    {
        // A new query runs on every call. It returns the first product whose product_id matches
        // this item's product_id. No result is kept on the object.
        return getAccessor().getProducts().filter( new Filter( "product_id", Operator.Equal, getProductId() ) ).getFirst();
    }

    public com.obtavo.model.Menu getMenu()
    {
        return getAccessor().getMenus().filter( new Filter( "menu_id", Operator.Equal, getMenuId() ) ).getFirst();
    }

    public com.obtavo.model.BasketItem getParentOfChoiceBasketItem()
    {
        // Compares the parent's primary-key column, basketItem_id, with this item's
        // parentOfChoiceBasketItem_id. This is the reverse of the child filter above, where other
        // rows' parentOfChoiceBasketItem_id is compared with this id.
        return getAccessor().getBasketItems().filter( new Filter( "basketItem_id", Operator.Equal, getParentOfChoiceBasketItemId() ) ).getFirst();
    }

    public com.obtavo.model.Basket getBasket()
    {
        return getAccessor().getBaskets().filter( new Filter( "basket_id", Operator.Equal, getBasketId() ) ).getFirst();
    }

    public com.obtavo.model.Course getCourse()
    {
        return getAccessor().getCourses().filter( new Filter( "course_id", Operator.Equal, getCourseId() ) ).getFirst();
    }


	@Override
	public String toString()
	{
		// Shows only the key, for example an item with id 42 prints as "BasketItem: 42".
		return "BasketItem: " + getId();
	}

	/**
     * returns a JSONObject representing this entity.
     * @return
     */
    public org.json.JSONObject toJson(){
		// A null Long field other than the two choice ids makes put drop its key; the choice ids
		// are written as JSON null. removed and addedToBasket are primitives and are always present.
		try {
      		org.json.JSONObject o = new org.json.JSONObject();
            // The key goes out as "id", not "basketItem_id", and fillFromJsonObject reads it back
            // under the same name.
            o.put("id", id);
        		o.put("basket_id", basket_id);
        		o.put("portionType_id", portionType_id);
        		o.put("menu_id", menu_id);
        // JSONObject.NULL writes a JSON null, so fillFromJsonObject clears the id on the receiver.
        if ( portionChoiceGroup_id == null )
            o.put("portionChoiceGroup_id", org.json.JSONObject.NULL);
          else
            o.put("portionChoiceGroup_id", portionChoiceGroup_id);
        		o.put("quantity", quantity);
        		o.put("priority", priority);
        		o.put("product_id", product_id);
        if ( parentOfChoiceBasketItem_id == null )
            o.put("parentOfChoiceBasketItem_id", org.json.JSONObject.NULL);
          else
            o.put("parentOfChoiceBasketItem_id", parentOfChoiceBasketItem_id);
        		o.put("removed", removed);
        		// The dates are formatted with Util.formatDate and parsed in fillFromJsonObject
        		// with Util.getDateFormat, so the two formats must agree for a round trip to work.
        		o.put("createdTime", com.obtavo.util.Util.formatDate( createdTime ));
        		o.put("modifiedTime", com.obtavo.util.Util.formatDate( modifiedTime ));
        		o.put("addedToBasket", addedToBasket);
        		o.put("course_id", course_id);
        		o.put("productDisplayRecord_id", productDisplayRecord_id);
        		o.put("choice_id", choice_id);
        	return o;
      	} catch (org.json.JSONException jsonException){
        		// JSONException is checked, so it is wrapped here and callers of toJson need no
        		// throws clause.
        		throw new RuntimeException("Failed attempting to create a JSONObject in toJson", jsonException);
        	}
    }

    /**
     * Fills values from a JSONObject.
     * @param o
     */
    public void fillFromJsonObject(org.json.JSONObject o) throws org.json.JSONException, java.text.ParseException{
      try {
          	// A key that is missing leaves the current field value untouched, so a JSON object
          	// with only some keys updates only those fields.
          	if ( o.has( "id" ) ) setId( o.getLong( "id" ) );
        		// Only the two choice ids and the two dates test isNull. A JSON null under this
        		// key or the other plain keys makes getLong or getBoolean throw, and that failure
        		// reaches the caller as the RuntimeException built below.
        		if ( o.has( "basket_id" ) ) setBasketId( o.getLong( "basket_id" ) );
        		if ( o.has( "portionType_id" ) ) setPortionTypeId( o.getLong( "portionType_id" ) );
        		if ( o.has( "menu_id" ) ) setMenuId( o.getLong( "menu_id" ) );
        if ( o.has( "portionChoiceGroup_id" ) )
        {
            if ( o.isNull( "portionChoiceGroup_id" ) )
                setPortionChoiceGroupId( null );
              else
                setPortionChoiceGroupId( o.getLong( "portionChoiceGroup_id" ) );
        }
        		if ( o.has( "quantity" ) ) setQuantity( o.getLong( "quantity" ) );
        		if ( o.has( "priority" ) ) setPriority( o.getLong( "priority" ) );
        		if ( o.has( "product_id" ) ) setProductId( o.getLong( "product_id" ) );
        if ( o.has( "parentOfChoiceBasketItem_id" ) )
        {
            if ( o.isNull( "parentOfChoiceBasketItem_id" ) )
                setParentOfChoiceBasketItemId( null );
              else
                setParentOfChoiceBasketItemId( o.getLong( "parentOfChoiceBasketItem_id" ) );
        }
        		if ( o.has( "removed" ) ) setRemoved( o.getBoolean( "removed" ) );
        // A JSON null clears the date; any other value must parse with Util.getDateFormat. A
        // ParseException is not caught here and goes to the caller as declared.
        if ( o.has( "createdTime" ) )
        {
            if ( o.isNull( "createdTime" ) )
                setCreatedTime( null );
              else
                setCreatedTime( com.obtavo.util.Util.getDateFormat().parse( o.getString( "createdTime" ) ) );
        }
        if ( o.has( "modifiedTime" ) )
        {
            if ( o.isNull( "modifiedTime" ) )
                setModifiedTime( null );
              else
                setModifiedTime( com.obtavo.util.Util.getDateFormat().parse( o.getString( "modifiedTime" ) ) );
        }
        		if ( o.has( "addedToBasket" ) ) setAddedToBasket( o.getBoolean( "addedToBasket" ) );
        		if ( o.has( "course_id" ) ) setCourseId( o.getLong( "course_id" ) );
        		if ( o.has( "productDisplayRecord_id" ) ) setProductDisplayRecordId( o.getLong( "productDisplayRecord_id" ) );
        		if ( o.has( "choice_id" ) ) setChoiceId( o.getLong( "choice_id" ) );
      } catch(org.json.JSONException jsonException){
  	      // The wrapped exception keeps the original as its cause and copies its message into the
  	      // new one.
  	      throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", jsonException.getMessage()), jsonException);
  	  }
    }

    /**
     * Fills values from a cursor - uses column names to identify.
     * @param cursor
     */
    public void fillFromCursor(android.database.Cursor cursor) {
        int index;

        // This finds out what columns are included in the cursor, and extracts only those ones to populate this object with.

        index = cursor.getColumnIndex("basketItem_id");
        if ( index > -1 )
        {
          // The primary key is read from the basketItem_id column and stored through setId,
          // matching the key used in update, insert and delete.
          setId( com.obtavo.sql.SqlHelper.toLong( cursor, index ) );
        }
        index = cursor.getColumnIndex("basket_id");
        if ( index > -1 )
        {
          setBasketId( com.obtavo.sql.SqlHelper.toLong( cursor, index ) );
        }
        index = cursor.getColumnIndex("portionType_id");
        if ( index > -1 )
        {
          setPortionTypeId( com.obtavo.sql.SqlHelper.toLong( cursor, index ) );
        }
        index = cursor.getColumnIndex("menu_id");
        if ( index > -1 )
        {
          setMenuId( com.obtavo.sql.SqlHelper.toLong( cursor, index ) );
        }
        index = cursor.getColumnIndex("portionChoiceGroup_id");
        if ( index > -1 )
        {
          // The two choice ids are read with toNullableLong, while every other id column here goes
          // through toLong.
          setPortionChoiceGroupId( com.obtavo.sql.SqlHelper.toNullableLong( cursor, index ) );
        }
        index = cursor.getColumnIndex("quantity");
        if ( index > -1 )
        {
          setQuantity( com.obtavo.sql.SqlHelper.toLong( cursor, index ) );
        }
        index = cursor.getColumnIndex("priority");
        if ( index > -1 )
        {
          setPriority( com.obtavo.sql.SqlHelper.toLong( cursor, index ) );
        }
        index = cursor.getColumnIndex("product_id");
        if ( index > -1 )
        {
          setProductId( com.obtavo.sql.SqlHelper.toLong( cursor, index ) );
        }
        index = cursor.getColumnIndex("parentOfChoiceBasketItem_id");
        if ( index > -1 )
        {
          setParentOfChoiceBasketItemId( com.obtavo.sql.SqlHelper.toNullableLong( cursor, index ) );
        }
        index = cursor.getColumnIndex("removed");
        if ( index > -1 )
        {
          // removed and addedToBasket are read with toBoolean, and the two dates with toDate,
          // matching the setter types.
          setRemoved( com.obtavo.sql.SqlHelper.toBoolean( cursor, index ) );
        }
        index = cursor.getColumnIndex("createdTime");
        if ( index > -1 )
        {
          setCreatedTime( com.obtavo.sql.SqlHelper.toDate( cursor, index ) );
        }
        index = cursor.getColumnIndex("modifiedTime");
        if ( index > -1 )
        {
          setModifiedTime( com.obtavo.sql.SqlHelper.toDate( cursor, index ) );
        }
        index = cursor.getColumnIndex("addedToBasket");
        if ( index > -1 )
        {
          setAddedToBasket( com.obtavo.sql.SqlHelper.toBoolean( cursor, index ) );
        }
        index = cursor.getColumnIndex("course_id");
        if ( index > -1 )
        {
          setCourseId( com.obtavo.sql.SqlHelper.toLong( cursor, index ) );
        }
        index = cursor.getColumnIndex("productDisplayRecord_id");
        if ( index > -1 )
        {
          setProductDisplayRecordId( com.obtavo.sql.SqlHelper.toLong( cursor, index ) );
        }
        index = cursor.getColumnIndex("choice_id");
        if ( index > -1 )
        {
          setChoiceId( com.obtavo.sql.SqlHelper.toLong( cursor, index ) );
        }

    }

    /**
     * Saves this entity to the accessor's database.  This will call the update method if this entity has the fromDatabase
     * boolean set previously, such as if this object was originally created from a cursor.  Otherwise, it will use the insert method to create
     * a database record.
     */
    public void save() {
    	// The base save hook runs first, then the database is taken from the accessor and handed
    	// to the overload. The overload calls super.save(database) as well, so both base hooks run
    	// before any SQL.
    	super.save();
        android.database.sqlite.SQLiteDatabase database = getAccessor().getDatabase();
        save(database);
    }

    /**
     * Saves this entity to the given database.  This will call the update method if this entity has the fromDatabase boolean set previously,
     * such as if this object was originally created from a cursor.  Otherwise, it will use the insert method to create a database record.
     */
    public void save(android.database.sqlite.SQLiteDatabase database) {
    	super.save(database);
	    // For example, an object filled from a cursor and marked as coming from the database takes
	    // the update path, while a freshly created one is inserted.
	    if (isFromDatabase()) {
    	    update(database);
	    } else {
    	    insert(database);
        }
    }

    /**
     * Updates the underlying database row representing this entity.
     */
    public void update(android.database.sqlite.SQLiteDatabase database) {
    	// The base update hook runs before the SQL below is executed.
    	super.update(database);

        // Stipulates updating a database record based on this object
        database.execSQL(" UPDATE tblBasketItems" +
                        " SET basket_id = " + com.obtavo.sql.SqlHelper.toSql(getBasketId()) +
                        ", portionType_id = " + com.obtavo.sql.SqlHelper.toSql(getPortionTypeId()) +
                        ", menu_id = " + com.obtavo.sql.SqlHelper.toSql(getMenuId()) +
                        ", portionChoiceGroup_id = " + com.obtavo.sql.SqlHelper.toSql(getPortionChoiceGroupId()) +
                        ", quantity = " + com.obtavo.sql.SqlHelper.toSql(getQuantity()) +
                        ", priority = " + com.obtavo.sql.SqlHelper.toSql(getPriority()) +
                        ", product_id = " + com.obtavo.sql.SqlHelper.toSql(getProductId()) +
                        ", parentOfChoiceBasketItem_id = " + com.obtavo.sql.SqlHelper.toSql(getParentOfChoiceBasketItemId()) +
                        ", removed = " + com.obtavo.sql.SqlHelper.toSql(getRemoved()) +
                        ", createdTime = " + com.obtavo.sql.SqlHelper.toSql(getCreatedTime()) +
                        ", modifiedTime = " + com.obtavo.sql.SqlHelper.toSql(getModifiedTime()) +
                        ", addedToBasket = " + com.obtavo.sql.SqlHelper.toSql(getAddedToBasket()) +
                        ", course_id = " + com.obtavo.sql.SqlHelper.toSql(getCourseId()) +
                        ", productDisplayRecord_id = " + com.obtavo.sql.SqlHelper.toSql(getProductDisplayRecordId()) +
                        ", choice_id = " + com.obtavo.sql.SqlHelper.toSql(getChoiceId()) +
                        " WHERE basketItem_id = " + com.obtavo.sql.SqlHelper.toSql(getId()));

    }

    /**
     * Inserts this entity as a database record.
     */
    public void insert(android.database.sqlite.SQLiteDatabase database) {
    	// The base insert hook runs before the SQL below is executed.
    	super.insert(database);

        // Stipulates creating a database record based on this object
        database.execSQL(" INSERT INTO tblBasketItems (basketItem_id, basket_id, portionType_id, menu_id, portionChoiceGroup_id, quantity, priority, product_id, parentOfChoiceBasketItem_id, removed, createdTime, modifiedTime, addedToBasket, course_id, productDisplayRecord_id, choice_id) VALUES (" +
                          com.obtavo.sql.SqlHelper.toSql(getId()) +
                          ", " +
                          com.obtavo.sql.SqlHelper.toSql(getBasketId()) +
                          ", " +
                          com.obtavo.sql.SqlHelper.toSql(getPortionTypeId()) +
                          ", " +
                          com.obtavo.sql.SqlHelper.toSql(getMenuId()) +
                          ", " +
                          com.obtavo.sql.SqlHelper.toSql(getPortionChoiceGroupId()) +
                          ", " +
                          com.obtavo.sql.SqlHelper.toSql(getQuantity()) +
                          ", " +
                          com.obtavo.sql.SqlHelper.toSql(getPriority()) +
                          ", " +
                          com.obtavo.sql.SqlHelper.toSql(getProductId()) +
                          ", " +
                          com.obtavo.sql.SqlHelper.toSql(getParentOfChoiceBasketItemId()) +
                          ", " +
                          com.obtavo.sql.SqlHelper.toSql(getRemoved()) +
                          ", " +
                          com.obtavo.sql.SqlHelper.toSql(getCreatedTime()) +
                          ", " +
                          com.obtavo.sql.SqlHelper.toSql(getModifiedTime()) +
                          ", " +
                          com.obtavo.sql.SqlHelper.toSql(getAddedToBasket()) +
                          ", " +
                          com.obtavo.sql.SqlHelper.toSql(getCourseId()) +
                          ", " +
                          com.obtavo.sql.SqlHelper.toSql(getProductDisplayRecordId()) +
                          ", " +
                          com.obtavo.sql.SqlHelper.toSql(getChoiceId()) +
                          ") ");

    }

    /**
     * Removes this entity's database record.  Sets the from database boolean to false.
     */
    public void delete(android.database.sqlite.SQLiteDatabase database) {
    	// executes a delete SQL
        database.execSQL("DELETE FROM tblBasketItems WHERE basketItem_id = " + com.obtavo.sql.SqlHelper.toSql(getId()));
    	// With the flag cleared, a later save takes the insert path and recreates the row under
    	// the same id, because insert writes getId().
    	setFromDatabase(false);
    }
    
    public String getClassName() {
    	// Returns the same name as BasketItemFinder.getClassName.
    	return "BasketItem";
    }
    
}
