package com.zalralor.launcher;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.StringHelper;

/**
 * Opens the section of a tab: tab, then its controller, then the controller's section, whose name
 * is the class name of the activity.
 */
public class OnLauncherClickListener implements OnClickListener {

	/** The Constant TAG. */
	public static final String TAG = OnLauncherClickListener.class.getName();

	/** The context. */
	private Context context;

	/** The index of the tab in the tab data. */
	private int index;

	/**
	 * Instantiates a new on launcher click listener.
	 *
	 * @param context the context that starts the activity
	 * @param index the index of the tab
	 */
	public OnLauncherClickListener(Context context, int index) {
		this.context = context;
		this.index = index;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		ConfigurationManager confMan = ConfigurationManager.getConfig(context);
		String controller = confMan.getTabData().get(index).getValue("kTabController");
		String section = confMan.getControllerToSectionMap().get(controller);
		try {
			Class<?> cls = Class.forName(StringHelper.build(context.getPackageName(), ".", section));
			context.startActivity(new Intent(context, cls));
		}
		catch (ClassNotFoundException e) {
			Logger.loge(TAG, "No activity for section " + section);
		}
	}
}
