/*
 * Shows the basket lines of one previous order in a list dialog. The order is chosen by its unique
 * reference, which is set through setOrderUniqueReference and saved across recreation.
 * getPreviousOrderJSON finds the matching entry in the application's stored previous-orders
 * response and caches it. getListData turns that entry's "basket" array into the list that feeds
 * the adapter. A missing order or a JSON error yields an empty list.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.TXDApplication;
import com.obtavo.txdvenues.adapters.PreviousOrderBasketItemListAdapter;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to display detail about items in a previous order.
 * This class so far just provides a means to display previous order details in a consistent manner.
 */
public class PreviousOrderBasketItemDialogFragment extends DialogFragment {

    protected AlertDialog mDialog;

    // Hold int representing specific previous order to show.
    protected int mOrderUniqueReference;
    /**
     * The list and its adapter are set up in onCreateDialog after the dialog is shown.
     */
    protected ListView mListPreviousOrderBasketItems;
    protected PreviousOrderBasketItemListAdapter adaPreviousOrderBasketItems;

    /**
     * Filled on the first successful match and reused after that. It stays null when nothing
     * matches, so later calls scan again.
     */
    protected JSONObject mPreviousOrderJSON;

    /**
     * Scans the "myOrders" array in order and keeps the first entry whose "uniqueReference" equals
     * mOrderUniqueReference; an entry without that key reads as -1. If "myOrders" is absent,
     * getJSONArray throws, and getListData catches it.
     */
    public JSONObject getPreviousOrderJSON() throws JSONException {
        if (mPreviousOrderJSON == null) {
            TXDApplication app = (TXDApplication)getActivity().getApplication();

            // Find the order with the matching unique reference.
            Iterator<JSONObject> iterator =
                    com.obtavo.util.Util.arrayJSONToList(app.getPreviousOrdersResponse().getJSONArray("myOrders")).iterator();
            JSONObject orderJSON;
            while (iterator.hasNext())
            {
                orderJSON = iterator.next();
                if (mOrderUniqueReference == orderJSON.optInt("uniqueReference", -1)) {
                    mPreviousOrderJSON = orderJSON;
                    break;
                }
            }
        }

        return mPreviousOrderJSON;
    }

    public void setOrderUniqueReference(int value) {
        mOrderUniqueReference = value;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This key must match the one read back in onCreateDialog.
        outState.putInt("mOrderUniqueReference", mOrderUniqueReference);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the saved reference before the list data is looked up.
            mOrderUniqueReference = (Integer) savedInstanceState.get("mOrderUniqueReference");
        }

        View mView;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mView = inflater.inflate(R.layout.dialog_previousorderdetail, null);

        BaseActivity baseActivity = (BaseActivity)getActivity();
        baseActivity.fetchTheme(mView);

        builder.setView(mView)

                // Add action buttons
                .setNegativeButton("Close",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

        mDialog = builder.create();
        mDialog.show();

        // Show in list of basketitems.
        mListPreviousOrderBasketItems = (ListView) mView.findViewById(R.id.lstPreviousOrderBasketItems);
        // getListData runs twice, once for construction and once for the refresh below; the second
        // call reuses the cached order.
        adaPreviousOrderBasketItems = new PreviousOrderBasketItemListAdapter(getActivity(),
                getListData(), R.layout.listitem_previousorderbasketitem);
        mListPreviousOrderBasketItems.setAdapter(adaPreviousOrderBasketItems);

        // Populate resolved basket listing.
        adaPreviousOrderBasketItems.refreshData(getListData());

        return mDialog;
    }

    /**
     * Returns the order's "basket" entries as JSON objects. It returns an empty list when no order
     * matches or when parsing throws, so the dialog shows no rows instead of failing.
     */
    protected List<JSONObject> getListData(){
        List<JSONObject> result;
        try {
            JSONObject previousOrderJSON = getPreviousOrderJSON();

            if (previousOrderJSON == null) {
                result = new ArrayList<JSONObject>();
            } else {
                JSONArray orderArray = previousOrderJSON.getJSONArray("basket");
                result = com.obtavo.util.Util.arrayJSONToList(orderArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            result = new ArrayList<JSONObject>();
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
