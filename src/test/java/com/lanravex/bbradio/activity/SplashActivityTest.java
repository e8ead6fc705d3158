/*
 * Checks the splash screen's outcomes. On first run it copies the database and moves on quickly; a
 * later run waits about two seconds; storage that is not mounted closes it at once with a toast;
 * and a failed copy shows another toast. runSplash polls until the splash starts an activity or
 * finishes, then returns the intent, or null if none was started.
 */
package com.lanravex.bbradio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.lanravex.bbradio.db.DatabaseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubhost.AppStart;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private Intent runSplash(SplashActivity splash) throws Exception {
		// A one-element array lets the lambda store the intent it finds.
		Intent[] next = new Intent[1];
		AppStart.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null || splash.isFinishing());
		return next[0];
	}

	@Test
	public void firstRunCopiesTheDatabaseAndOpensTheMainScreen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		long start = System.currentTimeMillis();
		Intent next = runSplash(splash);
		// The first run copies the database and does not wait, so it takes under 1.5 seconds.
		assertTrue(System.currentTimeMillis() - start < 1500);
		assertEquals("com.google.app.splashy.CLEARSPLASH", next.getAction());
		// The action is resolved through the package manager to prove that it leads to
		// MainActivity.
		assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(next, 0).activityInfo.name);
		assertTrue(new DatabaseImpl(splash).checkDataBase());
		assertEquals(0, new DatabaseImpl(splash).getMenuVersion());
		assertTrue(splash.isFinishing());

		// The database is there now: the splash waits about two seconds first.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		start = System.currentTimeMillis();
		assertNotNull(runSplash(again));
		// 1900 ms leaves some slack below the two-second wait.
		assertTrue(System.currentTimeMillis() - start >= 1900);
	}

	@Test
	public void storageNotMountedShowsItsToastAndCloses() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The storage check happens during setup, so the toast is there without waiting.
		assertEquals("SD卡不可用，请确认您的SD卡工作正常。", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void failedCopyShowsItsToast() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A folder where the database file belongs can neither be opened nor written.
		RuntimeEnvironment.getApplication().getDatabasePath(DatabaseImpl.DATABASE_FILENAME).mkdirs();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// No intent is started and the splash finishes, but the toast can come later, so it is
		// awaited separately.
		assertNull(runSplash(splash));
		AppStart.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("初始化数据失败，请检查您的SD卡是否可用。", ShadowToast.getTextOfLatestToast());
	}
}
