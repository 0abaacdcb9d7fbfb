/*
 * Choice entity that adds one public long field, set to -1 at start.
 */
package com.obtavo.model;

public class Choice extends com.obtavo.model.generated.Choice {
    public long mTempPortionChoiceGroupId = -1;
    public Choice(Accessor pAccessor) {
        super(pAccessor);
    }

}
