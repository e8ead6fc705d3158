/*
 * Keeps a process-wide handle to the running application, shared message codes and paths, and an
 * ad-removal record in private preferences. onCreate sets both the handle and the preferences, so
 * it must run before getInstance or either ad method. writeAdRemoved stores a flag with the
 * current time, and isAdRemoved reads both back.
 */
package com.lanravex.bbradio;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import java.util.Date;

public class MyApplication extends Application{

	public static final String RES_HOST = "http://static.station.example:8010";
	public static final int MSG_INIT_DB = 0x0101;
	public static final int MSG_EXCEPTION = 0x0102;
	public static final int MSG_MENU_UPDATED = 0x0103;
	public static final int MSG_LOAD_COMPLETE = 0x0104;
	public static final int MSG_LOAD_FAILED  = 0x0105; 
	public static final int MSG_COUNT_PICKUP = 0x0106; 
	public static final int MSG_SHOW_STATUS = 0x0107; 
	public static final int MSG_HIDE_STATUS = 0x0108; 
	
	public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/bbradio/";
	
	private static MyApplication mInstance = null;
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		mInstance = this;
		mConfig = getSharedPreferences("config.xml", MODE_PRIVATE);
	}
	
	private SharedPreferences mConfig;
	private final static String CONFIG_KEY_ADREMOVED = "ad_removed";
	private final static String CONFIG_KEY_REMOVEDATE = "ad_removed_date";
	// Ad removal expires 180 days after it was recorded
	public boolean isAdRemoved(){
		// Integer division truncates to whole days, so 180 days plus 23 hours still counts as 180
		// and passes.
		long days = (System.currentTimeMillis() - mConfig.getLong(CONFIG_KEY_REMOVEDATE, 0))/(1000*60*60*24);
		return mConfig.getBoolean(CONFIG_KEY_ADREMOVED, false) && (days<=180);
	}
	
	public void writeAdRemoved(){
		SharedPreferences.Editor config = mConfig.edit();
		config.putBoolean(CONFIG_KEY_ADREMOVED, true);
		config.putLong(CONFIG_KEY_REMOVEDATE,new Date(System.currentTimeMillis()).getTime());
		// commit writes synchronously, so isAdRemoved sees the new values at once.
		config.commit();		
	}
}
