/*
 * Starts the whole app through AppStart.started and drives the Player widget with clicks, the main
 * looper and Robolectric shadows. It reads the private mMediaPlayer and mPlaylist fields and the
 * activity's mProgramAdapter by reflection. The shadow media player knows each audio file's
 * duration, so idling the looper for a span of time advances playback and fires completion. Play
 * counts are checked in the local DatabaseImpl and on RadioServer, and phone call states are fed
 * through the TelephonyManager shadow.
 */
package com.lanravex.bbradio.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravex.bbradio.R;
import com.lanravex.bbradio.adapter.ProgramAdapter;
import com.lanravex.bbradio.db.DatabaseImpl;
import com.lanravex.bbradio.entry.Program;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubhost.AppStart;
import stubhost.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	private Activity main;
	private Player player;

	/**
	 * Every test calls this first; it fills main and player once the first program is playing.
	 */
	private void start() throws Exception {
		main = AppStart.started();
		player = main.findViewById(R.id.player);
	}

	private MediaPlayer media() {
		// Reads the private field by its name, so renaming that field in Player breaks these
		// tests.
		return ReflectionHelpers.getField(player, "mMediaPlayer");
	}

	private ArrayList<Program> playlist() {
		return ReflectionHelpers.getField(player, "mPlaylist");
	}

	private int playingRow() {
		// The adapter's selection is the row marked as playing.
		return ReflectionHelpers.<ProgramAdapter>getField(main, "mProgramAdapter").getSelection();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void playsPausesSkipsAndCountsPlays() throws Exception {
		start();
		Program first = player.getCurrentProgram();
		assertSame(playlist().get(0), first);
		assertEquals(DataSource.toDataSource("http://media.radio.example:8010" + first.getFilename()),
				shadowOf(media()).getDataSource());
		// Expected length: file size minus the 44-byte WAV header, divided by the 4000 bytes per
		// second the test assumes. For example, 40,044 bytes gives 10 seconds, shown as "00:10";
		// the format holds only under a minute.
		long seconds = (new File("stubs/media" + first.getFilename()).length() - 44) / 4000;
		assertEquals(String.format("00:%02d", seconds), text(R.id.tvTotalTime));
		// After one second of looper time, the tvTimeLeft text reads 00:01.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("00:01", text(R.id.tvTimeLeft));

		// Each click on btnPlay toggles between pause and play.
		main.findViewById(R.id.btnPlay).performClick();
		assertFalse(media().isPlaying());
		main.findViewById(R.id.btnPlay).performClick();
		assertTrue(media().isPlaying());

		Program second = playlist().get(1);
		DatabaseImpl db = new DatabaseImpl(main);
		// Both counts are read before Next, so each one can be shown to rise by exactly one.
		int local = db.getProgram(second.getId()).getPlayCount();
		int server = RadioServer.counts(second.getId())[0];
		main.findViewById(R.id.btnNext).performClick();
		// The stream prepares off the UI thread and plays once it is ready.
		assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(media()).getState());
		// Idling delivers the prepared callback that starts playback.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(media().isPlaying());
		assertSame(second, player.getCurrentProgram());
		assertEquals(local + 1, db.getProgram(second.getId()).getPlayCount());
		// The server's count is raised by a request that finishes on another thread, so the test
		// waits for it.
		AppStart.runUntil(() -> RadioServer.counts(second.getId())[0] == server + 1);
		assertEquals(server + 1, RadioServer.counts(second.getId())[0]);
		ListView list = main.findViewById(R.id.lvProgram);
		int row = playingRow();
		// The row the adapter selects must hold the program that is now playing.
		assertEquals(second.getId(), list.getItemIdAtPosition(row));

		// Completion moves on to the next item.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(media().getDuration() + 100));
		assertSame(playlist().get(2), player.getCurrentProgram());

		// A filename without a leading slash still makes a path after the port.
		Program bare = playlist().get(0);
		bare.setFilename(bare.getFilename().substring(1));
		// playItem takes the program id cast to int.
		player.playItem((int) bare.getId());
		assertEquals(DataSource.toDataSource("http://media.radio.example:8010/" + bare.getFilename()),
				shadowOf(media()).getDataSource());
	}

	@Test
	public void playlistLoopsUnknownIdPlaysFirstAndErrorsMoveOn() throws Exception {
		start();
		int size = playlist().size();
		// Pressing Next as many times as there are items, starting from item 0, wraps back to item
		// 0.
		for (int i = 0; i < size; i++) {
			main.findViewById(R.id.btnNext).performClick();
		}
		assertSame(playlist().get(0), player.getCurrentProgram());

		player.playItem((int) playlist().get(2).getId());
		assertSame(playlist().get(2), player.getCurrentProgram());
		// An id that is not in the playlist plays item 0.
		player.playItem(9999);
		assertSame(playlist().get(0), player.getCurrentProgram());

		// A player error skips from item 0 to item 1.
		shadowOf(media()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertSame(playlist().get(1), player.getCurrentProgram());
	}

	@Test
	public void ringingPausesAndIdleResumes() throws Exception {
		start();
		TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		ListView list = main.findViewById(R.id.lvProgram);
		int row = playingRow();
		// Taken while playing, so this view shows the speaker; it is passed back below as the view
		// to reuse.
		View shown = list.getAdapter().getView(row, null, list);

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// Idling delivers the call state change to the player's listener.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(media().isPlaying());
		// A row view that showed the speaker hides it when it is reused.
		assertEquals(View.GONE, list.getAdapter().getView(row, shown, list).findViewById(R.id.Speaker).getVisibility());

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(media().isPlaying());
		// A new row view shows the speaker again once playback resumes.
		assertEquals(View.VISIBLE, list.getAdapter().getView(row, null, list).findViewById(R.id.Speaker).getVisibility());

		// A program that gets ready during a call starts when the call ends.
		main.findViewById(R.id.btnNext).performClick();
		// The ring is set before any idle, so the program finishes preparing during the call and
		// must stay silent until the call ends.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(media().isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(media().isPlaying());
	}
}
