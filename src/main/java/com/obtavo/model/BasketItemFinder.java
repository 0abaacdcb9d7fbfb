/*
 * Lists top-level basket items, meaning items with no parent choice item that were added to the
 * basket, oldest first by creation time, and can narrow the list to one course.
 */
package com.obtavo.model;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;

import java.util.List;

public class BasketItemFinder extends com.obtavo.model.generated.BasketItemFinder {
    public BasketItemFinder(Accessor pAccessor) {
        super(pAccessor);
    }
    /**
     * A null course means no course filter, so items from every course are returned.
     */
    public List<BasketItem> getParentBasketItems() {
        return getParentBasketItems(null);
    }

    public List<BasketItem> getParentBasketItems(Course pCourse) {
        ExpressionCollection<Order> basketItemOrder = new ExpressionCollection<Order>();
        basketItemOrder.add(new Order("createdTime",OrderDirection.Ascending));
        ExpressionCollection<Filter> basketItemFilters = new ExpressionCollection<Filter>();
        basketItemFilters.add(new Filter("parentOfChoiceBasketItem_id", Operator.Equal, null));
        basketItemFilters.add(new Filter("addedToBasket", Operator.Equal, true));
        if (pCourse != null) {
            basketItemFilters.add(new Filter("course_id", Operator.Equal, pCourse.getId()));
        }

        // The query goes through the current Accessor instead of this finder's own accessor.
        return Accessor.getCurrent().getBasketItems().getAll(basketItemFilters, basketItemOrder);

    }

}
