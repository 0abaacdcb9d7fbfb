/*
 * Course entity shown by its display name and equal to another course when their ids match.
 */
package com.obtavo.model;

public class Course extends com.obtavo.model.generated.Course {
    public Course(Accessor pAccessor) {
        super(pAccessor);
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    @Override
    public boolean equals(Object o) {
        return getId().equals(((Course) o).getId());
    }
}
