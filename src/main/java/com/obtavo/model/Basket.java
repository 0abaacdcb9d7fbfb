/*
 * Basket record that counts portions and adds products. getPortionCount totals the quantities of
 * parent basket items in a course. AddPortion either raises the quantity of a matching plain item
 * or inserts a new BasketItem, within one transaction on the writable database.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;

import java.util.Date;

public class Basket extends com.obtavo.model.generated.Basket
{
	public Basket(Accessor Accessor)
	{
		super(Accessor);
	}

	/**
	 * Sums the quantities of the parent items that Accessor.getCurrent() returns for the course;
	 * this basket's id is not passed to the query. Example: quantities 2 and 1 give 3.
	 */
	public int getPortionCount(Course course)
	{
		int portionCount = 0;
		
		for (BasketItem oBasketItem : Accessor.getCurrent().getBasketItems().getParentBasketItems(course))
		{
			portionCount += oBasketItem.getQuantity();
		}
		
		return portionCount;
	}

	/**
	 * A value of -1 in ParentBasketItemId or ChoiceId means none, and the matching setter is
	 * skipped. On any exception the error is logged, nothing commits, and the method still returns
	 * whatever oBasketItem holds, which may be null or unsaved.
	 */
	public BasketItem AddPortion(long MenuId, long ProductId, long ProductDisplayRecord, long PortionTypeId, int Amount, long CourseId, boolean isAddedToBasket, long ParentBasketItemId, long ChoiceId, boolean HasChoices)
	{
		final long BasketId = getId();

		BasketItem oBasketItem = null;
		Accessor oAccessor = Accessor.getCurrent();
		SQLiteDatabase database = oAccessor.getWritableDatabase();
		try
		{			
			database.beginTransaction();

			// A plain portion already in the basket is merged into the existing item
			boolean isPortionViaCombine = (ParentBasketItemId == -1 && HasChoices == false && isAddedToBasket == true);
			
			if(isPortionViaCombine)
			{
				// The match covers product, portion type, menu, course, basket, display record and
				// the added and not-removed flags, so a difference in any of these gives a
				// separate item.
				ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();    			
				filters.add( new Filter("product_id", Operator.Equal, ProductId) );
				filters.add( new Filter("portionType_id", Operator.Equal, PortionTypeId) );
				filters.add( new Filter("menu_id", Operator.Equal, MenuId) );
				filters.add( new Filter("course_id", Operator.Equal, CourseId) );
				filters.add( new Filter("basket_id", Operator.Equal, BasketId) );
				filters.add( new Filter("addedToBasket", Operator.Equal, true) );
				filters.add( new Filter("productDisplayRecord_id", Operator.Equal, ProductDisplayRecord) );
				filters.add( new Filter("removed", Operator.Equal, false) );
				
				oBasketItem = getAccessor().getBasketItems().filters(filters).getFirst(filters);
			}
			
			// A null result and a result not loaded from the database both count as no match.
			if(oBasketItem == null || !oBasketItem.isFromDatabase())
			{
				oBasketItem = Accessor.getCurrent().getBasketItems().createInstance();
				oBasketItem.setProductId(ProductId);
				oBasketItem.setPortionTypeId(PortionTypeId);
				oBasketItem.setMenuId(MenuId);
				oBasketItem.setCourseId(CourseId);
				oBasketItem.setBasketId(BasketId);
				oBasketItem.setAddedToBasket(isAddedToBasket); 
				oBasketItem.setProductDisplayRecordId(ProductDisplayRecord);
					
				oBasketItem.setQuantity((long)Amount);

				if(ParentBasketItemId != -1)
					oBasketItem.setParentOfChoiceBasketItemId(ParentBasketItemId);
				
				oBasketItem.setCreatedTime(new Date()); 
				oBasketItem.setModifiedTime(new Date());
				
				if(ChoiceId != -1)
					oBasketItem.setChoiceId(ChoiceId); 

				// The reference is replaced by whatever insertBasketItem returns.
				oBasketItem = oBasketItem.insertBasketItem(database);
			}
			else
			{
				// A null stored quantity counts as 0; for example, a stored 3 plus an Amount of 2
				// stores 5.
				long OldAmount =  oBasketItem.getQuantity() == null ? 0 : oBasketItem.getQuantity();
				long NewAmount = OldAmount + Amount;
				oBasketItem.setQuantity(NewAmount);
				oBasketItem.setModifiedTime(new Date());
				oBasketItem.update(database);
			}

			database.setTransactionSuccessful();
		}
		catch (Exception ex)
		{
			Log.e("TXD/API", "Cannot add portion to basket", ex);
		}
		finally
		{
			database.endTransaction();
		}
			
		return oBasketItem;
	}	
}
