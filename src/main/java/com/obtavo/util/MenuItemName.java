package com.obtavo.util;

/**
 * The sections of a venue's navigation drawer, in drawer order.
 */
public enum MenuItemName {
	SIGNUP,
	LOYALTY,
	FAVOURITE_VENUES,
	PREVIOUS_ORDERS,
	VENUE_TITLE,
	HOME,
	LATEST_OFFERS,
	ORDER_FOOD,
	OPENING_TIMES,
	FEEDBACK,
	PROMO,
	ABOUT_VENUE,
	APP_NAME,
	NEARBY_VENUES,
	ALL_VENUES,
	ABOUT_APP
}
