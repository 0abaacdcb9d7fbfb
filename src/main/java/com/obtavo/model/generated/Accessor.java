/*
 * Keeps one SQLite helper that declares the local schema in code, brings the on-device database up
 * to that schema, and keeps it in step with a remote server over HTTP. init must run before
 * getCurrent. getSchema builds the table list once, and upgradeSchema, run from onCreate and
 * onUpgrade, creates any missing table and adds any missing column. Per-entity finders are created
 * lazily and shared, and getObjectFinder picks one by class name. trySync and tryPostJson post
 * under mServerLock and pass the JSON reply to syncDatabaseWithJson, which applies New, Updated
 * and Removed diffs per class in one transaction and then advances the last sync date kept in the
 * default shared preferences, the date that every server URL sends back as lastModified.
 */
package com.obtavo.model.generated;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.obtavo.sql.schema.SqlColumn;
import com.obtavo.sql.schema.SqlTable;
import com.obtavo.sql.schema.SqlTableCollection;
import com.obtavo.util.Http;
import com.obtavo.util.TryResult;
import com.obtavo.util.Util;

import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the model-layer Accessor: it holds the schema, the database handle, the finders and the
 * sync logic, while init and the finders work with the subclass type com.obtavo.model.Accessor,
 * which is what gets instantiated.
 */
public class Accessor extends SQLiteOpenHelper
{
	/**
	 * Shared-preferences key under which setLastSyncDate stores the formatted date and
	 * getLastSyncDate reads it back.
	 */
	private static final String _LAST_SYNC_DATE_KEY = "AutoGenSync_LastSyncDate";
	/**
	 * Version handed to SQLiteOpenHelper. Raising it makes the platform call onUpgrade, which only
	 * reconciles tables and columns against getSchema, so the number itself never selects a
	 * migration step.
	 */
	private static int _DB_CURRENTVERSION = 18;
	/**
	 * Process-wide instance set by init and returned by getCurrent; it stays null until init runs.
	 */
	private static com.obtavo.model.Accessor mInstance = null;
	/**
	 * Schema cache filled on the first getSchema call and shared by every later caller.
	 */
	private static SqlTableCollection mSchema = null;
	/**
	 * Handle cached by getDatabase; syncDatabaseWithJson calls getWritableDatabase directly
	 * instead.
	 */
	protected SQLiteDatabase mDatabase = null;
	/**
	 * Monitor that trySync and tryPostJson hold for the whole HTTP round trip plus local apply, so
	 * two of those never interleave their writes or their last-sync-date updates.
	 */
	protected Object mServerLock = new Object();
	/**
	 * One lazily created finder per entity type, each built by its getter below with this accessor
	 * and then reused for the life of the instance.
	 */
	protected com.obtavo.model.AreaTableFinder mAreaTableFinder = null;
	protected com.obtavo.model.BasketItemFinder mBasketItemFinder = null;
	protected com.obtavo.model.BasketFinder mBasketFinder = null;
	protected com.obtavo.model.ChoiceGroupFinder mChoiceGroupFinder = null;
	protected com.obtavo.model.ChoiceFinder mChoiceFinder = null;
	protected com.obtavo.model.CourseFinder mCourseFinder = null;
	protected com.obtavo.model.DisplayRecordFinder mDisplayRecordFinder = null;
	protected com.obtavo.model.HomePageBannerFinder mHomePageBannerFinder = null;
	protected com.obtavo.model.LoyaltyCardFinder mLoyaltyCardFinder = null;
	protected com.obtavo.model.MenuDisplayGroupFinder mMenuDisplayGroupFinder = null;
	protected com.obtavo.model.MenuDisplayItemChoiceFinder mMenuDisplayItemChoiceFinder = null;
	protected com.obtavo.model.MenuDisplayItemFinder mMenuDisplayItemFinder = null;
	protected com.obtavo.model.MenuFinder mMenuFinder = null;
	protected com.obtavo.model.OfferFinder mOfferFinder = null;
	protected com.obtavo.model.OpeningTimeFinder mOpeningTimeFinder = null;
	protected com.obtavo.model.PortionChoiceGroupFinder mPortionChoiceGroupFinder = null;
	protected com.obtavo.model.PortionFinder mPortionFinder = null;
	protected com.obtavo.model.ProductDivisionFinder mProductDivisionFinder = null;
	protected com.obtavo.model.ProductFinder mProductFinder = null;
	protected com.obtavo.model.SalesAreaFinder mSalesAreaFinder = null;
	protected com.obtavo.model.SettingStoreFinder mSettingStoreFinder = null;
	protected com.obtavo.model.SpecialPromotionFinder mSpecialPromotionFinder = null;
	protected com.obtavo.model.VenuePhotoFinder mVenuePhotoFinder = null;
	protected com.obtavo.model.VenueFinder mVenueFinder = null;

	/**
	 * Context given to the constructor; getLastSyncDate and setLastSyncDate use it to reach the
	 * default shared preferences.
	 */
	protected Context mContext;
	
	/**
	 * Base server address that getSyncUrl, getPostUrl and getActionUrl extend with a relative
	 * path.
	 */
	public String getSyncServerUrl()
	{
		String url = "http://VenuesApp";
		// Ensures a trailing slash so the relative paths join correctly; the literal above has
		// none, so "/" is appended and the method returns the base plus "/".
		if (!url.endsWith("/"))
		{
			url = url + "/";
		}
		return url;
	}

	/**
	 * URL for a full pull: base, the sync path, and the encoded last sync date. It is rebuilt on
	 * each call, so it reflects whatever date the last successful sync stored.
	 */
	public String getSyncUrl()
	{
		StringBuffer url = new StringBuffer();
		url.append(getSyncServerUrl());
		url.append("smartphonesync/sync?lastModified=");
		url.append(getLastModifiedQueryStringParameter());
		
		return url.toString();
	}
	
	/**
	 * URL that tryPostJson posts to; same shape as getSyncUrl with the post path.
	 */
	public String getPostUrl()
	{
		StringBuffer url = new StringBuffer();
		url.append(getSyncServerUrl());
		url.append("smartphonesync/post?lastModified=");
		url.append(getLastModifiedQueryStringParameter());
		
		return url.toString();
	}
	
	/**
	 * URL that tryAction posts to; same shape as getSyncUrl with the action path.
	 */
	public String getActionUrl()
	{
		StringBuffer url = new StringBuffer();
		url.append(getSyncServerUrl());
		url.append("smartphonesync/action?lastModified=");
		url.append(getLastModifiedQueryStringParameter());
		
		return url.toString();
	}

	/**
	 * Formats the stored last sync date with Util.getDateFormat and URL-encodes it, so any
	 * reserved characters the format produces are escaped in the query string. The same format
	 * parses the LastModified reply and the stored preference, so all three must agree.
	 */
	protected String getLastModifiedQueryStringParameter()
	{
		return URLEncoder.encode(Util.getDateFormat().format(getLastSyncDate()));
	}

	public synchronized static SqlTableCollection getSchema()
	{
		// Built once; later calls skip straight to the return.
		if (mSchema == null)
		{
			mSchema = new SqlTableCollection();

			SqlTable areaTablesTable = new SqlTable("tblAreaTables");
			areaTablesTable.addColumn(new SqlColumn("areaTable_id", "INTEGER", true, true));
			areaTablesTable.addColumn(new SqlColumn("salesArea_id", "INTEGER", false, false));
			areaTablesTable.addColumn(new SqlColumn("tableNumber", "INTEGER", false, false));
			areaTablesTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			areaTablesTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			areaTablesTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			// Tables are registered in this order, and upgradeSchema walks the collection in the
			// same order when creating tables.
			mSchema.add(areaTablesTable);

			SqlTable basketItemsTable = new SqlTable("tblBasketItems");
			basketItemsTable.addColumn(new SqlColumn("basketItem_id", "INTEGER", true, true));
			basketItemsTable.addColumn(new SqlColumn("basket_id", "INTEGER", false, false));
			basketItemsTable.addColumn(new SqlColumn("portionType_id", "INTEGER", false, false));
			basketItemsTable.addColumn(new SqlColumn("menu_id", "INTEGER", false, false));
			basketItemsTable.addColumn(new SqlColumn("portionChoiceGroup_id", "INTEGER", false, false));
			basketItemsTable.addColumn(new SqlColumn("quantity", "INTEGER", false, false));
			basketItemsTable.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			basketItemsTable.addColumn(new SqlColumn("product_id", "INTEGER", false, false));
			basketItemsTable.addColumn(new SqlColumn("parentOfChoiceBasketItem_id", "INTEGER", false, false));
			basketItemsTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			basketItemsTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			basketItemsTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			basketItemsTable.addColumn(new SqlColumn("addedToBasket", "INTEGER", false, false));
			basketItemsTable.addColumn(new SqlColumn("course_id", "INTEGER", false, false));
			basketItemsTable.addColumn(new SqlColumn("productDisplayRecord_id", "INTEGER", false, false));
			basketItemsTable.addColumn(new SqlColumn("choice_id", "INTEGER", false, false));
			mSchema.add(basketItemsTable);

			SqlTable basketsTable = new SqlTable("tblBaskets");
			basketsTable.addColumn(new SqlColumn("basket_id", "INTEGER", true, true));
			basketsTable.addColumn(new SqlColumn("areaTable_id", "INTEGER", false, false));
			basketsTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			basketsTable.addColumn(new SqlColumn("salesArea_id", "INTEGER", false, false));
			basketsTable.addColumn(new SqlColumn("tableName", "TEXT", false, false));
			basketsTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			basketsTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(basketsTable);

			SqlTable choiceGroupsTable = new SqlTable("tblChoiceGroups");
			choiceGroupsTable.addColumn(new SqlColumn("choiceGroup_id", "INTEGER", true, true));
			choiceGroupsTable.addColumn(new SqlColumn("name", "TEXT", false, false));
			choiceGroupsTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			choiceGroupsTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			choiceGroupsTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(choiceGroupsTable);

			SqlTable choicesTable = new SqlTable("tblChoices");
			choicesTable.addColumn(new SqlColumn("choice_id", "INTEGER", true, true));
			choicesTable.addColumn(new SqlColumn("choiceGroup_id", "INTEGER", false, false));
			choicesTable.addColumn(new SqlColumn("product_id", "INTEGER", false, false));
			choicesTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			choicesTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			choicesTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			choicesTable.addColumn(new SqlColumn("productDisplayRecord_id", "INTEGER", false, false));
			choicesTable.addColumn(new SqlColumn("choiceGroupDisplayRecord_id", "INTEGER", false, false));
			mSchema.add(choicesTable);

			SqlTable coursesTable = new SqlTable("tblCourses");
			coursesTable.addColumn(new SqlColumn("course_id", "INTEGER", true, true));
			coursesTable.addColumn(new SqlColumn("displayName", "TEXT", false, false));
			coursesTable.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			coursesTable.addColumn(new SqlColumn("salesArea_id", "INTEGER", false, false));
			coursesTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			coursesTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			coursesTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(coursesTable);

			SqlTable displayRecordsTable = new SqlTable("tblDisplayRecords");
			displayRecordsTable.addColumn(new SqlColumn("displayRecord_id", "INTEGER", true, true));
			displayRecordsTable.addColumn(new SqlColumn("name", "TEXT", false, false));
			displayRecordsTable.addColumn(new SqlColumn("description", "TEXT", false, false));
			displayRecordsTable.addColumn(new SqlColumn("imageUrl", "TEXT", false, false));
			displayRecordsTable.addColumn(new SqlColumn("product_id", "INTEGER", false, false));
			displayRecordsTable.addColumn(new SqlColumn("choice_id", "INTEGER", false, false));
			displayRecordsTable.addColumn(new SqlColumn("choiceGroup_id", "INTEGER", false, false));
			displayRecordsTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			displayRecordsTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			displayRecordsTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(displayRecordsTable);

			SqlTable homePageBannersTable = new SqlTable("tblHomePageBanners");
			homePageBannersTable.addColumn(new SqlColumn("homePageBanner_id", "INTEGER", true, true));
			homePageBannersTable.addColumn(new SqlColumn("title", "TEXT", false, false));
			homePageBannersTable.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			homePageBannersTable.addColumn(new SqlColumn("imageUrl", "TEXT", false, false));
			homePageBannersTable.addColumn(new SqlColumn("venue_id", "INTEGER", false, false));
			homePageBannersTable.addColumn(new SqlColumn("destinationUrl", "TEXT", false, false));
			homePageBannersTable.addColumn(new SqlColumn("showLabel", "INTEGER", false, false));
			homePageBannersTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			homePageBannersTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			homePageBannersTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(homePageBannersTable);

			SqlTable loyaltyCardsTable = new SqlTable("tblLoyaltyCards");
			loyaltyCardsTable.addColumn(new SqlColumn("loyaltyCard_id", "INTEGER", true, true));
			loyaltyCardsTable.addColumn(new SqlColumn("cardName", "TEXT", false, false));
			loyaltyCardsTable.addColumn(new SqlColumn("cardNumber", "TEXT", false, false));
			loyaltyCardsTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			loyaltyCardsTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			loyaltyCardsTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(loyaltyCardsTable);

			SqlTable menuDisplayGroupsTable = new SqlTable("tblMenuDisplayGroups");
			menuDisplayGroupsTable.addColumn(new SqlColumn("menuDisplayGroup_id", "INTEGER", true, true));
			menuDisplayGroupsTable.addColumn(new SqlColumn("groupName", "TEXT", false, false));
			menuDisplayGroupsTable.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			menuDisplayGroupsTable.addColumn(new SqlColumn("menu_id", "INTEGER", false, false));
			menuDisplayGroupsTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			menuDisplayGroupsTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			menuDisplayGroupsTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(menuDisplayGroupsTable);

			SqlTable menuDisplayItemChoicesTable = new SqlTable("tblMenuDisplayItemChoices");
			menuDisplayItemChoicesTable.addColumn(new SqlColumn("menuDisplayItemChoice_id", "INTEGER", true, true));
			menuDisplayItemChoicesTable.addColumn(new SqlColumn("menuDisplayItem_id", "INTEGER", false, false));
			menuDisplayItemChoicesTable.addColumn(new SqlColumn("product_id", "INTEGER", false, false));
			menuDisplayItemChoicesTable.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			menuDisplayItemChoicesTable.addColumn(new SqlColumn("productDisplayRecord_id", "INTEGER", false, false));
			menuDisplayItemChoicesTable.addColumn(new SqlColumn("choiceDisplayRecord_id", "INTEGER", false, false));
			menuDisplayItemChoicesTable.addColumn(new SqlColumn("choice_id", "INTEGER", false, false));
			menuDisplayItemChoicesTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			menuDisplayItemChoicesTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			menuDisplayItemChoicesTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(menuDisplayItemChoicesTable);

			SqlTable menuDisplayItemsTable = new SqlTable("tblMenuDisplayItems");
			menuDisplayItemsTable.addColumn(new SqlColumn("menuDisplayItem_id", "INTEGER", true, true));
			menuDisplayItemsTable.addColumn(new SqlColumn("group_id", "INTEGER", false, false));
			menuDisplayItemsTable.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			menuDisplayItemsTable.addColumn(new SqlColumn("itemImageUrl", "TEXT", false, false));
			menuDisplayItemsTable.addColumn(new SqlColumn("subHeaderText", "TEXT", false, false));
			menuDisplayItemsTable.addColumn(new SqlColumn("plainText", "TEXT", false, false));
			menuDisplayItemsTable.addColumn(new SqlColumn("product_id", "INTEGER", false, false));
			menuDisplayItemsTable.addColumn(new SqlColumn("productDefaultPortionType_id", "INTEGER", false, false));
			menuDisplayItemsTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			menuDisplayItemsTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			menuDisplayItemsTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			menuDisplayItemsTable.addColumn(new SqlColumn("productDisplayRecord_id", "INTEGER", false, false));
			menuDisplayItemsTable.addColumn(new SqlColumn("itemType", "TEXT", false, false));
			mSchema.add(menuDisplayItemsTable);

			SqlTable menusTable = new SqlTable("tblMenus");
			menusTable.addColumn(new SqlColumn("menu_id", "INTEGER", true, true));
			menusTable.addColumn(new SqlColumn("name", "TEXT", false, false));
			menusTable.addColumn(new SqlColumn("description", "TEXT", false, false));
			menusTable.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			menusTable.addColumn(new SqlColumn("canOrder", "INTEGER", false, false));
			menusTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			menusTable.addColumn(new SqlColumn("lastModifiedTime", "INTEGER", false, false));
			menusTable.addColumn(new SqlColumn("imageUrl", "TEXT", false, false));
			menusTable.addColumn(new SqlColumn("showLabel", "INTEGER", false, false));
			menusTable.addColumn(new SqlColumn("salesArea_id", "INTEGER", false, false));
			menusTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			menusTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(menusTable);

			SqlTable offersTable = new SqlTable("tblOffers");
			offersTable.addColumn(new SqlColumn("offer_id", "INTEGER", true, true));
			offersTable.addColumn(new SqlColumn("title", "TEXT", false, false));
			offersTable.addColumn(new SqlColumn("imageUrl", "TEXT", false, false));
			offersTable.addColumn(new SqlColumn("startTime", "INTEGER", false, false));
			offersTable.addColumn(new SqlColumn("endTime", "INTEGER", false, false));
			offersTable.addColumn(new SqlColumn("entityCode", "TEXT", false, false));
			offersTable.addColumn(new SqlColumn("priority", "INTEGER", false, false));
			offersTable.addColumn(new SqlColumn("showLabel", "INTEGER", false, false));
			offersTable.addColumn(new SqlColumn("venue_id", "INTEGER", false, false));
			offersTable.addColumn(new SqlColumn("description", "TEXT", false, false));
			offersTable.addColumn(new SqlColumn("terms", "TEXT", false, false));
			offersTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			offersTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			offersTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(offersTable);

			SqlTable openingTimesTable = new SqlTable("tblOpeningTimes");
			openingTimesTable.addColumn(new SqlColumn("openingTime_id", "INTEGER", true, true));
			openingTimesTable.addColumn(new SqlColumn("shortLabel", "TEXT", false, false));
			openingTimesTable.addColumn(new SqlColumn("openingTime", "INTEGER", false, false));
			openingTimesTable.addColumn(new SqlColumn("closingTime", "INTEGER", false, false));
			openingTimesTable.addColumn(new SqlColumn("isClosed", "INTEGER", false, false));
			openingTimesTable.addColumn(new SqlColumn("isSpecialDate", "INTEGER", false, false));
			openingTimesTable.addColumn(new SqlColumn("venue_id", "INTEGER", false, false));
			openingTimesTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			openingTimesTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			openingTimesTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(openingTimesTable);

			SqlTable portionChoiceGroupsTable = new SqlTable("tblPortionChoiceGroups");
			portionChoiceGroupsTable.addColumn(new SqlColumn("portionChoiceGroup_id", "INTEGER", true, true));
			portionChoiceGroupsTable.addColumn(new SqlColumn("portionType_id", "INTEGER", false, false));
			portionChoiceGroupsTable.addColumn(new SqlColumn("choiceGroup_id", "INTEGER", false, false));
			portionChoiceGroupsTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			portionChoiceGroupsTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			portionChoiceGroupsTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			portionChoiceGroupsTable.addColumn(new SqlColumn("displayRecord_id", "INTEGER", false, false));
			portionChoiceGroupsTable.addColumn(new SqlColumn("product_id", "INTEGER", false, false));
			mSchema.add(portionChoiceGroupsTable);

			SqlTable portionsTable = new SqlTable("tblPortions");
			portionsTable.addColumn(new SqlColumn("portion_id", "INTEGER", true, true));
			portionsTable.addColumn(new SqlColumn("name", "TEXT", false, false));
			// price and supplementPrice are the only REAL columns, so prices are stored as
			// floating point while flags and times use INTEGER.
			portionsTable.addColumn(new SqlColumn("supplementPrice", "REAL", false, false));
			portionsTable.addColumn(new SqlColumn("price", "REAL", false, false));
			portionsTable.addColumn(new SqlColumn("product_id", "INTEGER", false, false));
			portionsTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			portionsTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			portionsTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			portionsTable.addColumn(new SqlColumn("displayRecord_id", "INTEGER", false, false));
			portionsTable.addColumn(new SqlColumn("portionType_id", "INTEGER", false, false));
			mSchema.add(portionsTable);

			SqlTable productDivisionsTable = new SqlTable("tblProductDivisions");
			productDivisionsTable.addColumn(new SqlColumn("productDivision_id", "INTEGER", true, true));
			productDivisionsTable.addColumn(new SqlColumn("canPayOnBarAccount", "INTEGER", false, false));
			productDivisionsTable.addColumn(new SqlColumn("canSaveOnBarAccount", "INTEGER", false, false));
			productDivisionsTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			productDivisionsTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			productDivisionsTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(productDivisionsTable);

			SqlTable productsTable = new SqlTable("tblProducts");
			productsTable.addColumn(new SqlColumn("product_id", "INTEGER", true, true));
			productsTable.addColumn(new SqlColumn("eposName", "TEXT", false, false));
			productsTable.addColumn(new SqlColumn("division_id", "INTEGER", false, false));
			productsTable.addColumn(new SqlColumn("defaultCourse_id", "INTEGER", false, false));
			productsTable.addColumn(new SqlColumn("name", "TEXT", false, false));
			productsTable.addColumn(new SqlColumn("description", "TEXT", false, false));
			productsTable.addColumn(new SqlColumn("showCourseDialog", "INTEGER", false, false));
			productsTable.addColumn(new SqlColumn("isOutOfStock", "INTEGER", false, false));
			productsTable.addColumn(new SqlColumn("minAge", "INTEGER", false, false));
			productsTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			productsTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			productsTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(productsTable);

			SqlTable salesAreasTable = new SqlTable("tblSalesAreas");
			salesAreasTable.addColumn(new SqlColumn("salesArea_id", "INTEGER", true, true));
			salesAreasTable.addColumn(new SqlColumn("name", "TEXT", false, false));
			salesAreasTable.addColumn(new SqlColumn("venue_id", "INTEGER", false, false));
			salesAreasTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			salesAreasTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			salesAreasTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(salesAreasTable);

			SqlTable settingStoresTable = new SqlTable("tblSettingStores");
			settingStoresTable.addColumn(new SqlColumn("settingStore_id", "INTEGER", true, true));
			settingStoresTable.addColumn(new SqlColumn("objectName", "TEXT", false, false));
			settingStoresTable.addColumn(new SqlColumn("objectId", "INTEGER", false, false));
			settingStoresTable.addColumn(new SqlColumn("settingGroup", "TEXT", false, false));
			settingStoresTable.addColumn(new SqlColumn("settingValue", "TEXT", false, false));
			settingStoresTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			settingStoresTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			settingStoresTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(settingStoresTable);

			SqlTable specialPromotionsTable = new SqlTable("tblSpecialPromotions");
			specialPromotionsTable.addColumn(new SqlColumn("specialPromotion_id", "INTEGER", true, true));
			specialPromotionsTable.addColumn(new SqlColumn("backgroundColour", "TEXT", false, false));
			specialPromotionsTable.addColumn(new SqlColumn("textColour", "TEXT", false, false));
			specialPromotionsTable.addColumn(new SqlColumn("title", "TEXT", false, false));
			specialPromotionsTable.addColumn(new SqlColumn("promotionUrl", "TEXT", false, false));
			specialPromotionsTable.addColumn(new SqlColumn("venue_id", "INTEGER", false, false));
			specialPromotionsTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			specialPromotionsTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			specialPromotionsTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(specialPromotionsTable);

			SqlTable venuePhotosTable = new SqlTable("tblVenuePhotos");
			venuePhotosTable.addColumn(new SqlColumn("venuePhoto_id", "INTEGER", true, true));
			venuePhotosTable.addColumn(new SqlColumn("photoUrl", "TEXT", false, false));
			venuePhotosTable.addColumn(new SqlColumn("venue_id", "INTEGER", false, false));
			venuePhotosTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			venuePhotosTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			venuePhotosTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			mSchema.add(venuePhotosTable);

			SqlTable venuesTable = new SqlTable("tblVenues");
			venuesTable.addColumn(new SqlColumn("venue_id", "INTEGER", true, true));
			venuesTable.addColumn(new SqlColumn("name", "TEXT", false, false));
			venuesTable.addColumn(new SqlColumn("addressLine1", "TEXT", false, false));
			venuesTable.addColumn(new SqlColumn("addressLine2", "TEXT", false, false));
			venuesTable.addColumn(new SqlColumn("addressLine3", "TEXT", false, false));
			venuesTable.addColumn(new SqlColumn("town", "TEXT", false, false));
			venuesTable.addColumn(new SqlColumn("county", "TEXT", false, false));
			venuesTable.addColumn(new SqlColumn("postcode", "TEXT", false, false));
			venuesTable.addColumn(new SqlColumn("bookmarkedDate", "INTEGER", false, false));
			venuesTable.addColumn(new SqlColumn("aboutText", "TEXT", false, false));
			venuesTable.addColumn(new SqlColumn("canOrderFood", "INTEGER", false, false));
			venuesTable.addColumn(new SqlColumn("emailAddress", "TEXT", false, false));
			venuesTable.addColumn(new SqlColumn("feedbackUrl", "TEXT", false, false));
			venuesTable.addColumn(new SqlColumn("latitude", "", false, false));
			venuesTable.addColumn(new SqlColumn("longitude", "", false, false));
			venuesTable.addColumn(new SqlColumn("managerName", "TEXT", false, false));
			venuesTable.addColumn(new SqlColumn("telephoneNumber", "TEXT", false, false));
			venuesTable.addColumn(new SqlColumn("url", "TEXT", false, false));
			venuesTable.addColumn(new SqlColumn("referenceLocation", "TEXT", false, false));
			venuesTable.addColumn(new SqlColumn("headerImageUrl", "TEXT", false, false));
			venuesTable.addColumn(new SqlColumn("removed", "INTEGER", false, false));
			venuesTable.addColumn(new SqlColumn("createdTime", "INTEGER", false, false));
			venuesTable.addColumn(new SqlColumn("modifiedTime", "INTEGER", false, false));
			venuesTable.addColumn(new SqlColumn("isFavourite", "INTEGER", false, false));
			venuesTable.addColumn(new SqlColumn("lastLoadedBannersTime", "INTEGER", false, false));
			venuesTable.addColumn(new SqlColumn("GeocodeLocation", "", false, false));
			mSchema.add(venuesTable);		}
		// The same collection object is returned on every call, so a change made to it by any
		// caller is seen by all others.
		return mSchema;
	}

	/**
	 * Synchronized static setup to call once at application start. Each call builds a fresh
	 * instance that replaces the earlier one, along with that one's finders and cached database
	 * handle.
	 */
	public synchronized static void init(Context context)
	{
		mInstance = new com.obtavo.model.Accessor(context);
	}

	/**
	 * Returns the instance from init, or throws IllegalStateException if init has not run yet.
	 */
	public static com.obtavo.model.Accessor getCurrent()
	{
		if (mInstance == null)
		{
			throw new IllegalStateException("Accessor.init must be called before Accessor.getCurrent. Have you called Accessor.init in your applications onCreate?");
		}
		return mInstance;
	}

	/**
	 * SQLiteOpenHelper opens nothing here; the file is opened and onCreate or onUpgrade run on the
	 * first getWritableDatabase or getReadableDatabase call. The null argument selects the default
	 * cursor factory.
	 */
	protected Accessor(Context context)
	{
		super(context, "Database", null, _DB_CURRENTVERSION);
		mContext = context;
	}
	
	/**
	 * Callers that write through the server outside this class can synchronize on this same object
	 * to stay ordered with trySync and tryPostJson.
	 */
	public Object getServerLock()
	{
		return mServerLock;
	}

	/**
	 * Synchronized so concurrent first callers share one handle. The first call opens the writable
	 * database, which may run onCreate or onUpgrade.
	 */
	public synchronized SQLiteDatabase getDatabase()
	{
		if (mDatabase == null)
		{
			mDatabase = getWritableDatabase();
		}
		return mDatabase;
	}

	/**
	 * Lazy getter: the first call builds the finder around this accessor, and later calls return
	 * that same finder. Each entity getter below follows this pattern.
	 */
	public com.obtavo.model.AreaTableFinder getAreaTables()
	{
		if (mAreaTableFinder == null)
		{
			mAreaTableFinder = new com.obtavo.model.AreaTableFinder((com.obtavo.model.Accessor)this);
		}
		return mAreaTableFinder;
	}

	public com.obtavo.model.BasketItemFinder getBasketItems()
	{
		if (mBasketItemFinder == null)
		{
			mBasketItemFinder = new com.obtavo.model.BasketItemFinder((com.obtavo.model.Accessor)this);
		}
		return mBasketItemFinder;
	}

	public com.obtavo.model.BasketFinder getBaskets()
	{
		if (mBasketFinder == null)
		{
			mBasketFinder = new com.obtavo.model.BasketFinder((com.obtavo.model.Accessor)this);
		}
		return mBasketFinder;
	}

	public com.obtavo.model.ChoiceGroupFinder getChoiceGroups()
	{
		if (mChoiceGroupFinder == null)
		{
			mChoiceGroupFinder = new com.obtavo.model.ChoiceGroupFinder((com.obtavo.model.Accessor)this);
		}
		return mChoiceGroupFinder;
	}

	public com.obtavo.model.ChoiceFinder getChoices()
	{
		if (mChoiceFinder == null)
		{
			mChoiceFinder = new com.obtavo.model.ChoiceFinder((com.obtavo.model.Accessor)this);
		}
		return mChoiceFinder;
	}

	public com.obtavo.model.CourseFinder getCourses()
	{
		if (mCourseFinder == null)
		{
			mCourseFinder = new com.obtavo.model.CourseFinder((com.obtavo.model.Accessor)this);
		}
		return mCourseFinder;
	}

	public com.obtavo.model.DisplayRecordFinder getDisplayRecords()
	{
		if (mDisplayRecordFinder == null)
		{
			mDisplayRecordFinder = new com.obtavo.model.DisplayRecordFinder((com.obtavo.model.Accessor)this);
		}
		return mDisplayRecordFinder;
	}

	public com.obtavo.model.HomePageBannerFinder getHomePageBanners()
	{
		if (mHomePageBannerFinder == null)
		{
			mHomePageBannerFinder = new com.obtavo.model.HomePageBannerFinder((com.obtavo.model.Accessor)this);
		}
		return mHomePageBannerFinder;
	}

	public com.obtavo.model.LoyaltyCardFinder getLoyaltyCards()
	{
		if (mLoyaltyCardFinder == null)
		{
			mLoyaltyCardFinder = new com.obtavo.model.LoyaltyCardFinder((com.obtavo.model.Accessor)this);
		}
		return mLoyaltyCardFinder;
	}

	public com.obtavo.model.MenuDisplayGroupFinder getMenuDisplayGroups()
	{
		if (mMenuDisplayGroupFinder == null)
		{
			mMenuDisplayGroupFinder = new com.obtavo.model.MenuDisplayGroupFinder((com.obtavo.model.Accessor)this);
		}
		return mMenuDisplayGroupFinder;
	}

	public com.obtavo.model.MenuDisplayItemChoiceFinder getMenuDisplayItemChoices()
	{
		if (mMenuDisplayItemChoiceFinder == null)
		{
			mMenuDisplayItemChoiceFinder = new com.obtavo.model.MenuDisplayItemChoiceFinder((com.obtavo.model.Accessor)this);
		}
		return mMenuDisplayItemChoiceFinder;
	}

	public com.obtavo.model.MenuDisplayItemFinder getMenuDisplayItems()
	{
		if (mMenuDisplayItemFinder == null)
		{
			mMenuDisplayItemFinder = new com.obtavo.model.MenuDisplayItemFinder((com.obtavo.model.Accessor)this);
		}
		return mMenuDisplayItemFinder;
	}

	public com.obtavo.model.MenuFinder getMenus()
	{
		if (mMenuFinder == null)
		{
			mMenuFinder = new com.obtavo.model.MenuFinder((com.obtavo.model.Accessor)this);
		}
		return mMenuFinder;
	}

	public com.obtavo.model.OfferFinder getOffers()
	{
		if (mOfferFinder == null)
		{
			mOfferFinder = new com.obtavo.model.OfferFinder((com.obtavo.model.Accessor)this);
		}
		return mOfferFinder;
	}

	public com.obtavo.model.OpeningTimeFinder getOpeningTimes()
	{
		if (mOpeningTimeFinder == null)
		{
			mOpeningTimeFinder = new com.obtavo.model.OpeningTimeFinder((com.obtavo.model.Accessor)this);
		}
		return mOpeningTimeFinder;
	}

	public com.obtavo.model.PortionChoiceGroupFinder getPortionChoiceGroups()
	{
		if (mPortionChoiceGroupFinder == null)
		{
			mPortionChoiceGroupFinder = new com.obtavo.model.PortionChoiceGroupFinder((com.obtavo.model.Accessor)this);
		}
		return mPortionChoiceGroupFinder;
	}

	public com.obtavo.model.PortionFinder getPortions()
	{
		if (mPortionFinder == null)
		{
			mPortionFinder = new com.obtavo.model.PortionFinder((com.obtavo.model.Accessor)this);
		}
		return mPortionFinder;
	}

	public com.obtavo.model.ProductDivisionFinder getProductDivisions()
	{
		if (mProductDivisionFinder == null)
		{
			mProductDivisionFinder = new com.obtavo.model.ProductDivisionFinder((com.obtavo.model.Accessor)this);
		}
		return mProductDivisionFinder;
	}

	public com.obtavo.model.ProductFinder getProducts()
	{
		if (mProductFinder == null)
		{
			mProductFinder = new com.obtavo.model.ProductFinder((com.obtavo.model.Accessor)this);
		}
		return mProductFinder;
	}

	public com.obtavo.model.SalesAreaFinder getSalesAreas()
	{
		if (mSalesAreaFinder == null)
		{
			mSalesAreaFinder = new com.obtavo.model.SalesAreaFinder((com.obtavo.model.Accessor)this);
		}
		return mSalesAreaFinder;
	}

	public com.obtavo.model.SettingStoreFinder getSettingStores()
	{
		if (mSettingStoreFinder == null)
		{
			mSettingStoreFinder = new com.obtavo.model.SettingStoreFinder((com.obtavo.model.Accessor)this);
		}
		return mSettingStoreFinder;
	}

	public com.obtavo.model.SpecialPromotionFinder getSpecialPromotions()
	{
		if (mSpecialPromotionFinder == null)
		{
			mSpecialPromotionFinder = new com.obtavo.model.SpecialPromotionFinder((com.obtavo.model.Accessor)this);
		}
		return mSpecialPromotionFinder;
	}

	public com.obtavo.model.VenuePhotoFinder getVenuePhotos()
	{
		if (mVenuePhotoFinder == null)
		{
			mVenuePhotoFinder = new com.obtavo.model.VenuePhotoFinder((com.obtavo.model.Accessor)this);
		}
		return mVenuePhotoFinder;
	}

	public com.obtavo.model.VenueFinder getVenues()
	{
		if (mVenueFinder == null)
		{
			mVenueFinder = new com.obtavo.model.VenueFinder((com.obtavo.model.Accessor)this);
		}
		return mVenueFinder;
	}

	/**
	 * Maps an entity class name to its finder by exact, case-sensitive comparison. For example
	 * "Basket" gives getBaskets() and "basket" gives null; an unknown name also gives null, which
	 * syncDatabaseWithJson turns into an IllegalArgumentException. Because every test is a full
	 * match, "Basket" is never confused with "BasketItem", whatever the order.
	 */
	public com.obtavo.model.Finder<? extends com.obtavo.model.XsObject> getObjectFinder(String className)
	{
		return "AreaTable".contentEquals(className) ? this.getAreaTables() : "BasketItem".contentEquals(className) ? this.getBasketItems() : "Basket".contentEquals(className) ? this.getBaskets() : "ChoiceGroup".contentEquals(className) ? this.getChoiceGroups() : "Choice".contentEquals(className) ? this.getChoices() : "Course".contentEquals(className) ? this.getCourses() : "DisplayRecord".contentEquals(className) ? this.getDisplayRecords() : "HomePageBanner".contentEquals(className) ? this.getHomePageBanners() : "LoyaltyCard".contentEquals(className) ? this.getLoyaltyCards() : "MenuDisplayGroup".contentEquals(className) ? this.getMenuDisplayGroups() : "MenuDisplayItemChoice".contentEquals(className) ? this.getMenuDisplayItemChoices() : "MenuDisplayItem".contentEquals(className) ? this.getMenuDisplayItems() : "Menu".contentEquals(className) ? this.getMenus() : "Offer".contentEquals(className) ? this.getOffers() : "OpeningTime".contentEquals(className) ? this.getOpeningTimes() : "PortionChoiceGroup".contentEquals(className) ? this.getPortionChoiceGroups() : "Portion".contentEquals(className) ? this.getPortions() : "ProductDivision".contentEquals(className) ? this.getProductDivisions() : "Product".contentEquals(className) ? this.getProducts() : "SalesArea".contentEquals(className) ? this.getSalesAreas() : "SettingStore".contentEquals(className) ? this.getSettingStores() : "SpecialPromotion".contentEquals(className) ? this.getSpecialPromotions() : "VenuePhoto".contentEquals(className) ? this.getVenuePhotos() : "Venue".contentEquals(className) ? this.getVenues() : null;
	}

	/**
	 * On a new file getTables finds none of the schema tables, so upgradeSchema creates each of
	 * them.
	 */
	@Override
	public void onCreate(android.database.sqlite.SQLiteDatabase db)
	{
		upgradeSchema(db);
	}

	/**
	 * Both version numbers are ignored; the upgrade is a comparison of the live tables against
	 * getSchema, which adds only what is missing.
	 */
	@Override
	public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion)
	{
		upgradeSchema(db);
	}

	/**
	 * Additive reconciliation. A schema table absent from the file is created in full; for an
	 * existing table, each schema column it lacks is added. For example, if tblVenues exists
	 * without isFavourite, only that one column is added. Nothing in this method drops a table or
	 * column or changes a column's type, so extra live columns stay and type differences are left
	 * as they are.
	 */
	public void upgradeSchema(android.database.sqlite.SQLiteDatabase db)
	{
		SqlTableCollection schema = getSchema();
		// Reads the live layout through the db passed in rather than getTables(), because inside
		// onCreate and onUpgrade a call that opens the database again through the helper throws a
		// recursive-open IllegalStateException.
		SqlTableCollection current = getTables(db);
		for (SqlTable schemaTable : schema)
		{
			// Matches by table name only; column presence is then checked name by name.
			SqlTable dbTable = current.getByName(schemaTable.getName());
			if (dbTable == null)
			{
				String sql = schemaTable.getCreateTableSql();
				db.execSQL(sql);
			}
			else
			{
				for (SqlColumn schemaColumn : schemaTable.getColumns())
				{
					if (dbTable.getColumns().getByName(schemaColumn.getName()) == null)
					{
						String sql = schemaColumn.getAddColumnSql(schemaTable);
						db.execSQL(sql);
					}
				}
			}
		}
	}

	/**
	 * Opens or reuses the readable database, which on first use can trigger onCreate or onUpgrade,
	 * then lists its tables and columns.
	 */
	public SqlTableCollection getTables()
	{
		SQLiteDatabase db = getReadableDatabase();
		
		SqlTableCollection lstTables = getTables(db);
		
		return lstTables;
	}
	
	public SqlTableCollection getTables(SQLiteDatabase db)
	{
	
		SqlTableCollection lstTables = new SqlTableCollection();
		Cursor csr = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table'", null);
		while (csr.moveToNext())
		{
			SqlTable table = new SqlTable(csr.getString(0));
			lstTables.add(table);
		}
		csr.close();

		for (SqlTable table : lstTables)
		{
			csr = db.rawQuery(String.format("pragma table_info(%s)", table.getName()), null);
			while (csr.moveToNext())
			{
				// notnull is 0 or 1. pk holds the column's 1-based position in the primary key, or
				// 0, so comparing with 1 marks a single-column key and, in a composite key, only
				// its first column.
				SqlColumn column = new SqlColumn(csr.getString(csr.getColumnIndex("name")),
						csr.getString(csr.getColumnIndex("type")), csr.getInt(csr.getColumnIndex("notnull")) == 1,
						csr.getInt(csr.getColumnIndex("pk")) == 1);
				table.getColumns().add(column);
			}
			csr.close();
		}
		return lstTables;
	}
	
	/**
	 * Full pull. Credentials are appended to an empty form, the form is posted to the sync URL,
	 * and the reply is applied locally. An HTTP failure returns a false result and leaves the
	 * database untouched, while an error raised while applying the reply propagates as a
	 * RuntimeException rather than a false result.
	 */
	public TryResult<Void> trySync()
	{
		HashMap<String, Object> form = new HashMap<String, Object>();
		appendUserCredentials(form);

		synchronized (getServerLock())
		{
			// The URL is built inside the lock, so it carries the last sync date left by any sync
			// that finished while this thread waited.
			TryResult<String> result = Http.tryPost(getSyncUrl(), form);
			if (result.isSuccess())
			{
				syncDatabaseWithJson(result.getResult());
				return new TryResult<Void>(true, null);
			}
			else
			{
				return new TryResult<Void>(false, null);
			}
		}
	}
	
	/**
	 * Sends a server-side action. The map must hold Class and Action keys, or
	 * IllegalArgumentException is thrown before any request. Credentials are added to the caller's
	 * own map, and the request neither takes mServerLock nor writes the reply to the database; the
	 * raw result is returned.
	 */
	public TryResult<String> tryAction(HashMap<String,Object> actionArguments)
	{
		if(!actionArguments.containsKey("Class") || !actionArguments.containsKey("Action"))
		{
			throw new IllegalArgumentException("The dictionary passed to tryAction must contain Class and Action keys");
		}
		appendUserCredentials(actionArguments);
		TryResult<String> result = Http.tryPost(getActionUrl(), actionArguments);
		
		return result;
	}
	
	/**
	 * Builds the upload envelope by concatenation. Two objects of class Basket give {
	 * "Class":"Basket", "Objects":[<first json>, <second json>] }, and an empty list gives
	 * "Objects":[]. className is inserted as is, and each element comes from XsObject.toJson. The
	 * result goes through tryPostJson, so the server reply is applied locally too.
	 */
	public TryResult<String> tryPostList(List<com.obtavo.model.XsObject> lstObjects, String className)
	{
		StringBuffer json = new StringBuffer();
		json.append("{ \"Class\":\"");
		json.append(className);
		json.append("\", \"Objects\":[");
		
		boolean isFirst = true;
		for(int i = 0; i < lstObjects.size(); i++)
		{
			com.obtavo.model.XsObject xsObject = lstObjects.get(i);
			
			// isFirst puts ", " only between elements, never before the first one.
			if(isFirst)
			{
				isFirst = false;
			}
			else
			{
				json.append(", ");
			}
			json.append(xsObject.toJson());
		}
		
		json.append("] }");
	
		return this.tryPostJson(json.toString());
	}

	/**
	 * Posts the JSON under the form key "Data" to the post URL while holding mServerLock, and on
	 * success applies the reply as a sync diff. The result is returned either way, so callers can
	 * still read the server's body.
	 */
	public TryResult<String> tryPostJson(String json)
	{
		HashMap<String, Object> form = new HashMap<String, Object>();
		form.put("Data", json);
		appendUserCredentials(form);
		synchronized (getServerLock())
		{
			TryResult<String> result = Http.tryPost(getPostUrl(), form);
			if (result.isSuccess())
			{
				syncDatabaseWithJson(result.getResult());
			}
			return result;
		}
	}
	
	public void appendUserCredentials(HashMap<String, Object> formData)
	{

	}

	/**
	 * A string that is not valid JSON fails with IllegalArgumentException, keeping the
	 * JSONException as cause. Parsed input goes on to the JSONObject overload.
	 */
	public void syncDatabaseWithJson(String json)
	{
		JSONObject jsonObject;
		try
		{
			jsonObject = new JSONObject(json);
		}
		catch (JSONException jsonException)
		{
			throw new IllegalArgumentException(
					"The provided JSON could not be parsed. Please verify that it's valid JSON.", jsonException);
		}
		syncDatabaseWithJson(jsonObject);
	}
	
	/**
	 * Applies a server diff shaped as
	 * {"Classes":[{"Class":name,"Diff":{"New":[...],"Updated":[...],"Removed":[ids]}}],"LastModified":date},
	 * class by class in array order, inside one transaction. Any failure, whether a missing key,
	 * an unknown class, a bad date or a stale timestamp, rolls back every change from this reply
	 * and leaves the stored last sync date as it was.
	 */
	public void syncDatabaseWithJson(JSONObject json)
	{
		SQLiteDatabase database = getWritableDatabase();

		try
		{
			database.beginTransaction();
			// The cast requires "Classes" to be an array; anything else fails here and is wrapped
			// by the catch below.
			JSONArray classes = (JSONArray) json.get("Classes");
			for (int i = 0; i < classes.length(); i++)
			{
				JSONObject classDiff = classes.getJSONObject(i);
				String className = classDiff.getString("Class");
				IFinder finder = getObjectFinder(className);
				// An unrecognised class name stops the whole sync and is not skipped, so the
				// server and client class lists must match.
				if (finder == null)
				{
					throw new IllegalArgumentException(
							String
									.format(
											"Could not find a finder for class name %s, but this class name was referred to in the provided JSON",
											className));
				}
				JSONObject diff = classDiff.getJSONObject("Diff");


				// New objects are built by the finder, then looked up by id. If a row with that id
				// exists it is updated, otherwise inserted, so a re-sent object does not create a
				// duplicate. This depends on getById returning an object whose isFromDatabase
				// tells whether the row exists.
				JSONArray jsonNewObjects = diff.getJSONArray("New");
				List<? extends com.obtavo.model.XsObject> newObjects = finder.fromJsonArray(jsonNewObjects);
				for (int j = 0; j < newObjects.size(); j++)
				{
					com.obtavo.model.XsObject xsObject = newObjects.get(j);

					if(finder.getById(xsObject.getId()).isFromDatabase())
					{
						xsObject.update(database);
					}
					else
					{
						xsObject.insert(database);
					}
					
				}

				// Each Updated entry must carry a numeric "id". The current object for that id is
				// loaded, overwritten from the JSON, and then updated if the row exists or
				// inserted if it does not, so an update for an unseen row still lands locally.
				JSONArray updatedObjects = diff.getJSONArray("Updated");
				for (int j = 0; j < updatedObjects.length(); j++)
				{
					JSONObject jsonObject = updatedObjects.getJSONObject(j);
					long id = jsonObject.getLong("id");
					com.obtavo.model.XsObject xsObject = finder.getById(id);
					xsObject.fillFromJsonObject(jsonObject);
					if(xsObject.isFromDatabase())
					{
						xsObject.update(database);
					}
					else
					{
						xsObject.insert(database);
					}
				}

				// Removed holds plain ids rather than objects; each is resolved through the finder
				// and deleted through the shared transaction.
				JSONArray removedObjects = diff.getJSONArray("Removed");
				for (int j = 0; j < removedObjects.length(); j++)
				{
					com.obtavo.model.XsObject xsObject = finder.getById(removedObjects.getLong(j));
					xsObject.delete(database);
				}
			}
	
			// Checked after the diffs are applied but before commit. The server's LastModified
			// must be strictly later than the stored date, otherwise the exception rolls back
			// everything above. For example, with a stored date of 10:00, a reply stamped 10:00 is
			// rejected, while one stamped 10:01 commits and becomes the new stored date.
			String strLastModified = json.getString("LastModified");
			Date lastModified = Util.getDateFormat().parse(strLastModified);
			if(lastModified.getTime() <= this.getLastSyncDate().getTime())
			{
				throw new IllegalArgumentException("Aborting sync as the last modified time returned from the server is earlier than the current last sync date");
			}
			
			// The transaction is marked successful and the new date stored only once every class
			// applied and the timestamp check passed, so a failed sync makes the next request ask
			// again from the old date.
			database.setTransactionSuccessful();
			this.setLastSyncDate(lastModified);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(String.format(
					"An exception was encountered while attempting to sync the provided JSON with the local database. The encountered exception was: %s", e.getMessage()), e);
		}
		finally
		{
			// endTransaction commits if setTransactionSuccessful ran, and otherwise rolls back; it
			// runs on both success and failure.
			database.endTransaction();
		}
	}

	/**
	 * Looks up an object by id and throws IllegalArgumentException, naming the finder's class and
	 * the id, when getById reports that no such row exists.
	 */
	protected com.obtavo.model.XsObject getByIdOrError(IFinder finder, long id)
	{
		com.obtavo.model.XsObject xsObject = finder.getById(id);
		if (!xsObject.isFromDatabase())
		{
			throw new IllegalArgumentException(
					String
							.format(
									"The supplied JSON requested an object with class %s and id %s, but no object with that class and id was found",
									finder.getClassName(), id));
		}

		return xsObject;
	}
	
	/**
	 * Fallback used when no last sync date is stored or the stored one cannot be parsed. It uses
	 * the deprecated Date constructor, whose year is counted from 1900 and whose month is
	 * zero-based, in the local time zone.
	 */
	private static final Date _LAST_SYNC_DEFAULT_DATE = new Date(99, 1, 1, 0, 0, 0);

	/**
	 * Reads the preference on every call rather than caching it. A missing value returns the
	 * fallback date, and so does a value the date format cannot parse, after its stack trace is
	 * printed; in that case the next sync restarts from the fallback.
	 */
	public Date getLastSyncDate()
	{
		String strDate = PreferenceManager.getDefaultSharedPreferences(mContext).getString(_LAST_SYNC_DATE_KEY, null);
		if (strDate == null)
		{
			return _LAST_SYNC_DEFAULT_DATE;
		}
		else
		{
			try
			{
				return Util.getDateFormat().parse(strDate);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				return _LAST_SYNC_DEFAULT_DATE;
			}
		}
	}

	/**
	 * Stores the date as text using the same Util.getDateFormat that getLastSyncDate and the URL
	 * builders use; commit writes the preference synchronously before returning.
	 */
	public void setLastSyncDate(Date lastSyncDate)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor preferencesEditor = preferences.edit();
		String strDate = Util.getDateFormat().format(lastSyncDate);
		preferencesEditor.putString(_LAST_SYNC_DATE_KEY, strDate);
		preferencesEditor.commit();
	}
}
