/*
 * Converts between Java values and SQLite. The toSql overloads turn values into SQL literal text
 * for statements built by string concatenation, and the cursor readers turn column values back
 * into Java types. Dates travel as epoch milliseconds and booleans as 1 or 0.
 */
package com.obtavo.sql;

import android.database.Cursor;

import java.util.Date;

/**
 * Helper class, used by generated SQL code.
 *
 */
public class SqlHelper
{
   private static final String NULL = "NULL";

   public static Boolean toNullableBoolean(Cursor c, int index)
   {
      // The nullable readers check isNull first, so a SQL NULL becomes a Java null instead of
      // whatever the primitive getter returns for it.
      return c.isNull(index) ? null : toBoolean(c, index);
   }

   public static boolean toBoolean(Cursor c, int index)
   {
      // Only 1 reads as true; 0, 2 or any other integer reads as false.
      return c.getInt(index) == 1;
   }

   public static String toSql(long value)
   {
      return String.valueOf(value);
   }

   public static String toSql(float value)
   {
      return String.valueOf(value);
   }

   public static String toSql(String value)
   {
      // Null becomes the bare NULL keyword; otherwise the text is quoted with single quotes
      // doubled, so it's becomes 'it''s'.
      return value == null ? NULL : "'" + value.replace("'", "''") + "'";
   }

   public static String toSql(int value)
   {
      return String.valueOf(value);
   }

   public static int toSql(boolean value)
   {
      // Returns an int, not text; string concatenation or String.valueOf turns it into 1 or 0.
      return value ? 1 : 0;
   }

   public static String toSql(Double value)
   {
      return value == null ? NULL : toSql(value.doubleValue());
   }

   public static String toSql(double value)
   {
      return String.valueOf(value);
   }

    public static Date toDate(Cursor c, int index)
    {
        return c.isNull(index) ? null : new Date(c.getLong(index));
    }

   public static String toSql(Date value)
   {
      // Written as the millisecond count, which toDate reads back with getLong.
      return value == null ? NULL : String.valueOf(value.getTime());
   }

   public static String toString(Cursor c, int index)
   {
      return c.isNull(index) ? null : c.getString(index);
   }

   public static Integer toNullableInt(Cursor c, int index)
   {
      return c.isNull(index) ? null : toInt(c, index);
   }

   public static int toInt(Cursor c, int index)
   {
      return c.getInt(index);
   }

    public static Long toNullableLong(Cursor c, int index)
   {
      return c.isNull(index) ? null : toLong(c, index);
   }

   public static long toLong(Cursor c, int index)
   {
      return c.getLong(index);
   }

   public static Float toNullableFloat(Cursor c, int index)
   {
      return c.isNull(index) ? null : toFloat(c, index);
   }

   public static float toFloat(Cursor c, int index)
   {
      return c.getFloat(index);
   }

    public static Double toNullableDouble(Cursor c, int index)
    {
        return c.isNull(index) ? null : toDouble(c, index);
    }

    public static double toDouble(Cursor c, int index)
    {
        return c.getDouble(index);
    }

   public static String toSql(Object value)
   {

      // Dispatches on the runtime type, and each cast unboxes to the primitive so the call binds
      // to that overload rather than to this method again. A Boolean true gives 1 and a Long 5
      // gives 5. Any other type, such as a List, falls back to its toString, written as a quoted
      // string.
      return value == null ? NULL

            : value instanceof Long ?
               toSql((long) (Long) value)

            : value instanceof Integer ?
               toSql((int) (Integer) value)

            : value instanceof Float ?
               toSql((float) (Float) value)

            : value instanceof Boolean ?
               String.valueOf(toSql((boolean) (Boolean) value))

            : value instanceof Double ?
               toSql((Double) value)
                  
            : value instanceof Date ?
                String.valueOf(toSql((Date) value))

            : toSql(value.toString());
   }

}
