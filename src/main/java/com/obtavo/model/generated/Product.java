/*
 * Maps one row of tblProducts to an object and back, moving the same twelve values between fields,
 * JSON, a database Cursor and SQL statements. fillFromCursor and fillFromJsonObject load the
 * fields, and toJson and the insert and update statements write them out. save chooses insert or
 * update from isFromDatabase(). Six relation getters build finders filtered on product_id and
 * cache them in the m-prefixed fields, while getDefaultCourse and getDivision look up one related
 * row on every call. The row key is held in the inherited id, named product_id in SQL and the
 * Cursor but id in JSON.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Product extends com.obtavo.model.XsObject {

    /**
     * Cached finders over rows in other tables whose product_id equals this product's id. Each
     * stays null until its getter first runs.
     */
    protected com.obtavo.model.MenuDisplayItemChoiceFinder mProduct_MenuDisplayItemChoices = null;
    protected com.obtavo.model.DisplayRecordFinder mProduct_DisplayRecords = null;
    protected com.obtavo.model.MenuDisplayItemFinder mProduct_MenuDisplayItems = null;
    protected com.obtavo.model.PortionChoiceGroupFinder mProduct_PortionChoiceGroups = null;
    protected com.obtavo.model.PortionFinder mProduct_Portions = null;
    protected com.obtavo.model.BasketItemFinder mProduct_BasketItems = null;
    
    protected String eposName;
    /**
     * Boxed so they can be null. getDivision matches division_id against productDivision_id, and
     * getDefaultCourse matches defaultCourse_id against course_id.
     */
    protected Long division_id;
    protected Long defaultCourse_id;
    protected String name;
    protected String description;
    protected boolean showCourseDialog;
    protected boolean isOutOfStock;
    /**
     * Nullable. The JSON reader checks for an explicit null on this field, and the cursor reader
     * uses toNullableLong here.
     */
    protected Long minAge;
    protected boolean removed;
    /**
     * toJson writes these through Util.formatDate and fillFromJsonObject parses them with
     * Util.getDateFormat(), so the two must agree on the pattern for a JSON round trip to work.
     */
    protected Date createdTime;
    protected Date modifiedTime;    

    public Product(com.obtavo.model.Accessor accessor) {
        super(accessor);
    }

	public String getEposName() {
		return eposName;
	}

	public void setEposName(String value) {
		eposName = value;
	}

	public Long getDivisionId() {
		return division_id;
	}

	public void setDivisionId(Long value) {
		division_id = value;
	}

	public Long getDefaultCourseId() {
		return defaultCourse_id;
	}

	public void setDefaultCourseId(Long value) {
		defaultCourse_id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		description = value;
	}

	public boolean getShowCourseDialog() {
		return showCourseDialog;
	}

	public void setShowCourseDialog(boolean value) {
		showCourseDialog = value;
	}

	public boolean getIsOutOfStock() {
		return isOutOfStock;
	}

	public void setIsOutOfStock(boolean value) {
		isOutOfStock = value;
	}

	public Long getMinAge() {
		return minAge;
	}

	public void setMinAge(Long value) {
		minAge = value;
	}

	public boolean getRemoved() {
		return removed;
	}

	public void setRemoved(boolean value) {
		removed = value;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date value) {
		createdTime = value;
	}

	public Date getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(Date value) {
		modifiedTime = value;
	}

	/**
	 * On the first call this builds the finder by filtering the menu display item choices from the
	 * static Accessor.getCurrent(), not this object's own accessor, on product_id = getId(). Later
	 * calls return the cached finder. The id is captured at that first call, so it must be set
	 * before then. The other five relation getters below follow the same pattern.
	 */
	public com.obtavo.model.MenuDisplayItemChoiceFinder getProduct_MenuDisplayItemChoices() {
	    if( mProduct_MenuDisplayItemChoices == null ) {
	        mProduct_MenuDisplayItemChoices = (com.obtavo.model.MenuDisplayItemChoiceFinder)com.obtavo.model.Accessor.getCurrent().getMenuDisplayItemChoices().filter( new Filter("product_id", Operator.Equal, getId() ) );
	    }
	    return mProduct_MenuDisplayItemChoices;
	}

	public com.obtavo.model.DisplayRecordFinder getProduct_DisplayRecords() {
	    if( mProduct_DisplayRecords == null ) {
	        mProduct_DisplayRecords = (com.obtavo.model.DisplayRecordFinder)com.obtavo.model.Accessor.getCurrent().getDisplayRecords().filter( new Filter("product_id", Operator.Equal, getId() ) );
	    }
	    return mProduct_DisplayRecords;
	}

	public com.obtavo.model.MenuDisplayItemFinder getProduct_MenuDisplayItems() {
	    if( mProduct_MenuDisplayItems == null ) {
	        mProduct_MenuDisplayItems = (com.obtavo.model.MenuDisplayItemFinder)com.obtavo.model.Accessor.getCurrent().getMenuDisplayItems().filter( new Filter("product_id", Operator.Equal, getId() ) );
	    }
	    return mProduct_MenuDisplayItems;
	}

	public com.obtavo.model.PortionChoiceGroupFinder getProduct_PortionChoiceGroups() {
	    if( mProduct_PortionChoiceGroups == null ) {
	        mProduct_PortionChoiceGroups = (com.obtavo.model.PortionChoiceGroupFinder)com.obtavo.model.Accessor.getCurrent().getPortionChoiceGroups().filter( new Filter("product_id", Operator.Equal, getId() ) );
	    }
	    return mProduct_PortionChoiceGroups;
	}

	public com.obtavo.model.PortionFinder getProduct_Portions() {
	    if( mProduct_Portions == null ) {
	        mProduct_Portions = (com.obtavo.model.PortionFinder)com.obtavo.model.Accessor.getCurrent().getPortions().filter( new Filter("product_id", Operator.Equal, getId() ) );
	    }
	    return mProduct_Portions;
	}

	public com.obtavo.model.BasketItemFinder getProduct_BasketItems() {
	    if( mProduct_BasketItems == null ) {
	        mProduct_BasketItems = (com.obtavo.model.BasketItemFinder)com.obtavo.model.Accessor.getCurrent().getBasketItems().filter( new Filter("product_id", Operator.Equal, getId() ) );
	    }
	    return mProduct_BasketItems;
	}

    /**
     * Runs a new course query on every call, filtering on course_id = defaultCourse_id and
     * returning the first match. Unlike the relation getters above, nothing is cached.
     */
    public com.obtavo.model.Course getDefaultCourse() {
        return getAccessor().getCourses()
                                   .filter( new Filter( "course_id", Operator.Equal, this.getDefaultCourseId() ) )
                                   .getFirst();
    }

    /**
     * Same approach as getDefaultCourse, matching productDivision_id against this product's
     * division_id.
     */
    public com.obtavo.model.ProductDivision getDivision() {
        return getAccessor().getProductDivisions()
                                            .filter( new Filter( "productDivision_id", Operator.Equal, this.getDivisionId() ) )
                                            .getFirst();
    }

    @Override
    public String toString() {
        return "Product: " + getId();
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The key is written as id, not product_id, and fillFromJsonObject reads the same key
            // back.
            json.put( "id", id );
            json.put( "eposName", eposName );
            // Boxed Longs and Strings go to put(String, Object). Android's JSONObject removes the
            // key when that value is null, so a null division_id or name is left out of the output
            // instead of being written as JSON null.
            json.put( "division_id", division_id );
            json.put( "defaultCourse_id", defaultCourse_id );
            json.put( "name", name );
            json.put( "description", description );
            json.put( "showCourseDialog", showCourseDialog );
            json.put( "isOutOfStock", isOutOfStock );
            // Either branch leaves the key out when minAge is null. Feeding this JSON back to
            // fillFromJsonObject therefore keeps whatever minAge the target object already had
            // instead of clearing it.
            if( minAge == null ) {
                json.put( "minAge", null );
            } else {
                json.put( "minAge", minAge );
            }
            json.put( "removed", removed );
            json.put( "createdTime", Util.formatDate( createdTime ) );
            json.put( "modifiedTime", Util.formatDate( modifiedTime ) );
        } catch (JSONException jsonEx) {
            // put declares JSONException, so it is wrapped in an unchecked exception and toJson
            // needs no throws clause.
            throw new RuntimeException( "Failed attempting to create a JSONObject in toJson", jsonEx );
        }
        return json;
    }
    
    @Override
    public void fillFromJsonObject(JSONObject json) throws JSONException, ParseException {
        // Only keys present in json are applied, and absent keys leave the current field values as
        // they were, so this can patch an existing object. An explicit JSON null on a non-nullable
        // key, for example "removed": null or "division_id": null, makes getBoolean or getLong
        // throw, and that surfaces as a RuntimeException. A malformed date string escapes as
        // ParseException, because this catch handles only JSONException.
        try {
            if( json.has( "id" ) ) {
                setId( json.getLong( "id" ) );
            }
            if( json.has( "eposName" ) ) {
                setEposName( json.getString( "eposName" ) );
            }
            if( json.has( "division_id" ) ) {
                setDivisionId( json.getLong( "division_id" ) );
            }
            if( json.has( "defaultCourse_id" ) ) {
                setDefaultCourseId( json.getLong( "defaultCourse_id" ) );
            }
            if( json.has( "name" ) ) {
                setName( json.getString( "name" ) );
            }
            if( json.has( "description" ) ) {
                setDescription( json.getString( "description" ) );
            }
            if( json.has( "showCourseDialog" ) ) {
                setShowCourseDialog( json.getBoolean( "showCourseDialog" ) );
            }
            if( json.has( "isOutOfStock" ) ) {
                setIsOutOfStock( json.getBoolean( "isOutOfStock" ) );
            }
            if( json.has( "minAge" ) ) {
                // isNull is tested first so that an explicit null clears minAge instead of
                // reaching getLong, which would throw.
                if( json.isNull( "minAge" ) ) {
                    setMinAge( null );
                } else {
                    setMinAge( json.getLong( "minAge" ) );
                }
            }
            if( json.has( "removed" ) ) {
                setRemoved( json.getBoolean( "removed" ) );
            }
            if( json.has( "createdTime" ) ) {
                // An explicit null clears the date. Otherwise the string is parsed, and a
                // ParseException propagates to the caller.
                if( json.isNull( "createdTime" ) ) {
                    setCreatedTime( null );
                } else {
                    setCreatedTime( Util.getDateFormat().parse( json.getString( "createdTime" ) ) );
                }
            }
            if( json.has( "modifiedTime" ) ) {
                if( json.isNull( "modifiedTime" ) ) {
                    setModifiedTime( null );
                } else {
                    setModifiedTime( Util.getDateFormat().parse( json.getString( "modifiedTime" ) ) );
                }
            }
        } catch (JSONException jsonEx) {
            throw new RuntimeException( String.format( "Failed attempting to create a JSONObject from this object: %s", jsonEx.getMessage() ), jsonEx);
        }
    }

    /**
     * Fills in values from the columns present in the Cursor
     */
    @Override
    public void fillFromCursor(Cursor cursor) {
        // getColumnIndex returns -1 when the cursor lacks a column. A query that selects only some
        // columns therefore fills only those fields and leaves the rest untouched. The key is read
        // from product_id here, whereas JSON uses id.
        int index = cursor.getColumnIndex("product_id");
        if(index > -1) {
            setId( SqlHelper.toLong(cursor, index) );
        }
        index = cursor.getColumnIndex("eposName");
        if(index > -1) {
            setEposName( SqlHelper.toString(cursor, index) );
        }
        index = cursor.getColumnIndex("division_id");
        if(index > -1) {
            setDivisionId( SqlHelper.toLong(cursor, index) );
        }
        index = cursor.getColumnIndex("defaultCourse_id");
        if(index > -1) {
            setDefaultCourseId( SqlHelper.toLong(cursor, index) );
        }
        index = cursor.getColumnIndex("name");
        if(index > -1) {
            setName( SqlHelper.toString(cursor, index) );
        }
        index = cursor.getColumnIndex("description");
        if(index > -1) {
            setDescription( SqlHelper.toString(cursor, index) );
        }
        index = cursor.getColumnIndex("showCourseDialog");
        if(index > -1) {
            setShowCourseDialog( SqlHelper.toBoolean(cursor, index) );
        }
        index = cursor.getColumnIndex("isOutOfStock");
        if(index > -1) {
            setIsOutOfStock( SqlHelper.toBoolean(cursor, index) );
        }
        index = cursor.getColumnIndex("minAge");
        if(index > -1) {
            setMinAge( SqlHelper.toNullableLong(cursor, index) );
        }
        index = cursor.getColumnIndex("removed");
        if(index > -1) {
            setRemoved( SqlHelper.toBoolean(cursor, index) );
        }
        index = cursor.getColumnIndex("createdTime");
        if(index > -1) {
            setCreatedTime( SqlHelper.toDate(cursor, index) );
        }
        index = cursor.getColumnIndex("modifiedTime");
        if(index > -1) {
            setModifiedTime( SqlHelper.toDate(cursor, index) );
        }
    }
    
    /**
     * Runs the base save() first, then takes the database from this object's accessor and hands
     * over to save(db), which does the actual write.
     */
    @Override
    public void save() {
        super.save();

        SQLiteDatabase db = getAccessor().getDatabase();
        save(db);
    }
    
    @Override
    public void save(SQLiteDatabase db) {
        super.save(db);
        // When isFromDatabase() is true the row with this product_id is updated. Otherwise a new
        // row is inserted carrying the current id.
        if(isFromDatabase()) {
            update(db);
        } else {
            insert(db);
        }
    }
    
    @Override
    public void update(SQLiteDatabase db) {
        super.update(db);

        // product_id appears only in the WHERE clause, so update never changes a product's key.
        // Every other column is rewritten from the current fields on each call, whether or not it
        // changed.
        db.execSQL(" UPDATE tblProducts SET "  + 
        " eposName = " + SqlHelper.toSql( getEposName() ) + 
        ", division_id = " + SqlHelper.toSql( getDivisionId() ) + 
        ", defaultCourse_id = " + SqlHelper.toSql( getDefaultCourseId() ) + 
        ", name = " + SqlHelper.toSql( getName() ) + 
        ", description = " + SqlHelper.toSql( getDescription() ) + 
        ", showCourseDialog = " + SqlHelper.toSql( getShowCourseDialog() ) + 
        ", isOutOfStock = " + SqlHelper.toSql( getIsOutOfStock() ) + 
        ", minAge = " + SqlHelper.toSql( getMinAge() ) + 
        ", removed = " + SqlHelper.toSql( getRemoved() ) + 
        ", createdTime = " + SqlHelper.toSql( getCreatedTime() ) + 
        ", modifiedTime = " + SqlHelper.toSql( getModifiedTime() ) + 
         " WHERE product_id = " + SqlHelper.toSql( getId() ));
    }
    
    @Override
    public void insert(SQLiteDatabase db) {
        super.insert(db);

        // The column list and the value list must stay in the same order, and that order also
        // matches ProductFinder.getColumnNames(). Adding a field means editing both lists here,
        // the SET list in update and the finder's column array.
        db.execSQL(" INSERT INTO tblProducts (product_id, eposName, division_id, defaultCourse_id, name, description, showCourseDialog, isOutOfStock, minAge, removed, createdTime, modifiedTime) VALUES (" +
        SqlHelper.toSql( getId() ) +
        ", " + SqlHelper.toSql( getEposName() ) +
        ", " + SqlHelper.toSql( getDivisionId() ) +
        ", " + SqlHelper.toSql( getDefaultCourseId() ) +
        ", " + SqlHelper.toSql( getName() ) +
        ", " + SqlHelper.toSql( getDescription() ) +
        ", " + SqlHelper.toSql( getShowCourseDialog() ) +
        ", " + SqlHelper.toSql( getIsOutOfStock() ) +
        ", " + SqlHelper.toSql( getMinAge() ) +
        ", " + SqlHelper.toSql( getRemoved() ) +
        ", " + SqlHelper.toSql( getCreatedTime() ) +
        ", " + SqlHelper.toSql( getModifiedTime() ) +
        ") ");
    }
    
    @Override
    public void delete(SQLiteDatabase db) {
        // Once the row is removed, the object is marked as not from the database. A later save()
        // then inserts it again with the same id instead of updating a row that no longer exists.
        db.execSQL("DELETE FROM tblProducts WHERE product_id = " + SqlHelper.toSql( getId() ) );
        setFromDatabase( false );
    }

    @Override
    public String getClassName() {
        // Returns the same name as ProductFinder.getClassName().
        return "Product";
    }    
}
