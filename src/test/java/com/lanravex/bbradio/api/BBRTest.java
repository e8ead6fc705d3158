/*
 * Calls each BBR request against RadioServer and checks the parsed results. It also checks the
 * failure results when no server answers, and the exception types thrown for malformed menus.
 * server runs both before and after each test, so a stopped server never carries over.
 */
package com.lanravex.bbradio.api;

import static org.junit.Assert.*;

import com.lanravex.bbradio.TestData;
import com.lanravex.bbradio.entry.Channel;
import com.lanravex.bbradio.entry.Menu;
import com.lanravex.bbradio.entry.Program;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class BBRTest {
	private final BBR bbr = new BBR();

	@Before
	@After
	public void server() throws Exception {
		RadioServer.start();
	}

	private static Channel channel(Menu menu, long id) {
		// get throws if no item has the id, which fails the test.
		return menu.getChannels().stream().filter(c -> c.getId() == id).findFirst().get();
	}

	private static Program program(Menu menu, long id) {
		return menu.getPrograms().stream().filter(p -> p.getId() == id).findFirst().get();
	}

	@Test
	public void callsAgainstTheServer() throws Exception {
		// Version 0 asks for everything; the reply is at version 3, with three channels and six
		// programs.
		Menu all = bbr.getMenuUpdate(0);
		assertEquals(3, all.getVersion());
		assertEquals(3, all.getChannels().size());
		assertEquals(6, all.getPrograms().size());
		assertEquals("儿歌", channel(all, 1).getName());
		assertEquals("/1/icon.png", channel(all, 1).getIcon());
		assertEquals(3, channel(all, 3).getAction());
		Program star = program(all, 1);
		assertEquals(1, star.getAction());
		assertEquals(1, star.getChannelId());
		assertEquals("小星星", star.getTopic());
		assertEquals("/audio/1.wav", star.getFilename());
		assertEquals(12, star.getPlayCount());
		assertEquals(32, star.getSum().length());

		// Since version 1, channel 2 and program 5 come back with action 2 and program 3 with
		// action 1.
		Menu since1 = bbr.getMenuUpdate(1);
		assertEquals(2, channel(since1, 2).getAction());
		assertEquals(1, program(since1, 3).getAction());
		assertEquals(2, program(since1, 5).getAction());
		// Asking from the newest version gives both lists empty.
		Menu none = bbr.getMenuUpdate(all.getVersion());
		assertEquals(0, none.getChannels().size() + none.getPrograms().size());
		assertEquals(2, bbr.getChannels().length());

		int[] before = bbr.getProgramCount(1);
		// The array is plays then hearts, so 12 and 3 become 13 and 4 after one update of each.
		assertArrayEquals(new int[] { 12, 3 }, before);
		assertTrue(bbr.updatePlayCount(1));
		assertTrue(bbr.updateHeartCount(1));
		assertArrayEquals(new int[] { 13, 4 }, bbr.getProgramCount(1));
		// An unknown id gives false rather than an exception.
		assertFalse(bbr.updatePlayCount(999));
		assertFalse(bbr.updateHeartCount(999));
	}

	@Test
	public void serverDownGivesExceptionsZerosAndFalse() throws Exception {
		RadioServer.stop();
		assertThrows(JSONException.class, () -> bbr.getMenuUpdate(0));
		assertThrows(JSONException.class, () -> bbr.getChannels());
		// The count fetch returns two zeros instead of throwing, while the menu and channel calls
		// throw JSONException.
		assertArrayEquals(new int[2], bbr.getProgramCount(1));
		assertFalse(bbr.updatePlayCount(1));
		assertFalse(bbr.updateHeartCount(1));
	}

	private Exception menuFrom(String reply) throws Exception {
		// Replaces RadioServer with a single fixed reply on port 80 and returns whatever
		// getMenuUpdate throws.
		RadioServer.stop();
		HttpServer other = TestData.serve(80, reply);
		try {
			return assertThrows(Exception.class, () -> bbr.getMenuUpdate(0));
		} finally {
			other.stop(0);
		}
	}

	@Test
	public void menuWithAMissingFieldOrNonNumericKeyThrows() throws Exception {
		// Channel fields without the icon or a closing brace. The first menu closes the object
		// with no icon; the second adds an empty icon but under the non-numeric key x.
		String channel = "{\"action\": 1, \"name\": \"a\", \"desc\": \"b\"";
		assertTrue(menuFrom("{\"version\": 1, \"channel\": {\"1\": " + channel + "}}, \"program\": {}}")
				instanceof JSONException);
		// The channel key is parsed as a number, so x throws NumberFormatException rather than
		// JSONException.
		assertTrue(menuFrom("{\"version\": 1, \"channel\": {\"x\": " + channel + ", \"icon\": \"\"}}, \"program\": {}}")
				instanceof NumberFormatException);
	}
}
