/*
 * Shows the licences screen from activity_licence under the bar title "Licences".
 */
package com.obtavo.txdvenues;

import android.os.Bundle;

public class LicenseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_licence);

		setBarTitle("Licences");
		
	}
	
}
