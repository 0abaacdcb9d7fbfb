/*
 * Turns a basket item and its chosen sub-items into the API's JSON line format, writes a new row
 * to tblBasketItems with an inline SQL statement, and prices an item from its product portion.
 * Prices build upward: getUnitPrice reads the Portion that matches the product and portion type,
 * getCostWithoutSides multiplies it by quantity, and getCostWithSides adds each child's cost
 * without sides.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.sql.SqlHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketItem extends com.obtavo.model.generated.BasketItem {
    public BasketItem(Accessor pAccessor) {
        super(pAccessor);
    }

    /**
     * Builds one API line and recurses into child items that are added and not removed, so nested
     * choices become nested choiceLines. Children are numbered by their position in the query
     * result: with two children, the first gets choiceIndex 0 and the second gets 1. choiceLines
     * is left out entirely when there are no such children.
     */
    public JSONObject convertToJSON() throws JSONException {
        JSONObject basketItemJSON = new JSONObject();
        basketItemJSON.put("ingredientId", getProductId());
        basketItemJSON.put("menuId",getMenuId());
        basketItemJSON.put("displayRecordId",getProductDisplayRecordId());
        basketItemJSON.put("quantity",getQuantity());
        basketItemJSON.put("courseId",getCourseId());
        basketItemJSON.put("eposName",getProduct().getEposName());
        // A portion type id of -1 is not sent; the key is left out of the line instead.
        if (!getPortionTypeId().equals(-1)) {
            basketItemJSON.put("portionTypeId", getPortionTypeId());
        }
        ExpressionCollection<Filter> childBasketItemFilters = new ExpressionCollection<Filter>();
        childBasketItemFilters.add(new Filter("addedToBasket", Operator.Equal, true));
        childBasketItemFilters.add(new Filter("removed", Operator.Equal, false));
        List<BasketItem> childBasketItems =
                getParentOfChoiceBasketItem_BasketItems().getAll(childBasketItemFilters);
        if (childBasketItems.size() > 0) {
            JSONArray childBasketItemJSON = new JSONArray();
            int choiceIndex = 0;
            for (BasketItem childBasketItem : childBasketItems) {
                JSONObject childJSON = childBasketItem.convertToJSON();
                childJSON.put("choiceIndex", choiceIndex);
                childJSON.put("choiceId", childBasketItem.getChoiceId());
                childBasketItemJSON.put(childJSON);
                choiceIndex++;
            }
            basketItemJSON.put("choiceLines", childBasketItemJSON);
        }

        return basketItemJSON;
    }


    /**
     * Inserts this item with every column value inlined as a SQL literal through SqlHelper.toSql.
     * It then returns the basket item with the highest basketItem_id, read back through the
     * current Accessor rather than from this object. The caller's db is used for the write but not
     * for that read.
     */
    public BasketItem insertBasketItem(SQLiteDatabase db) {
        db.execSQL(" INSERT INTO tblBasketItems (basket_id, portionType_id, menu_id, portionChoiceGroup_id,"+
                        " quantity, priority, product_id, parentOfChoiceBasketItem_id, removed, createdTime, modifiedTime,"+
                        " addedToBasket, course_id, productDisplayRecord_id, choice_id)"+
                        " VALUES ("+
                        SqlHelper.toSql(getBasketId())+", "+
                        SqlHelper.toSql(getPortionTypeId())+", "+
                        SqlHelper.toSql(getMenuId())+", "+
                        SqlHelper.toSql(getPortionChoiceGroupId())+", "+
                        SqlHelper.toSql(getQuantity())+", "+
                        SqlHelper.toSql(getPriority())+", "+
                        SqlHelper.toSql(getProductId())+", "+
                        SqlHelper.toSql(getParentOfChoiceBasketItemId())+", "+
                        SqlHelper.toSql(getRemoved())+", "+
                        SqlHelper.toSql(getCreatedTime())+", "+
                        SqlHelper.toSql(getModifiedTime())+", "+
                        SqlHelper.toSql(getAddedToBasket())+", "+
                        SqlHelper.toSql(getCourseId())+", "+
                        SqlHelper.toSql(getProductDisplayRecordId())+", "+
                        SqlHelper.toSql(getChoiceId())+") "
        );
        return Accessor.getCurrent().
                getBasketItems().
                getFirst(
                        new Order(
                                "basketItem_id",
                                OrderDirection.Descending));
    }

    public Portion getPortion() {
        ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();
        filters.add(new Filter("product_id", Operator.Equal, getProduct().getId()));
        filters.add(new Filter("portionType_id", Operator.Equal, getPortionTypeId()));
        return getAccessor().getPortions().filters(filters).getFirst(filters);
    }

    public float getUnitPrice() {
        return getPortion().getPrice();
    }

    public float getCostWithoutSides() {
        return getUnitPrice() * getQuantity();
    }
    
    /**
     * Adds each child's cost to the parent's. Children are read without the added and removed
     * filters used in convertToJSON, and only one level deep, since each child uses
     * getCostWithoutSides. Example: unit price 3.00 × quantity 2 = 6.00, plus a child at 0.50 × 1,
     * gives 6.50.
     */
    public float getCostWithSides() {
        float cost = getCostWithoutSides();
        for (BasketItem child : getParentOfChoiceBasketItem_BasketItems()) {
            cost = cost + child.getCostWithoutSides();
        }
        return cost;

    }

}
