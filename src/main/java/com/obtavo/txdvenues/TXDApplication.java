/*
 * Initialises the Accessor singleton with the application context when the process starts, before
 * any activity runs. It also keeps two JSON responses in memory so activities can share them; both
 * start null and last only as long as the process.
 */
package com.obtavo.txdvenues;

import android.app.Application;

import com.obtavo.model.Accessor;

import org.json.JSONObject;

public class TXDApplication extends Application
{
    private JSONObject mOrderResponse = null;
    private JSONObject mPreviousOrdersResponse = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
        Accessor.init(this.getApplicationContext());
    }

    public JSONObject getOrderResponse()
    {
        return mOrderResponse;
    }

    public void setOrderResponse(JSONObject orderResponse)
    {
        mOrderResponse = orderResponse;
    }

    public JSONObject getPreviousOrdersResponse()
    {
        return mPreviousOrdersResponse;
    }

    public void setPreviousOrdersResponse(JSONObject previousOrdersResponseJSON)
    {
        mPreviousOrdersResponse = previousOrdersResponseJSON;
    }
}
