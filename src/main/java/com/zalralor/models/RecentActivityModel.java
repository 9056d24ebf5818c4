package com.zalralor.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The recent-activity feed: lists of entries by name ("official", "users").
 */
public class RecentActivityModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The lists by name. */
	private final HashMap<String, ArrayList<HashMap<String, Object>>> lists = new HashMap<String, ArrayList<HashMap<String, Object>>>();

	/**
	 * Instantiates a new model from the JSON feed.
	 *
	 * @param feed the feed
	 * @throws JSONException if a list is not a list of objects
	 */
	@SuppressWarnings("unchecked")
	public RecentActivityModel(JSONObject feed) throws JSONException {
		Iterator<String> names = feed.keys();
		while (names.hasNext()) {
			String name = names.next();
			lists.put(name, (ArrayList<HashMap<String, Object>>) toValue(feed.getJSONArray(name)));
		}
	}

	/**
	 * Gets the entries of a list.
	 *
	 * @param name the list name
	 * @return the entries, empty when there is no such list
	 */
	public ArrayList<HashMap<String, Object>> getRecentActivity(String name) {
		ArrayList<HashMap<String, Object>> list = lists.get(name);
		return list != null ? list : new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * Turns a JSON value into serialisable maps, lists and plain values.
	 *
	 * @param value the JSON value
	 * @return the value
	 * @throws JSONException never for values taken from a parsed feed
	 */
	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			HashMap<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, toValue(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++)
				list.add(toValue(array.get(i)));
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
