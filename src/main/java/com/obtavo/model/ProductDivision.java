/*
 * Wraps the generated product division model and passes the accessor to its base.
 */
package com.obtavo.model;

public class ProductDivision extends com.obtavo.model.generated.ProductDivision {
	public ProductDivision(Accessor  oAccessor) {
		super(oAccessor);
	}
}
