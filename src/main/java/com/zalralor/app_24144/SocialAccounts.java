package com.zalralor.app_24144;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zalralor.constants.IntentExtras;

/**
 * Stand-in for the social sign-in services, which this app does not hold: a plain screen that
 * names the account type it was opened for and signs nobody in, so its result stays cancelled.
 */
public class SocialAccounts extends Activity {

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView accountType = new TextView(this);
		accountType.setText(getIntent().getStringExtra(IntentExtras.get("accountType")));
		setContentView(accountType);
	}
}
