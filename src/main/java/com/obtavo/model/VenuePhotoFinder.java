/*
 * Upserts one venue photo from JSON. The id and url come from the object and the venue link comes
 * from the caller, then the photo is updated or inserted with the caller's database.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class VenuePhotoFinder extends com.obtavo.model.generated.VenuePhotoFinder {
	public VenuePhotoFinder(Accessor oAccessor) {
		super(oAccessor);
	}
	
	public VenuePhoto updateFromJSON (final JSONObject jsonVenuePhoto, final long venueId, final SQLiteDatabase oDatabase) throws JSONException {
		final long venuePhotoId = jsonVenuePhoto.getLong("id");
		final VenuePhoto xsVenuePhoto = Accessor.getCurrent().getVenuePhotos().getById(venuePhotoId);
		
		xsVenuePhoto.setId(venuePhotoId);
		xsVenuePhoto.setPhotoUrl(jsonVenuePhoto.getString("url"));
		// venueId is the argument, which updateFromJSON in VenueFinder sets to the venue being
		// synced.
		xsVenuePhoto.setVenueId(venueId);
		
		if (xsVenuePhoto.isFromDatabase()) xsVenuePhoto.update(oDatabase);
		else xsVenuePhoto.insert(oDatabase);
		
		return xsVenuePhoto;
	}
}
