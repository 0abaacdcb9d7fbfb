package com.obtavo.model;

/**
 * Conveys functionality specific to 'OpeningTime' model object
 */
public class OpeningTime extends com.obtavo.model.generated.OpeningTime {
	/**
	 * Adds no behaviour; fields and persistence come from the generated superclass.
	 */
	public OpeningTime(Accessor oAccessor) {
		super(oAccessor);
	}
}
