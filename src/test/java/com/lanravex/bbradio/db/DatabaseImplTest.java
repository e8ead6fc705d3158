/*
 * Checks DatabaseImpl under Robolectric against a menu that the @Before step loads: two channels,
 * programs 1 and 2 in channel 1 and program 3 in channel 2. The first test applies a second menu
 * and checks that local cached and heart flags survive it. The second covers the per-channel
 * queries, the heart and play counters and shuffle. Judged by the assertions, the second number
 * given to channel() and program() is the action (1 append, 2 update, 3 remove), and the third
 * number given to program() is its channel.
 */
package com.lanravex.bbradio.db;

import static com.lanravex.bbradio.TestData.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.lanravex.bbradio.entry.Channel;
import com.lanravex.bbradio.entry.Program;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseImplTest {
	private DatabaseImpl db;

	@Before
	public void database() throws Exception {
		db = new DatabaseImpl(Robolectric.buildActivity(Activity.class).get());
		// Runs before the first update, because both tests rely on the version 1 menu being
		// stored.
		db.initDataBase();
		db.update(menu(1, channel(1, 1, "儿歌"), channel(2, 1, "故事"), program(1, 1, 1, "小星星"),
				program(2, 1, 1, "两只老虎"), program(3, 1, 2, "小红帽")));
	}

	/**
	 * Compares ids as a set, so the order of the query results is ignored; the shuffle checks
	 * depend on this.
	 */
	private static Set<Long> ids(List<Program> programs) {
		return programs.stream().map(Program::getId).collect(Collectors.toSet());
	}

	@Test
	public void updateAppliesActionsKeepsLocalFlagsAndStoresTheVersion() throws Exception {
		// The flags are set before the update so the test can show that rewriting program 1 keeps
		// them.
		db.updateProgramCached(1);
		db.updateProgramHeart(1, true);
		Program changed = program(1, 2, 2, "小星星2");
		changed.setPlayCount(50);
		// Version 4 removes channel 2 and program 3, moves program 1 into channel 2 with a new
		// topic and play count 50, and appends program 4.
		db.update(menu(4, channel(2, 3, "故事"), changed, program(3, 3, 2, "小红帽"), program(4, 1, 1, "找朋友")));

		assertEquals(4, db.getMenuVersion());
		Program star = db.getProgram(1);
		assertEquals("小星星2", star.getTopic());
		assertEquals(2, star.getChannelId());
		assertEquals(50, star.getPlayCount());
		assertTrue(star.getCached());
		assertTrue(star.getHeart());
		assertNull(db.getProgram(3));
		assertEquals("找朋友", db.getProgram(4).getTopic());
		assertNull(db.getChannel(2));
		assertEquals("儿歌", db.getChannel(1).getName());
		List<Channel> channels = db.getChannels();
		assertEquals(2, channels.size());
		// An entry with id 0 comes first, ahead of channel 1, which is the only stored channel
		// left, so the list has two entries.
		assertEquals(0L, (long) channels.get(0).getId());
		assertEquals(1L, (long) channels.get(1).getId());
	}

	@Test
	public void queriesCountsAndShuffle() {
		assertEquals(Set.of(1L, 2L), ids(db.getPrograms(1)));
		assertEquals(Set.of(1L, 2L, 3L), ids(db.getPrograms()));
		db.updateProgramCached(2);
		assertEquals(Set.of(2L), ids(db.getCachedPrograms()));
		// Program 2 is cached but belongs to channel 1, so channel 2 has no cached programs.
		assertTrue(db.getCachedPrograms(2).isEmpty());

		db.updateProgramHeart(3, true);
		assertTrue(db.getProgram(3).getHeart());
		// The heart count of program 3 starts at 2, goes to 3 with the flag set and back to 2 when
		// it is cleared.
		assertEquals(3, db.getProgram(3).getHeartCount());
		db.updateProgramHeart(3, false);
		assertFalse(db.getProgram(3).getHeart());
		assertEquals(2, db.getProgram(3).getHeartCount());
		// The overload without a flag raises the count, from 2 to 3, but leaves the heart flag
		// false.
		db.updateProgramHeart(3);
		assertEquals(3, db.getProgram(3).getHeartCount());
		assertFalse(db.getProgram(3).getHeart());
		db.updateProgramPlay(3);
		assertEquals(11, db.getProgram(3).getPlayCount());

		// shuffle(channel, cachedOnly) uses channel 0 for all programs. With cachedOnly set, only
		// cached programs are kept, and channel 2 has none of those.
		assertEquals(Set.of(1L, 2L), ids(db.shuffle(1, false)));
		assertEquals(Set.of(1L, 2L, 3L), ids(db.shuffle(0, false)));
		assertEquals(Set.of(2L), ids(db.shuffle(0, true)));
		assertTrue(db.shuffle(2, true).isEmpty());
	}
}
