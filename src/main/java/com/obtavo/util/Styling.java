/*
 * Applies colours, background images and fonts to Android objects passed as plain Object; each
 * method checks the runtime type with instanceof and does nothing for unsupported types. Colour
 * strings are hex without a leading '#' and all go through Util.findColor, which yields 0
 * (transparent) for null, "transparent" or bad input. Single-value overloads wrap the value in a
 * one-item list and delegate. Images and fonts are downloaded on an AsyncTask, cached under the
 * app cache directory in a file named after the URL, and applied in onPostExecute on the UI
 * thread. AsyncTask expects execute to be called from the main thread, so callers of applyImage
 * and applyFont should be on it.
 */
package com.obtavo.util;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class Styling {

	/**
	 * Only Drawables are tinted; SRC_ATOP keeps the drawable's shape and alpha but replaces its
	 * colour with the parsed one.
	 */
	public static void applyColorFilter(Object objectToStyle, String hexValue)
	{
		if(objectToStyle instanceof Drawable){
			((Drawable) objectToStyle).setColorFilter(Util.findColor(hexValue), PorterDuff.Mode.SRC_ATOP );
		}
	}
	
	public static void applyBackgroundColor(Object objectToStyle, String hexValue){
		List<String> hexValues = new ArrayList<String>();
		hexValues.add(hexValue);
		applyBackgroundColor(objectToStyle, hexValues);
	}
	
	/**
	 * Scales only the HSV value (brightness), so hue and saturation stay; e.g. darkenBy 0.95 turns
	 * a value of 1.0 into 0.95.
	 */
	public static int darkenColor(int color, float darkenBy) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= darkenBy; // value component
		color = Color.HSVToColor(hsv);
		return color;
	}
	
	/**
	 * With exactly two colours a View gets a pressed/normal state background; with any other count
	 * only the first colour is used. ActionBars always take the first colour.
	 */
	@SuppressLint("NewApi")
	public static void applyBackgroundColor(Object objectToStyle, List<String> hexValues)
	{
		if(objectToStyle instanceof View){
			
			// Buttons get rounded corners of radius 25; other views stay square.
			float cornerRadius = objectToStyle instanceof Button ? 25 : 0;
			
			View mView = (View)objectToStyle;
			
			if(hexValues.size() == 2){
				
				int normalColor = Util.findColor(hexValues.get(0));
				int pressedColor = Util.findColor(hexValues.get(1));
				
				
				
				// When both colours match, the pressed colour is dimmed so a press is still
				// visible; e.g. "FFFFFF" twice gives a pressed colour at 95% brightness. A result
				// of 0 (transparent or unparseable) is left as is.
				if (normalColor == pressedColor && normalColor != 0) {
					pressedColor = darkenColor(pressedColor, 0.95f);
				}
				
				GradientDrawable backgroundNormal = new GradientDrawable();
				backgroundNormal.setColor(normalColor);
				backgroundNormal.setCornerRadius(cornerRadius);
				
				GradientDrawable backgroundPressed = new GradientDrawable();
				backgroundPressed.setColor(pressedColor);
				backgroundPressed.setCornerRadius(cornerRadius);
				
				StateListDrawable stateList = new StateListDrawable();
				// Order matters: the state list uses the first matching entry, and the empty set
				// matches every state, so the pressed entry must come first.
				stateList.addState(new int[] { android.R.attr.state_pressed }, backgroundPressed);
				stateList.addState(new int[] {}, backgroundNormal);
				
				// setBackground exists only from Jelly Bean, so older devices use the deprecated
				// setBackgroundDrawable.
				final int sdk = android.os.Build.VERSION.SDK_INT;
				if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				    mView.setBackgroundDrawable( stateList ) ;
				} else {
				    mView.setBackground( stateList );
				}
				
			} else{
				// Used for one colour or any count other than two; a plain colour has no pressed
				// state or rounded corners.
				mView.setBackgroundColor(Util.findColor(hexValues.get(0)));
			}
		}

		// Checked separately from View because ActionBar is not a View; its background is always a
		// flat colour from the first value.
		if(objectToStyle instanceof ActionBar){
			ColorDrawable col = new ColorDrawable();
			col.setColor(Util.findColor(hexValues.get(0)));
			((ActionBar) objectToStyle).setBackgroundDrawable(col);
		}
	}
	
	public static void applyTextColor(Object objectToStyle, String hexValue){
		List<String> hexValues = new ArrayList<String>();
		hexValues.add(hexValue);
		applyTextColor(objectToStyle, hexValues);
	}

	public static void applyTextColor(Object objectToStyle, List<String> hexValues)
	{
		// Only TextViews and subclasses such as Button are coloured.
		if(objectToStyle instanceof TextView){
			if(hexValues.size() == 2){
				TextView textView = (TextView)objectToStyle;
				// The first hex value is the normal colour and the second the pressed colour; the
				// pressed state set is listed first because the empty set would otherwise match
				// every state.
				ColorStateList myColorStateList = new ColorStateList(
					    new int[][]{
					        new int[]{android.R.attr.state_pressed},
					        new int[]{}
					    },
					    new int[] {
					        Util.findColor(hexValues.get(1)),
					        Util.findColor(hexValues.get(0))
					    }
					);
				textView.setTextColor(myColorStateList);
			} else{
				((TextView) objectToStyle).setTextColor(Util.findColor(hexValues.get(0)));
			}
		}
	}

	/**
	 * Delegates with a null filter colour, so the image is applied untinted.
	 */
	public static void applyImage(final Object objectToStyle, String imageUrl, final Context mContext) {
		applyImage(objectToStyle, imageUrl, null, mContext);
	}
	
	
	/**
	 * Downloads on a worker thread and sets the image as the View's background when done; non-View
	 * targets are ignored and failures leave the background unchanged.
	 */
	public static void applyImage(final Object objectToStyle, final String imageUrl, final String filterColour, final Context mContext) {
		
		// Do this on background thread so its not locked
		// due to downloading image if web request takes longer
		new AsyncTask<Void, Void, Drawable>() {
			protected Drawable doInBackground(Void... inp) {
				
				Drawable fetchedImage = null;
				
				// A null or empty URL skips all work and returns null, so onPostExecute does
				// nothing.
				if(imageUrl != null && !imageUrl.equalsIgnoreCase(""))
				{
					File dir=new File(mContext.getCacheDir(),"ImageViewCache");
					
					
					if(!dir.exists())
						dir.mkdirs();
					
					File file=new File(dir, imageUrl.replaceAll("[^a-zA-Z0-9\\._]+", "_"));

					// An existing cache file is reused with no network request.
					if(!file.exists())
					{
						InputStream in = null;
						FileOutputStream fos = null;
						// The whole body is read into memory before the file is opened, so a
						// failed read creates no cache file.
						try {
							in = (InputStream) new URL(imageUrl).getContent();
							BufferedInputStream myBis = new BufferedInputStream(in);
				        	ByteArrayBuffer myBABuffer = new ByteArrayBuffer(50);
				        	int current = 0;
				        	while((current = myBis.read()) != -1) {
				        		myBABuffer.append((byte) current);
				        	}
				        	fos = new FileOutputStream(file);
					       	fos.write(myBABuffer.toByteArray());
					       	fos.flush();
						}
						catch(IOException e) {
							Log.i("TXD/STYLING", "Image error" + e.getMessage());
							// Returning null makes onPostExecute skip applying anything.
							return null;
						}
						finally {
							try {
								if(fos != null)fos.close();
								if(in != null)in.close();
							} catch(IOException e) {
								Log.i("TXD/STYLING", "Image error" + e.getMessage());
								return null;
							}
						}
					} else {
						Log.i("TXD/STYLING", "Image - USE CACHED");
					}
					
					try{
						// Decoding runs for both fresh and cached files; a decode failure is only
						// logged and leaves null.
						fetchedImage = Drawable.createFromPath(file.getPath());
					} catch(Exception e){
						Log.i("TXD/STYLING", "Image error" + e.getMessage());
					}
				}
				return fetchedImage;
			}
			
			@SuppressLint("NewApi")
			@Override
			protected void onPostExecute(Drawable result) {
				super.onPostExecute(result);
				
				// hand onto UI thread
				
				if(result != null)
				{	
					// LightingColorFilter multiplies each channel by the filter colour and then
					// adds the fixed second value.
					if(filterColour != null){
						result.setColorFilter(new LightingColorFilter(Util.findColor(filterColour), 0x2D2D2D));
					}
					// Cannot apply background until JELLY_BEAN
					// so fall back to different call for earlier versions
					if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	            	{
	            		// Only Views can take a background; other objects are skipped on both API
	            		// branches.
	            		if(objectToStyle instanceof View){
	            			((View) objectToStyle).setBackgroundDrawable(result);
	            		}
	            	} else {
	            		if(objectToStyle instanceof View){
	            			((View) objectToStyle).setBackground(result);
	            		}
	            	}
				}
			}
		}.execute(new Void[]{null});
	}
	
	/**
	 * Passes -1 as extraStyle, which styleFont reads as "no extra style".
	 */
	public static void applyFont(Object objectToStyle, String fontUrl, Context mContext){
		applyFont(objectToStyle, fontUrl, mContext, -1);
	}

	/**
	 * With extraStyle -1 only the typeface is set; any other value is passed as the style, such as
	 * Typeface.BOLD.
	 */
	public static void styleFont(Object objectToStyle, int extraStyle, Typeface font){
		if(objectToStyle instanceof TextView){
			TextView mTextView = (TextView) objectToStyle;
			if(extraStyle != -1){				
				mTextView.setTypeface(font, extraStyle);
			} else {
				mTextView.setTypeface(font);
			}
		}
	}
	
	/**
	 * Same download-and-cache flow as applyImage, but in the FontCache directory and producing a
	 * Typeface.
	 */
	public static void applyFont(final Object objectToStyle, final String fontUrl, final Context mContext, final int extraStyle) {

		// Do this on background thread so its not locked
		// due to downloading font if web request takes longer
		new AsyncTask<Void, Void, Typeface>() {
			protected Typeface doInBackground(Void... inp) {
				
				Typeface fetchedFont = null;
				
				if(fontUrl != null && !fontUrl.equalsIgnoreCase(""))
				{
					// Ensure cache directory exists
					File dir=new File(mContext.getCacheDir(),"FontCache");
					
					if(!dir.exists())
						dir.mkdirs();
					
					File file=new File(dir, fontUrl.replaceAll("[^a-zA-Z0-9\\._]+", "_"));

					// No log here on a cache hit, unlike applyImage; the cached file is simply
					// loaded below.
					if(!file.exists())
					{
						InputStream in = null;
						FileOutputStream fos = null;
						try {
							// Connection implementation
							in = (InputStream) new URL(fontUrl).getContent();
							BufferedInputStream myBis = new BufferedInputStream(in);
				        	ByteArrayBuffer myBABuffer = new ByteArrayBuffer(50);
				        	int current = 0;
				        	while((current = myBis.read()) != -1) {
				        		myBABuffer.append((byte) current);
				        	}
				        	fos = new FileOutputStream(file);
					       	fos.write(myBABuffer.toByteArray());
					       	fos.flush();
						}
						catch(IOException e) {
							Log.i("TXD/STYLING", "Typeface error" + e.getMessage());
							return null;
						}
						finally {
							try {
								if(fos != null)fos.close();
								if(in != null)in.close();
							} catch(IOException e) {
								Log.i("TXD/STYLING", "Typeface error" + e.getMessage());
								return null;
							}
						}
					}
					
					try{
						// A file that is not a valid font throws here; the error is logged and
						// null is returned, so the text view keeps its font.
						fetchedFont = Typeface.createFromFile(file);
					} catch(Exception e){
						Log.i("TXD/STYLING", "Typeface error" + e.getMessage());
					}
				}
				
				return fetchedFont;
			}
			
			@Override
			protected void onPostExecute(Typeface result) {
				super.onPostExecute(result);
				
				// hand onto UI thread
				
				if(result != null)
				{
            		// Runs on the UI thread, where changing the TextView's typeface is allowed.
            		Styling.styleFont(objectToStyle, extraStyle, result);
				}
			}
		}.execute(new Void[]{null});
	}
	
	
}
