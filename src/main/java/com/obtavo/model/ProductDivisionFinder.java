/*
 * Upserts one product division from a JSON object. It loads the entity for the JSON id through the
 * current accessor, copies the two bar-account flags, then updates or inserts it with the caller's
 * database.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDivisionFinder extends com.obtavo.model.generated.ProductDivisionFinder {
	public ProductDivisionFinder(Accessor oAccessor) {
		super(oAccessor);
	}
	
	public ProductDivision updateFromJSON(final JSONObject jsonProductDivision, final SQLiteDatabase oDatabase) throws JSONException {
		final long productDivisionId = jsonProductDivision.getLong("id");
		
		final ProductDivision xsProductDivision = Accessor.getCurrent().getProductDivisions().getById(productDivisionId);
		
		xsProductDivision.setId(productDivisionId);
		// Only the text YES, in any case, sets a flag and any other value clears it; a missing key
		// throws JSONException.
		xsProductDivision.setCanPayOnBarAccount(jsonProductDivision.getString("canPayOnBarAccount").equalsIgnoreCase("YES"));
		xsProductDivision.setCanSaveOnBarAccount(jsonProductDivision.getString("canSaveOnBarAccount").equalsIgnoreCase("YES"));
		
		// isFromDatabase decides between update and insert.
		if (xsProductDivision.isFromDatabase()) {
			xsProductDivision.update(oDatabase);
		} else {
			xsProductDivision.insert(oDatabase);
		}
		
		return xsProductDivision;
	}
}
