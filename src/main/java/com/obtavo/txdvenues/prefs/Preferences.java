/*
 * Stores the app's venue selection, user details, loyalty settings and a style JSON string as
 * key-value pairs in one private SharedPreferences file named by PREFS_NAME. Each typed getter and
 * setter pair maps a key constant onto one of the generic helpers at the bottom, which reopen the
 * file on every call and commit each write synchronously. Missing keys read as "" for strings,
 * false for booleans and -1 for longs and ints, so -1 doubles as the not-set marker for IDs.
 * Choosing a sales area also clears the asked-for-table flag, and the style string is parsed once
 * and kept in memory.
 */
package com.obtavo.txdvenues.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obtavo.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class Preferences {

    /**
     * Used by every read and write to open the preferences file, so it must be non-null before any
     * accessor is called.
     */
    protected Context _context = null;

    /**
     * Parsed form of the Style string, filled lazily by getStyle and left null when parsing fails,
     * so the next call tries again.
     */
    protected JSONObject _Style = null;

    public Preferences(Context context) {
        _context = context;
    }

    // Properties
    protected static final String PREFS_NAME = "prefs";

    protected static final String _VenueId_KeyName = "VenueId";
    /**
     * Returns -1 when no venue has been stored, or after resetPreferences.
     */
    public long getVenueId() {
        return getPrefLongValue(_VenueId_KeyName);
    }
    public void setVenueId(long newVal) {
        setPrefValue(_VenueId_KeyName, newVal);
    }

    protected static final String _SalesAreaId_KeyName = "SalesAreaId";
    public long getSalesAreaId() {
        return getPrefLongValue(_SalesAreaId_KeyName);
    }
    public void setSalesAreaId(long newVal) {
        // Clears the flag before storing the new area, so picking a sales area makes the table
        // question count as not yet asked; the two commits are separate writes, not one
        // transaction.
        setHasAskedForAreaTable(false);
        setPrefValue(_SalesAreaId_KeyName, newVal);
    }

    protected static final String _AreaTableId_KeyName = "AreaTableId";
    public long getAreaTableId() {
        return getPrefLongValue(_AreaTableId_KeyName);
    }
    public void setAreaTableId(long newVal) {
        setPrefValue(_AreaTableId_KeyName, newVal);
    }

    /**
     * True for any stored value other than -1, including 0; a table ID that was never written
     * reads as -1 and counts as unset.
     */
    public boolean isAreaTableSet() {
        return getAreaTableId() != -1;
    }

    protected static final String _SupportsLoyalty_KeyName = "SupportsLoyalty";
    public boolean getSupportsLoyalty() {
        return getPrefBoolValue(_SupportsLoyalty_KeyName);
    }
    public void setSupportsLoyalty(boolean newVal) {

        setPrefValue(_SupportsLoyalty_KeyName, newVal);
    }

    protected static final String _HasAskedForAreaTable_KeyName = "AskedForAreaTable";
    public boolean getHasAskedForAreaTable() {
        return getPrefBoolValue(_HasAskedForAreaTable_KeyName);
    }
    public void setHasAskedForAreaTable(boolean newVal) {
        setPrefValue(_HasAskedForAreaTable_KeyName, newVal);
    }

    protected static final String _EmailAddress_KeyName = "EmailAddress";
    public String getEmailAddress() {
        return getPrefValue(_EmailAddress_KeyName);
    }
    public void setEmailAddress(String newVal) {
        setPrefValue(_EmailAddress_KeyName, newVal);
    }

    protected static final String _FirstName_KeyName = "FirstName";
    public String getFirstName() {
        return getPrefValue(_FirstName_KeyName);
    }
    public void setFirstName(String newVal) {
        setPrefValue(_FirstName_KeyName, newVal);
    }

    protected static final String _Surname_KeyName = "Surname";
    public String getSurname() {
        return getPrefValue(_Surname_KeyName);
    }
    public void setSurname(String newVal) {
        setPrefValue(_Surname_KeyName, newVal);
    }

    protected static final String _DeviceIdentifier_KeyName = "DeviceIdentifier";
    public String getDeviceIdentifier() {
        return getPrefValue(_DeviceIdentifier_KeyName);
    }
    public void setDeviceIdentifier(String newVal) {
        setPrefValue(_DeviceIdentifier_KeyName, newVal);
    }

    protected static final String _LoyaltyCode_KeyName = "LoyaltyCode";
    public String getLoyaltyCode() {
        return getPrefValue(_LoyaltyCode_KeyName);
    }
    public void setLoyaltyCode(String newVal) {
        setPrefValue(_LoyaltyCode_KeyName, newVal);
    }

    protected static final String _LoyaltyCardName_KeyName = "LoyaltyCardName";
    public String getLoyaltyCardName() {
        return getPrefValue(_LoyaltyCardName_KeyName);
    }
    public void setLoyaltyCardName(String newVal) {
        setPrefValue(_LoyaltyCardName_KeyName, newVal);
    }

    protected static final String _SignupURL_KeyName = "SignupURL";
    public String getSignupURL() {
        return getPrefValue(_SignupURL_KeyName);
    }
    public void setSignupURL(String newVal) {
        setPrefValue(_SignupURL_KeyName, newVal);
    }

    protected static final String _Style_KeyName = "Style";
    public String getStyleJSON() {
        return getPrefValue(_Style_KeyName);
    }
    public void setStyleJSON(String newVal) {
        setPrefValue(_Style_KeyName, newVal);
    }
    /**
     * Returns the cached object when there is one; otherwise it parses the stored string through
     * Util.parseJSON and caches the result. On a JSONException the error is logged and null is
     * returned.
     */
    public JSONObject getStyle() {
        if(_Style == null) {
            try {
                _Style = Util.parseJSON(getStyleJSON());
            } catch (JSONException e) {
                _Style = null;
                Log.e("TXD/API", "applyTheme - Refreshing style - the provided JSON could not be parsed. Please verify that it's valid JSON" + e.getMessage());
            }
        }

        return _Style;
    }

    // Util Methods

    //String
    public String getPrefValue(String key) {
        // Android keeps one SharedPreferences instance per file name within a process, so
        // reopening it on each call reuses the loaded data.
        SharedPreferences settings = _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Reading a key that was stored under another type, such as a long, through this method
        // throws ClassCastException.
        return settings.getString(key, "");
    }
    public void setPrefValue(String key, String newValue) {
        SharedPreferences settings = _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(key, newValue);
        // commit writes to disk before it returns, so the value is persisted and is seen by the
        // next get.
        editor.commit();
    }

    //Bool
    public boolean getPrefBoolValue(String key) {
        SharedPreferences settings = _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }
    public void setPrefValue(String key, boolean newVal) {
        SharedPreferences settings = _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(key, newVal);
        editor.commit();
    }

    //Long
    public long getPrefLongValue(String key) {
        SharedPreferences settings = _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // -1 is the not-set value that isAreaTableSet and resetPreferences rely on.
        return settings.getLong(key, -1);
    }
    /**
     * Java picks the setPrefValue overload from the argument's static type, so an int argument
     * stores an int that getPrefLongValue cannot read back.
     */
    public void setPrefValue(String key, long newVal) {
        SharedPreferences settings = _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putLong(key, newVal);
        editor.commit();
    }

    //int
    public int getPrefIntValue(String key) {
        SharedPreferences settings = _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, -1);
    }
    public void setPrefValue(String key, int newVal) {
        SharedPreferences settings = _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt(key, newVal);
        editor.commit();
    }

    /**
     * Only the venue ID is cleared, by writing -1 so it reads like a value that was never stored;
     * every other key keeps its value.
     */
    public void resetPreferences() {
        setVenueId(-1);
    }

}
