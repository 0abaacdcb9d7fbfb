/*
 * Holds one row of tblVenues as a mutable object and moves it between three forms: a SQLite cursor
 * row, a JSONObject, and SQL statements built as text. Scalar fields are plain properties, and six
 * finder fields hold lazily built queries for child rows whose venue_id equals this object's id.
 * save() takes the database from the accessor, and save(db) picks update or insert from the
 * inherited isFromDatabase flag. delete clears that flag, so a later save inserts the row again.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table: tblVenues
 * Entity name: Venue
 */
public class Venue 
    extends com.obtavo.model.XsObject
{
    /**
     * Each stored property maps to a column of the same name in tblVenues, while the id lives in
     * the superclass and maps to venue_id. Adding a property means adding it to toJson,
     * fillFromJsonObject, fillFromCursor, update, insert and VenueFinder.getColumnNames, and
     * keeping insert's column and value lists in the same order.
     */
    protected String name;
    protected String addressLine1;
    protected String addressLine2;
    protected String addressLine3;
    protected String town;
    protected String county;
    protected String postcode;
    /**
     * Dates are written to JSON with Util.formatDate and read back with
     * Util.getDateFormat().parse, so both must agree on one format for a round trip to succeed.
     */
    protected Date bookmarkedDate;
    protected String aboutText;
    /**
     * Flags are primitives, so a new Venue starts with false and no input can set them to null.
     */
    protected boolean canOrderFood;
    protected String emailAddress;
    protected String feedbackUrl;
    /**
     * Coordinates are boxed Double and may be null; the cursor reader uses
     * SqlHelper.toNullableDouble for them, and the JSON methods treat null separately.
     */
    protected Double latitude;
    protected Double longitude;
    protected String managerName;
    protected String telephoneNumber;
    protected String url;
    protected String referenceLocation;
    protected String headerImageUrl;
    protected boolean removed;
    protected Date createdTime;
    protected Date modifiedTime;
    protected boolean isFavourite;
    protected Date lastLoadedBannersTime;

    /**
     * Child finders are built lazily and filtered on venue_id, and null means a finder has not
     * been built yet. Once built, a finder is kept for the life of this object, so it keeps the id
     * this object had at that moment.
     */
    protected com.obtavo.model.VenuePhotoFinder mVenue_VenuePhotos = null;
    protected com.obtavo.model.SalesAreaFinder mVenue_SalesAreas = null;
    protected com.obtavo.model.SpecialPromotionFinder mVenue_SpecialPromotions = null;
    protected com.obtavo.model.HomePageBannerFinder mVenue_HomePageBanners = null;
    protected com.obtavo.model.OpeningTimeFinder mVenue_OpeningTimes = null;
    protected com.obtavo.model.OfferFinder mVenue_Offers = null;

    /**
     * The accessor is handed to the superclass; save() later fetches the database through
     * getAccessor(), while the child finders use Accessor.getCurrent() instead.
     */
    public Venue(com.obtavo.model.Accessor accessor)
    {
        super(accessor);
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getAddressLine1()
    {
        return this.addressLine1;
    }

    public void setAddressLine1(String value)
    {
        this.addressLine1 = value;
    }

    public String getAddressLine2()
    {
        return this.addressLine2;
    }

    public void setAddressLine2(String value)
    {
        this.addressLine2 = value;
    }

    public String getAddressLine3()
    {
        return this.addressLine3;
    }

    public void setAddressLine3(String value)
    {
        this.addressLine3 = value;
    }

    public String getTown()
    {
        return this.town;
    }

    public void setTown(String value)
    {
        this.town = value;
    }

    public String getCounty()
    {
        return this.county;
    }

    public void setCounty(String value)
    {
        this.county = value;
    }

    public String getPostcode()
    {
        return this.postcode;
    }

    public void setPostcode(String value)
    {
        this.postcode = value;
    }

    public Date getBookmarkedDate()
    {
        return this.bookmarkedDate;
    }

    public void setBookmarkedDate(Date value)
    {
        this.bookmarkedDate = value;
    }

    public String getAboutText()
    {
        return this.aboutText;
    }

    public void setAboutText(String value)
    {
        this.aboutText = value;
    }

    public boolean getCanOrderFood()
    {
        return this.canOrderFood;
    }

    public void setCanOrderFood(boolean value)
    {
        this.canOrderFood = value;
    }

    public String getEmailAddress()
    {
        return this.emailAddress;
    }

    public void setEmailAddress(String value)
    {
        this.emailAddress = value;
    }

    public String getFeedbackUrl()
    {
        return this.feedbackUrl;
    }

    public void setFeedbackUrl(String value)
    {
        this.feedbackUrl = value;
    }

    public Double getLatitude()
    {
        return this.latitude;
    }

    public void setLatitude(Double value)
    {
        this.latitude = value;
    }

    public Double getLongitude()
    {
        return this.longitude;
    }

    public void setLongitude(Double value)
    {
        this.longitude = value;
    }

    public String getManagerName()
    {
        return this.managerName;
    }

    public void setManagerName(String value)
    {
        this.managerName = value;
    }

    public String getTelephoneNumber()
    {
        return this.telephoneNumber;
    }

    public void setTelephoneNumber(String value)
    {
        this.telephoneNumber = value;
    }

    public String getUrl()
    {
        return this.url;
    }

    public void setUrl(String value)
    {
        this.url = value;
    }

    public String getReferenceLocation()
    {
        return this.referenceLocation;
    }

    public void setReferenceLocation(String value)
    {
        this.referenceLocation = value;
    }

    public String getHeaderImageUrl()
    {
        return this.headerImageUrl;
    }

    public void setHeaderImageUrl(String value)
    {
        this.headerImageUrl = value;
    }

    public boolean getRemoved()
    {
        return this.removed;
    }

    public void setRemoved(boolean value)
    {
        this.removed = value;
    }

    public Date getCreatedTime()
    {
        return this.createdTime;
    }

    public void setCreatedTime(Date value)
    {
        this.createdTime = value;
    }

    public Date getModifiedTime()
    {
        return this.modifiedTime;
    }

    public void setModifiedTime(Date value)
    {
        this.modifiedTime = value;
    }

    public boolean getIsFavourite()
    {
        return this.isFavourite;
    }

    public void setIsFavourite(boolean value)
    {
        this.isFavourite = value;
    }

    public Date getLastLoadedBannersTime()
    {
        return this.lastLoadedBannersTime;
    }

    public void setLastLoadedBannersTime(Date value)
    {
        this.lastLoadedBannersTime = value;
    }

    public com.obtavo.model.VenuePhotoFinder getVenue_VenuePhotos()
    {
        if (this.mVenue_VenuePhotos == null)
        {
            // On the first call this filters the current accessor's photo finder on venue_id =
            // getId() and stores the result, and later calls return that same instance; the cast
            // needs filter to return a VenuePhotoFinder. For id 42 the stored filter matches
            // venue_id 42 even if setId changes the id afterwards.
            this.mVenue_VenuePhotos = (com.obtavo.model.VenuePhotoFinder) com.obtavo.model.Accessor.getCurrent().getVenuePhotos().filter(new Filter("venue_id", Operator.Equal, this.getId()));
        }

        return this.mVenue_VenuePhotos;
    }

    public com.obtavo.model.SalesAreaFinder getVenue_SalesAreas()
    {
        if (this.mVenue_SalesAreas == null)
        {
            // Uses the same lazy, cached venue_id filter, over sales areas.
            this.mVenue_SalesAreas = (com.obtavo.model.SalesAreaFinder) com.obtavo.model.Accessor.getCurrent().getSalesAreas().filter(new Filter("venue_id", Operator.Equal, this.getId()));
        }

        return this.mVenue_SalesAreas;
    }

    public com.obtavo.model.SpecialPromotionFinder getVenue_SpecialPromotions()
    {
        if (this.mVenue_SpecialPromotions == null)
        {
            // Uses the same lazy, cached venue_id filter, over special promotions.
            this.mVenue_SpecialPromotions = (com.obtavo.model.SpecialPromotionFinder) com.obtavo.model.Accessor.getCurrent().getSpecialPromotions().filter(new Filter("venue_id", Operator.Equal, this.getId()));
        }

        return this.mVenue_SpecialPromotions;
    }

    public com.obtavo.model.HomePageBannerFinder getVenue_HomePageBanners()
    {
        if (this.mVenue_HomePageBanners == null)
        {
            // Uses the same lazy, cached venue_id filter, over home page banners.
            this.mVenue_HomePageBanners = (com.obtavo.model.HomePageBannerFinder) com.obtavo.model.Accessor.getCurrent().getHomePageBanners().filter(new Filter("venue_id", Operator.Equal, this.getId()));
        }

        return this.mVenue_HomePageBanners;
    }

    public com.obtavo.model.OpeningTimeFinder getVenue_OpeningTimes()
    {
        if (this.mVenue_OpeningTimes == null)
        {
            // Uses the same lazy, cached venue_id filter, over opening times.
            this.mVenue_OpeningTimes = (com.obtavo.model.OpeningTimeFinder) com.obtavo.model.Accessor.getCurrent().getOpeningTimes().filter(new Filter("venue_id", Operator.Equal, this.getId()));
        }

        return this.mVenue_OpeningTimes;
    }

    public com.obtavo.model.OfferFinder getVenue_Offers()
    {
        if (this.mVenue_Offers == null)
        {
            // Uses the same lazy, cached venue_id filter, over offers.
            this.mVenue_Offers = (com.obtavo.model.OfferFinder) com.obtavo.model.Accessor.getCurrent().getOffers().filter(new Filter("venue_id", Operator.Equal, this.getId()));
        }

        return this.mVenue_Offers;
    }

    @Override
    public String toString()
    {
        // Shows only the id, for example "Venue: 42".
        return "Venue: " + this.getId();
    }
    
    /**
     * Produces a JSONObject for this object.
     */
    @Override
    public JSONObject toJson()
    {
        // A fresh object is built on each call, and its keys match the property names except the
        // id, which is written as "id" rather than the venue_id column name.
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("id", this.id);
            jo.put("name", this.name);
            jo.put("addressLine1", this.addressLine1);
            jo.put("addressLine2", this.addressLine2);
            jo.put("addressLine3", this.addressLine3);
            jo.put("town", this.town);
            jo.put("county", this.county);
            jo.put("postcode", this.postcode);
            jo.put("bookmarkedDate", Util.formatDate(this.bookmarkedDate));
            jo.put("aboutText", this.aboutText);
            jo.put("canOrderFood", this.canOrderFood);
            jo.put("emailAddress", this.emailAddress);
            jo.put("feedbackUrl", this.feedbackUrl);
            // With org.json, putting a null value removes the key, so a null latitude, and
            // likewise any null string field, leaves no key at all. fillFromJsonObject then skips
            // that key and leaves the target's field unchanged.
            if (this.latitude == null) jo.put("latitude", (Object)null);
            else jo.put("latitude", this.latitude);
            if (this.longitude == null) jo.put("longitude", (Object)null);
            else jo.put("longitude", this.longitude);
            jo.put("managerName", this.managerName);
            jo.put("telephoneNumber", this.telephoneNumber);
            jo.put("url", this.url);
            jo.put("referenceLocation", this.referenceLocation);
            jo.put("headerImageUrl", this.headerImageUrl);
            jo.put("removed", this.removed);
            jo.put("createdTime", Util.formatDate(this.createdTime));
            jo.put("modifiedTime", Util.formatDate(this.modifiedTime));
            jo.put("isFavourite", this.isFavourite);
            jo.put("lastLoadedBannersTime", Util.formatDate(this.lastLoadedBannersTime));
        }
        catch (JSONException ex)
        {
            // JSONException is wrapped as unchecked so callers of toJson need not handle it; for
            // example, a NaN coordinate is rejected by put.
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", ex);
        }
        return jo;
    }

    /**
     * Fills this object from JSONObject
     * @param jo
     */
    @Override
    public void fillFromJsonObject(JSONObject jo)
         throws JSONException, ParseException    {
        try
        {
            // Each key is applied only when present, so a partial object updates just those
            // fields; for example, {"town":"Leeds"} changes only town.
            if (jo.has("id")) this.setId(jo.getLong("id"));
            if (jo.has("name")) this.setName(jo.getString("name"));
            if (jo.has("addressLine1")) this.setAddressLine1(jo.getString("addressLine1"));
            if (jo.has("addressLine2")) this.setAddressLine2(jo.getString("addressLine2"));
            if (jo.has("addressLine3")) this.setAddressLine3(jo.getString("addressLine3"));
            if (jo.has("town")) this.setTown(jo.getString("town"));
            if (jo.has("county")) this.setCounty(jo.getString("county"));
            if (jo.has("postcode")) this.setPostcode(jo.getString("postcode"));
            // The else binds to the inner if: a JSON null clears the date and any other value is
            // parsed as text. A ParseException escapes to the caller, and the fields already set
            // above stay changed.
            if (jo.has("bookmarkedDate"))
                if (jo.isNull("bookmarkedDate")) this.setBookmarkedDate(null);
                else this.setBookmarkedDate(Util.getDateFormat().parse(jo.getString("bookmarkedDate")));
            if (jo.has("aboutText")) this.setAboutText(jo.getString("aboutText"));
            if (jo.has("canOrderFood")) this.setCanOrderFood(jo.getBoolean("canOrderFood"));
            if (jo.has("emailAddress")) this.setEmailAddress(jo.getString("emailAddress"));
            if (jo.has("feedbackUrl")) this.setFeedbackUrl(jo.getString("feedbackUrl"));
            // Latitude is read as a string and parsed with Double.parseDouble, so "51.5" gives
            // 51.5. A NumberFormatException from text that is not a number is not caught by the
            // JSONException handler below.
            if (jo.has("latitude"))
                if (jo.isNull("latitude")) this.setLatitude(null);
                else this.setLatitude(Double.parseDouble(jo.getString("latitude")));
            if (jo.has("longitude"))
                if (jo.isNull("longitude")) this.setLongitude(null);
                else this.setLongitude(Double.parseDouble(jo.getString("longitude")));
            if (jo.has("managerName")) this.setManagerName(jo.getString("managerName"));
            if (jo.has("telephoneNumber")) this.setTelephoneNumber(jo.getString("telephoneNumber"));
            if (jo.has("url")) this.setUrl(jo.getString("url"));
            if (jo.has("referenceLocation")) this.setReferenceLocation(jo.getString("referenceLocation"));
            if (jo.has("headerImageUrl")) this.setHeaderImageUrl(jo.getString("headerImageUrl"));
            if (jo.has("removed")) this.setRemoved(jo.getBoolean("removed"));
            if (jo.has("createdTime"))
                if (jo.isNull("createdTime")) this.setCreatedTime(null);
                else this.setCreatedTime(Util.getDateFormat().parse(jo.getString("createdTime")));
            if (jo.has("modifiedTime"))
                if (jo.isNull("modifiedTime")) this.setModifiedTime(null);
                else this.setModifiedTime(Util.getDateFormat().parse(jo.getString("modifiedTime")));
            if (jo.has("isFavourite")) this.setIsFavourite(jo.getBoolean("isFavourite"));
            if (jo.has("lastLoadedBannersTime"))
                if (jo.isNull("lastLoadedBannersTime")) this.setLastLoadedBannersTime(null);
                else this.setLastLoadedBannersTime(Util.getDateFormat().parse(jo.getString("lastLoadedBannersTime")));
        }
        catch (JSONException ex)
        {
            // A JSONException, for example from getBoolean on a value that cannot be read as a
            // boolean, is rethrown unchecked with the original message, so from this block it does
            // not reach callers as the declared checked type.
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", ex.getMessage()), ex);
        }
    }

    /**
     * Fills this object from cursor
     * @param cursor
     */
    @Override
    public void fillFromCursor(Cursor cursor)
    {
        // getColumnIndex returns -1 for a column the query did not select, so a cursor over any
        // subset of columns fills only those fields and leaves the rest untouched. The id comes
        // from venue_id, which matches VenueFinder.getPrimaryKeyColumnName.
        int i = cursor.getColumnIndex("venue_id");
        if (i > -1) setId(SqlHelper.toLong(cursor, i));
        i = cursor.getColumnIndex("name");
        if (i > -1) setName(SqlHelper.toString(cursor, i));
        i = cursor.getColumnIndex("addressLine1");
        if (i > -1) setAddressLine1(SqlHelper.toString(cursor, i));
        i = cursor.getColumnIndex("addressLine2");
        if (i > -1) setAddressLine2(SqlHelper.toString(cursor, i));
        i = cursor.getColumnIndex("addressLine3");
        if (i > -1) setAddressLine3(SqlHelper.toString(cursor, i));
        i = cursor.getColumnIndex("town");
        if (i > -1) setTown(SqlHelper.toString(cursor, i));
        i = cursor.getColumnIndex("county");
        if (i > -1) setCounty(SqlHelper.toString(cursor, i));
        i = cursor.getColumnIndex("postcode");
        if (i > -1) setPostcode(SqlHelper.toString(cursor, i));
        i = cursor.getColumnIndex("bookmarkedDate");
        if (i > -1) setBookmarkedDate(SqlHelper.toDate(cursor, i));
        i = cursor.getColumnIndex("aboutText");
        if (i > -1) setAboutText(SqlHelper.toString(cursor, i));
        i = cursor.getColumnIndex("canOrderFood");
        if (i > -1) setCanOrderFood(SqlHelper.toBoolean(cursor, i));
        i = cursor.getColumnIndex("emailAddress");
        if (i > -1) setEmailAddress(SqlHelper.toString(cursor, i));
        i = cursor.getColumnIndex("feedbackUrl");
        if (i > -1) setFeedbackUrl(SqlHelper.toString(cursor, i));
        i = cursor.getColumnIndex("latitude");
        if (i > -1) setLatitude(SqlHelper.toNullableDouble(cursor, i));
        i = cursor.getColumnIndex("longitude");
        if (i > -1) setLongitude(SqlHelper.toNullableDouble(cursor, i));
        i = cursor.getColumnIndex("managerName");
        if (i > -1) setManagerName(SqlHelper.toString(cursor, i));
        i = cursor.getColumnIndex("telephoneNumber");
        if (i > -1) setTelephoneNumber(SqlHelper.toString(cursor, i));
        i = cursor.getColumnIndex("url");
        if (i > -1) setUrl(SqlHelper.toString(cursor, i));
        i = cursor.getColumnIndex("referenceLocation");
        if (i > -1) setReferenceLocation(SqlHelper.toString(cursor, i));
        i = cursor.getColumnIndex("headerImageUrl");
        if (i > -1) setHeaderImageUrl(SqlHelper.toString(cursor, i));
        i = cursor.getColumnIndex("removed");
        if (i > -1) setRemoved(SqlHelper.toBoolean(cursor, i));
        i = cursor.getColumnIndex("createdTime");
        if (i > -1) setCreatedTime(SqlHelper.toDate(cursor, i));
        i = cursor.getColumnIndex("modifiedTime");
        if (i > -1) setModifiedTime(SqlHelper.toDate(cursor, i));
        i = cursor.getColumnIndex("isFavourite");
        if (i > -1) setIsFavourite(SqlHelper.toBoolean(cursor, i));
        i = cursor.getColumnIndex("lastLoadedBannersTime");
        if (i > -1) setLastLoadedBannersTime(SqlHelper.toDate(cursor, i));
    }

    /**
     * Saves this object in database.
     */
    @Override
    public void save()
    {
        // super.save() runs first. Then the database is taken from this object's accessor and
        // save(db) runs, which calls super.save(db), so both superclass hooks run in that order.
        super.save();
        SQLiteDatabase db = this.getAccessor().getDatabase();
        this.save(db);
    }

    /**
     * Saves this object in database.
     * @param db
     */
    @Override
    public void save(SQLiteDatabase db)
    {
        super.save(db);
        // The inherited flag picks the statement: true issues an UPDATE keyed on venue_id, and
        // false issues an INSERT that supplies venue_id itself, so the id must be set before the
        // first save.
        if (this.isFromDatabase()) this.update(db);
        else this.insert(db);
    }

    /**
     * Updates existing object in database.
     * @param db
     */
    @Override
    public void update(SQLiteDatabase db)
    {
        super.update(db);
        // The superclass hook runs first. Each value is turned into SQL text by the
        // SqlHelper.toSql overload for its type and concatenated into one statement. Every column
        // is rewritten, not just changed ones, and if no row has this venue_id, nothing changes
        // and no error is reported.
        db.execSQL(" UPDATE tblVenues" +
            " SET name = "+SqlHelper.toSql(this.getName())+
            ", addressLine1 = "+SqlHelper.toSql(this.getAddressLine1())+
            ", addressLine2 = "+SqlHelper.toSql(this.getAddressLine2())+
            ", addressLine3 = "+SqlHelper.toSql(this.getAddressLine3())+
            ", town = "+SqlHelper.toSql(this.getTown())+
            ", county = "+SqlHelper.toSql(this.getCounty())+
            ", postcode = "+SqlHelper.toSql(this.getPostcode())+
            ", bookmarkedDate = "+SqlHelper.toSql(this.getBookmarkedDate())+
            ", aboutText = "+SqlHelper.toSql(this.getAboutText())+
            ", canOrderFood = "+SqlHelper.toSql(this.getCanOrderFood())+
            ", emailAddress = "+SqlHelper.toSql(this.getEmailAddress())+
            ", feedbackUrl = "+SqlHelper.toSql(this.getFeedbackUrl())+
            ", latitude = "+SqlHelper.toSql(this.getLatitude())+
            ", longitude = "+SqlHelper.toSql(this.getLongitude())+
            ", managerName = "+SqlHelper.toSql(this.getManagerName())+
            ", telephoneNumber = "+SqlHelper.toSql(this.getTelephoneNumber())+
            ", url = "+SqlHelper.toSql(this.getUrl())+
            ", referenceLocation = "+SqlHelper.toSql(this.getReferenceLocation())+
            ", headerImageUrl = "+SqlHelper.toSql(this.getHeaderImageUrl())+
            ", removed = "+SqlHelper.toSql(this.getRemoved())+
            ", createdTime = "+SqlHelper.toSql(this.getCreatedTime())+
            ", modifiedTime = "+SqlHelper.toSql(this.getModifiedTime())+
            ", isFavourite = "+SqlHelper.toSql(this.getIsFavourite())+
            ", lastLoadedBannersTime = "+SqlHelper.toSql(this.getLastLoadedBannersTime())+
            " WHERE venue_id = "+SqlHelper.toSql(this.getId()));
    }

    /**
     * Inserts this object into database.
     * @param db
     */
    @Override
    public void insert(SQLiteDatabase db)
    {
        super.insert(db);
        // The value list must follow the column list order exactly, because SQL matches values to
        // columns by position.
        db.execSQL(" INSERT INTO tblVenues (venue_id, name, addressLine1, addressLine2, addressLine3, town, county, postcode, bookmarkedDate, aboutText, canOrderFood, emailAddress, feedbackUrl, latitude, longitude, managerName, telephoneNumber, url, referenceLocation, headerImageUrl, removed, createdTime, modifiedTime, isFavourite, lastLoadedBannersTime)" + 
            " VALUES ("+
            SqlHelper.toSql(this.getId())+", "+
            SqlHelper.toSql(this.getName())+", "+
            SqlHelper.toSql(this.getAddressLine1())+", "+
            SqlHelper.toSql(this.getAddressLine2())+", "+
            SqlHelper.toSql(this.getAddressLine3())+", "+
            SqlHelper.toSql(this.getTown())+", "+
            SqlHelper.toSql(this.getCounty())+", "+
            SqlHelper.toSql(this.getPostcode())+", "+
            SqlHelper.toSql(this.getBookmarkedDate())+", "+
            SqlHelper.toSql(this.getAboutText())+", "+
            SqlHelper.toSql(this.getCanOrderFood())+", "+
            SqlHelper.toSql(this.getEmailAddress())+", "+
            SqlHelper.toSql(this.getFeedbackUrl())+", "+
            SqlHelper.toSql(this.getLatitude())+", "+
            SqlHelper.toSql(this.getLongitude())+", "+
            SqlHelper.toSql(this.getManagerName())+", "+
            SqlHelper.toSql(this.getTelephoneNumber())+", "+
            SqlHelper.toSql(this.getUrl())+", "+
            SqlHelper.toSql(this.getReferenceLocation())+", "+
            SqlHelper.toSql(this.getHeaderImageUrl())+", "+
            SqlHelper.toSql(this.getRemoved())+", "+
            SqlHelper.toSql(this.getCreatedTime())+", "+
            SqlHelper.toSql(this.getModifiedTime())+", "+
            SqlHelper.toSql(this.getIsFavourite())+", "+
            SqlHelper.toSql(this.getLastLoadedBannersTime())+
            ") ");
    }

    /**
     * Deletes this object from database.
     * @param db
     */
    @Override
    public void delete(SQLiteDatabase db)
    {
        // Removes the row by venue_id and clears isFromDatabase, so saving this object afterwards
        // inserts it again with the same id. Unlike insert and update, this method calls no
        // superclass hook.
        db.execSQL(
            "DELETE FROM tblVenues" +
            " WHERE venue_id = "+SqlHelper.toSql(this.getId()));
        this.setFromDatabase(false);
    }

    /**
     * Gets the name of the class.
     */
    @Override
    public String getClassName()
    {
        // Returns the same name as VenueFinder.getClassName.
        return "Venue";
    }
}
