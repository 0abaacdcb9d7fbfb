/*
 * Shows the about screen with an up button and wires up four controls. A license button opens
 * LicenseActivity, and a review button opens the app's store listing through a market URI built
 * from the package name. Two logo images pass URL string resources to openWebPageActivity.
 * Pressing home in the action bar finishes the activity.
 */
package com.obtavo.txdvenues;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class AboutActivity extends BaseActivity {

	//Controls
	protected Button btnLicense;
	protected Button btnReviewAppStore;
	protected ImageView btnTxdLogo;
	protected ImageView btnZonalLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		//Show the up button in the action bar
		getActionBar().setDisplayHomeAsUpEnabled(true);

		//Establish layout controls
		btnLicense = (Button)findViewById(R.id.btnLicense);
		btnReviewAppStore = (Button)findViewById(R.id.btnReviewAppStore);
		btnTxdLogo = (ImageView)findViewById(R.id.btnTxdLogo);
		btnZonalLogo = (ImageView)findViewById(R.id.btnZonalLogo);

		//Display the screen name in the title bar
		setBarTitle("About");

		// Captured as a final local so the anonymous listeners can build intents against this
		// activity.
		final Activity activity = this;
		btnLicense.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent licenseActivityActivityIntent = new Intent(activity, LicenseActivity.class);
				startActivity(licenseActivityActivityIntent);
			}
		});

		btnReviewAppStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
			}
		});

		btnTxdLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openWebPageActivity(getResources().getString(R.string.settings_app_url_txdlogo));
			}
		});

		btnZonalLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openWebPageActivity(getResources().getString(R.string.settings_app_url_zonallogo));
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// The action bar's up button arrives as android.R.id.home; finishing returns to
			// whichever screen launched this one rather than to a fixed parent.
			case android.R.id.home:
				finish();
				return true;
			default:
				// Any other item falls through to the base class handling.
				return super.onOptionsItemSelected(item);
		}
	}
}
