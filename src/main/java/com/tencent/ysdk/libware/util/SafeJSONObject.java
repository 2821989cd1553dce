/*
 * Returns defaults instead of throwing when a key is absent: false for booleans, -1 for numbers,
 * an empty array, an empty SafeJSONObject or an empty string. Keys that are present still go
 * through JSONObject's own getters, so a value of the wrong type still throws JSONException.
 */
package com.tencent.ysdk.libware.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeJSONObject extends JSONObject {
	public SafeJSONObject() {

	}

	public SafeJSONObject(String json) throws JSONException {
		super(json);

	}

	/**
	 * Copies by serializing and reparsing, so the new object does not share the source's internal
	 * map.
	 */
	public SafeJSONObject(JSONObject json) throws JSONException {
		super(json.toString());

	}

	@Override
	public boolean getBoolean(String name) throws JSONException {
		if (!has(name)) {
			return false;
		}

		return super.getBoolean(name);
	}

	@Override
	public double getDouble(String name) throws JSONException {
		if (!has(name)) {
			// An absent key and a stored -1 give the same result, so callers that need the
			// difference must check has first.
			return -1;
		}

		return super.getDouble(name);
	}

	@Override
	public int getInt(String name) throws JSONException {
		if (!has(name)) {
			return -1;
		}

		return super.getInt(name);
	}

	@Override
	public JSONArray getJSONArray(String name) throws JSONException {
		if (!has(name)) {
			return new JSONArray();
		}

		return super.getJSONArray(name);
	}

	@Override
	public JSONObject getJSONObject(String name) throws JSONException {
		if (!has(name))
			return new SafeJSONObject();

		return super.getJSONObject(name);
	}

	@Override
	public long getLong(String name) throws JSONException {
		if (!has(name))
			return -1;

		return super.getLong(name);
	}

	@Override
	public String getString(String name) throws JSONException {
		if (!has(name))
			return "";

		return super.getString(name);
	}
}
