/*
 * Drives MainActivity under Robolectric and checks both what the screen shows and what gets
 * stored. The data comes from RadioServer, from a database seeded with TestData menus before
 * AppStart.launch, or from replies that tests serve themselves on port 80. Most tests begin from
 * AppStart.started. The private helpers read the program list, the player, the channel dialog and
 * hidden fields by reflection, and send simulated swipes. Several tests stop RadioServer, so
 * serverBack starts it again after each one.
 */
package com.lanravex.bbradio.activity;

import static com.lanravex.bbradio.TestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravex.bbradio.MyApplication;
import com.lanravex.bbradio.R;
import com.lanravex.bbradio.api.BBR;
import com.lanravex.bbradio.db.DatabaseImpl;
import com.lanravex.bbradio.entry.Program;
import com.lanravex.bbradio.widget.Player;
import com.lanravex.bbradio.widget.ProgramView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubhost.AppStart;
import stubhost.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void serverBack() throws Exception {
		// Runs after every test, so the next test finds RadioServer started even if this one
		// stopped it.
		RadioServer.start();
	}

	private static ListView list(Activity main) {
		return main.findViewById(R.id.lvProgram);
	}

	private static Player player(Activity main) {
		return main.findViewById(R.id.player);
	}

	/**
	 * Reads topics through the adapter in list order, so the result covers every row, not only
	 * those laid out on screen.
	 */
	private static List<String> topics(Activity main) {
		List<String> topics = new ArrayList<String>();
		for (int i = 0; i < list(main).getCount(); i++) {
			topics.add(((Program) list(main).getItemAtPosition(i)).getTopic());
		}
		return topics;
	}

	private static List<String> channelNames(Activity main) {
		// Clicking the cover opens the channel dialog.
		main.findViewById(R.id.cover).performClick();
		ListView channels = ShadowAlertDialog.getLatestAlertDialog().getListView();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < channels.getCount(); i++) {
			names.add(String.valueOf(channels.getItemAtPosition(i)));
		}
		// The dialog is dismissed once its items have been read as strings.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return names;
	}

	@Test
	public void localDataShowsWithoutWifi() throws Exception {
		AppStart.host();
		AppStart.wifi(false);
		// The database is seeded before launch with two channels and three programs. Program 2 is
		// marked cached and program 3 hearted.
		DatabaseImpl db = freshDatabase();
		db.update(menu(1, channel(1, 1, "儿歌"), channel(2, 1, "故事"), program(1, 1, 1, "小星星"),
				program(2, 1, 2, "小红帽"), program(3, 1, 2, "三只小猪")));
		db.updateProgramCached(2);
		db.updateProgramHeart(3, true);

		Activity main = AppStart.launch();
		assertTrue(ShadowToast.showedToast("当前无可用WiFi连接，电台将播放已缓存节目。"));
		assertEquals(Set.of("小星星", "小红帽", "三只小猪"), new HashSet<String>(topics(main)));
		// The empty first name is the blank all-channels entry, which comes before the two seeded
		// channels.
		assertEquals(List.of("", "儿歌", "故事"), channelNames(main));
		// Only the cached program is in the playlist, and the player cannot stream it.
		assertEquals(2, player(main).getCurrentProgram().getId());
		assertTrue(ShadowToast.showedToast("无可用的网络连接，无法播放!"));
		// mMediaPlayer stays null because nothing could be streamed.
		assertNull(ReflectionHelpers.getField(player(main), "mMediaPlayer"));
		// Saved and heart icons follow the program's state.
		for (int i = 0; i < list(main).getCount(); i++) {
			// Each row is built fresh from the adapter with no convertView, so the icon visibility
			// reflects each program's stored flags.
			View row = list(main).getAdapter().getView(i, null, list(main));
			Program program = (Program) list(main).getItemAtPosition(i);
			assertEquals(program.getId() == 2, row.findViewById(R.id.Saved).getVisibility() == View.VISIBLE);
			assertEquals(program.getId() == 3, row.findViewById(R.id.Heart).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void menuUpdateFillsDatabaseListGalleryAndIcons() throws Exception {
		Activity main = AppStart.started();
		DatabaseImpl db = new DatabaseImpl(main);
		// Expects version 3 and five stored programs, with the list matching them row for row.
		assertEquals(3, db.getMenuVersion());
		assertEquals(5, db.getPrograms().size());
		assertEquals(5, list(main).getCount());
		assertEquals(List.of("", "儿歌", "故事"), channelNames(main));
		// The icon file under CACHE_PATH must exist and not be empty.
		assertTrue(new File(MyApplication.CACHE_PATH, "1/icon.png").length() > 0);
		// The hidden loading indicator shows the fetch has ended.
		assertEquals(View.GONE, main.findViewById(R.id.fullscreen_loading_indicator).getVisibility());
	}

	/**
	 * Builds another MainActivity without AppStart and waits for its loading indicator to hide.
	 * The assert means a fetch that never ends fails here.
	 */
	private static Activity fetched() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.runUntil(() -> main.findViewById(R.id.fullscreen_loading_indicator).getVisibility() == View.GONE);
		assertEquals(View.GONE, main.findViewById(R.id.fullscreen_loading_indicator).getVisibility());
		return main;
	}

	@Test
	public void noServerOrBadReplyLeavesTheDatabase() throws Exception {
		AppStart.host();
		RadioServer.stop();
		AppStart.launch();
		// With no server running, the menu version stays 0.
		assertEquals(0, new DatabaseImpl(fetched()).getMenuVersion());
		// A reply that is not a menu must also leave the database alone: version 0 and an empty
		// list.
		HttpServer other = serve(80, "not the menu");
		try {
			Activity again = fetched();
			assertEquals(0, new DatabaseImpl(again).getMenuVersion());
			assertEquals(0, list(again).getCount());
		} finally {
			// stop(0) runs in finally, so port 80 is freed even when an assertion fails.
			other.stop(0);
		}
	}

	@Test
	public void iconPathOutsideTheCacheIsSkipped() throws Exception {
		AppStart.host();
		RadioServer.stop();
		AppStart.launch();
		// The channel JSON is left open, so each use adds its own icon path and closing brace.
		String channel = "{\"action\": 1, \"name\": \"a\", \"desc\": \"b\", \"icon\": ";
		// Channel 1's icon path climbs out with /../, while channel 2's stays inside the cache.
		HttpServer api = serve(80, "{\"version\": 1, \"program\": {}, \"channel\": {\"1\": " + channel
				+ "\"/../outside.png\"}, \"2\": " + channel + "\"/2/inside.png\"}}}");
		// Port 8010 answers every icon download with the body icon.
		HttpServer files = serve(8010, "icon");
		try {
			File cache = new File(MyApplication.CACHE_PATH);
			Activity main = fetched();
			// Waiting for the inside icon first puts the check for the outside file after
			// downloading has happened.
			AppStart.runUntil(() -> new File(cache, "2/inside.png").exists());
			assertEquals(1, new DatabaseImpl(main).getMenuVersion());
			assertTrue(new File(cache, "2/inside.png").exists());
			// A path escaping the cache would land in the cache's parent folder.
			assertFalse(new File(cache.getParentFile(), "outside.png").exists());
		} finally {
			api.stop(0);
			files.stop(0);
		}
	}

	@Test
	public void longPressPlaysThatProgram() throws Exception {
		Activity main = AppStart.started();
		int pos = 0;
		// Takes the last row that is not the playing program, so the long press has to change the
		// current program.
		for (int i = 0; i < list(main).getCount(); i++) {
			if (((Program) list(main).getItemAtPosition(i)).getId() != player(main).getCurrentProgram().getId()) {
				pos = i;
			}
		}
		long id = list(main).getItemIdAtPosition(pos);
		// The listener is called directly, with no row view.
		list(main).getOnItemLongClickListener().onItemLongClick(list(main), null, pos, id);
		assertEquals(id, player(main).getCurrentProgram().getId());
	}

	@Test
	public void tapShowsDetailsWithTheServersCounts() throws Exception {
		Activity main = AppStart.started();
		Program playing = player(main).getCurrentProgram();
		// Waits until both the server and the database have counted the play made at start-up.
		AppStart.runUntil(() -> RadioServer.counts(playing.getId())[0] > 0
				&& new DatabaseImpl(main).getProgram(playing.getId()).getPlayCount() > 0);
		// Bumps both counts on the server behind the app's back, so the details can show the new
		// numbers only if they are fetched from the server.
		new BBR().updatePlayCount(playing.getId());
		new BBR().updateHeartCount(playing.getId());
		int[] server = RadioServer.counts(playing.getId());

		// Tapping row 0 opens the details of the program playing, not of the tapped row.
		list(main).performItemClick(null, 0, 0);
		View info = main.findViewById(R.id.ProgramInfo);
		assertEquals(View.VISIBLE, info.getVisibility());
		// Channel 1 is the first seeded channel and any other is the second; the label joins a
		// fixed prefix with that name.
		String channel = playing.getChannelId() == 1 ? "儿歌" : "故事";
		assertEquals("正在播放 " + channel, ((TextView) main.findViewById(R.id.txtLabel)).getText().toString());
		assertEquals(playing.getTopic(), ((TextView) main.findViewById(R.id.txtTopic)).getText().toString());
		TextView plays = main.findViewById(R.id.txtPlayCount);
		AppStart.runUntil(() -> plays.getText().toString().equals(server[0] + "个宝宝听过"));
		assertEquals(server[0] + "个宝宝听过", plays.getText().toString());
		assertEquals(server[1] + "个宝宝喜欢", ((TextView) main.findViewById(R.id.txtHeartCount)).getText().toString());
		// The fetched play count is also written back to the database.
		assertEquals(server[0], new DatabaseImpl(main).getProgram(playing.getId()).getPlayCount());

		main.findViewById(R.id.btnList).performClick();
		assertEquals(View.GONE, info.getVisibility());
		// A program whose channel is not loaded shows no channel name; one that the database does
		// not hold keeps the counts shown.
		((ProgramView) info).showProgram(program(99, 1, 9, "x"));
		assertEquals("正在播放 ", ((TextView) main.findViewById(R.id.txtLabel)).getText().toString());
		// Gives any count fetch for program 99 about a second to finish.
		long end = System.currentTimeMillis() + 1000;
		AppStart.runUntil(() -> System.currentTimeMillis() > end);
		// 10 is the count on the TestData program object itself.
		assertEquals("10个宝宝听过", plays.getText().toString());
		list(main).performItemClick(null, 0, 0);
		// Back closes the reopened details panel rather than leaving the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, info.getVisibility());
	}

	@Test
	public void heartTogglesFlagCountRowAndServer() throws Exception {
		Activity main = AppStart.started();
		Program playing = player(main).getCurrentProgram();
		DatabaseImpl db = new DatabaseImpl(main);
		// Both counts are read before the tap, so the local and the server change can each be
		// checked to be exactly one.
		int before = db.getProgram(playing.getId()).getHeartCount();
		int serverBefore = RadioServer.counts(playing.getId())[1];

		main.findViewById(R.id.btnHeart).performClick();
		assertTrue(db.getProgram(playing.getId()).getHeart());
		assertEquals(before + 1, db.getProgram(playing.getId()).getHeartCount());
		// The button background shows the on drawable.
		assertEquals(R.drawable.btn_heart_on,
				shadowOf(main.findViewById(R.id.btnHeart).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, list(main).getAdapter().getView(playingRow(main), null, list(main))
				.findViewById(R.id.Heart).getVisibility());
		// The server count is awaited rather than read at once.
		AppStart.runUntil(() -> RadioServer.counts(playing.getId())[1] == serverBefore + 1);
		assertEquals(serverBefore + 1, RadioServer.counts(playing.getId())[1]);

		main.findViewById(R.id.btnHeart).performClick();
		assertFalse(db.getProgram(playing.getId()).getHeart());
		assertEquals(before, db.getProgram(playing.getId()).getHeartCount());
		assertEquals(R.drawable.btn_heart,
				shadowOf(main.findViewById(R.id.btnHeart).getBackground()).getCreatedFromResId());

		// A program that is not in the list leaves every row as it is.
		fling(main, 300, 20);
		AppStart.runUntil(() -> list(main).getCount() == 3);
		player(main).setPlaylist(db.shuffle(2, false));
		player(main).playNext();
		List<String> rows = topics(main);
		main.findViewById(R.id.btnHeart).performClick();
		AppStart.runUntil(() -> list(main).getCount() == 3);
		assertEquals(rows, topics(main));
	}

	private static void fling(Activity main, float fromX, float toX) {
		// Sends a down and then an up 50 ms later, at the same height, to the activity's
		// onTouchEvent. Only the x distance differs: 280 in these tests.
		long now = SystemClock.uptimeMillis();
		main.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		main.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	private static int coverResId(Activity main) {
		ImageView cover = main.findViewById(R.id.cover);
		// Reads which resource the cover bitmap was created from, to tell the default channel icon
		// from a loaded one.
		return shadowOf(((BitmapDrawable) cover.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	@Test
	public void flingAndCoverDialogSwitchChannels() throws Exception {
		Activity main = AppStart.started();
		// 300 to 20 gives dx -280, a left swipe, so the gallery moves from the all-channels entry
		// at position 0 to channel 1.
		fling(main, 300, 20);
		AppStart.runUntil(() -> list(main).getCount() == 3);
		assertEquals(List.of("小星星", "两只老虎", "找朋友"), topics(main));
		assertEquals(1, player(main).getCurrentProgram().getChannelId());
		assertNotEquals(R.drawable.ico_channel_default, coverResId(main));

		main.findViewById(R.id.cover).performClick();
		// Dialog item 2 is the second real channel, after the blank entry and the first channel.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		AppStart.runUntil(() -> list(main).getCount() == 2);
		assertEquals(List.of("小红帽", "三只小猪"), topics(main));
		assertEquals(2, player(main).getCurrentProgram().getChannelId());

		// Two right swipes step back twice, from channel 2 through channel 1 to the all-channels
		// entry. That entry lists all five programs and uses the default cover.
		fling(main, 20, 300);
		fling(main, 20, 300);
		AppStart.runUntil(() -> list(main).getCount() == 5);
		assertEquals(5, list(main).getCount());
		assertEquals(R.drawable.ico_channel_default, coverResId(main));
	}

	private static int playingRow(Activity main) {
		// The tests treat the adapter's selection as the row of the program playing.
		return ReflectionHelpers.<com.lanravex.bbradio.adapter.ProgramAdapter>getField(main, "mProgramAdapter")
				.getSelection();
	}

	private static Object mediaPlayer(Activity main) {
		return ReflectionHelpers.getField(player(main), "mMediaPlayer");
	}

	/** Stops a scroll at the bottom and waits until the loaded page has reset the playlist. */
	private static void loadMore(Activity main) throws Exception {
		// The old playlist is kept so its replacement can be detected by identity.
		Object playlist = ReflectionHelpers.getField(player(main), "mPlaylist");
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list(main), "mOnScrollListener");
		// Reports the last row as visible and then an idle scroll state, the way a scroll that
		// stops at the bottom reaches the listener.
		scroll.onScroll(list(main), 0, list(main).getCount(), list(main).getCount());
		scroll.onScrollStateChanged(list(main), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppStart.runUntil(() -> ReflectionHelpers.getField(player(main), "mPlaylist") != playlist);
	}

	private static DatabaseImpl freshDatabase() throws Exception {
		// A bare Activity serves only as a Context. The database is created before any
		// MainActivity runs, so tests can seed it before launch.
		DatabaseImpl db = new DatabaseImpl(Robolectric.buildActivity(Activity.class).get());
		db.initDataBase();
		return db;
	}

	@Test
	public void loadMoreAddsTheNextPageAndKeepsThePlayingProgram() throws Exception {
		AppStart.host();
		// entries[0] is the channel and entries[id] is program id, for 25 programs in channel 1.
		Object[] entries = new Object[26];
		entries[0] = channel(1, 1, "儿歌");
		for (int id = 1; id <= 25; id++) {
			Program program = program(id, 1, 1, "节目" + id);
			// File names cycle through six audio files: id % 6 + 1 gives 2 for id 1 and 1 for id
			// 6.
			program.setFilename("/audio/" + (id % 6 + 1) + ".wav");
			entries[id] = program;
		}
		// The server's newest version, so the fetch brings no update.
		freshDatabase().update(menu(3, entries));
		Activity main = AppStart.launch();
		AppStart.runUntil(() -> main.findViewById(R.id.fullscreen_loading_indicator).getVisibility() == View.GONE);
		// The first list holds every program already.
		loadMore(main);
		// The all-channels list shows 25 rows, and loading more adds nothing.
		assertEquals(25, list(main).getCount());

		fling(main, 300, 20);
		// Channel 1 starts with only 20 rows, so a page load is needed to reach all 25.
		AppStart.runUntil(() -> list(main).getCount() == 20);
		assertEquals(20, list(main).getCount());
		Object playing = mediaPlayer(main);
		loadMore(main);
		// 25 distinct topics show the page added new programs rather than repeating rows.
		assertEquals(25, new HashSet<String>(topics(main)).size());
		assertEquals(25, list(main).getCount());
		// Paging must not restart playback: the media player is the very same object.
		assertSame(playing, mediaPlayer(main));
	}

	@Test
	public void menuUpdateKeepsThePlayingProgramAndMarksItsRow() throws Exception {
		AppStart.host();
		// Seeded at version 1, so the fetch brings a newer menu and the list grows to five.
		freshDatabase().update(menu(1, channel(1, 1, "儿歌"), channel(2, 1, "故事"), program(1, 1, 1, "小星星"),
				program(4, 1, 2, "小红帽")));
		List<Object> created = new ArrayList<Object>();
		// Records every MediaPlayer created, to prove that the update did not build a second one.
		ShadowMediaPlayer.setCreateListener((media, shadow) -> created.add(media));
		Activity main = AppStart.launch();
		AppStart.runUntil(() -> list(main).getCount() == 5);
		assertEquals(5, list(main).getCount());
		assertEquals(List.of(mediaPlayer(main)), created);
		Program playing = player(main).getCurrentProgram();
		// The marked row holds the program that is playing.
		assertEquals(playing.getId(), list(main).getItemIdAtPosition(playingRow(main)));

		// After a reload of a two-program channel, next plays the other program. The playlist is
		// shuffled on each reload, so this is tried many times.
		main.findViewById(R.id.cover).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		AppStart.runUntil(() -> list(main).getCount() == 2);
		for (int i = 0; i < 20; i++) {
			long before = player(main).getCurrentProgram().getId();
			loadMore(main);
			main.findViewById(R.id.btnNext).performClick();
			assertNotEquals(before, player(main).getCurrentProgram().getId());
		}
	}

	@Test
	public void backgroundNotificationAndBackGoesHome() throws Exception {
		Activity main = AppStart.started();
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Pausing posts a notification under the app name's string id that names the program
		// playing.
		host.callActivityOnPause(main);
		Notification shown = shadowOf(nm).getNotification(R.string.app_name);
		assertEquals("正在播放:" + player(main).getCurrentProgram().getTopic(),
				shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Skipping while paused replaces the text of that same notification.
		main.findViewById(R.id.btnNext).performClick();
		assertEquals("正在播放:" + player(main).getCurrentProgram().getTopic(),
				shadowOf(nm).getNotification(R.string.app_name).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		host.callActivityOnResume(main);
		// Resuming removes the notification.
		assertNull(shadowOf(nm).getNotification(R.string.app_name));

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idles the main looper so posted work runs before the started intent is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent home = shadowOf(main).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// Back starts the home screen without finishing the activity, and the player keeps
		// playing.
		assertFalse(main.isFinishing());
		assertTrue(((android.media.MediaPlayer) ReflectionHelpers.getField(player(main), "mMediaPlayer")).isPlaying());
	}

	@Test
	public void optionsMenu() throws Exception {
		Activity main = AppStart.started();
		shadowOf(main).clickMenuItem(R.id.removead);
		assertEquals("目前还不支持哦，亲！", ShadowToast.getTextOfLatestToast());
		shadowOf(main).clickMenuItem(R.id.feedback);
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(main).clickMenuItem(R.id.weibo);
		Intent weibo = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, weibo.getAction());
		assertEquals("http://weibo.com/sampleuser", weibo.getDataString());
		shadowOf(main).clickMenuItem(R.id.exit);
		// Exit kills the process; Robolectric records the kill rather than carrying it out.
		assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void aboutOpensFromTheMenuAndClosesOnATap() throws Exception {
		Activity main = AppStart.started();
		shadowOf(main).clickMenuItem(R.id.about);
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		// The started intent is fed to a real AboutActivity so that the tap can be checked on it.
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		screen.findViewById(R.id.layMain).performClick();
		assertTrue(screen.isFinishing());
	}
}
