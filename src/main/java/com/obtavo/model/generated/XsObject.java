package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.util.TryResult;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base type for stored models. The save, insert and update methods here are empty hooks, and
 * subclasses call them first before writing their own SQL.
 */
public abstract class XsObject
// Fields
{
   protected com.obtavo.model.Accessor mAccessor;
   protected Long id;
   /**
    * Defaults to false. Subclass save() uses this flag to choose between UPDATE and INSERT.
    */
   protected boolean mIsFromDatabase;
   public com.obtavo.model.Accessor getAccessor()
   {
      return mAccessor;
   }
   /**
   * The primary key on this objects corresponding table.
   */
   public Long getId()
   {
      return this.id;
   }
   public void setId(Long value)
   {
      this.id = value;
   }
   public boolean isFromDatabase()
   {
      return mIsFromDatabase;
   }
   /**
    * The accessor is required because getAccessor() is dereferenced without checks by save,
    * delete, tryPost and getVenue.
    */
   public XsObject(com.obtavo.model.Accessor accessor)
   {
      if (accessor == null)
         {
            throw new IllegalArgumentException("accessor cannot be null");
         }
      mAccessor = accessor;
   }

   // Methods
   public abstract JSONObject toJson();
   public abstract void fillFromJsonObject(JSONObject jsonObject) throws JSONException, ParseException;
   public abstract String getClassName();
   public abstract void fillFromCursor(Cursor cursor);
   /**
   * Inserts or updates this XsObject in the local database.
   */
   public void save()
   {
   }
   /**
   * Inserts or updates this XsObject in the local database.
   */
   public void save(SQLiteDatabase db)
   {
   }
   /**
   * Updates the row in the database for this object.
   */
   public void update(SQLiteDatabase db)
   {
   }
   /**
   * Inserts this object as a new row in the database.
   */
   public void insert(SQLiteDatabase db)
   {
   }
   public void setFromDatabase(boolean isFromDatabase)
   {
      mIsFromDatabase = isFromDatabase;
   }
   public void delete()
   {
      SQLiteDatabase db = getAccessor().getDatabase();

      delete(db);
   }

   public abstract void delete(SQLiteDatabase db);

   /**
    * Posts this object as a one-element list under its class name. The string the post returns is
    * discarded, and a failure carries only its exception.
    */
   public TryResult<Void> tryPost()
   {
      List<com.obtavo.model.XsObject> lst = new ArrayList<com.obtavo.model.XsObject>();

      lst.add((com.obtavo.model.XsObject) this);

      final TryResult<String> postResult = getAccessor().tryPostList(lst, getClassName());

      if (postResult.isSuccess())
      {
         return new TryResult<Void>(true, null);
      }
      else
      {
         return new TryResult<Void>(postResult.getException());
      }
   }
}
