/*
 * Updates or creates one product portion from JSON. The JSON "id" is the portion type id, and the
 * row is found by product id plus that type id. A new portion goes through Portion.insertPortion,
 * whose re-read object replaces the local one. The choice group rows for that product and portion
 * type are then deleted and rebuilt through PortionChoiceGroupFinder on the same database handle.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.util.Util;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PortionFinder extends com.obtavo.model.generated.PortionFinder {
    public PortionFinder(Accessor oAccessor) {
        super(oAccessor);
    }

    public Portion updateFromJSON(final JSONObject oPortionJSON, long productId, final SQLiteDatabase database) throws JSONException {
        final long portionId = oPortionJSON.getLong("id");

        // fetch portion record if present
        ExpressionCollection<Filter> filter = new ExpressionCollection<Filter>();
        filter.add(new Filter("product_id", Operator.Equal, Long.valueOf(productId)));
        filter.add(new Filter("portionType_id", Operator.Equal, Long.valueOf(portionId)));
        Portion xsPortion = getAccessor().getPortions().filters(filter).getFirst(filter);

        // default fields
        xsPortion.setName(oPortionJSON.getString("name"));
        xsPortion.setProductId(productId);
        xsPortion.setPortionTypeId(portionId);

        // optional fields
        if (oPortionJSON.has("price")) xsPortion.setPrice((float) oPortionJSON.getDouble("price"));
        if (oPortionJSON.has("supplementPrice")) xsPortion.setSupplementPrice((float) oPortionJSON.getDouble("supplementPrice"));


        // exists
        if (xsPortion.isFromDatabase()) {
            xsPortion.update(database);
        }
        // no portion found
        else {
            // Only new portions get a createdTime.
            xsPortion.setCreatedTime(new Date());
            xsPortion = xsPortion.insertPortion(database);
        }

        if (xsPortion.isFromDatabase())
            xsPortion.update(database);
        else
            xsPortion.insert(database);

        // create portion choice relations
        // remove choice groups before inserting JSON again
        database.delete("tblPortionChoiceGroups", "product_id = ? AND portionType_id = ?", new String[]{String.valueOf(productId), String.valueOf(portionId)});
        // choices is required; if it is missing, getJSONArray throws after the delete above has
        // already run.
        for (JSONObject portionChoicesJSON : Util.arrayJSONToList(oPortionJSON.getJSONArray("choices"))) {
            // portionId is passed in as the portion type id.
            getAccessor().getPortionChoiceGroups().updateFromJSON(portionChoicesJSON, productId, portionId, database);
        }

        return xsPortion;
    }
}
