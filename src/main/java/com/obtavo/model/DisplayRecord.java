/*
 * Display record entity adding nothing beyond its inherited constructor.
 */
package com.obtavo.model;

public class DisplayRecord extends com.obtavo.model.generated.DisplayRecord {
    public DisplayRecord(Accessor pAccessor) {
        super(pAccessor);
    }

}
