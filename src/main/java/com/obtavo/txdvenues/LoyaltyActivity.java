/*
 * Lets the user edit the loyalty card number and card name kept in Preferences. onCreate fills
 * both fields from the stored values. The save button writes both values back and closes the
 * screen.
 */
package com.obtavo.txdvenues;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obtavo.model.generated.Accessor;
import com.obtavo.txdvenues.prefs.Preferences;

public class LoyaltyActivity extends BaseActivity
{
	protected EditText editLoyaltyCardNumber;
	protected EditText editLoyaltyCardName;
	protected Button btnSaveLoyaltyCardDetails;
	protected ImageView imgLoyaltyQRCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loyalty);
		setBarTitle("Card Settings");
		
		editLoyaltyCardNumber = (EditText)findViewById(R.id.editLoyaltyCardNumber);
		editLoyaltyCardName = (EditText)findViewById(R.id.editLoyaltyCardName);
		btnSaveLoyaltyCardDetails = (Button)findViewById(R.id.btnSaveLoyaltyCardDetails);
		imgLoyaltyQRCode = (ImageView)findViewById(R.id.imgLoyaltyQRCode);
		
		Preferences pref = Accessor.getCurrent().getPreferences();
		
		editLoyaltyCardNumber.setText(pref.getLoyaltyCode());
		editLoyaltyCardName.setText(pref.getLoyaltyCardName());
		
		btnSaveLoyaltyCardDetails.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Both fields are saved exactly as typed, blanks included. LoyaltyQRActivity
				// rereads these preferences in its onResume, so the card it shows reflects this
				// save once it is resumed.
				Preferences savePref = Accessor.getCurrent().getPreferences();
				savePref.setLoyaltyCode(editLoyaltyCardNumber.getText().toString());
				savePref.setLoyaltyCardName(editLoyaltyCardName.getText().toString());
				
				finish();
			}
		});
	}
}
