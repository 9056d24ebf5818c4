package com.zalralor.framework;

import android.app.Service;
import android.content.Context;
import android.os.Handler;

import com.zalralor.helpers.ConfigurationManager;

/**
 * Base of the app's services.
 */
public abstract class AbstractService extends Service {

	/** The context, the service itself once created. */
	protected Context context;

	/** The configuration, left for the subclass to load. */
	protected ConfigurationManager confMan;

	/** The handler of the main thread. */
	protected Handler handler;

	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		handler = new Handler();
	}
}
