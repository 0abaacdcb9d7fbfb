/*
 * Wraps the generated special promotion model and passes the accessor to its base.
 */
package com.obtavo.model;

public class SpecialPromotion extends com.obtavo.model.generated.SpecialPromotion {
	public SpecialPromotion(Accessor oAccessor) {
		super(oAccessor);
	}

}
