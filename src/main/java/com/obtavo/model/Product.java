/*
 * Extends the generated product model with a birth-date cutoff computed from the minimum age.
 */
package com.obtavo.model;

import java.util.Calendar;
import java.util.Date;

public class Product extends com.obtavo.model.generated.Product {
	public Product(Accessor oAccessor) {
		super(oAccessor);
	}
	
	public Date getMinAgeDate () {
		if (this.getMinAge() == -1) {
			return null;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Subtracts minAge years from now, e.g. 18 gives the latest birth date that is old
			// enough.
			calendar.add(Calendar.YEAR, (int) -this.minAge);
			return calendar.getTime();
		}
	}
}
