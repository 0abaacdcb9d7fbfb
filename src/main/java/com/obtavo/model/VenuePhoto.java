/*
 * Wraps the generated venue photo model and passes the accessor to its base.
 */
package com.obtavo.model;

public class VenuePhoto extends com.obtavo.model.generated.VenuePhoto {
	public VenuePhoto(Accessor oAccessor) {
		super(oAccessor);
	}

}
