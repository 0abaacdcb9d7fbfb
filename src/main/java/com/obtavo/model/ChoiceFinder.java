/*
 * Upserts one choice of a choice group from API JSON, copying its product id, group id and single
 * display record ids before saving.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.util.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceFinder extends com.obtavo.model.generated.ChoiceFinder {
    public ChoiceFinder(Accessor pAccessor) {
        super(pAccessor);
    }

    public Choice updateFromJSON(JSONObject choiceJSON, long choiceGroupId, int i, SQLiteDatabase db) throws JSONException {
        long productId = choiceJSON.getLong("productId");
        ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();
        filters.add(new Filter("product_id", Operator.Equal, productId));
        filters.add(new Filter("choiceGroup_id", Operator.Equal, choiceGroupId));
        // An existing choice is matched on product and choice group together; isFromDatabase below
        // then picks update or insert.
        Choice xsChoice = getAccessor().getChoices().filters(filters).getFirst(filters);
        xsChoice.setProductId(productId);
        xsChoice.setChoiceGroupId(choiceGroupId);
        if (choiceJSON.has("displayRecords")) {
            List<JSONObject> displayRecordsJSONArray = Util.arrayJSONToList(choiceJSON.getJSONArray("displayRecords"));
            // Exactly one display record is expected. With none or several, the error is logged
            // with the position i and the choice is saved without display record ids.
            if (displayRecordsJSONArray.size() == 1) {
                JSONObject displayRecordJSON = displayRecordsJSONArray.get(0);
                // The id stays -1 when productDisplayRecordId is missing or not a number, so the
                // choice is still saved after the error is logged.
                long productDisplayRecordId = -1;
                try {
                    productDisplayRecordId = displayRecordJSON.getLong("productDisplayRecordId");
                } catch (Exception e) {
                    Log.e("TXD/API", "Choice with invalid productDisplayRecordId:\n " + displayRecordJSON.toString(2));
                }
                xsChoice.setProductDisplayRecordId(productDisplayRecordId);
                // This read is not guarded like the one above: a missing choiceDisplayRecordId
                // throws JSONException out of the method before the choice is saved.
                xsChoice.setChoiceGroupDisplayRecordId(displayRecordJSON.getLong("choiceDisplayRecordId"));
            } else {
                Log.e("TXD/API", "aztec>choiceGroups>choice[" + i + "]> JSON has " + displayRecordsJSONArray.size() + " display records (expected 1 record)");
            }
        } else {
            Log.e("TXD/API", "aztec>choiceGroups>choice[" + i + "]> JSON has no display record node");
        }

        if (xsChoice.isFromDatabase()) {
            xsChoice.update(db);
        } else {
            xsChoice.insert(db);
        }
        return xsChoice;
    }

}
