package com.zalralor.app_24144;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.R;
import com.zalralor.constants.AppSections;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.streaming.MediaPlayerService;
import com.zalralor.userActions.OnSocialClickListener;
import com.zalralor.views.BottomNavigation;

/**
 * The launcher activity: the navigation bar, the way into the social log-in, and the start of the
 * music player.
 */
public class Main extends Activity {

	/** The section of this activity. */
	public static final String SECTION = "Main";

	/** The request code of the log-in screens. */
	public static final int SOCIAL_LOGIN_REQUEST = 207;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.BOTTOM);
		Button logIn = new Button(this);
		logIn.setText(R.string.log_in);
		logIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSocialDialog();
			}
		});
		layout.addView(logIn);
		BottomNavigation navigation = new BottomNavigation(this);
		navigation.init(SECTION);
		layout.addView(navigation);
		setContentView(layout);
		if (ConfigurationManager.getConfig(this).hasSection(AppSections.MUSIC))
			startService(new Intent(this, MediaPlayerService.class));
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppContext.set(this);
	}

	/**
	 * Shows the dialog that lists the social networks.
	 */
	private void showSocialDialog() {
		DialogOptionsListAdapter adapter = new DialogOptionsListAdapter(this, getResources().getStringArray(R.array.social_networks));
		new AlertDialog.Builder(this)
				.setTitle(R.string.log_in)
				.setAdapter(adapter, new OnSocialClickListener(adapter, SOCIAL_LOGIN_REQUEST))
				.show();
	}
}
