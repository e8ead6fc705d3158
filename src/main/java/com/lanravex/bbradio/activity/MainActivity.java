/*
 * Main player screen: it shows a swipeable channel gallery, a program list read from the local
 * database and a player, and keeps them in step. onCreate fills the list and gallery from the
 * database, then on WiFi fetches a menu update on a worker thread. The result comes back to
 * MessageHandler, which downloads channel icons, reloads channels and starts a DataLoader, whose
 * MSG_LOAD_COMPLETE rebuilds the playlist through initPlayer. Player callbacks mark the playing
 * row and update play and heart counts both locally and remotely. mBackend, set by onPause and
 * cleared by onResume, decides whether playback changes also refresh the ongoing notification.
 */
package com.lanravex.bbradio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lanravex.bbradio.MyApplication;
import com.lanravex.bbradio.R;
import com.lanravex.bbradio.adapter.GalleryAdapter;
import com.lanravex.bbradio.adapter.ProgramAdapter;
import com.lanravex.bbradio.api.BBR;
import com.lanravex.bbradio.db.DatabaseImpl;
import com.lanravex.bbradio.entry.Channel;
import com.lanravex.bbradio.entry.Program;
import com.lanravex.bbradio.util.Downloader;
import com.lanravex.bbradio.util.Utility;
import com.lanravex.bbradio.widget.FlingGallery;
import com.lanravex.bbradio.widget.Player;
import com.lanravex.bbradio.widget.ProgramView;
import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class MainActivity extends Activity implements Player.PlayerListener,
		FlingGallery.GalleryListener {

	private ListView mLvProgram;
	private GalleryAdapter mChannelAdapter = null;
	private ProgramAdapter mProgramAdapter = null;
	private Player mPlayer;
	private FlingGallery mGallery;
	private PendingIntent mContentIntent;
	private Notification mNotification;
	private ArrayList<Channel> mChannelList = null;
	private ArrayList<Program> mProgramList = null;
	private ProgramView mProgramInfo;
	private LinearLayout mLoadingLayout;
	private Handler mMsgHandler;
	/**
	 * Index of the next page DataLoader reads; a fresh load resets it to 0 and each load advances
	 * it by one.
	 */
	private int mPageNo = 0;
	/**
	 * True between onPause and onResume, while the notification is posted.
	 */
	private boolean mBackend = false;
	/**
	 * Current channel; DataLoader treats 0 as programs of all channels.
	 */
	private long mChannelId = 0;
	/**
	 * Channel the player's playlist was last started for; initPlayer compares it with mChannelId.
	 */
	private long mPlaylistChannelId = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		MobclickAgent.update(this);

		// 初始化通知跳转
		Intent notificationIntent = new Intent(this, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings the running instance forward from the notification
		// instead of stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContentIntent = PendingIntent.getActivity(getBaseContext(), 0,
				notificationIntent, 0);

		// 判断缓存目录是否存在
		File dir = new File(MyApplication.CACHE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Handler
		mMsgHandler = new MessageHandler();

		mLoadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_indicator);
		mProgramInfo = (ProgramView) findViewById(R.id.ProgramInfo);

		// 读取数据 显示节目列表
		initProgramList();
		// 初始化频道列表
		initChannel();

		// 如果有可用WiFi,更新节目菜单
		if (!Utility.isWiFiActive(this)) {
			// Without WiFi no menu is fetched, so only what the database already holds is shown.
			Toast.makeText(this, "当前无可用WiFi连接，电台将播放已缓存节目。",
					Toast.LENGTH_LONG).show();
		} else {
			fetchMenu();
		}

		// 初始化播放器
		initPlayer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Built once and reused, so later pauses and onPlaying only change its text.
		if (mNotification == null) {
			mNotification = new Notification(R.drawable.backend, "宝贝电台正在后台运行",
					System.currentTimeMillis());
		}
		String msg = "正在后台运行";
		if (mPlayer.getCurrentProgram() != null) {
			msg = "正在播放:" + mPlayer.getCurrentProgram().getTopic();
		}
		// FLAG_NO_CLEAR keeps the clear-all action from removing it; onResume cancels it under the
		// same id.
		mNotification.flags = Notification.FLAG_NO_CLEAR;
		mNotification.setLatestEventInfo(this, "宝贝电台", msg, mContentIntent);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(R.string.app_name, mNotification);
		mBackend = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(R.string.app_name);
		mBackend = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rValue = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes the program details; otherwise it opens the home screen instead of
			// running the default back, which would finish this activity. The key is consumed
			// either way.
			if (mProgramInfo.getVisibility() == View.VISIBLE) {
				mProgramInfo.setVisibility(View.GONE);
			} else {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
			}
			rValue = true;
			break;
		default:
			rValue = super.onKeyDown(keyCode, event);
		}
		return rValue;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.removead:
			Toast.makeText(this, "目前还不支持哦，亲！", Toast.LENGTH_LONG).show();
			break;
		case R.id.feedback:
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case R.id.weibo:
			Uri uri = Uri.parse("http://weibo.com/sampleuser");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		case R.id.about:
			it = new Intent();
			it.setClass(this, AboutActivity.class);
			startActivity(it);
			break;
		case R.id.exit:
			// Ends the whole process at once, so no later lifecycle callbacks run.
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}

		return true;
	}

	/**
	 * 显示状态信息
	 * 
	 * @param msg
	 */
	public void showStatus(String msg) {
		Message m = new Message();
		// MSG_SHOW_STATUS shows the loading overlay. Going through the handler lets worker threads
		// call this.
		m.what = MyApplication.MSG_SHOW_STATUS;
		m.obj = msg;
		mMsgHandler.sendMessage(m);
	}

	/**
	 * 隐藏状态信息
	 * 
	 */
	public void hideStatus() {
		Message m = new Message();
		m.what = MyApplication.MSG_HIDE_STATUS;
		mMsgHandler.sendMessage(m);
	}

	/**
	 * 初始化播放器
	 * 
	 */
	private void initPlayer() {
		boolean isWifi = Utility.isWiFiActive(this);
		mPlayer = (Player) this.findViewById(R.id.player);
		mPlayer.setCacheDir(MyApplication.CACHE_PATH);
		mPlayer.setListener(this);
		DatabaseImpl db = new DatabaseImpl(this);
		// Playlist for the current channel; the second argument is true when WiFi is not active.
		ArrayList<Program> playlist = db.shuffle(mChannelId, !isWifi);
		mPlayer.setPlaylist(playlist);
		// Only a new channel starts the next program. A reload of the same channel keeps the one
		// that plays and marks its row again.
		Program current = mPlayer.getCurrentProgram();
		if (current == null || mPlaylistChannelId != mChannelId) {
			mPlaylistChannelId = mChannelId;
			mPlayer.playNext();
		} else {
			// The loop has no break, so if an id appears twice the last matching row stays
			// selected.
			for (int pos = 0; pos < mProgramList.size(); pos++) {
				if (mProgramList.get(pos).getId() == current.getId()) {
					mProgramAdapter.setSelection(pos);
				}
			}
		}
	}

	/**
	 * 节目列表
	 */
	private void initProgramList() {
		DatabaseImpl db = new DatabaseImpl(this);
		mProgramList = db.shuffle(0, false);
		// This list holds every program, so a load-more starts after its last page.
		mPageNo = (mProgramList.size() + DatabaseImpl.PAGE_SIZE - 1) / DatabaseImpl.PAGE_SIZE;
		mProgramAdapter = new ProgramAdapter(this);
		mProgramAdapter.setDataSource(mProgramList);

		mLvProgram = (ListView) this.findViewById(R.id.lvProgram);
		mLvProgram.setAdapter(mProgramAdapter);
		mLvProgram.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The row id the adapter reports is used as the player's item index.
				mPlayer.playItem((int) arg3);
				return false;
			}

		});
		mLvProgram.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("Program List",
						String.valueOf(position) + "--" + String.valueOf(id));
				// Shows the adapter's selected row, which onPlaying and initPlayer set, rather
				// than the tapped position; the bound check skips an index past the end of the
				// list.
				if (mProgramAdapter.getSelection() < mProgramList.size()) {
					Program program = mProgramList.get(mProgramAdapter
							.getSelection());
					mProgramInfo.showProgram(program);
					mProgramInfo.setVisibility(View.VISIBLE);
				}
			}
		});

		// 滚动到底部时加载更多数据
		mLvProgram.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Set by onScroll when the last item is visible, and consumed once scrolling stops.
			boolean loadMore = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading waits for the list to come to rest, and resetting the flag keeps one
				// stop from starting a second load.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& loadMore) {
					new DataLoader(true).execute();
					loadMore = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True once the last visible index reaches the item count; for example, first item
				// 15 with 5 visible out of 20 gives 20 >= 20.
				loadMore = (firstVisibleItem + visibleItemCount >= totalItemCount);
			}

		});
	}

	/**
	 * 初始化频道列表
	 */
	private void initChannel() {
		DatabaseImpl db = new DatabaseImpl(this);
		mChannelList = db.getChannels();
		if (mChannelList != null) {
			// 创建频道缓存目录
			for (Channel channel : mChannelList) {
				// Each channel gets a cache subfolder named by its id, appended directly to
				// CACHE_PATH.
				File dir = new File(MyApplication.CACHE_PATH
						+ String.valueOf(channel.getId()));
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}

			mProgramInfo.setChannelData(mChannelList);
			mChannelAdapter = new GalleryAdapter(getApplicationContext(),
					android.R.layout.simple_list_item_1, mChannelList);
			// The gallery is built in code and added with weight 1 to fill the channel bar;
			// layout() runs after it is attached.
			mGallery = new FlingGallery(this);
			mGallery.setPaddingWidth(5);
			mGallery.setAdapter(mChannelAdapter);
			mGallery.setListener(this);
			LinearLayout channel = (LinearLayout) findViewById(R.id.channel);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			layoutParams.weight = 1.0f;
			channel.addView(mGallery, layoutParams);
			mGallery.layout();
		} else {
			// No gallery is created on this path, so mGallery stays null.
			Toast.makeText(this, "读取数据失败!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从服务器端获取节目列表
	 */
	private void fetchMenu() {
		showStatus("正在更新节目表");
		// The database and network work run off the UI thread. finally always posts MSG_MENU_UPDATED:
		// arg1 is 0 on success, 1 on a JSON error and 2 on any other error, and obj stays null on
		// failure.
		Thread th = new Thread(new Runnable() {
			public void run() {
				DatabaseImpl db = new DatabaseImpl(MainActivity.this);
				BBR bbr = new BBR();
				Message msg = new Message();
				msg.what = MyApplication.MSG_MENU_UPDATED;
				msg.arg1 = 0;
				try {
					int menuver = db.getMenuVersion();
					com.lanravex.bbradio.entry.Menu menu = bbr.getMenuUpdate(menuver);
					db.update(menu);
					msg.obj = menu;
				} catch (JSONException e) {
					msg.arg1 = 1;
					Log.d("BBRadio", e.toString());
				} catch (Exception e) {
					msg.arg1 = 2;
					Log.e("Fetch menu", e.toString());
				} finally {
					mMsgHandler.sendMessage(msg);
				}
			}
		});
		th.start();
	}

	/**
	 * 下载频道Icon
	 * 
	 * @param menu
	 */
	private void downloadChannelIcon(com.lanravex.bbradio.entry.Menu menu) {
		// A failed fetch posts a null menu, and an empty update changes nothing; both return
		// before the channel and program reload.
		if (menu == null
				|| (menu.getChannels().size() <= 0 && menu.getPrograms().size() <= 0)) {
			return;
		}

		// 下载频道icon
		for (Channel channel : menu.getChannels()) {
			String icon = channel.getIcon();
			if (!icon.equals("")) {
				String strDir = MyApplication.CACHE_PATH + channel.getId();
				File file = new File(strDir);
				if (!file.exists()) {
					file.mkdir();
				}
			}
			// Icon paths come from the menu and are resolved under the cache folder; isInCacheDir
			// rejects any that would land outside it, such as one whose '..' segments climb above
			// it.
			String target = MyApplication.CACHE_PATH + icon;
			if (!isInCacheDir(target)) {
				Log.e("Download icon", "invalid icon path: " + icon);
				continue;
			}
			Downloader dwr = new Downloader();
			dwr.doJob("http://static.media.example:8010" + icon, target);
		}

		// 读取数据 被更新后重新初始化电台列表
		DatabaseImpl db = new DatabaseImpl(this);
		// clear and addAll refill mChannelList as the same object, then the adapter and the
		// gallery are told to redraw.
		mChannelList.clear();
		mChannelList.addAll(db.getChannels());
		mChannelAdapter.notifyDataSetChanged();
		mGallery.notifyDataSetChanged();

		// 读取节目列表
		new DataLoader(false).execute();
	}

	/**
	 * Compares canonical paths, which resolve '..' and links, so CACHE_PATH + "../x" fails. The
	 * trailing separator on the prefix stops a sibling such as "cache2" from matching the base
	 * "cache". An IOException while resolving counts as outside.
	 */
	private static boolean isInCacheDir(String path) {
		try {
			String base = new File(MyApplication.CACHE_PATH).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Runs on the UI thread. MSG_SHOW_STATUS shows the overlay, MSG_HIDE_STATUS hides it,
	 * MSG_MENU_UPDATED is the menu fetch result, MSG_LOAD_COMPLETE means programs loaded,
	 * MSG_LOAD_FAILED means load failed.
	 */
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MyApplication.MSG_SHOW_STATUS:
				mLoadingLayout.setVisibility(View.VISIBLE);
				break;
			case MyApplication.MSG_HIDE_STATUS:
				mLoadingLayout.setVisibility(View.GONE);
				break;
			case MyApplication.MSG_MENU_UPDATED:
				// A failed fetch carries a null obj, which downloadChannelIcon ignores; the
				// overlay is hidden either way.
				downloadChannelIcon((com.lanravex.bbradio.entry.Menu) msg.obj);
				hideStatus();
				break;
			case MyApplication.MSG_LOAD_COMPLETE:
				// Runs after DataLoader has filled mProgramList; initPlayer then rebuilds the
				// playlist for mChannelId.
				mProgramAdapter.setDataSource(mProgramList);
				mProgramAdapter.notifyDataSetInvalidated();
				// 重新初始化播放列表
				initPlayer();
				break;
			case MyApplication.MSG_LOAD_FAILED:
				// Nothing is done on failure; the list keeps whatever onPostExecute left in it.
				break;
			}
		}
	}

	/**
	 * 异步读取数据
	 * 
	 */
	private class DataLoader extends AsyncTask<Void, Void, Integer> {

		/**
		 * False for a fresh load, which restarts at page 0 and replaces the list; true appends the
		 * next page.
		 */
		private boolean mLoadMore = false;
		/**
		 * Read in onPostExecute as this.result; the Integer parameter there is always null,
		 * because doInBackground returns null.
		 */
		private boolean result = true;
		private ArrayList<Program> entries = null;

		public DataLoader(boolean loadMore) {
			mLoadMore = loadMore;
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			DatabaseImpl db = new DatabaseImpl(MainActivity.this);
			// Channel 0 reads all programs; any other id reads only that channel's programs.
			if (mChannelId == 0) {
				entries = db.getPrograms();
			} else {
				entries = db.getPrograms(mChannelId);
			}
			if (entries == null) {
				result = false;
			} else {
				// Only page mPageNo is kept, so a load-more adds the next PAGE_SIZE programs. A
				// fresh load starts at page 0.
				if (!mLoadMore) {
					mPageNo = 0;
				}
				// With a page size of 20, 45 entries and mPageNo 2 give from = 40 and rows 40 to
				// 44; the next call gives from = min(60, 45) = 45 and an empty page. The min calls
				// keep both bounds inside the list.
				int from = Math.min(mPageNo * DatabaseImpl.PAGE_SIZE, entries.size());
				entries = new ArrayList<Program>(entries.subList(from,
						Math.min(from + DatabaseImpl.PAGE_SIZE, entries.size())));
				mPageNo++;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Integer result) {
			// onPostExecute runs on the UI thread, so mProgramList changes only here; a fresh load
			// clears it even when reading failed.
			if (!mLoadMore) {
				mProgramList.clear();
			}
			if (entries != null) {
				mProgramList.addAll(entries);
			}
			Message msg = new Message();
			if (this.result) {
				msg.what = MyApplication.MSG_LOAD_COMPLETE;
			} else {
				msg.what = MyApplication.MSG_LOAD_FAILED;
			}
			mMsgHandler.sendMessage(msg);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view below consumes go to the gallery for channel swipes.
		return mGallery.onGalleryTouchEvent(event);
	}

	@Override
	public void onPlaying(Program program) {
		// 设置列表为当前状态
		int pos = 0;
		// Finds the playing program by id; pos counts rows up to the match.
		for (Program p : mProgramList) {
			if (p.getId() == program.getId()) {
				mProgramAdapter.setSelection(pos);
				mProgramAdapter.notifyDataSetChanged();
				View v = mLvProgram.getSelectedView();
				// Scrolls to the row only when no selected view is on screen.
				if (v == null || !v.isShown()) {
					mLvProgram.setSelection(pos);
				}
				if (mProgramInfo.getVisibility() == View.VISIBLE) {
					mProgramInfo.showProgram(program);
				}
				break;
			}
			pos++;
		}

		// 更新节目播放数
		DatabaseImpl db = new DatabaseImpl(this);
		// The local count is written on this thread, and the server count is sent from a worker
		// thread.
		db.updateProgramPlay(program.getId());

		// 阻塞方法放在线程中
		new Thread(new Runnable() {
			@Override
			public void run() {
				BBR bbr = new BBR();
				bbr.updatePlayCount(program.getId());
			}
		}).start();

		// While in the background, the posted notification is reissued under the same id with the
		// new topic.
		if (mBackend) {
			mNotification.setLatestEventInfo(this, "宝贝电台", "正在播放:"
					+ program.getTopic(), mContentIntent);
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(R.string.app_name, mNotification);
		}
	}

	@Override
	public void onHeart(Program program) {
		if (program != null) {
			DatabaseImpl db = new DatabaseImpl(this);
			// The database gets the negated flag before the object is flipped, so both end equal:
			// a program with heart false is stored as true and then set to true.
			db.updateProgramHeart(program.getId(), !program.getHeart());
			program.setHeart(!program.getHeart());
			// The row with this program's id takes it; a program that is not listed changes no row.
			for (int i = 0; i < mProgramList.size(); i++) {
				if (mProgramList.get(i).getId() == program.getId()) {
					mProgramList.set(i, program);
				}
			}
			mProgramAdapter.notifyDataSetInvalidated();
			if (mProgramInfo.getVisibility() == View.VISIBLE) {
				mProgramInfo.showProgram(program);
			}

			// 阻塞方法放在线程中
			new Thread(new Runnable() {
				@Override
				public void run() {
					showStatus("加红星中...");
					BBR bbr = new BBR();
					bbr.updateHeartCount(program.getId());
					hideStatus();
				}
			}).start();

		}
	}

	@Override
	public void onBuffering() {

	}

	@Override
	public void onCacheCompleted(long id) {
		// Only positive ids are recorded as cached.
		if (id > 0) {
			DatabaseImpl db = new DatabaseImpl(this);
			db.updateProgramCached(id);
		}
	}

	@Override
	public void onStopped() {
		// Clears the playing mark from the list.
		mProgramAdapter.stopPlay();
		mProgramAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void onCoverClick() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.icon);
		builder.setTitle("选择频道");
		builder.setNegativeButton("取消", null);
		// Names follow mChannelList order, so the dialog index equals the gallery index passed to
		// flyTo.
		String[] arrName = new String[mChannelList.size()];
		int i = 0, checkItem = 0;
		for (Channel channel : mChannelList) {
			arrName[i] = channel.getName();
			if (mChannelId == channel.getId().longValue()) {
				// Preselects the current channel; if none matches, the first entry stays checked.
				checkItem = i;
			}
			i++;
		}

		builder.setSingleChoiceItems(arrName, checkItem,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mGallery.flyTo(which);
						dialog.dismiss();
					}
				});

		builder.show();
	}

	@Override
	public void onFly(Channel channel) {
		// After the fresh load, MSG_LOAD_COMPLETE calls initPlayer, which sees that mChannelId
		// differs from mPlaylistChannelId and starts the new channel's next program.
		mChannelId = channel.getId();
		Log.d("OnFly", "当前频道:" + channel.getName());
		mPageNo = 0;
		new DataLoader(false).execute();

		// Channel 0 clears the player icon; any other channel shows its own icon path.
		if (channel.getId() == 0) {
			mPlayer.setIcon("");
		} else {
			mPlayer.setIcon(channel.getIcon());
		}
	}
}
