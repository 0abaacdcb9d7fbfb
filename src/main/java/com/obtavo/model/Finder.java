package com.obtavo.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.txdvenues.prefs.Preferences;

/**
 * Adds cached preference lookup, filtered copies and progress and refresh helpers to the generated
 * finder.
 */
public abstract class Finder<ObjectType extends XsObject> extends com.obtavo.model.generated.Finder<ObjectType> {

    public Finder(Accessor accessor) {
        super(accessor);
    }

    protected static boolean allowShowProgress = true;

    protected Preferences _Preferences = null;

    /**
     * Preferences are fetched from the accessor on first use and reused after that.
     */
    public Preferences getPrefs() {
        if (_Preferences == null) {
            _Preferences = getAccessor().getPreferences();
        }
        return _Preferences;
    }

    /**
     * Returns a clone that carries the given filters, so the mFilters field of this finder is left
     * unchanged.
     */
    public Finder<ObjectType> filters(ExpressionCollection<Filter> facFilters) {
        Finder<ObjectType> oCopy = (Finder<ObjectType>) clone();
        oCopy.mFilters = facFilters;
        return oCopy;
    }

    protected void sendRefresh(ProgressDialog mDialog, Activity oActivity) {
        sendRefresh(mDialog, oActivity, false);
    }

    /**
     * A failing dismiss is swallowed so the progress bar is still hidden and the REFRESH broadcast
     * still goes out; receivers read the "isError" extra.
     */
    protected void sendRefresh(ProgressDialog mDialog, Activity oActivity, boolean isError) {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            }catch(Exception ex){
                //do nothing
            }
        }
        
        progressVisibility(false, oActivity);
        Intent i = new Intent("android.intent.action.REFRESH");
        i.putExtra("isError", isError);
        oActivity.sendBroadcast(i);
    }
    
    /**
     * Show the progress bar along the top of the screen, to let the user know that the app is busy.
     * Does nothing when showing progress is not allowed.
     * @param isVisible True to show the progress bar, false otherwise
     * @param act Activity on which to alter the visibility of the progress bar.
     */
    public void progressVisibility(boolean isVisible, Activity act) {
        // allowShowProgress is static, so it turns the progress bar on or off for every finder at
        // once.
        if (allowShowProgress){
            act.setProgressBarIndeterminateVisibility(isVisible);
        }
    }
    
}
