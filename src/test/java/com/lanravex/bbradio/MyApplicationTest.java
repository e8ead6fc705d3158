/*
 * Checks that the ad-removed flag written by MyApplication stays on for 180 whole days and lapses
 * after that. It does this by rewriting the timestamp stored in the config preferences.
 */
package com.lanravex.bbradio;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void adRemovalHolds180WholeDaysThenLapses() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertSame(app, MyApplication.getInstance());
		assertFalse(app.isAdRemoved());
		app.writeAdRemoved();
		assertTrue(app.isAdRemoved());

		SharedPreferences config = app.getSharedPreferences("config.xml", Context.MODE_PRIVATE);
		long day = 24L * 60 * 60 * 1000;
		// Half a day past 180 days still counts as removed, so the age is compared in whole days.
		config.edit().putLong("ad_removed_date", System.currentTimeMillis() - 180 * day - day / 2).commit();
		assertTrue(app.isAdRemoved());
		// At 181 days the flag reads as lapsed.
		config.edit().putLong("ad_removed_date", System.currentTimeMillis() - 181 * day).commit();
		assertFalse(app.isAdRemoved());
	}
}
