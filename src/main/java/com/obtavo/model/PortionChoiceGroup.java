/*
 * Portion choice group model; adds only a constructor over its generated base.
 */
package com.obtavo.model;

public class PortionChoiceGroup extends com.obtavo.model.generated.PortionChoiceGroup {
    public PortionChoiceGroup(Accessor oAccessor) {
        super(oAccessor);
    }
}
