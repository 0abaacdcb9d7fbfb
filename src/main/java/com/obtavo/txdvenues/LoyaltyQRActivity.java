/*
 * Shows the stored loyalty card as a QR image with its name and code, plus buttons for checking
 * the balance and viewing the account. onCreate binds the views and hides the optional widgets.
 * onResume rereads Preferences each time and shows either the card widgets or the no-code message.
 * The options menu adds the loyalty settings item, which opens LoyaltyActivity, only when the
 * preferences report no loyalty support.
 */
package com.obtavo.txdvenues;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.obtavo.model.generated.Accessor;
import com.obtavo.txdvenues.prefs.Preferences;
import com.obtavo.util.QRCodeEncoder;

public class LoyaltyQRActivity extends BaseActivity
{
	protected Button btnCheckBalance;
	protected Button btnViewAccount;
	protected TextView txtNoCode;
	
	protected ImageView imgLoyaltyQRCode;
	protected TextView txtLoyaltyQRCardName;
	protected TextView txtLoyaltyQRCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loyaltyqr);
		
		setBarTitle("My Loyalty Card");
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		imgLoyaltyQRCode = (ImageView)findViewById(R.id.imgLoyaltyQRCode);
		btnCheckBalance = (Button)findViewById(R.id.btnCheckBalance);
		btnViewAccount = (Button)findViewById(R.id.btnViewAccount);
		txtNoCode = (TextView)findViewById(R.id.txtNoCode);
		
		imgLoyaltyQRCode = (ImageView)findViewById(R.id.imgLoyaltyQRCode);
		txtLoyaltyQRCardName = (TextView)findViewById(R.id.txtLoyaltyQRCardName);
		txtLoyaltyQRCode = (TextView)findViewById(R.id.txtLoyaltyQRCode);
		
		final BaseActivity activity = this;
		
		btnCheckBalance.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{	
				Intent openActivityIntent = new Intent(activity, CheckBalanceActivity.class);
				startActivity(openActivityIntent);
			}
		});
		
		btnViewAccount.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{	
				// Opens the account screen through BaseActivity.openActivity.
				openActivity(SignupActivity.class, false);
			}
		});
		
		// Kept hidden until onResume decides whether a usable code exists.
		btnCheckBalance.setVisibility(View.GONE);
		btnViewAccount.setVisibility(View.GONE);
		txtLoyaltyQRCardName.setVisibility(View.GONE);
		txtLoyaltyQRCode.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		Preferences pref = Accessor.getCurrent().getPreferences();
		
		String loyaltyCode = pref.getLoyaltyCode();
		
		// The card appears only when loyalty is supported and the code is non-null and non-blank;
		// a supported account with a blank code falls through to the no-code message.
		if(pref.getSupportsLoyalty() && loyaltyCode != null && !loyaltyCode.equalsIgnoreCase(""))
		{
			btnCheckBalance.setVisibility(View.VISIBLE);
			btnViewAccount.setVisibility(View.VISIBLE);
			imgLoyaltyQRCode.setVisibility(View.VISIBLE);
			txtLoyaltyQRCardName.setVisibility(View.VISIBLE);
			txtLoyaltyQRCode.setVisibility(View.VISIBLE);
			txtNoCode.setVisibility(View.GONE);
			
			txtLoyaltyQRCardName.setText(pref.getLoyaltyCardName());
			txtLoyaltyQRCode.setText(loyaltyCode);
			
			// Passed to QRCodeEncoder as its dimension argument, along with the code as text
			// content and the QR format.
			int qrCodeDimensions = 400;
			
			QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(loyaltyCode, null, "TEXT_TYPE",  BarcodeFormat.QR_CODE.toString(), qrCodeDimensions);
	    	
	    	// An encoding failure is only logged, and the image view keeps whatever bitmap it
	    	// already had.
	    	try 
	    	{
				imgLoyaltyQRCode.setImageBitmap(qrCodeEncoder.encodeAsBitmap());		
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		else
		{
			btnCheckBalance.setVisibility(View.GONE);
			btnViewAccount.setVisibility(View.GONE);
			imgLoyaltyQRCode.setVisibility(View.GONE);
			txtNoCode.setVisibility(View.VISIBLE);
			txtLoyaltyQRCardName.setVisibility(View.GONE);
			txtLoyaltyQRCode.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		
		// The settings item is inflated only when loyalty is unsupported; onPrepareOptionsMenu
		// tests the same condition before looking the item up.
		if(Accessor.getCurrent().getPreferences().getSupportsLoyalty() == false)
		{
			inflater.inflate(R.menu.loyalty, menu);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if(Accessor.getCurrent().getPreferences().getSupportsLoyalty() == false)
		{
			MenuItem item = menu.findItem(R.id.action_loyaltyset);
			
			// Runs under the same condition that inflated the menu, so the action_loyaltyset item
			// is present when findItem is called.
			applyStyle(item.getIcon(), "setColorFilter", "rearMenu.row.textColor");
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The settings and up items report true as handled; only unmatched items return the
		// superclass result.
		boolean result = true;
		
		switch(item.getItemId())
		{
			case R.id.action_loyaltyset:
			{
				Intent openActivityIntent = new Intent(this, LoyaltyActivity.class);
				startActivity(openActivityIntent);
				
			} break;
			case android.R.id.home:
			{
				finish();
			} break;
			default:
			{
				result = super.onOptionsItemSelected(item);
			} break;
		}
		
		return result;
	}
}
