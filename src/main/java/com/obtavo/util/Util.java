/*
 * Shared static helpers for JSON reading, colour parsing, date formatting, file logging and
 * mapping in-app URLs to menu items. Formatting uses one date formatter created on first use and
 * then reused. Color strings from the styling code come through findColor, and getValueInJSON uses
 * getImageUrl to read dotted paths that end in a background image.
 */
package com.obtavo.util;

import android.graphics.Color;
import android.os.Environment;
import android.util.Log;

import com.obtavo.model.Accessor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
	
	public static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	
	/**
	 * Created lazily by getDateFormat and then kept for every later call.
	 */
	private static SimpleDateFormat _dateFormat = null;

	public static SimpleDateFormat getDateFormat(){
		if(_dateFormat == null){
			_dateFormat = new SimpleDateFormat(DATE_FORMAT);
		}
		return _dateFormat;
	}
	
	public static boolean getBool(JSONObject parentJSON, String nodeName) throws JSONException
	{
		// True only when the key exists, its value is non-empty and it reads as integer 1; "1" and
		// 1 both give true, 0 gives false, and a non-numeric string throws JSONException.
		return (parentJSON.has(nodeName) && !parentJSON.optString(nodeName, "").equalsIgnoreCase("") && parentJSON.getInt(nodeName) == 1);
	}
	
	/**
	 * Null dates give null, not an empty string; others follow DATE_FORMAT, e.g. "05/03/2014
	 * 14:07:09.123".
	 */
	public static String formatDate(Date date)
	{
		return date == null ? null : getDateFormat().format(date);
	}
	
	public static void createFileLog(String text, String fileName)
	{
		// Returns early when logWebCalls() is false, so the file is written only when web calls
		// are logged.
		if(!Accessor.getCurrent().logWebCalls()) return;
		
		// Writes under a txdwhite folder on external storage, created when missing; if it cannot
		// be created nothing is logged.
		File root = new File(Environment.getExternalStorageDirectory() + "/txdwhite");
		if(root.exists() || root.mkdirs())
		{
			File logFile = new File(root, fileName);
			if(!logFile.exists()){
				try {
					logFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			try {
		        // FileWriter with append false overwrites, so each call replaces the file's
		        // contents with this text and a newline.
		        try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, false))) {
		        	buf.append(text);
		        	buf.newLine();
		        }
			}
			catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static List<JSONObject> arrayJSONToList(JSONArray jsonArr) throws JSONException{
        List<JSONObject> arr = new ArrayList<JSONObject>();
        for (int j = 0; j < jsonArr.length(); j++) {
            // Every element must be a JSONObject; any other value makes the cast throw.
            JSONObject itemJSON = (JSONObject) jsonArr.get(j);
            arr.add(itemJSON);
        }
        return arr;
	}

	/**
	 * Reads an array of {device, url} entries; returns a non-empty URL or "" when the array is
	 * empty or neither device type has one.
	 */
	public static String getImageUrl(String imagesKey, JSONObject json) throws JSONException{
        
		JSONArray images = json.getJSONArray(imagesKey);
        if(images.length() == 0) return "";

        String normalUrl = null;
        String retinaUrl = null;
        // Later entries for the same device type replace earlier ones; an entry missing "device"
        // or "url" throws JSONException.
        for (int j = 0; j < images.length(); j++) {
            JSONObject imageJSON = (JSONObject) images.get(j);
            if(imageJSON.getString("device").equalsIgnoreCase("retina")) retinaUrl = imageJSON.getString("url");
            if(imageJSON.getString("device").equalsIgnoreCase("normal")) normalUrl = imageJSON.getString("url");
        }
        // Prefer the retina image, fall back to the normal one
        if(retinaUrl != null && !retinaUrl.equalsIgnoreCase("")) return retinaUrl;
        // Reached when no retina URL was found, so the normal URL is the fallback.
        if(normalUrl != null && !normalUrl.equalsIgnoreCase("")) return normalUrl;
        
        return "";
	}
	
	public static MenuItemName urlToMenuItemName(String destinationUrl){
		// Matching ignores case; any unknown URL returns null.
		if(destinationUrl.equalsIgnoreCase("iOrder://menu/latestOffers")) return MenuItemName.LATEST_OFFERS;
		if(destinationUrl.equalsIgnoreCase("iOrder://menu/orderFood")) return MenuItemName.ORDER_FOOD;
		if(destinationUrl.equalsIgnoreCase("iOrder://menu/about")) return MenuItemName.ABOUT_VENUE;
		if(destinationUrl.equalsIgnoreCase("iOrder://menu/loyalty")) return MenuItemName.LOYALTY;
		if(destinationUrl.equalsIgnoreCase("iOrder://menu/feedback")) return MenuItemName.FEEDBACK;
		if(destinationUrl.equalsIgnoreCase("iOrder://menu/specialPromo")) return MenuItemName.PROMO;
		return null;
	}
	
	/**
	 * Walks a dot-separated path, e.g. "theme.header.color" reads object "theme", then "header",
	 * then returns its "color" string.
	 */
	public static String getValueInJSON(JSONObject json, String path) throws JSONException{
		String[] pathParts = path.split("\\.");
		String itemValue = null;
		JSONObject currentObject = json;
		int i=0;
		for (String itemName : pathParts){
			if(i==pathParts.length-1){
				// A final segment of "backgroundImage" is read as an image array through
				// getImageUrl instead of as a plain string.
				itemValue = itemName.equalsIgnoreCase("backgroundImage") ? getImageUrl("backgroundImage", currentObject) : currentObject.getString(itemName); 
				break;
			} else {
				// Each middle segment must be a nested object, or getJSONObject throws.
				currentObject = currentObject.getJSONObject(itemName);
			}
			i++;
		}
		return itemValue;
	}
	
	public static JSONObject parseJSON(String json) throws JSONException{
		JSONObject jsonObject = null;
		try{
			jsonObject = new JSONObject(json);
		}catch(JSONException e){
			// Logs the failure and rethrows, so callers still handle the parse error.
			Log.e("TXD/API", "The provided JSON could not be parsed. Please verify that it's valid JSON" + e.getMessage());
			throw e;
		}
		return jsonObject;
	}
	
	/**
	 * Expects hex without '#', e.g. "FF0000" gives opaque red; null, "transparent" or an
	 * unparseable value gives 0, fully transparent.
	 */
	public static int findColor(String value){
		int color = 0;
		if(value!= null && !value.equalsIgnoreCase("transparent")){
			try{
				color = Color.parseColor("#" + value);
			} catch(Exception e){
				Log.e("TXD/API", "Cannot parse color - '" + value + "'");
			}
		}
		return color;
	}
	
}
