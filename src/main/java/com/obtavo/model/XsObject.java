/*
 * Base for model entities that counts two objects as equal when they report the same class name
 * and the same id.
 */
package com.obtavo.model;

public abstract class XsObject extends com.obtavo.model.generated.XsObject {
    public XsObject(Accessor accessor) {
        super(accessor);
    }
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XsObject)) {
            return false;
        }
        return getClassName().equals(((XsObject) o).getClassName()) && getId().equals(((XsObject) o).getId());
    }
}
