/*
 * Shows one offer's image, title and description with a claim button, looking the offer up by the
 * id in the launch intent. Views are found and bound in onStart, where a refresh broadcast
 * receiver is also registered to rebind them. onStop unregisters it, so refreshes apply only while
 * the screen is started.
 */
package com.obtavo.txdvenues;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtavo.model.Offer;
import com.obtavo.txdvenues.fragments.venue.OfferClaimDialogFragment;
import com.obtavo.txdvenues.views.AsyncImageView;

public class OfferActivity extends BaseActivity {

    /**
     * Intent extra key for the offer id, read as a long by getOffer.
     */
    public static final String INTENTKEY_OFFERID = "OfferID";

	protected AsyncImageView imgOfferImage;
	protected TextView txtOfferDetailTitle, txtOfferDetails;
	protected Button btnClaimOffer;
	
	protected Offer mOffer;

	private BroadcastReceiver _UpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// A refresh broadcast reloads the offer and redraws every view.
        	Bind();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offerdetail);
            
        final ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);

    }
    
    public Offer getOffer(){
    	
    	// Caches the lookup. It stays null when the intent has no id extra.
    	if(mOffer == null){
    		if(getIntent().hasExtra(INTENTKEY_OFFERID)){
    			mOffer = getAccessor().getOffers().getById(getIntent().getExtras().getLong(INTENTKEY_OFFERID));
    		}
    	}
    	
    	return mOffer;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	protected void Bind(){
		// Clearing the cache forces getOffer to look the offer up again, so a refresh shows
		// changed data.
		mOffer = null;
		mOffer = getOffer();

		imgOfferImage.setImageAsync(mOffer.getImageUrl());
		txtOfferDetailTitle.setText(mOffer.getTitle());
		txtOfferDetails.setText(mOffer.getDescription());
		// The button shows only when the entity code is neither empty nor "0". For example, "123"
		// shows it, while "" or "0" hides it.
		btnClaimOffer.setVisibility(mOffer.getEntityCode().equalsIgnoreCase("") == false && mOffer.getEntityCode().contentEquals("0") == false ? View.VISIBLE : View.GONE);
		btnClaimOffer.setText("Claim Offer");
	}
	
	@Override 
	public void onResume(){
		super.onResume();
		setBarTitle("Offer");
	}

	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override 
	public void onStop(){
		super.onStop();
		unregisterReceiver(_UpdateReceiver);
	}
	
	@Override
	public void onStart(){
		super.onStart();

		imgOfferImage = (AsyncImageView)findViewById(R.id.imgOfferImage);
		txtOfferDetailTitle = (TextView)findViewById(R.id.txtOfferDetailTitle);
		txtOfferDetails = (TextView)findViewById(R.id.txtOfferDetails);
		btnClaimOffer = (Button)findViewById(R.id.btnClaimOffer);
		
		// Bind runs on every start, after the views have been found.
		Bind();

		btnClaimOffer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				OfferClaimDialogFragment ocdf = new OfferClaimDialogFragment();
				// The dialog gets whichever offer the last Bind loaded.
				ocdf.setOffer(mOffer);
				ocdf.show(getFragmentManager(), "offerClaim");
			}
		});
		
		IntentFilter filter_refresh = new IntentFilter("android.intent.action.REFRESH");
        // Registered on every start and unregistered in onStop, so registrations and
        // unregistrations stay paired.
        registerReceiver(_UpdateReceiver, filter_refresh);
	}
}
