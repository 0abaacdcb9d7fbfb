/*
 * Maps one row of tblProductDivisions, keyed by productDivision_id, to an object holding two
 * account flags, a removed flag and two timestamps. It moves those values between fields, JSON, a
 * Cursor and SQL. Loading goes through fillFromCursor or fillFromJsonObject, and writing goes
 * through toJson or save, which chooses update or insert from isFromDatabase().
 * getDivision_Products returns a cached finder over products whose division_id equals this id, the
 * reverse of Product.getDivision.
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

public class ProductDivision extends com.obtavo.model.XsObject {

    /**
     * Stays null until getDivision_Products first runs. After that it holds the finder built with
     * the id current at that moment.
     */
    protected com.obtavo.model.ProductFinder mDivision_Products = null;
    
    protected boolean canPayOnBarAccount;
    protected boolean canSaveOnBarAccount;
    protected boolean removed;
    protected Date createdTime;
    protected Date modifiedTime;    

    public ProductDivision(com.obtavo.model.Accessor accessor) {
        super(accessor);
    }

	public boolean getCanPayOnBarAccount() {
		return canPayOnBarAccount;
	}

	public void setCanPayOnBarAccount(boolean value) {
		canPayOnBarAccount = value;
	}

	public boolean getCanSaveOnBarAccount() {
		return canSaveOnBarAccount;
	}

	public void setCanSaveOnBarAccount(boolean value) {
		canSaveOnBarAccount = value;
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
	 * Filters the products of the static Accessor.getCurrent(), not this object's own accessor, on
	 * division_id = getId(). Because the finder is cached, an id set after the first call is not
	 * reflected in it.
	 */
	public com.obtavo.model.ProductFinder getDivision_Products() {
	    if( mDivision_Products == null ) {
	        mDivision_Products = (com.obtavo.model.ProductFinder)com.obtavo.model.Accessor.getCurrent().getProducts().filter( new Filter("division_id", Operator.Equal, getId() ) );
	    }
	    return mDivision_Products;
	}


    @Override
    public String toString() {
        return "ProductDivision: " + getId();
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The key is written as id, matching what fillFromJsonObject reads, while SQL and the
            // Cursor use productDivision_id.
            json.put( "id", id );
            json.put( "canPayOnBarAccount", canPayOnBarAccount );
            json.put( "canSaveOnBarAccount", canSaveOnBarAccount );
            json.put( "removed", removed );
            json.put( "createdTime", Util.formatDate( createdTime ) );
            json.put( "modifiedTime", Util.formatDate( modifiedTime ) );
        } catch (JSONException jsonEx) {
            // Converts the checked JSONException into an unchecked one, so toJson needs no throws
            // clause.
            throw new RuntimeException( "Failed attempting to create a JSONObject in toJson", jsonEx );
        }
        return json;
    }
    
    @Override
    public void fillFromJsonObject(JSONObject json) throws JSONException, ParseException {
        // Applies only the keys present in json, so missing keys keep their current values. An
        // explicit null on a flag, for example "canPayOnBarAccount": null, makes getBoolean throw,
        // and that is rethrown as a RuntimeException. Only the two dates accept null, and a
        // malformed date string escapes as ParseException.
        try {
            if( json.has( "id" ) ) {
                setId( json.getLong( "id" ) );
            }
            if( json.has( "canPayOnBarAccount" ) ) {
                setCanPayOnBarAccount( json.getBoolean( "canPayOnBarAccount" ) );
            }
            if( json.has( "canSaveOnBarAccount" ) ) {
                setCanSaveOnBarAccount( json.getBoolean( "canSaveOnBarAccount" ) );
            }
            if( json.has( "removed" ) ) {
                setRemoved( json.getBoolean( "removed" ) );
            }
            if( json.has( "createdTime" ) ) {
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
        // Columns the cursor lacks give index -1 and are skipped, so a partial projection fills
        // only the selected fields.
        int index = cursor.getColumnIndex("productDivision_id");
        if(index > -1) {
            setId( SqlHelper.toLong(cursor, index) );
        }
        index = cursor.getColumnIndex("canPayOnBarAccount");
        if(index > -1) {
            setCanPayOnBarAccount( SqlHelper.toBoolean(cursor, index) );
        }
        index = cursor.getColumnIndex("canSaveOnBarAccount");
        if(index > -1) {
            setCanSaveOnBarAccount( SqlHelper.toBoolean(cursor, index) );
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
     * Runs the base save(), then gets the database from this object's accessor and delegates to
     * save(db).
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
        // Updates by productDivision_id when isFromDatabase() is true. Otherwise it inserts a new
        // row with the current id.
        if(isFromDatabase()) {
            update(db);
        } else {
            insert(db);
        }
    }
    
    @Override
    public void update(SQLiteDatabase db) {
        super.update(db);

        // productDivision_id appears only in the WHERE clause, so the key is never rewritten. The
        // five other columns are set from the fields on every call.
        db.execSQL(" UPDATE tblProductDivisions SET "  + 
        " canPayOnBarAccount = " + SqlHelper.toSql( getCanPayOnBarAccount() ) + 
        ", canSaveOnBarAccount = " + SqlHelper.toSql( getCanSaveOnBarAccount() ) + 
        ", removed = " + SqlHelper.toSql( getRemoved() ) + 
        ", createdTime = " + SqlHelper.toSql( getCreatedTime() ) + 
        ", modifiedTime = " + SqlHelper.toSql( getModifiedTime() ) + 
         " WHERE productDivision_id = " + SqlHelper.toSql( getId() ));
    }
    
    @Override
    public void insert(SQLiteDatabase db) {
        super.insert(db);

        // The column list and the value list must stay in the same order as each other and as
        // ProductDivisionFinder.getColumnNames().
        db.execSQL(" INSERT INTO tblProductDivisions (productDivision_id, canPayOnBarAccount, canSaveOnBarAccount, removed, createdTime, modifiedTime) VALUES (" +
        SqlHelper.toSql( getId() ) +
        ", " + SqlHelper.toSql( getCanPayOnBarAccount() ) +
        ", " + SqlHelper.toSql( getCanSaveOnBarAccount() ) +
        ", " + SqlHelper.toSql( getRemoved() ) +
        ", " + SqlHelper.toSql( getCreatedTime() ) +
        ", " + SqlHelper.toSql( getModifiedTime() ) +
        ") ");
    }
    
    @Override
    public void delete(SQLiteDatabase db) {
        // Clearing the from-database mark means a later save() inserts the row again rather than
        // updating a row that no longer exists.
        db.execSQL("DELETE FROM tblProductDivisions WHERE productDivision_id = " + SqlHelper.toSql( getId() ) );
        setFromDatabase( false );
    }

    @Override
    public String getClassName() {
        return "ProductDivision";
    }    
}
