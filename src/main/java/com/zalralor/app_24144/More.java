package com.zalralor.app_24144;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.launcher.OnLauncherClickListener;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the tabs that have no button in the navigation bar.
 */
public class More extends ListActivity {

	/** The index of the first tab without a button. */
	private static final int FIRST_TAB = 4;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<DataRow> tabs = ConfigurationManager.getConfig(this).getTabData();
		List<String> names = new ArrayList<String>();
		for (int i = FIRST_TAB; i < tabs.size(); i++)
			names.add(tabs.get(i).getValue("kTabDisplayName").trim());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/* (non-Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		new OnLauncherClickListener(this, FIRST_TAB + position).onClick(v);
	}
}
