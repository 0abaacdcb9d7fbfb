/*
 * Supplies the table name, column list, primary key and a factory for SpecialPromotion, so the
 * generic Finder can query tblSpecialPromotions and build instances sharing its accessor. The
 * column names are the ones SpecialPromotion.fillFromCursor looks up.
 */
package com.obtavo.model.generated;

public abstract class SpecialPromotionFinder extends com.obtavo.model.Finder<com.obtavo.model.SpecialPromotion>{
	public SpecialPromotionFinder(com.obtavo.model.Accessor accessor) {
		super(accessor);
	}
	public String getTableName(){
		return "tblSpecialPromotions";
	}

	public String[] getColumnNames(){
		return new String[] {
			"specialPromotion_id",
			"backgroundColour" ,
			"textColour" ,
			"title" ,
			"promotionUrl" ,
			"venue_id" ,
			"removed" ,
			"createdTime" ,
			"modifiedTime" 
		};
	}

	public com.obtavo.model.SpecialPromotion createInstance(){
		return new com.obtavo.model.SpecialPromotion(getAccessor());
	}
	public String getPrimaryKeyColumnName(){
		return "specialPromotion_id";
	}

	public String getClassName(){
		return "SpecialPromotion";
	}

}
