/*
 * Supplies the table tblLoyaltyCards, its six columns, the loyaltyCard_id key and LoyaltyCard
 * creation to the base Finder, which builds and runs the queries, and new cards share this
 * finder's accessor.
 */
package com.obtavo.model.generated;

/**
 * This finder is used to find LoyaltyCard objects
 */
public abstract class LoyaltyCardFinder extends com.obtavo.model.Finder<com.obtavo.model.LoyaltyCard> {
	public LoyaltyCardFinder(com.obtavo.model.Accessor accessor) {
		super(accessor);
	}

	public String getTableName() {
		return "tblLoyaltyCards";
	}

	public String[] getColumnNames() {
		return new String[] {"loyaltyCard_id", "cardName", "cardNumber", "removed", "createdTime", "modifiedTime" };
	}

	public com.obtavo.model.LoyaltyCard createInstance() {
		return new com.obtavo.model.LoyaltyCard(getAccessor());
	}

    public String getPrimaryKeyColumnName() {
        return "loyaltyCard_id";
    }

    public String getClassName() {
        return "LoyaltyCard";
    }
}
