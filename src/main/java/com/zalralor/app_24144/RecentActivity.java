/*
 * Shows the recent-activity feed as a list of summaries. onCreate asks DataAccess for the
 * configured feed URL, and DataAccess answers through onDataReady or onDataError on its own
 * background thread, so the adapter is set on the UI thread.
 */
package com.zalralor.app_24144;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.zalralor.cache.DataAccess;
import com.zalralor.constants.AppSections;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.Logger;
import com.zalralor.models.RecentActivityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the summaries of the recent-activity feed, the official entries first.
 */
public class RecentActivity extends ListActivity implements OnDataReadyListener {

	/** The Constant TAG. */
	public static final String TAG = RecentActivity.class.getName();

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = ConfigurationManager.getConfig(this).getRecentActivityUrl();
		// A copy loaded less than 60 * 1000 ms (one minute) ago answers without a new download,
		// and the RECENT_ACTIVITY type makes DataAccess hand back a RecentActivityModel.
		DataAccess.getInstance().getData(url, true, AppSections.RECENT_ACTIVITY, this, 60 * 1000L);
	}

	@Override
	public void onDataReady(Object data) {
		final List<String> summaries = new ArrayList<String>();
		// Official entries come before user entries, and a list missing from the feed adds nothing
		// because getRecentActivity returns an empty list.
		for (String list : new String[] { "official", "users" })
			for (HashMap<String, Object> entry : ((RecentActivityModel) data).getRecentActivity(list))
				summaries.add((String) entry.get("summary"));
		// onDataReady runs on the DataAccess background thread, so the list adapter is set on the
		// UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				setListAdapter(new ArrayAdapter<String>(RecentActivity.this, android.R.layout.simple_list_item_1, summaries));
			}
		});
	}

	@Override
	public void onDataError(Exception e, String type) {
		// A failed load is only logged, and the list stays empty.
		Logger.loge(TAG, e.toString());
	}

	@Override
	public void onDataError(Exception e) {
		Logger.loge(TAG, e.toString());
	}
}
