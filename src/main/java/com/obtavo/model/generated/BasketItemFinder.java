/*
 * Describes tblBasketItems for the generic Finder: the table name, its sixteen columns with
 * basketItem_id as the key, and a factory that creates BasketItem objects bound to this finder's
 * accessor.
 */
package com.obtavo.model.generated;

public abstract class BasketItemFinder extends com.obtavo.model.Finder<com.obtavo.model.BasketItem> {

	public BasketItemFinder(com.obtavo.model.Accessor accessor) {
		super(accessor);
	}

	public String getTableName() { return "tblBasketItems"; }

	public String[] getColumnNames() {
		// Same order as the INSERT column list in BasketItem. A new array is built on every call.
		String[] names = { "basketItem_id", "basket_id", "portionType_id", "menu_id", "portionChoiceGroup_id", "quantity", "priority", "product_id", "parentOfChoiceBasketItem_id", "removed", "createdTime", "modifiedTime", "addedToBasket", "course_id", "productDisplayRecord_id", "choice_id" };
		return names;
	}

	public com.obtavo.model.BasketItem createInstance() {
		return new com.obtavo.model.BasketItem( getAccessor() );
	}

	public String getPrimaryKeyColumnName() {
		return "basketItem_id";
	}

	public String getClassName() {
		return "BasketItem";
	}

}
