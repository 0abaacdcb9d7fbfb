/*
 * Choice group entity adding nothing beyond its inherited constructor.
 */
package com.obtavo.model;

public class ChoiceGroup extends com.obtavo.model.generated.ChoiceGroup {
    public ChoiceGroup(Accessor pAccessor) {
        super(pAccessor);
    }

}
