package com.zalralor.cache;

import android.os.Handler;
import android.os.HandlerThread;

import com.zalralor.constants.AppSections;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.models.RecentActivityModel;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Loads JSON data from URLs on a background thread and keeps each result for a while.
 */
public class DataAccess {

	/** The Constant TAG. */
	public static final String TAG = DataAccess.class.getName();

	/** The instance. */
	private static DataAccess instance;

	/** The handler of the background thread that loads the data and calls the listeners. */
	private final Handler handler;

	/** The loaded data by URL. */
	private final HashMap<String, Object> cache = new HashMap<String, Object>();

	/** The times the data was loaded, by URL. */
	private final HashMap<String, Long> cacheTimes = new HashMap<String, Long>();

	/**
	 * Starts the background thread.
	 */
	private DataAccess() {
		HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	/**
	 * Gets the instance.
	 *
	 * @return the instance
	 */
	public static synchronized DataAccess getInstance() {
		if (instance == null)
			instance = new DataAccess();
		return instance;
	}

	/**
	 * Loads the data at a URL and hands it to the listener, on the background thread. A feed of
	 * type AppSections.RECENT_ACTIVITY becomes a RecentActivityModel, other types a JSONObject.
	 *
	 * @param url the URL
	 * @param useCache whether a copy loaded earlier may answer
	 * @param type the data type
	 * @param listener the listener
	 * @param maxAgeMs the age up to which a copy may answer
	 */
	public void getData(final String url, final boolean useCache, final String type, final OnDataReadyListener listener, final long maxAgeMs) {
		handler.post(new Runnable() {
			public void run() {
				Object data;
				Long loaded = cacheTimes.get(url);
				if (useCache && loaded != null && System.currentTimeMillis() - loaded < maxAgeMs) {
					data = cache.get(url);
				}
				else {
					try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
						JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
						data = AppSections.RECENT_ACTIVITY.equals(type) ? new RecentActivityModel(json) : json;
					}
					catch (Exception e) {
						listener.onDataError(e, type);
						return;
					}
					cache.put(url, data);
					cacheTimes.put(url, System.currentTimeMillis());
				}
				listener.onDataReady(data);
			}
		});
	}
}
