/*
 * Layers settings, the current venue choice, web API calls and the stored style-sync date over the
 * generated base accessor. Preferences and the current Venue are built lazily and kept in fields.
 * setCurrentVenue and clearCurrentVenueCache drop the cached Venue, so the next getCurrentVenue
 * looks it up again by the stored id. An API call runs fetchJSON → fetchJSONRaw →
 * createJSONRequestCredentials, then an HTTP POST to the URL held in string resources, then
 * logCall; fetchJSON then parses the reply text. Several methods read preferences through
 * getCurrent() rather than through this instance.
 */
package com.obtavo.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.Preferences;
import com.obtavo.util.Http;
import com.obtavo.util.TryResult;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Accessor extends com.obtavo.model.generated.Accessor
{
	/**
	 * Kept from the constructor and used only to build Preferences on first use.
	 */
	protected Context _context = null;
	protected Preferences _Preferences = null;
	protected Venue _Venue = null;
	
	/**
	 * getStyleLock and getApplyStyleLock hand these out so that callers can synchronize on one
	 * shared object each; nothing in this class locks on them.
	 */
	protected Object mStyleLock = new Object();
	protected Object mApplyStyleLock = new Object();

	public Accessor(Context context)
	{
		super(context);
		_context = context;
	}

	public Preferences getPreferences()
	{
		if( _Preferences == null )
			_Preferences = new Preferences(_context);
		
		return _Preferences;
	}


	/**
	 * Fixed to false; logCall writes call files only when this returns true on the getCurrent()
	 * instance.
	 */
	public boolean logWebCalls()
	{
		return false;
	}

	public boolean checkForCache()
	{
		return false;
	}

	public boolean fakeLocation()
	{
		return false;
	}
	
	public boolean paymentTestMode()
	{
		return false;
	}
	
	public boolean useReplacementData()
	{
		return false;
	}

	public boolean useReplacementStyleData_Font()
	{
		return false;
	}

	public boolean useReplacementStyleData_Image()
	{
		return false;
	}

	public boolean useBasicFont()
	{
		return true;
	}

	public JSONObject getStyle()
	{
		return getPreferences().getStyle();
	}


	/**
	 * Reads the id from preferences on every call, unlike getCurrentVenue, which caches the Venue.
	 */
	public long getCurrentVenueId()
	{
		return getPreferences().getVenueId();
	}

	/**
	 * The first lookup is cached. If getById yields null the field stays null, so the lookup runs
	 * again on the next call.
	 */
	public Venue getCurrentVenue()
	{
		if( _Venue == null )
			_Venue = getVenues().getById(getCurrentVenueId());
		
		return _Venue;
	}
	
	public void clearCurrentVenueCache()
	{
		_Venue = null;
	}
	
	public Object getStyleLock()
	{
		return mStyleLock;
	}
	
	public Object getApplyStyleLock()
	{
		return mApplyStyleLock;
	}

	/**
	 * The cached Venue is cleared before the id is stored, so the next getCurrentVenue looks up
	 * the new venue.
	 */
	public void setCurrentVenue(long VenueId)
	{
		_Venue = null;
		getPreferences().setVenueId(VenueId);
	}

	/**
	 * The shorter overloads pass null for the parameters or the web-method path they lack.
	 */
	public JSONObject fetchJSON(long VenueID, String Method, Activity act)
	{
		return fetchJSON(VenueID, Method, null, null, act);
	}

	public JSONObject fetchJSON(long VenueID, String Method, String WebMethodPath, Activity act)
	{
		return fetchJSON(VenueID, Method, null, WebMethodPath, act);
	}

	public JSONObject fetchJSON(long VenueID, String Method, HashMap<String, Object> Parameters, Activity act)
	{
		return fetchJSON(VenueID, Method, Parameters, null, act);
	}

	/**
	 * Returns null when the raw fetch fails or the reply is not valid JSON; a parse error is
	 * logged, not thrown.
	 */
	public JSONObject fetchJSON(long VenueID, String Method, HashMap<String, Object> Parameters, String WebMethodPath, Activity act)
	{
		JSONObject ResultJSON = null;
		try
		{
			String ResultJSONStr = fetchJSONRaw(VenueID, Method, Parameters, WebMethodPath, act);
			if(ResultJSONStr != null)
				ResultJSON = Util.parseJSON(ResultJSONStr);
		}
		catch (JSONException e)
		{
			Log.e("TXD/API", Method + "The provided JSON could not be parsed. Please verify that it's valid JSON" + e.getMessage());
		}

		return ResultJSON;		
	}
	
	public String getAPIUrl(Activity act)
	{
		return act.getResources().getString(R.string.settings_api_url);
	}
	
	/**
	 * Signed in means a non-empty email address in preferences; the name fields are not checked.
	 */
	public boolean isSignedIn()
	{
		Accessor oAccessor = getCurrent();
		Preferences oPrefs = oAccessor.getPreferences();
		String user = oPrefs.getEmailAddress();
		return (user !=  null && !user.equalsIgnoreCase(""));
	}
	
	/**
	 * Only the email and name fields are cleared, so the device identifier and loyalty code stay
	 * stored and later requests still carry them. act must be non-null because it sends the
	 * REFRESH_VENUE broadcast.
	 */
	public void logout(Activity act)
	{
		Accessor oAccessor = getCurrent();
		Preferences oPrefs = oAccessor.getPreferences();
		oPrefs.setEmailAddress("");
		oPrefs.setFirstName("");
		oPrefs.setSurname("");
		
		Intent iUpdated = new Intent("android.intent.action.REFRESH_VENUE");
		iUpdated.putExtra("WasSignedUp", true);
		act.sendBroadcast(iUpdated);
	}
	
	/**
	 * Builds the fields sent with every request: API credentials, version, platform and estate id
	 * from string resources, plus device and user values from preferences. A non-numeric estateId
	 * resource makes Integer.parseInt throw NumberFormatException, which is not a JSONException.
	 */
	public JSONObject createJSONRequestCredentials(Activity act) throws JSONException
	{
		JSONObject JSONRequest = new JSONObject();
		
		Accessor oAccessor = getCurrent();
		Preferences oPrefs = oAccessor.getPreferences();

		Resources oResources = act.getResources();
		JSONRequest.put("username", oResources.getString(R.string.settings_api_username));
		JSONRequest.put("password", oResources.getString(R.string.settings_api_password));
		JSONRequest.put("version", oResources.getString(R.string.settings_api_version));
		JSONRequest.put("platform", oResources.getString(R.string.settings_app_platform));
		JSONRequest.put("estateId", Integer.parseInt(oResources.getString(R.string.settings_app_estateId)));
		
		String userDeviceIdentifier = oPrefs.getDeviceIdentifier();
    	// The identifier is created once as a random UUID and saved, so later requests reuse it as
    	// long as preferences keep it.
    	if(userDeviceIdentifier == null || userDeviceIdentifier.equalsIgnoreCase(""))
    	{
    		userDeviceIdentifier = UUID.randomUUID().toString();
    		oPrefs.setDeviceIdentifier(userDeviceIdentifier);
    	}
	   	
	   	JSONRequest.put("userDeviceIdentifier", userDeviceIdentifier);
	   	
	   	String userEmailAddress = oPrefs.getEmailAddress();
	   	if(userEmailAddress != null && !userEmailAddress.equalsIgnoreCase(""))
	   	{
	   		JSONRequest.put("userEmailAddress", userEmailAddress);
	   	}
	   	
		String loyaltyCode = oPrefs.getLoyaltyCode();
		if(loyaltyCode != null && !loyaltyCode.equalsIgnoreCase(""))
		{
		   	// The same loyalty code is sent under three keys.
		   	JSONRequest.put("loyaltyCode", loyaltyCode);
		   	JSONRequest.put("userLoyaltyCard", loyaltyCode);
		   	JSONRequest.put("loyalty", loyaltyCode);
		}
	   	
		return JSONRequest;
	}

	/**
	 * Returns the raw reply text, or null if building the request fails or the POST does not
	 * succeed.
	 */
	public String fetchJSONRaw(long VenueID, String Method, HashMap<String, Object> Parameters, String WebMethodPath, Activity act)
	{
		HashMap<String, Object> postData = new HashMap<String, Object>();
		JSONObject JSON = new JSONObject();
		
		try
		{
			JSONObject JSONRequest = createJSONRequestCredentials(act);
			
			JSONRequest.put("method", Method);
			JSONRequest.put("venueId", VenueID);
			
			// Parameters are merged after method and venueId, so a key that matches any earlier
			// field, such as "method", overwrites it.
			if(Parameters != null)
			{
				for(String key : Parameters.keySet())
				{
					JSONRequest.put(key, Parameters.get(key));
				}
			}
			
			// The API password is kept out of the log
			JSONObject loggedRequest = new JSONObject(JSONRequest.toString());
			loggedRequest.remove("password");
			Log.i("TXD/API", "WEB REQUEST START (Method: " + Method + ", VenueID: " + VenueID + "): " + loggedRequest.toString(1));
			
			// The payload is nested twice: postData maps "request" to an object whose own
			// "request" holds the fields, as in {"request":{"method":...,"venueId":...}}.
			JSON.put("request", JSONRequest);
	    	postData.put("request", JSON);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e("TXD/API", "WEB REQUEST JSON CREATION ERROR", e);
			return null;
		}
		
		String ResultJSONStr = null;
		
		// A null WebMethodPath posts to the base URL; otherwise the path is appended to it.
		TryResult<String> tr = Http.tryPost( act.getResources().getString(R.string.settings_api_url) + (WebMethodPath == null ? "" : WebMethodPath), postData);
		if(tr.isSuccess())
		{
			Log.i("TXD/API", "WEB RESULT HIT SUCCESS (Method: " + Method + ", VenueID: " + VenueID + "): " + tr.getResult());
			
			logCall(Method, JSON, tr.getResult(), act);
			
			ResultJSONStr = tr.getResult();
		}
		else
		{
			Log.i("TXD/API", "WEB RESULT HIT ERROR - ERROR_RESULT!! (Method: " + Method + ", VenueID: " + VenueID + ") - Error: " + (tr.getException() != null ? tr.getException().getMessage() : "Unknown"));
			
			// A failed call is still passed to logCall, with an empty result.
			logCall(Method, JSON, "", act);
		}
		
		return ResultJSONStr;		
	}
	
	/**
	 * Does nothing unless logWebCalls() on getCurrent() is true. An empty result is written as
	 * null, and a result that cannot be parsed is written as raw text.
	 */
	protected void logCall(String Method, JSONObject RequestJSON, String ResultStr, Activity act)
	{
		if(getCurrent().logWebCalls())
		{
			JSONObject ResultJSON = null;
			if(ResultStr == null || ResultStr.equalsIgnoreCase(""))
			{
				ResultStr = null;
			}
			else
			{
				try
				{
					ResultJSON = Util.parseJSON(ResultStr);
				}
				catch (JSONException e)
				{
					ResultJSON = null;
					Log.i("TXD/API", "The provided JSON result could not be parsed. Please verify that it's valid JSON" + e.getMessage());
				}
			}

			
			getCurrent().getPreferences();
			Resources oResources = act.getResources();
				
    	    // The timestamp only goes down to the second, so two calls to one method in the same
    	    // second get the same file name.
    	    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
    		String fileName = "call_" + Method + "_" + sdf.format(new Date()) + ".txt";

    		// Calls to the menupages method share one fixed name with no timestamp.
    		if(Method.equalsIgnoreCase(oResources.getString(R.string.settings_api_method_menupages)))
    		{
    			fileName = "call_" + Method + ".txt";
    		}
    		
    		String fileData = "";
    		try
			{
    			// The API password is kept out of the log file
    			JSONObject loggedRequest = new JSONObject(RequestJSON.toString());
    			JSONObject innerRequest = loggedRequest.optJSONObject("request");
    			if(innerRequest != null)
    				innerRequest.remove("password");
    			fileData = String.format("Request:\r%s\rResult:\r%s", loggedRequest.toString(3), ResultJSON != null ? ResultJSON.toString(3) : ResultStr);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
    	    
			// This still runs when formatting fails, in which case fileData is empty.
			Util.createFileLog(fileData, fileName);
    	}
	}

    /**
     * Kept in the default shared preferences, apart from the Preferences wrapper.
     */
    private final static String _LAST_STYLE_DATE_KEY = "AutoGenSync_LastStyleDate";
    /**
     * Returned when no date is stored or the stored text fails to parse.
     */
    private final static Date _LAST_STYLE_DEFAULT_DATE = new Date(99, 1, 1, 0, 0, 0);
    
    public Date getLastStyleDate()
    {
        SharedPreferences oGlobalPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        String sLastSyncDate = oGlobalPrefs.getString(_LAST_STYLE_DATE_KEY, null);
        Date dLastSyncDate = null;
        if (sLastSyncDate == null)
        {
        	dLastSyncDate = _LAST_STYLE_DEFAULT_DATE;
        }
        else
        {
        	try
			{
        		dLastSyncDate = Util.getDateFormat().parse(sLastSyncDate);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				dLastSyncDate = _LAST_STYLE_DEFAULT_DATE;
			}
        }
        return dLastSyncDate;
    }

    /**
     * Formats with the same Util.getDateFormat() that getLastStyleDate parses with, so the stored
     * value reads back; commit() writes synchronously.
     */
    public void setLastStyleDate(Date LastStyleDate)
    {
        SharedPreferences oGlobalPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = oGlobalPrefs.edit();
        
        String sLastStyleDate = Util.getDateFormat().format(LastStyleDate);
        
        editor.putString(_LAST_STYLE_DATE_KEY, sLastStyleDate);
        editor.commit();
    }

}
