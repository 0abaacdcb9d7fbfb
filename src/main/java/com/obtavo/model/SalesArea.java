/*
 * Wraps the generated sales area model and passes the accessor to its base.
 */
package com.obtavo.model;

public class SalesArea extends com.obtavo.model.generated.SalesArea {
	public SalesArea(Accessor oAccessor) {
		super(oAccessor);
	}
}
