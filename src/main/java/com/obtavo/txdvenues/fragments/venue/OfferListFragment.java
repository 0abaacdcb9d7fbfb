/*
 * Lists the current venue's offers and opens OfferActivity for a tapped offer. When there are
 * none, it shows a message naming the venue instead of the list. The adapter is built in onCreate
 * from local data, and every onResume asks the offers collection to refresh from the web. Between
 * onStart and onStop, a REFRESH broadcast reloads the adapter and switches between the list and
 * the message.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.Offer;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.OfferActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.adapters.OfferListAdapter;
import com.obtavo.txdvenues.fragments.BaseFragment;

import java.util.List;

public class OfferListFragment extends BaseFragment {

    protected OfferListAdapter adaOffers;
    protected ListView mListOffers;
    protected AlertDialog mNotFoundDialog;
    protected ViewGroup msgNoneFound;
    protected TextView txtOfferListNoneFound;

    /**
     * Reads the current venue's offers from the shared Accessor singleton, both when the adapter
     * is first built and on every refresh broadcast.
     */
    protected List<Offer> getListData() {
        return Accessor.getCurrent().getOffers().itemsForVenue();
    }

    @Override
    public void onResume() {
        super.onResume();
        setBarTitleWithVenueName("Latest Offers");
        // Unlike the menu list, no sales area is needed, so every resume refreshes directly.
        Accessor.getCurrent().getOffers().refreshFromWeb(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop listening for refresh broadcasts
        getActivity().unregisterReceiver(_UpdateReceiver);
    }


    // define the listener
    private BroadcastReceiver _UpdateReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adaOffers.refreshData(getListData());
            // Exactly one of the two views is visible. For example, with 0 offers the list is GONE
            // and the message VISIBLE; with 3 offers it is the reverse. Before the first
            // broadcast, both keep their layout defaults.
            mListOffers.setVisibility(adaOffers.getCount() > 0 ? View.VISIBLE : View.GONE);
            msgNoneFound.setVisibility(adaOffers.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offerlist, container, false);

        final BaseActivity act = (BaseActivity)getActivity();

        mListOffers = (ListView)view.findViewById(R.id.lstOffers);
        mListOffers.setAdapter(adaOffers);

        msgNoneFound = (ViewGroup)view.findViewById(R.id.msgNoneFound);

        txtOfferListNoneFound = (TextView)view.findViewById(R.id.txtOfferListNoneFound);
        // Replace the text VENUE with the correct venue name
        txtOfferListNoneFound.setText(txtOfferListNoneFound.getText().toString().replace("[VENUE]", Accessor.getCurrent().getCurrentVenue().getName()));

        final Context thisContext = getActivity().getBaseContext();
        mListOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Offer oOffer = adaOffers.getItem(position);
                final Intent openActivityIntent = new Intent(thisContext, OfferActivity.class);
                // The "OfferID" extra is the key OfferActivity receives the tapped offer's id
                // under.
                openActivityIntent.putExtra("OfferID", oOffer.getId());
                startActivity(openActivityIntent);
            }
        });

        // The theme is applied after every view has been found and set up.
        act.fetchTheme(view);

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before onCreateView, which attaches it to the list, and before the receiver can
        // reload it.
        adaOffers = new OfferListAdapter(getActivity(), getListData() ,R.layout.listitem_offer);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This action string must match the one the refresh broadcasts are sent with.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.REFRESH");
        getActivity().registerReceiver(_UpdateReceiver,intentFilter);
    }

}
