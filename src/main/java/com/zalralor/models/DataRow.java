package com.zalralor.models;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A row of named text values.
 */
public class DataRow implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The values by key. */
	private final HashMap<String, String> values = new HashMap<String, String>();

	/**
	 * Instantiates a new data row from the fields of a JSON object.
	 *
	 * @param json the JSON object
	 */
	public DataRow(JSONObject json) {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			values.put(key, json.optString(key));
		}
	}

	/**
	 * Gets a value.
	 *
	 * @param key the key
	 * @return the value, or null
	 */
	public String getValue(String key) {
		return values.get(key);
	}
}
