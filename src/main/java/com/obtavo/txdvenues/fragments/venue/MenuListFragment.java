/*
 * Lists the menus for the chosen sales area and opens a menu's pages when one is tapped. The
 * adapter is built in onCreate from locally held data and attached to the list in onCreateView.
 * onResume calls Bind, which settles on a sales area and asks the menus collection to refresh from
 * the web for it. Between onStart and onStop a receiver listens for the REFRESH broadcast, reloads
 * the adapter and runs the not-found check.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtavo.model.Accessor;
import com.obtavo.model.Menu;
import com.obtavo.model.SalesArea;
import com.obtavo.txdvenues.MenuPageListActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.adapters.MenuListAdapter;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.util.Interface;

import java.util.ArrayList;
import java.util.List;

public class MenuListFragment extends BaseFragment {

    protected MenuListAdapter adaMenus;
    protected ListView mListMenus;
    protected AlertDialog mNotFoundDialog;

    /**
     * Reads menus from the shared Accessor singleton. It is called from onCreate, from the
     * receiver and from both Bind branches that store a sales area, so each call reflects whatever
     * is stored at that moment.
     */
    protected List<Menu> getListData() {
        return Accessor.getCurrent().getMenus().itemsForSalesArea();
    }

    // define the listener
    private BroadcastReceiver _UpdateReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter is reloaded before the not-found check, so the check sees the fresh
            // data.
            adaMenus.refreshData(getListData());
            // Only check again when no not-found dialog is currently showing
            if (mNotFoundDialog==null || !mNotFoundDialog.isShowing()) {
                // The returned dialog is kept so the guard above can tell whether it is still on
                // screen. This stops a second dialog from stacking on top of the first.
                mNotFoundDialog = Interface.checkNotFoundDialog("menu", context, adaMenus);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onCreateView, which attaches the adapter, and before any broadcast
        // reaches the receiver that uses it.
        adaMenus = new MenuListAdapter(getActivity(), getListData(), R.layout.listitem_menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menulist, container, false);
        mListMenus = (ListView)view.findViewById(R.id.lstMenus);
        mListMenus.setAdapter(adaMenus);

        // Captured once so the click listener can build its intent without calling getActivity
        // again.
        final Context thisContext = getActivity().getBaseContext();
        mListMenus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Menu oMenu = adaMenus.getItem(position);
                final Intent openActivityIntent = new Intent(thisContext, MenuPageListActivity.class);
                // The "MenuID" extra is the key MenuPageListActivity receives the chosen menu's id
                // under.
                openActivityIntent.putExtra("MenuID", oMenu.getId());
                startActivity(openActivityIntent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setBarTitleWithVenueName("Available Menus");
        Bind();
    }


    protected void Bind() {
        // These final copies are what the dialog's click listener uses, and it runs after Bind has
        // returned.
        final Activity thisActivity = getActivity();
        final Accessor thisAccessor = getAccessor();
        // A value of -1 means no sales area has been stored yet. Any other id skips the choice and
        // goes straight to the web refresh in the else branch.
        final long salesAreaId = getAccessor().getPreferences().getSalesAreaId();
        if (salesAreaId==-1) {
            final List<SalesArea> salesAreas = getAccessor().getSalesAreas().itemsForVenue().getAll();
            // With no areas, only a message is shown and nothing is stored, so the next onResume
            // goes through this choice again.
            if (salesAreas.size() == 0) {
                showDialog("No sales areas", "Sorry, the no sales areas are available");
            } else if (salesAreas.size() == 1) {
                // With exactly one area, it is stored without asking. Later resumes therefore take
                // the stored-id branch.
                long buttonSalesAreaId = salesAreas.get(0).getId();
                getAccessor().getPreferences().setSalesAreaId(buttonSalesAreaId);
                adaMenus.refreshData(getListData());
                Accessor.getCurrent().getMenus().refreshFromWeb(thisActivity, buttonSalesAreaId);
            } else {
                // Obtain just the names of the sales areas
                List<String> listItems = new ArrayList<String>();
                for (SalesArea oSalesArea : salesAreas) {
                    listItems.add(oSalesArea.getName());
                }
                // setItems needs an array. Its order matches salesAreas, so the tapped index
                // 'which' maps straight back to the area at salesAreas.get(which).
                CharSequence[] charSequenceItems = listItems.toArray(new CharSequence[listItems.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // No message: a dialog with a message shows it in place of the items.
                builder.setTitle("Where are you located?")
                        .setIcon(android.R.drawable.ic_dialog_info);
                builder.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SalesArea oSalesArea = salesAreas.get(which);
                        long buttonSalesAreaId = oSalesArea.getId();
                        // The id is stored before getListData and refreshFromWeb run, the same
                        // order as in the single-area branch.
                        thisAccessor.getPreferences().setSalesAreaId(buttonSalesAreaId);
                        adaMenus.refreshData(getListData());
                        Accessor.getCurrent().getMenus().refreshFromWeb(thisActivity, buttonSalesAreaId);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        } else {
            // A stored id still triggers a web refresh on every resume.
            Accessor.getCurrent().getMenus().refreshFromWeb(thisActivity, salesAreaId);
        }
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

    @Override
    public void onStart() {
        super.onStart();
        // This action string must match the one the refresh broadcasts are sent with, or the
        // receiver never fires.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.REFRESH");
        getActivity().registerReceiver(_UpdateReceiver,intentFilter);
    }

}
