/*
 * Checks that GetChannelID, called after launch has run the init against the local servers, sends
 * Unity three messages in a fixed order.
 */
package com.brasaria.buliangren.zq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's init through the server, then GetChannelID as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void channelIdAfterInit() throws Exception {
		MainActivity activity = Start.launch(true);
		activity.GetChannelID();
		// Start keeps one count of seen log lines, so launch's own settle has used up the earlier
		// messages; await then stops at the first new one containing android_uiset.
		List<String> messages = Start.await("android_uiset", 5000);
		assertEquals(3, messages.size());
		assertEquals("PlatformListener.PlatformCallback: channelid_result:ID=1023,code=blr_zq_tencent", messages.get(0));
		assertEquals("PlatformListener.PlatformCallback: versioncode:ID=1.0.0", messages.get(1));
		assertEquals("PlatformListener.PlatformCallback: android_uiset:result=1,center=0,switch=0,logout=1",
				messages.get(2));
		assertTrue(Start.sdkServer.received.get(0).contains("\"gameResVer\":\"0001\""));
	}
}
