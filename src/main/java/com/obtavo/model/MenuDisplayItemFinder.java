/*
 * Turns one menu display item JSON object into a stored MenuDisplayItem, writing through the
 * caller's database handle so it joins whatever transaction the caller holds. The common fields
 * are set first, then itemType picks a single branch for sub header, text field, image or product
 * content. A product item has its rows in tblMenuDisplayItemChoices deleted and rebuilt from its
 * "choices" array by the choice finder. The item itself is updated or inserted last.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obtavo.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuDisplayItemFinder extends com.obtavo.model.generated.MenuDisplayItemFinder {
	public MenuDisplayItemFinder(Accessor oAccessor) {
		super(oAccessor);
	}

	public MenuDisplayItem updateFromJSON(JSONObject menuDisplayItemJSON, long groupId, long menuId, SQLiteDatabase oDatabase) throws JSONException {
		final long menuDisplayItemId = menuDisplayItemJSON.getLong("itemId");
		MenuDisplayItem xsMenuDisplayGroupItem = Accessor.getCurrent().getMenuDisplayItems().getById(menuDisplayItemId);
		xsMenuDisplayGroupItem.setId(menuDisplayItemId);
		xsMenuDisplayGroupItem.setGroupId(groupId);
		// Priority starts at 0, so a missing or empty sortOrder stores 0 while "5" stores 5; a
		// non-numeric value throws NumberFormatException out of the method.
		xsMenuDisplayGroupItem.setPriority(0L);
		if (menuDisplayItemJSON.has("sortOrder")) {
			if (!menuDisplayItemJSON.getString("sortOrder").equalsIgnoreCase(""))
				xsMenuDisplayGroupItem.setPriority(Long.parseLong(menuDisplayItemJSON.getString("sortOrder")));
		}
		String itemType = menuDisplayItemJSON.getString("itemType");
		xsMenuDisplayGroupItem.setItemType(itemType);

		// The chain takes at most one branch; an item of any other type keeps only its id, group,
		// priority and type.
		if (xsMenuDisplayGroupItem.isSubHeader()) {
			xsMenuDisplayGroupItem.setSubHeaderText(menuDisplayItemJSON.getJSONObject("subHeader").getString("text"));
		} else if (xsMenuDisplayGroupItem.isTextField()) {
			JSONObject textFieldJSON = menuDisplayItemJSON.getJSONObject("textField");

			xsMenuDisplayGroupItem.setPlainText(textFieldJSON.getString("text"));
		} else if (xsMenuDisplayGroupItem.isImage()) {
			JSONObject imageJSON = menuDisplayItemJSON.getJSONObject("image");

			xsMenuDisplayGroupItem.setItemImageUrl(imageJSON.getString("imageURL"));
			// Both imageURL and url must be present or getString throws; only imageURL is stored,
			// and a non-empty url is only logged.
			String imageUrl = imageJSON.getString("url");
			if (!imageUrl.equalsIgnoreCase(""))
				Log.e("TXD/API", " MenuDisplayItem: url provided... " + imageJSON.getString("url"));

			// dimensions must be present, but are not stored
			imageJSON.getJSONObject("dimensions");
		} else if (xsMenuDisplayGroupItem.isProduct()) {
			JSONObject productJSON = menuDisplayItemJSON.getJSONObject("product");

			xsMenuDisplayGroupItem.setProductId(productJSON.getLong("productId"));
			// An absent defaultPortionId stores -1.
			xsMenuDisplayGroupItem.setProductDefaultPortionTypeId(productJSON.has("defaultPortionId") ? productJSON
					.getLong("defaultPortionId") : -1);
			xsMenuDisplayGroupItem.setProductDisplayRecordId(productJSON.getLong("displayRecordId"));

            // remove choices before inserting JSON again
            oDatabase.delete("tblMenuDisplayItemChoices", "menuDisplayItem_id = ?", new String[]{String.valueOf(menuDisplayItemId)});

			// The delete above has already run, so a product without a choices key ends up with no
			// choice rows.
			if (menuDisplayItemJSON.has("choices")) {
				for(JSONObject displayItemChoiceJSON : Util.arrayJSONToList((menuDisplayItemJSON.getJSONArray("choices"))))
				{
					getAccessor().getMenuDisplayItemChoices().updateFromJSON(displayItemChoiceJSON, menuDisplayItemId, oDatabase);
				}
			}
		}

		// isFromDatabase on the instance returned by getById decides between update and insert.
		if (xsMenuDisplayGroupItem.isFromDatabase())
			xsMenuDisplayGroupItem.update(oDatabase);
		else
			xsMenuDisplayGroupItem.insert(oDatabase);

		return xsMenuDisplayGroupItem;
	}
}
