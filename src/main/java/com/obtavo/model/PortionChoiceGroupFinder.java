/*
 * Inserts one portion choice group row per call, linking the given product and portion type to the
 * JSON's choiceId. A new instance is always created and inserted. Repeated calls therefore add
 * rows unless the old ones are cleared first, as PortionFinder does.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conveys functionality specific to 'PortionChoiceGroup' collections
 */
public class PortionChoiceGroupFinder extends com.obtavo.model.generated.PortionChoiceGroupFinder {
	public PortionChoiceGroupFinder(Accessor oAccessor) {
		super(oAccessor);
	}

    public PortionChoiceGroup updateFromJSON(final JSONObject oChoiceGroupJSON, long productId, long portionTypeId, final SQLiteDatabase oDatabase) throws JSONException {

        // A missing choiceId throws JSONException before any row is created.
        final long choiceGroupId = oChoiceGroupJSON.getLong("choiceId");

            PortionChoiceGroup xsPortionChoiceGroup = Accessor.getCurrent().getPortionChoiceGroups().createInstance();

            xsPortionChoiceGroup.setProductId(productId);
            xsPortionChoiceGroup.setChoiceGroupId(choiceGroupId);
            xsPortionChoiceGroup.setPortionTypeId(portionTypeId);

            // only validated, not stored
            try {
                // A missing or non-numeric displayRecordId is only logged, with the JSON indented,
                // and the insert still happens.
                oChoiceGroupJSON.getLong("displayRecordId");
            } catch (Exception e) {
                Log.e("TXD/API", "PortionChoiceGroup with invalid displayRecordId " + oChoiceGroupJSON.toString(2));
            }

            xsPortionChoiceGroup.insert(oDatabase);


            return xsPortionChoiceGroup;
        }
    }
