/*
 * Sets the keys, records three voice messages, plays two of them back and round-trips the recent
 * list. speak() stands in for the microphone: after StartVoice it writes the given bytes to
 * ChatMod's recording file, then calls EndVoice. It collects the results with a fixed settle for a
 * cancel, or by waiting for chat_text otherwise.
 */
package com.brasaria.buliangren.zq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Voice messages through the speech server and OSS, and the recent list. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	private static final String Chat = "PlatformListener.ChatCallback: ";
	private static final String Platform = "PlatformListener.PlatformCallback: ";

	/** The player speaks: under Robolectric the recording is what the test puts at mFileName. */
	private List<String> speak(MainActivity activity, String key, byte[] recording, String cancel) throws Exception {
		activity.StartVoice("usr", key);
		FileOutputStream out = new FileOutputStream(ChatMod.getInst().mFileName);
		out.write(recording);
		out.close();
		activity.EndVoice(cancel);
		// A cancelled recording gives no chat_text, so only a fixed wait can collect what it does
		// send.
		return cancel.equals("1") ? Start.settle(1000) : Start.await("chat_text", 10000);
	}

	@Test
	public void voiceMessagesAndRecentList() throws Exception {
		MainActivity activity = Start.launch(true);
		activity.SetKEY("aliKey", "aliSecret", "lists", "chats", "cuid", "apiKey", "secretKey");
		Start.settle(500);

		byte[] amr = "#!AMR\n<voice frames>".getBytes("ISO-8859-1");
		List<String> sent = speak(activity, "k1", amr, "0");
		assertEquals(Chat + "chat_stop_voice", sent.get(0));
		assertEquals(Chat + "chat_start_voice", sent.get(1));
		// The 20 in the text matches the recording's length: 6 bytes of the AMR header line plus
		// 14 of frames text.
		assertTrue(sent.get(2), sent.get(2).matches(".*chat_text:text=语音20字节[0-9a-f]+\\[\\[0\\|k1\\]\\]"));

		sent = speak(activity, "k2", "RIFF wave".getBytes("ISO-8859-1"), "0");
		// Bytes without the AMR header still produce a message, with dots for its text.
		assertEquals(Chat + "chat_text:text=.....[[0|k2]]", sent.get(2));

		sent = speak(activity, "k3", amr, "1");
		assertEquals(Arrays.asList(Chat + "chat_stop_voice", Chat + "chat_start_voice"), sent);

		// Gives the shadow player a media entry for the play file, 2000 ms long with no
		// preparation delay, without which Robolectric's player cannot prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ChatMod.getInst().mPlayName),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		activity.PlayVoice("k1usr");
		assertEquals(Arrays.asList(Chat + "chat_stop_voice", Chat + "chat_start_voice"),
				Start.await("chat_start_voice", 10000));
		activity.PlayVoice("k3usr");
		assertEquals(Arrays.asList(Chat + "chat_stop_voice", Chat + "chat_start_voice"),
				Start.await("chat_start_voice", 10000));

		activity.RequestRecentList("friends");
		// The list starts empty, is saved as comma-separated ids, then reads back the same string.
		assertEquals(Platform + "recent_list:type=get,state=2,info=", Start.await("recent_list", 5000).get(0));
		activity.SaveRecentList("friends", "1001,1002");
		assertEquals(Platform + "recent_list:type=set,state=2,info=success", Start.await("recent_list", 5000).get(0));
		activity.RequestRecentList("friends");
		assertEquals(Platform + "recent_list:type=get,state=2,info=1001,1002", Start.await("recent_list", 5000).get(0));
	}
}
