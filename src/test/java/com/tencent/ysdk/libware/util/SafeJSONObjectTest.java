/*
 * Checks SafeJSONObject's getters three ways: on an empty object they return defaults instead of
 * throwing, on a full one they return the stored values, and on values of the wrong type they
 * still throw JSONException.
 */
package com.tencent.ysdk.libware.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Absent keys read as defaults, present ones as stored, bad values still throw. */
@RunWith(RobolectricTestRunner.class)
public class SafeJSONObjectTest {

	@Test
	public void absentKeysGiveDefaults() throws Exception {
		SafeJSONObject json = new SafeJSONObject("{}");
		assertFalse(json.getBoolean("flag"));
		// Absent numbers read as -1, absent strings as empty, and absent arrays and objects as
		// empty ones.
		assertEquals(-1, json.getInt("count"));
		assertEquals(-1, json.getLong("time"));
		assertEquals(-1, json.getDouble("rate"), 0);
		assertEquals("", json.getString("name"));
		assertEquals(0, json.getJSONArray("list").length());
		assertEquals(0, json.getJSONObject("user").length());
	}

	@Test
	public void presentKeysGiveStoredValues() throws Exception {
		// Built from another SafeJSONObject, so the copying constructor is exercised along with
		// the getters.
		SafeJSONObject json = new SafeJSONObject(new SafeJSONObject(
				"{\"flag\":true,\"count\":3,\"time\":12345678901,\"rate\":0.5,\"name\":\"qq\",\"list\":[1,2],\"user\":{\"id\":7}}"));
		assertTrue(json.getBoolean("flag"));
		assertEquals(3, json.getInt("count"));
		// The value exceeds the int range, so this checks that getLong keeps all its digits.
		assertEquals(12345678901L, json.getLong("time"));
		assertEquals(0.5, json.getDouble("rate"), 0);
		assertEquals("qq", json.getString("name"));
		assertEquals(2, json.getJSONArray("list").length());
		assertEquals(7, json.getJSONObject("user").getInt("id"));
	}

	@Test
	public void presentValuesThatDoNotConvertThrow() throws Exception {
		SafeJSONObject json = new SafeJSONObject("{\"count\":\"many\",\"user\":[]}");
		assertThrows(JSONException.class, () -> json.getInt("count"));
		assertThrows(JSONException.class, () -> json.getJSONObject("user"));
	}
}
