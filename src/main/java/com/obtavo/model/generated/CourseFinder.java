package com.obtavo.model.generated;

import com.obtavo.model.Accessor;
import com.obtavo.model.Finder;

/**
 * Finder class for Course. Use this class to construct filters on a set
 * @see com.obtavo.model.Finder
 * @exclude This is a generated class
 */
public abstract class CourseFinder extends Finder<com.obtavo.model.Course> {

    public CourseFinder(Accessor access)
    {
        super(access);
    }

    public String getTableName()
    {
       return "tblCourses";
    }

    public String[] getColumnNames()
    {
        // These names must match the columns read in Course.fillFromCursor and written by its
        // insert and update statements.
        return new String[] {
            "course_id",
            "displayName",
            "priority",
            "salesArea_id",
            "removed",
            "createdTime",
            "modifiedTime"};
    }

    public com.obtavo.model.Course createInstance()
    {
        return new com.obtavo.model.Course(getAccessor());
    }

    public String getPrimaryKeyColumnName()
    {
        // Matches the column used in the WHERE clauses of Course's UPDATE and DELETE.
        return "course_id";
    }

    public String getClassName()
    {
       return "Course" ;
    }

}
