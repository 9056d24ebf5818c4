package com.zalralor.helpers;

import android.content.Context;

import com.zalralor.models.DataRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

/**
 * The app's configuration, read once from the asset config.json.
 */
public class ConfigurationManager {

	/** The Constant TAG. */
	public static final String TAG = ConfigurationManager.class.getName();

	/** The name of the configuration asset. */
	private static final String CONFIG_ASSET = "config.json";

	/** The detail controllers of moro:// links, mapped to their activities. */
	public static Hashtable<String, String> detailControllersToActivities = new Hashtable<String, String>();

	/** The instance. */
	private static ConfigurationManager instance;

	/** The application context. */
	private final Context context;

	/** The tabs. */
	private final List<DataRow> tabData = new ArrayList<DataRow>();

	/** The controllers mapped to their sections. */
	private final Hashtable<String, String> controllerToSectionMap = new Hashtable<String, String>();

	/** The sections with their rows. */
	private JSONObject sections = new JSONObject();

	/** The recent activity feed URL. */
	private String recentActivityUrl;

	/**
	 * Reads the configuration.
	 *
	 * @param context the context
	 */
	private ConfigurationManager(Context context) {
		this.context = context.getApplicationContext();
		try (Scanner scanner = new Scanner(this.context.getAssets().open(CONFIG_ASSET), "UTF-8")) {
			JSONObject config = new JSONObject(scanner.useDelimiter("\\A").next());
			recentActivityUrl = config.getString("recentActivityUrl");
			tabData.addAll(toRows(config.getJSONArray("tabs")));
			putAll(config.getJSONObject("controllerToSection"), controllerToSectionMap);
			putAll(config.getJSONObject("detailControllersToActivities"), detailControllersToActivities);
			sections = config.getJSONObject("sections");
		}
		catch (Exception e) {
			Logger.loge(TAG, e.toString());
		}
	}

	/**
	 * Gets the configuration, reading it on the first call.
	 *
	 * @param context the context
	 * @return the configuration
	 */
	public static synchronized ConfigurationManager getConfig(Context context) {
		if (instance == null)
			instance = new ConfigurationManager(context);
		return instance;
	}

	/**
	 * Gets the tabs, each with kTabController and kTabDisplayName.
	 *
	 * @return the tabs
	 */
	public List<DataRow> getTabData() {
		return tabData;
	}

	/**
	 * Gets the controllers mapped to their sections.
	 *
	 * @return the map
	 */
	public Hashtable<String, String> getControllerToSectionMap() {
		return controllerToSectionMap;
	}

	/**
	 * Gets the recent activity feed URL.
	 *
	 * @return the URL
	 */
	public String getRecentActivityUrl() {
		return recentActivityUrl;
	}

	/**
	 * Checks whether the configuration has a section.
	 *
	 * @param section the section name
	 * @return true if it has
	 */
	public boolean hasSection(String section) {
		return sections.has(section);
	}

	/**
	 * Gets the rows of a section, such as the music section's tracks.
	 *
	 * @param section the section name
	 * @return the rows, empty when there is no such section
	 */
	public List<DataRow> getSectionRows(String section) {
		try {
			return toRows(sections.getJSONArray(section));
		}
		catch (JSONException e) {
			Logger.loge(TAG, e.toString());
			return new ArrayList<DataRow>();
		}
	}

	/**
	 * Gets the string resource that holds a section's title.
	 *
	 * @param name the resource name, a tab's display name
	 * @return the resource id, or -1 when there is none
	 */
	public int getSectionTitleResId(String name) {
		return getResId(name, "string");
	}

	/**
	 * Gets the drawable that holds a section's icon.
	 *
	 * @param controller the controller, whose lowercased name is the resource name
	 * @return the resource id, or -1 when there is none
	 */
	public int getSectionIconResId(String controller) {
		return getResId(controller.toLowerCase(), "drawable");
	}

	/**
	 * Looks a resource up by name.
	 *
	 * @param name the name
	 * @param type the type
	 * @return the resource id, or -1 when there is none
	 */
	private int getResId(String name, String type) {
		int resId = context.getResources().getIdentifier(name, type, context.getPackageName());
		return resId == 0 ? -1 : resId;
	}

	/**
	 * Turns JSON objects into rows.
	 *
	 * @param array the objects
	 * @return the rows
	 * @throws JSONException if an element is not an object
	 */
	private static List<DataRow> toRows(JSONArray array) throws JSONException {
		List<DataRow> rows = new ArrayList<DataRow>();
		for (int i = 0; i < array.length(); i++)
			rows.add(new DataRow(array.getJSONObject(i)));
		return rows;
	}

	/**
	 * Copies the text fields of a JSON object into a map.
	 *
	 * @param json the JSON object
	 * @param map the map
	 */
	private static void putAll(JSONObject json, Hashtable<String, String> map) {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, json.optString(key));
		}
	}
}
