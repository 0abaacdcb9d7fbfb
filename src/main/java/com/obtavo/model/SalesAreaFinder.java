/*
 * Narrows sales area queries to the accessor's current venue and upserts sales areas from JSON
 * under a venue id that the caller supplies.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesAreaFinder extends com.obtavo.model.generated.SalesAreaFinder {
	public SalesAreaFinder(Accessor oAccessor) {
		super(oAccessor);
	}
	
	public SalesAreaFinder itemsForVenue() {
		final ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();

		// Keeps rows whose venue_id equals the current venue id and orders them by ascending
		// salesArea_id; the chained result is cast back to this finder type.
		filters.add(new Filter("venue_id", Operator.Equal, this.getAccessor().getCurrentVenueId()));
		final Order oOrder = new Order("salesArea_id", OrderDirection.Ascending);

		return (SalesAreaFinder) this.filters(filters).order(oOrder);
	}
	
	public SalesArea updateFromJSON (final JSONObject jsonSalesArea, final long venueId, final SQLiteDatabase oDatabase) throws JSONException {
		final long salesAreaId = jsonSalesArea.getLong("id");

		final SalesArea xsSalesArea = Accessor.getCurrent().getSalesAreas().getById(salesAreaId);
			
		xsSalesArea.setId(salesAreaId);
		xsSalesArea.setName(jsonSalesArea.getString("name"));
		// venueId comes from the caller rather than the JSON, so the area is linked to the venue
		// that is being synced.
		xsSalesArea.setVenueId(venueId);
		
		if (xsSalesArea.isFromDatabase()) xsSalesArea.update(oDatabase);
		else xsSalesArea.insert(oDatabase);
		
		return xsSalesArea;
	}
}
