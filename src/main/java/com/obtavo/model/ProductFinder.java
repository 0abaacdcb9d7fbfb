/*
 * Upserts a product and its child rows from a JSON object using the caller's database. It writes
 * the product row first, then saves each display record that updateDisplayRecords returns under
 * this product's id, then passes every entry of the portions array to the portion finder with the
 * same id.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;

import com.obtavo.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductFinder extends com.obtavo.model.generated.ProductFinder {

	public ProductFinder(Accessor oAccessor) {
		super(oAccessor);
	}


	
	public Product updateFromJSON (final JSONObject jsonProduct, final SQLiteDatabase oDatabase) throws JSONException {
		final long productId = jsonProduct.getLong("id");

		final Product xsProduct = Accessor.getCurrent().getProducts().getById(productId);

		xsProduct.setId(productId);
		xsProduct.setEposName(jsonProduct.getString("eposName"));
		// A missing divisionId stores null, and a missing minimumCustomerAge stores -1, which
		// getMinAgeDate reads as no age limit.
		xsProduct.setDivisionId(jsonProduct.has("divisionId") ? jsonProduct.getLong("divisionId") : null);
		xsProduct.setDefaultCourseId(jsonProduct.getLong("defaultCourseId"));
		xsProduct.setShowCourseDialog(Util.getBool(jsonProduct, "showCourseDialog"));
		xsProduct.setIsOutOfStock(Util.getBool(jsonProduct, "isOutOfStock"));
		xsProduct.setMinAge(jsonProduct.has("minimumCustomerAge") ? jsonProduct.getLong("minimumCustomerAge") : -1);
		if (xsProduct.isFromDatabase()) xsProduct.update(oDatabase);
		else xsProduct.insert(oDatabase);
		
		for (final DisplayRecord xsDisplayRecord : Accessor.getCurrent().getDisplayRecords().updateDisplayRecords(jsonProduct, oDatabase)) {
			// Each returned display record is given productId and updated so that its link to this
			// product is stored.
			xsDisplayRecord.setProductId(productId);
			xsDisplayRecord.update(oDatabase);
		}
		
		
		// A missing portions array throws JSONException after the product row is written, so only
		// a rollback by the caller can undo that write.
		for (final JSONObject jsonPortion : Util.arrayJSONToList(jsonProduct.getJSONArray("portions"))) {
			this.getAccessor().getPortions().updateFromJSON(jsonPortion, productId, oDatabase);
		}
		
		return xsProduct;
	}
}
