/*
 * A compound view that streams a playlist of Programs through one MediaPlayer and drives the play,
 * next and heart buttons, the cover image, the seek bar and the time labels. doPlay picks a
 * position, releases the old player and starts an asynchronous prepare from a URL built from the
 * program's filename. OnPrepared then starts playback and a once-a-second progress updater, and
 * OnPlayCompletion moves on to the next item. A phone state listener pauses playback when the
 * phone rings and resumes it when the line goes idle. mMediaPlayer, mPrepared, mCurrentPos and
 * mCurrentProgram are shared by all of these paths. The owner hears of changes through
 * PlayerListener.
 */
package com.lanravex.bbradio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravex.bbradio.MyApplication;
import com.lanravex.bbradio.R;
import com.lanravex.bbradio.entry.Program;
import com.lanravex.bbradio.util.Utility;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Player extends RelativeLayout {

	/**
	 * Events reported to the owner. Every call to the listener is guarded by a null check, so
	 * setting one is optional.
	 */
	public interface PlayerListener {
		void onStopped();
		void onPlaying(Program program);
		void onCoverClick();
		void onBuffering();
		void onCacheCompleted(long id);
		void onHeart(Program program);
	}

	private Context mContext;
	private TelephonyManager mPhoneManager;
	private PlayerListener mListener;
	private Button btnPlay;
	private Button btnNext;
	private Button btnHeart;
	private TextView tvTimeLeft;
	private TextView tvTotalTime;
	private SeekBar seekbar;
	private ImageView imgCover;
	
	private MediaPlayer mMediaPlayer;
	// False while mMediaPlayer prepares; play, pause and calls leave a preparing player alone,
	// and one that gets ready during a call starts when the call ends.
	private boolean mPrepared;
	private ArrayList<Program> mPlaylist;
	/**
	 * Index into mPlaylist of the current program. It is -1 before anything has played; doPlay
	 * maps that to 0, and so does playNext's increment.
	 */
	private int mCurrentPos;
	private Handler mHandler;
	private Program mCurrentProgram;
	/**
	 * Prefix joined directly to icon filenames in setIcon, so it must end with a path separator.
	 */
	private String mCacheDir;

	public Player(Context context, AttributeSet aSet) {
		super(context, aSet);
		this.mContext = context;

		init();
	}

	public Player(Context context) {
		super(context);
		this.mContext = context;

		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.player, null);
		addView(view);
		
		mPhoneManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Registers for call state changes so that a ringing phone pauses playback and an idle
		// line can resume it.
		mPhoneManager.listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);

		tvTimeLeft = (TextView) findViewById(R.id.tvTimeLeft);
		tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
		seekbar = (SeekBar) findViewById(R.id.sbPlay);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnHeart = (Button) findViewById(R.id.btnHeart);
		btnNext = (Button) findViewById(R.id.btnNext);
		imgCover = (ImageView) findViewById(R.id.cover);

		mHandler = new Handler();

		btnPlay.setOnClickListener(new OnPlay());
		btnNext.setOnClickListener(new OnNext());
		btnHeart.setOnClickListener(new OnHeart());
		imgCover.setOnClickListener(new OnCoverClick());

		setCacheDir(MyApplication.CACHE_PATH);
		// With -1, the first play or the first next both start at item 0.
		mCurrentPos = -1;
	}

	public void setListener(PlayerListener listener) {
		mListener = listener;
	}

	public void setCacheDir(String dir) {
		mCacheDir = dir;
	}

	public Program getCurrentProgram() {
		return mCurrentProgram;
	}

	/**
	 * A null or empty list is ignored and the old one is kept. If the playing program is not in
	 * the new list, mCurrentPos keeps its old value, which now indexes the new list. With
	 * duplicate ids the last match wins, because the loop does not break.
	 */
	public void setPlaylist(ArrayList<Program> playlist) {
		if (playlist != null && playlist.size() != 0) {
			mPlaylist = playlist;
			// The position follows the playing program into the new list, so next plays the one
			// after it there.
			for (int pos = 0; mCurrentProgram != null && pos < playlist.size(); pos++) {
				if (playlist.get(pos).getId() == mCurrentProgram.getId()) {
					mCurrentPos = pos;
				}
			}
		}
	}

	/**
	 * filename is relative to mCacheDir and must not be null. An empty name or a missing file
	 * shows the default icon; otherwise the file is decoded and given rounded corners with radius
	 * 20.
	 */
	public void setIcon(String filename) {
		Bitmap bmp;
		boolean useDefault = false;

		if (filename.equals("")) {
			useDefault = true;
		} else {
			filename = mCacheDir + filename;

			File file = new File(filename);
			if (!file.exists()) {
				useDefault = true;
			}
		}

		if (useDefault) {
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.ico_channel_default);
		} else {
			bmp = BitmapFactory.decodeFile(filename);
			bmp = ImageTools.toRoundCorner(bmp, 20);
		}

		imgCover.setImageBitmap(bmp);
	}

	/**
	 * Past the end wraps to the start through doPlay. For example, with 3 items at position 2,
	 * next gives 3, which doPlay resets to 0.
	 */
	public void playNext() {
		if (mPlaylist != null && mPlaylist.size() != 0) {
			mCurrentPos += 1;
			doPlay(mCurrentPos);
		}
	}
	
	/**
	 * Linear search by id. If no id matches, pos ends equal to the list size, which doPlay treats
	 * as out of range and plays item 0.
	 */
	public void playItem(int programId) {
		if (mPlaylist != null && mPlaylist.size() != 0) {
			int pos = 0;
			for(Program program : mPlaylist) {
				if(program.getId() == programId)
					break;
				pos++;
			}
			
			doPlay(pos);
		}
	}
	
	/**
	 * onPlaying is reported even when startMediaPlayer creates no player, as happens when the
	 * Wi-Fi check fails.
	 */
	private void doPlay(int pos) {
		if (mPlaylist != null) {
			mCurrentPos = pos;
			// Nothing played yet (-1) or past the end: start from the first item
			if (mCurrentPos < 0 || mCurrentPos >= mPlaylist.size()) {
				mCurrentPos = 0;
			}

			// The old stream is stopped and freed first, so only one plays at a time. mMediaPlayer
			// stays null until startMediaPlayer assigns a new one.
			releaseMediaPlayer();
			mCurrentProgram = mPlaylist.get(mCurrentPos);
			
			if(mCurrentProgram.getHeart()) {
				btnHeart.setBackgroundResource(R.drawable.btn_heart_on);
			} else {
				btnHeart.setBackgroundResource(R.drawable.btn_heart);
			}
			
			startMediaPlayer();

			if (mListener != null) {
				mListener.onPlaying(mCurrentProgram);
			}
		}
	}

	/**
	 * With no player, the click starts the current position. While a player is preparing, clicks
	 * are ignored. Otherwise the click toggles pause and resume; resume restarts the progress
	 * updater, which stops rescheduling itself once playback stops.
	 */
	private class OnPlay implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (mMediaPlayer == null) {
				doPlay(mCurrentPos);
			} else if (mPrepared) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					btnPlay.setBackgroundResource(R.drawable.btn_play_button);
				} else {
					mMediaPlayer.start();
					btnPlay.setBackgroundResource(R.drawable.btn_pause_button);
					startPlayProgressUpdater();
				}
			}
		}
	}

	private class OnNext implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			playNext();
		}
	}
	
	/**
	 * Flips the button to the opposite of the program's heart flag. The flag itself is not changed
	 * here; the listener receives the program.
	 */
	private class OnHeart implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(mCurrentProgram != null) {
				if(mCurrentProgram.getHeart()) {
					btnHeart.setBackgroundResource(R.drawable.btn_heart);
				} else {
					btnHeart.setBackgroundResource(R.drawable.btn_heart_on);
				}
				
				if(mListener != null) {
					mListener.onHeart(mCurrentProgram);
				}
			}
		}
	}

	private class OnCoverClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onCoverClick();
			}
		}
	}

	private class OnBuffering implements MediaPlayer.OnBufferingUpdateListener {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
		}
	}

	/**
	 * reset returns the player to its idle state. Returning false makes MediaPlayer also call the
	 * completion listener, so an error moves on to the next item.
	 */
	private class OnPlayError implements MediaPlayer.OnErrorListener {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e(getClass().getName(), "Error in MediaPlayer: (" + what
					+ ") with extra (" + extra + ")");

			if (mMediaPlayer != null) {
				mMediaPlayer.reset();
			}

			return false;
		}
	}

	/**
	 * The duration is taken in whole seconds for the seek bar maximum and the total label; for
	 * example, 185000 ms gives 185 s and "03:05". Playback starts only if no call is active.
	 * Otherwise mPrepared is set and the call listener starts the player when the line goes idle.
	 */
	private class OnPrepared implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			if (mMediaPlayer != null) {
				int duration = mMediaPlayer.getDuration() / 1000;
				seekbar.setMax(duration);
				tvTotalTime
						.setText(String.format("%02d:%02d", duration / 60,
								duration % 60));

				btnPlay.setBackgroundResource(R.drawable.btn_pause_button);
				mPrepared = true;
				if (mPhoneManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
					mMediaPlayer.start();
					startPlayProgressUpdater();
				}
			}
		}
	}

	/**
	 * Both branches advance with playNext. With a live player, the play button is reset and
	 * onStopped is reported first.
	 */
	private class OnPlayCompletion implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mMediaPlayer == null) {
				playNext();
			} else {
				Log.d("OnCompletion",
						String.format("%d:%d",
								mp.getDuration(),
								mp.getCurrentPosition()));

				btnPlay.setBackgroundResource(R.drawable.btn_play_button);
				if (mListener != null) {
					mListener.onStopped();
				}

				playNext();
			}
		}
	}
	
	/**
	 * Only the idle and ringing states are handled. The off-hook state falls to default and does
	 * nothing, so a call that never rings leaves playback running.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		/**
		 * Remembers whether audio was playing, or still preparing, when the phone rang, so that
		 * going idle resumes only in that case.
		 */
		private boolean wasPlaying = false;
		
		@Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
            	if(mMediaPlayer != null && mPrepared) {
            		if(wasPlaying) {
            			mMediaPlayer.start();
            			startPlayProgressUpdater();
            		}
            	}
            	
            	if(mListener != null) {
            		if(mCurrentProgram != null) {
            			if(wasPlaying) {
            				mListener.onPlaying(mCurrentProgram);
            			}
            		}
            	}
            	// Used once, so a later call does not resume what the user paused.
            	wasPlaying = false;
            	break;
            case TelephonyManager.CALL_STATE_RINGING:
            	if(mMediaPlayer != null) {
            		// A player still preparing counts as playing. OnPrepared will not start it
            		// during the call, so the idle branch starts it afterwards.
            		wasPlaying = !mPrepared || mMediaPlayer.isPlaying();
            		if(mPrepared) {
            			mMediaPlayer.pause();
            		}
            	}
            	
            	if(mListener != null) {
            		mListener.onStopped();
            	}
            	break;
            default:
                break;
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    }

	/**
	 * Plays only when Utility.isWiFiActive is true; otherwise a toast is shown and mMediaPlayer
	 * stays null. An IOException from setting the source is logged and also leaves mMediaPlayer
	 * null.
	 */
	private void startMediaPlayer() {
		if(!Utility.isWiFiActive(mContext)) {
			Toast.makeText(mContext, "无可用的网络连接，无法播放!", Toast.LENGTH_LONG).show();
		} else {
			try {
				// The filename follows the port, with a slash put before it when it has none.
				// Slashes are restored after encoding so path segments survive. For example,
				// "news/ep1.mp3" encodes to "news%2Fep1.mp3" and becomes "/news/ep1.mp3".
				String filename = mCurrentProgram.getFilename();
				String url = "http://media.radio.example:8010"
						+ (filename.startsWith("/") ? "" : "/")
						+ URLEncoder.encode(filename).replace("%2F", "/");
				Log.d("Play URL", url);
	
				// Cleared before the new player exists, so OnPlay and the call listener treat it
				// as preparing until OnPrepared sets the flag.
				mPrepared = false;
				mMediaPlayer = createMediaPlayer(url);
			} catch (IOException e) {
				Log.e(getClass().getName(), "Error initializing the MediaPlayer.", e);
			}
		}
	}

	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * On a setDataSource failure the new player is released before the exception is rethrown, so
	 * its resources are not held.
	 */
	private MediaPlayer createMediaPlayer(String url) throws IOException {
		MediaPlayer player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnErrorListener(new OnPlayError());
		player.setOnPreparedListener(new OnPrepared());
		player.setOnCompletionListener(new OnPlayCompletion());
		try {
			player.setDataSource(url);
		} catch (IOException e) {
			player.release();
			throw e;
		}

		// prepareAsync() returns at once and OnPrepared starts playback when the stream is ready.
		// The listeners are attached first so they are in place when it runs.
		player.prepareAsync();
		return player;
	}

	/**
	 * Shows the elapsed position; for example, 125300 ms gives 125 s and "02:05". The method
	 * reschedules itself every 1000 ms only while the player is playing, so a pause or completion
	 * ends the chain.
	 */
	private void startPlayProgressUpdater() {
		if (mMediaPlayer != null) {
			int pos = mMediaPlayer.getCurrentPosition() / 1000;
			seekbar.setProgress(pos);
			tvTimeLeft.setText(String.format("%02d:%02d", pos / 60, pos % 60));

			if (mMediaPlayer.isPlaying()) {
				Runnable progressUpdate = new Runnable() {
					public void run() {
						startPlayProgressUpdater();
					}
				};

				mHandler.postDelayed(progressUpdate, 1000);
			}
		}
	}
}
