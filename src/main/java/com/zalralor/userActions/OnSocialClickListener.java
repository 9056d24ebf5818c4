/*
 * Handles a tap in an account-type dialog by finding the tapped row in the options adapter and
 * choosing a login screen from its caption. It then starts that screen for a result, with the
 * caption as an extra, and closes the dialog.
 */
package com.zalralor.userActions;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalralor.app_24144.DialogOptionsListAdapter;
import com.zalralor.app_24144.FacebookLogin;
import com.zalralor.app_24144.FoursquareLogin;
import com.zalralor.app_24144.RenrenLogin;
import com.zalralor.app_24144.SocialAccounts;
import com.zalralor.app_24144.WeiboLogin;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.AppContext;

public class OnSocialClickListener implements DialogInterface.OnClickListener {

	/**
	 * The only constructor overwrites this, so 207 is never used.
	 */
	private int requestCode = 207;
	
	/** The options list adapter. */
	private DialogOptionsListAdapter optionsListAdapter;
	
	/**
	 * Instantiates a new on social click listener.
	 *
	 * @param optionsListAdapter the options list adapter
	 * @param requestCode the request code
	 */
	public OnSocialClickListener(DialogOptionsListAdapter optionsListAdapter, int requestCode) {
		this.optionsListAdapter = optionsListAdapter;
		this.requestCode = requestCode;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// The tapped position indexes the adapter directly, so the dialog's rows must follow the
		// adapter's order.
		DialogOptionsListAdapter.OptionItem option = optionsListAdapter.getItem(whichButton);
		
		Intent intent;
		// Matching ignores case anyway; lower-casing only affects the extra sent below.
		String caption = option.caption.toLowerCase();
		if("facebook".equalsIgnoreCase(caption)){
			intent = new Intent(AppContext.get(), FacebookLogin.class);
		}
		else if("foursquare".equalsIgnoreCase(caption)){
			intent = new Intent(AppContext.get(), FoursquareLogin.class);
		}
		else if("weibo".equalsIgnoreCase(caption)){
			intent = new Intent(AppContext.get(), WeiboLogin.class);
		}
		else if("renren".equalsIgnoreCase(caption)){
			intent = new Intent(AppContext.get(), RenrenLogin.class);
		}else {
			// Any other caption, such as "twitter", opens the generic accounts screen.
			intent = new Intent(AppContext.get(), SocialAccounts.class);
		}
        intent.putExtra(IntentExtras.get("accountType"), caption);
		// The current activity receives the result tagged with requestCode.
		AppContext.currentActivity().startActivityForResult(intent, requestCode);			
	    dialog.dismiss();
	}
	
	
}
