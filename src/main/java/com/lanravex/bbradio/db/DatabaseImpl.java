/*
 * Stores the radio menu in a local SQLite file named menu.db with channel, program and
 * menu_metadata tables. checkDataBase and initDataBase let a caller test the file and replace it
 * with the copy bundled in the app's assets; the query and update methods each open the database
 * through getDb, run their SQL and close it again, so no connection is kept between calls. update
 * applies a Menu delta from the server while keeping the local heart and cached flags of programs,
 * and getMenuVersion reads the version that update last stored.
 */
package com.lanravex.bbradio.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanravex.bbradio.entry.Channel;
import com.lanravex.bbradio.entry.Menu;
import com.lanravex.bbradio.entry.MenuAction;
import com.lanravex.bbradio.entry.Program;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;

public class DatabaseImpl {
	public static final int PAGE_SIZE = 20;

	private Activity mActivity = null;
	private String mDbPath;
	private static final int ASSETS_SUFFIX_BEGIN = 100;
	private static final int ASSETS_SUFFIX_END = 101;
	private static final String ASSETS_NAME = "menu.db";
	public static final String DATABASE_FILENAME = "menu.db";

	/**
	 * Constructor
	 */
	public DatabaseImpl(Activity activity) {
		mActivity = activity;
		// getDatabasePath gives the path of menu.db in the app's databases directory; getDb opens
		// DATABASE_FILENAME, the same name, so both reach one file.
		mDbPath = mActivity.getDatabasePath(ASSETS_NAME).getPath();
	}
	
	/**
	 * 解码方法
	 * 
	 * @param text
	 *            要解码的字符串
	 * @param key
	 *            密钥
	 * @return 解密后的字符串
	 */
	private String decode(String text, String key) {// 解密过程是加密过程的逆向操作
		int len = text.length();
		char[] arrText = text.toCharArray();
		int keyLen = key.length();
		char[] arrKey = key.toCharArray();
		for (int i = 0; i < len / 2; i++) {// 交换相邻字符
			char ch;
			ch = arrText[i * 2];
			arrText[i * 2] = arrText[i * 2 + 1];
			arrText[i * 2 + 1] = ch;
		}
		for (int i = 0; i < len / 2; i++) {// 交换两端字符
			char ch;
			ch = arrText[i];
			arrText[i] = arrText[len - i - 1];
			arrText[len - i - 1] = ch;
		}
		for (int i = 0; i < len; i++) {// 与key相异或
			char bias;
			bias = arrKey[i % keyLen];
			arrText[i] = (char) (arrText[i] ^ bias);
		}
		return new String(arrText);// 得到解密文本
	}

	/**
	 * Check if the database at mDbPath can be opened
	 * 
	 * @return true if it can be opened, false otherwise
	 */
	public boolean checkDataBase() {
		boolean ret = true;

		try {
			// Opening read-write without the create flag throws when the file does not exist or
			// cannot be opened, which yields false.
			SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(mDbPath, null, SQLiteDatabase.OPEN_READWRITE);

			if (checkDB.isOpen()) {
				checkDB.close();
			}
		} catch (Exception e) {

			// database doesn't exist yet.
			ret = false;
		}

		return ret;
	}

	/**
	 * Copies your database from your local assets folder to a specified location in your newly created empty
	 * database.
	 * 
	 * @throws Exception
	 */
	public void initDataBase() throws Exception {

		// To make sure the database can open and close corrently.
		// Otherwise, it may create two instance of database
		SQLiteDatabase db = this.getDb();
		// openOrCreateDatabase in getDb creates the databases directory and an empty file if they
		// are missing, so the FileOutputStream below has a path to write to; the copy then
		// replaces that file's contents.
		db.close();

		// Open your local db as the input stream
		InputStream myInput = mActivity.getAssets().open(ASSETS_NAME);

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(mDbPath);

		try {
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, ending the loop; a short read writes only the
			// bytes actually read.
			while ((length = myInput.read(buffer)) > 0) {
				
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			// Close the streams, after a failed copy too
			myOutput.close();
			myInput.close();
		}

	}
	
	public ArrayList<Program> getPrograms(){
		// Any id of 0 or less selects programs of all channels.
		return getPrograms(-1L);
	}

	/**
	 * 根据条件查询节目
	 * 
	 * @param channelId
	 * @return
	 */
	public ArrayList<Program> getPrograms(long channelId) {
		String sql = null;
		String[] params = null;
		SQLiteDatabase db = this.getDb();

		// Only positive ids filter by channel; params stays null for the unfiltered query since it
		// has no placeholders.
		if (channelId > 0) {
			sql = "SELECT id, channel_id, topic, description, filename, cached, heart, play_count, heart_count, sum FROM program WHERE channel_id=? ORDER BY id";
			params = new String[]{String.valueOf(channelId)};
		} else {
			sql = "SELECT id, channel_id, topic, description, filename, cached, heart, play_count, heart_count, sum FROM program ORDER BY id";
		}

		Cursor cursor = db.rawQuery(sql, params);

		ArrayList<Program> list = new ArrayList<Program>();

		while (cursor.moveToNext()) {
			// Rows come out ordered by id; an empty table yields an empty list.
			Program program = (new ProgramDatabaseBuilder()).build(cursor);
			list.add(program);
		}
		cursor.close();

		db.close();

		return list;
	}

	/**
	 * 根据ID查询节目
	 * 
	 * @param id
	 * @return
	 */
	public Program getProgram(long id) {

		String sql = "SELECT id, channel_id, topic, description, filename, cached, heart, play_count, heart_count, sum FROM program WHERE id=?";
		String[] params = new String[] { String.valueOf(id) };

		SQLiteDatabase db = this.getDb();

		Cursor cursor = db.rawQuery(sql, params);

		Program program = null;

		// Only the first row is used; null is returned when no program has this id.
		if (cursor.moveToNext()) {
			program = (new ProgramDatabaseBuilder()).build(cursor);
		}

		cursor.close();

		db.close();

		return program;
	}
	
	public ArrayList<Program> getCachedPrograms(){
		return getCachedPrograms(-1);
	}

	/**
	 * 查询已下载的节目
	 * 
	 * @return
	 */
	public ArrayList<Program> getCachedPrograms(long channelId) {
		StringBuilder sql = new StringBuilder();
		SQLiteDatabase db = this.getDb();

		sql.append("SELECT id, channel_id, topic, description, filename, cached, heart, play_count, heart_count, sum FROM program WHERE cached=1");
		if (channelId > 0) {
			// channelId is a long, so appending it gives a plain number in the SQL, e.g. " AND
			// channel_id=7".
			sql.append(" AND channel_id=" + String.valueOf(channelId));
		}
		// Cached programs are listed by topic, unlike getPrograms, which orders by id.
		sql.append(" ORDER BY topic");
		Cursor cursor = db.rawQuery(sql.toString(), null);

		ArrayList<Program> list = new ArrayList<Program>();

		while (cursor.moveToNext()) {
			Program program = (new ProgramDatabaseBuilder()).build(cursor);
			list.add(program);
		}
		cursor.close();
		db.close();

		return list;
	}

	public void updateProgramCached(long id) {
		SQLiteDatabase db = this.getDb();

		String sql = "UPDATE program SET cached=1 WHERE id=?";
		String[] params = new String[] { String.valueOf(id) };

		// Marks the program as downloaded so getCachedPrograms, and shuffle with isCached, include
		// it.
		db.execSQL(sql, params);

		db.close();
	}

	/**
	 * 更新节目的收藏标记及收藏数
	 * 
	 * @param id
	 * @param heart
	 */
	public void updateProgramHeart(long id, boolean heart) {
		SQLiteDatabase db = this.getDb();

		String sql;
		// The flag is set and the count moves by one per call without checking the stored flag,
		// e.g. heart=true on a row with heart_count 5 gives heart 1 and count 6, then heart=false
		// gives 0 and 5.
		if (heart) {
			sql = "UPDATE program SET heart=?, heart_count=heart_count+1 WHERE id=?";
		} else {
			sql = "UPDATE program SET heart=?, heart_count=heart_count-1 WHERE id=?";
		}
		String[] params = new String[] { heart ? "1" : "0", String.valueOf(id) };

		db.execSQL(sql, params);

		db.close();
	}

	public void updateProgramPlay(long id) {
		SQLiteDatabase db = this.getDb();
		String sql = "UPDATE program SET play_count=play_count+1 WHERE id=?";
		String[] params = new String[] { String.valueOf(id) };
		db.execSQL(sql, params);
		db.close();
	}

	public void updateProgramHeart(long id) {
		SQLiteDatabase db = this.getDb();
		// Only the count changes here; the heart flag stays as it was.
		String sql = "UPDATE program SET heart_count=heart_count+1 WHERE id=?";
		String[] params = new String[] { String.valueOf(id) };
		db.execSQL(sql, params);
		db.close();
	}

	/**
	 * Stores the play and heart counts that the server holds for a program.
	 */
	public void updateProgramCount(long id, int playCount, int heartCount) {
		SQLiteDatabase db = this.getDb();
		// Overwrites both counts with the given values instead of adding to them.
		String sql = "UPDATE program SET play_count=?, heart_count=? WHERE id=?";
		String[] params = new String[] { String.valueOf(playCount), String.valueOf(heartCount), String.valueOf(id) };
		db.execSQL(sql, params);
		db.close();
	}

	public ArrayList<Program> shuffle(long channelId, boolean isCached) {
		StringBuilder sql = new StringBuilder();
		SQLiteDatabase db = this.getDb();

		// WHERE 0=0 is always true, which lets each optional filter be appended starting with AND.
		sql.append("SELECT id, channel_id, topic, description, filename, cached, heart, play_count, heart_count, sum FROM program WHERE 0=0 ");
		if (channelId > 0) {
			sql.append(" AND channel_id=" + String.valueOf(channelId));
		}
		if (isCached) {
			sql.append(" AND cached=1");
		}
		// RANDOM() gives a new order on each call; with isCached false and channelId 0 or less,
		// every program is returned.
		sql.append(" ORDER BY RANDOM()");
		Cursor cursor = db.rawQuery(sql.toString(), null);

		ArrayList<Program> list = new ArrayList<Program>();

		while (cursor.moveToNext()) {
			Program program = (new ProgramDatabaseBuilder()).build(cursor);
			list.add(program);
		}
		cursor.close();
		db.close();

		return list;
	}

	/**
	 * 查询所有频道，列表首项为空频道
	 * 
	 * @return
	 */
	public ArrayList<Channel> getChannels() {
		String sql = "SELECT id, name, description, icon FROM channel ORDER BY id";
		SQLiteDatabase db = this.getDb();
		Cursor cursor = db.rawQuery(sql, null);

		ArrayList<Channel> list = new ArrayList<Channel>();

		Channel rootChannel = new Channel();
		// The first element is a Channel from the default constructor, not a row, so the list size
		// is the row count plus one and stored channels start at index 1.
		list.add(rootChannel);

		while (cursor.moveToNext()) {

			Channel channel = (new ChannelDatabaseBuilder()).build(cursor);
			list.add(channel);

		}
		cursor.close();
		db.close();

		return list;
	}
	
	public Channel getChannel(long channelId){
		String sql = "SELECT id, name, description, icon FROM channel WHERE id=? ORDER BY id";
		String[] params = new String[] { String.valueOf(channelId) };
		SQLiteDatabase db = this.getDb();
		Cursor cursor = db.rawQuery(sql, params);
		Channel channel=null;
		// null is returned when no channel has this id.
		if (cursor.moveToNext()) {

			channel= (new ChannelDatabaseBuilder()).build(cursor);

		}
		cursor.close();
		db.close();
		
		return channel;
	}

	/**
	 * 根据MENU更新本地数据库
	 * 
	 * @param menu
	 */
	public void update(Menu menu) throws JSONException {

		// All statements run one at a time on this connection; the version is written last, so if
		// an earlier statement throws, menu_metadata still holds the old version.
		SQLiteDatabase db = this.getDb();

		String sql;
		String[] params;

		// 频道处理
		for (Channel channel : menu.getChannels()) {
			Log.d("BBR Database", channel.getName());
			// delete
			sql = "DELETE FROM channel WHERE id=?";
			// Every listed channel is deleted first. APPEND or UPDATE re-inserts it with the new
			// values; any other action leaves it removed.
			params = new String[] { channel.getId().toString() };
			db.execSQL(sql, params);

			// insert
			int action = channel.getAction();
			switch (action) {
			case MenuAction.APPEND:
			case MenuAction.UPDATE:
				sql = "INSERT INTO channel (id, name, description, icon) VALUES (?, ?, ?, ?)";
				params = new String[] { channel.getId().toString(), channel.getName(), channel.getDescription(), channel.getIcon() };
				db.execSQL(sql, params);
				break;
			}
		}

		// 节目处理
		for (Program program : menu.getPrograms()) {
			// 避免数据冲掉
			int heart = 0;
			int cached = 0;
			// heart and cached are local flags that the parsed server delta does not set, so they
			// are read before the delete; a program not yet stored gets 0 for both.
			sql = "SELECT heart, cached FROM program WHERE id=?";
			params = new String[] { String.valueOf(program.getId()) };
			Cursor cursor = db.rawQuery(sql, params);
			if (cursor.moveToNext()) {
				heart = cursor.getInt(0);
				cached = cursor.getInt(1);
				
			}
			cursor.close();

			// Same action rule as for channels: APPEND or UPDATE re-inserts, and anything else only
			// deletes.
			int action = program.getAction();
			// delete
			sql = "DELETE FROM program WHERE id=?";
			// params still holds just the program id from the SELECT above, matching this
			// statement's single placeholder.
			db.execSQL(sql, params);

			// insert
			switch (action) {
			case MenuAction.APPEND:
			case MenuAction.UPDATE:
				// Play and heart counts take the server values from the delta, replacing any local
				// counts.
				sql = "INSERT INTO program (id, channel_id, topic, description, filename, heart, cached, play_count, heart_count, sum) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				params = new String[] { String.valueOf(program.getId()), String.valueOf(program.getChannelId()),
						program.getTopic(), program.getDescription(), program.getFilename(), String.valueOf(heart), String.valueOf(cached), String.valueOf(program.getPlayCount()),
						String.valueOf(program.getHeartCount()), String.valueOf(program.getSum()) };
				db.execSQL(sql, params);
				break;
			}
		}

		// 版本更新
		sql = "UPDATE menu_metadata SET version=?";
		params = new String[] { String.valueOf(menu.getVersion()) };
		db.execSQL(sql, params);

		db.close();
	}

	/**
	 * 查询本地菜单版本
	 * 
	 * @return
	 */
	public int getMenuVersion() {
		String sql = "SELECT version FROM menu_metadata";
		SQLiteDatabase db = this.getDb();
		Cursor cursor = db.rawQuery(sql, null);

		// 0 is returned when menu_metadata has no row.
		int ver = 0;
		if (cursor.moveToNext()) {
			ver = cursor.getInt(0);
		}
		cursor.close();
		db.close();

		return ver;
	}

	/**
	 * Opens the database, waiting while another thread holds its lock.
	 * 
	 * @return
	 */
	private SQLiteDatabase getDb() {

		SQLiteDatabase db = mActivity.openOrCreateDatabase(DATABASE_FILENAME, Context.MODE_PRIVATE, null);
		// Polls every 100 ms until no other thread holds the lock; an interrupt is ignored and the
		// wait continues.
		while (db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ie) {
			}

		}
		return db;
	}
}
