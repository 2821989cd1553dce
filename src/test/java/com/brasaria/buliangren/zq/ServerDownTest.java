package com.brasaria.buliangren.zq;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start with the server down: the init does not succeed, so GetChannelID sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

	@Test
	public void noInitNoChannelId() throws Exception {
		MainActivity activity = Start.launch(false);
		activity.GetChannelID();
		assertEquals(0, Start.settle(1000).size());
	}
}
