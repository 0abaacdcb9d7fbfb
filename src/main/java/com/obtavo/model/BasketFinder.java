/*
 * Talks to the venue web API from background tasks and manages the local basket record.
 * checkBasketWeb and previousOrdersWeb each turn top-level basket items into JSON "lines" through
 * BasketItem.convertToJSON. They send those lines, with the sales area and site ids, through
 * Accessor.fetchJSON and store the reply on TXDApplication before moving the UI on. A modal
 * progress dialog is shown in onPreExecute, the network call runs in doInBackground, and the
 * result is handled in onPostExecute on the UI thread. getBasketCost sums item costs, and
 * getCurrentBasket reuses or creates the basket row for the current sales area inside one
 * transaction.
 */
package com.obtavo.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Operator;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.OrderResponseListActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.TXDApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketFinder extends com.obtavo.model.generated.BasketFinder {
    public BasketFinder(Accessor pAccessor) {
        super(pAccessor);
    }

    /**
     * Posts the live basket to the check-basket API method and opens OrderResponseListActivity
     * with the reply; on a null result it instead broadcasts BASKET_FAILED. It must be called on
     * the UI thread, since the task's callbacks show a dialog and start an activity.
     */
    public void checkBasketWeb(final Activity oActivity) {
        // The accessor, venue id and class name are captured when the method is called, so the
        // background thread logs and fetches with the venue id current at call time.
        final Accessor localAccessor = getAccessor();
        final long venueId = localAccessor.getPreferences().getVenueId();
        final String className = getClassName();
        AsyncTask<Void, Void, JSONObject> loadDataFromWeb = new AsyncTask<Void, Void, JSONObject>() {
            ProgressDialog mDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The user cannot dismiss the dialog, so it stays up until onPostExecute dismisses
                // it, which it does on both the success and the failure path.
                mDialog = new ProgressDialog(oActivity, ProgressDialog.THEME_HOLO_LIGHT);
                mDialog.setTitle(
                        "Receiving Prices & Promotions from "+
                                getAccessor().getCurrentVenue().getName()+"...");
                mDialog.setCancelable(false);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }

            @Override
            protected JSONObject doInBackground(Void... params) {
                Log.i("TXD/API", className+" - START BasketFinder.checkBasketWeb, venueID: "+venueId);
                HashMap<String,Object> parameters = new HashMap<String,Object>();
                parameters.put("salesAreaId",localAccessor.getPreferences().getSalesAreaId());

                parameters.put("siteId", Accessor.getCurrent().getCurrentVenueId());
                try {
                    // Get All top-level basket items
                    JSONArray linesJSONArray = new JSONArray();
                    // Only items that were added, are not removed and have no parent choice item
                    // are sent; each one carries its own accepted choice items as nested
                    // choiceLines. If any conversion throws, "lines" is never put, so the request
                    // goes out without it.
                    ExpressionCollection<Filter> parentBasketItemFilters = new ExpressionCollection<Filter>();
                    parentBasketItemFilters.add(new Filter("addedToBasket", Operator.Equal, true));
                    parentBasketItemFilters.add(new Filter("removed", Operator.Equal, false));
                    parentBasketItemFilters.add(new Filter("parentOfChoiceBasketItem_id", Operator.Equal, null));
                    for (BasketItem parentBasketItem :
                            Accessor.getCurrent().getBasketItems().getAll(parentBasketItemFilters)) {
                        linesJSONArray.put(parentBasketItem.convertToJSON());
                    }
                    parameters.put("lines", linesJSONArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject basketJSON;
                try {
                    // Any exception from the request, not only a network error, is logged and
                    // turned into a null result, which onPostExecute treats as failure.
                    basketJSON = Accessor.getCurrent().fetchJSON(
                            venueId,
                            oActivity.getResources().getString(R.string.settings_api_method_checkbasket),
                            parameters,
                            oActivity);
                } catch (Exception e) {
                    Log.e("TXD/API", className+" - Unable to sync", e);
                    basketJSON = null;
                }
                return basketJSON;
            }

            @Override
            protected void onPostExecute(JSONObject basketJSON) {
                super.onPostExecute(basketJSON);
                // On the failure path, errors from dismiss are ignored, the progress indicator is
                // hidden and receivers get the BASKET_FAILED broadcast before the method returns.
                if (basketJSON == null) {
                    if (mDialog != null) {
                        try {
                            mDialog.dismiss();
                            mDialog = null;
                        } catch (Exception e) {}
                    }
                    progressVisibility(false, oActivity);
                    Intent i = new Intent("android.intent.action.BASKET_FAILED");
                    oActivity.sendBroadcast(i);
                    return;
                } else {
                    Log.i("TXD/API", className+" - HAS_WEB_RESULT "+
                            "BasketFinder.checkBasketWeb, venueID: "+venueId);
                    TXDApplication app = (TXDApplication) oActivity.getApplication();
                    try {
                        // A reply is stored only when "response" equals "OK", in any case; any
                        // other value, or a missing "response" key, stores null.
                        app.setOrderResponse(
                                basketJSON.has("response") && basketJSON.getString("response").equalsIgnoreCase("OK") ?
                                        basketJSON : null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The activity is started even when the reply was not OK and the stored order
                    // response is therefore null.
                    Intent orderResponseActivityIntent =
                            new Intent(oActivity, OrderResponseListActivity.class);
                    oActivity.startActivity(orderResponseActivityIntent);

                    if (mDialog != null) {
                        try {
                            mDialog.dismiss();
                            mDialog = null;
                        } catch (Exception e) {}
                    }

                }

            }
        };
        // The single null element only satisfies the varargs signature; doInBackground never reads
        // its parameters.
        loadDataFromWeb.execute(new Void[]{null});
    }

    /**
     * Sends the top-level basket lines to the orders API method, stores an OK reply as the
     * previous-orders response and then hands the dialog to sendRefresh.
     */
    public void previousOrdersWeb(final Activity oActivity) {
        final Accessor localAccessor = getAccessor();
        final long venueId = localAccessor.getPreferences().getVenueId();
        final String className = getClassName();
        AsyncTask<Void, Void, JSONObject> loadDataFromWeb = new AsyncTask<Void, Void, JSONObject>() {
            ProgressDialog mDialog;

            @Override
            protected JSONObject doInBackground(Void... params) {
                Log.i("TXD/API", className+" - START BasketFinder.previousOrdersWeb,"+
                        " venueID: "+venueId);
                HashMap<String,Object> parameters = new HashMap<String,Object>();
                parameters.put("salesAreaId",localAccessor.getPreferences().getSalesAreaId());
                parameters.put("siteId", localAccessor.getCurrentVenueId());

                try {
                    // Get All top-level basket items
                    JSONArray linesJSONArray = new JSONArray();
                    ExpressionCollection<Filter> parentBasketItemFilters = new ExpressionCollection<Filter>();
                    // Unlike checkBasketWeb, only the no-parent filter is applied here, so items
                    // not added to the basket or marked removed are also sent in lines.
                    parentBasketItemFilters.add(new Filter("parentOfChoiceBasketItem_id", Operator.Equal, null));
                    for (BasketItem parentBasketItem :
                            Accessor.getCurrent().getBasketItems().getAll(parentBasketItemFilters)) {
                        linesJSONArray.put(parentBasketItem.convertToJSON());
                    }
                    parameters.put("lines", linesJSONArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject ordersJSON;
                try {
                    ordersJSON = Accessor.getCurrent().fetchJSON(
                            venueId,
                            oActivity.getResources().getString(R.string.settings_api_method_orders),
                            parameters,
                            oActivity);
                } catch (Exception e) {
                    Log.e("TXD/API", className+" - Unable to sync", e);
                    ordersJSON = null;
                }
                return ordersJSON;
            }

            @Override
            protected void onPreExecute() {
                // Although it is declared after doInBackground, AsyncTask still runs it first, on
                // the UI thread, before the background work starts.
                super.onPreExecute();
                mDialog = new ProgressDialog(oActivity, ProgressDialog.THEME_HOLO_LIGHT);
                mDialog.setTitle("Loading your orders...");
                mDialog.setCancelable(false);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }

            @Override
            protected void onPostExecute(JSONObject ordersJSON) {
                super.onPostExecute(ordersJSON);
                if (ordersJSON == null) {
                    // On failure sendRefresh gets an extra true flag; the success path below calls
                    // the two-argument form.
                    sendRefresh(mDialog, oActivity, true);
                    return;
                } else {
                    Log.i("TXD/API", className + " - HAS_WEB_RESULT " +
                            "BasketFinder.previousOrdersWeb, venueID: " + venueId);
                    TXDApplication app = (TXDApplication) oActivity.getApplication();
                    try {
                        // There is no has check here: a reply without "response" throws
                        // JSONException, which is printed, so the setter is never called and the
                        // stored previous-orders response keeps its old value.
                        app.setPreviousOrdersResponse(
                                ordersJSON.getString("response").equalsIgnoreCase("OK") ?
                                        ordersJSON : null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    sendRefresh(mDialog, oActivity);
                }

            }
        };
        loadDataFromWeb.execute(new Void[]{null});

    }


    /**
     * Sums getCostWithSides over the top-level items from getParentBasketItems, which are added to
     * the basket, have no parent and come from every course. For example, a parent of 2 × 3.00
     * with one 0.50 side plus a parent of 1 × 4.00 gives 6.50 + 4.00 = 10.50. An empty basket
     * gives 0.
     */
    public float getBasketCost() {
        float basketCost = 0;

        for(BasketItem parentBasketItem :
                Accessor.getCurrent().getBasketItems().getParentBasketItems()) {
            basketCost += parentBasketItem.getCostWithSides();
        }

        return basketCost;
    }

    /**
     * Returns the newest basket for the current sales area, or a new one, after stamping it with
     * the current sales area, table and modified time and saving it. All writes run in one
     * transaction. If any step throws, the error is logged and endTransaction rolls back, because
     * setTransactionSuccessful was never reached. Whatever xsBasket holds at that point, possibly
     * null, is then returned.
     */
    public Basket getCurrentBasket() {
        Basket xsBasket = null;
        SQLiteDatabase db = mAccessor.getWritableDatabase();
        try {
            db.beginTransaction();

            // get a basket or create new
            ExpressionCollection<Order> orders = new ExpressionCollection<Order>();
            // Descending creation time puts the newest basket first, so get(0) below picks the
            // most recent one when several exist for this sales area.
            orders.add(new Order("createdTime", OrderDirection.Descending));

            ExpressionCollection<Filter> filters = new ExpressionCollection<Filter>();
            filters.add(new Filter("salesArea_id", Operator.Equal, mAccessor.getPreferences().getSalesAreaId()));
            List<Basket> xsBaskets = mAccessor.getBaskets().filters(filters).getAll(filters, orders);

            if (xsBaskets.size() > 0) {
                xsBasket = xsBaskets.get(0);
            } else {
                xsBasket = mAccessor.getBaskets().createInstance();
            }

            xsBasket.setSalesAreaId(mAccessor.getPreferences().getSalesAreaId());
            xsBasket.setAreaTableId(mAccessor.getPreferences().getAreaTableId());

            xsBasket.setModifiedTime(new Date());
            if (xsBasket.isFromDatabase()) {
                xsBasket.update(db);
            } else {
                // The created time is set only on a new row, so an existing basket keeps its
                // original creation time.
                xsBasket.setCreatedTime(new Date());
                xsBasket.insert(db);
            }

            db.setTransactionSuccessful();

        } catch (Exception e)
        {
            Log.e("TXD/API", "Unable fetch basket", e);
        }
        finally {
            db.endTransaction();
        }
        return xsBasket;
    }

}
