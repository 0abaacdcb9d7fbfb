/*
 * Finds the special promotion for a venue, either the one given or the accessor's current venue,
 * by filtering on venue_id and taking the first match.
 */
package com.obtavo.model;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;

public class SpecialPromotionFinder extends com.obtavo.model.generated.SpecialPromotionFinder {
	public SpecialPromotionFinder(Accessor oAccessor) {
		super(oAccessor);
	}
	
	public SpecialPromotion itemForVenue(long venueId) {
		final ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();
		filters.add(new Filter("venue_id", Operator.Equal, venueId));
		
		// The same venue_id filter is passed again to getFirst.
		return this.filters(filters).getFirst(filters);
	}
	
	public SpecialPromotion itemForVenue() {
		return itemForVenue(this.getAccessor().getCurrentVenueId());
	}
}
