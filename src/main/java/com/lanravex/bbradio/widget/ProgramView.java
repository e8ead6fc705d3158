/*
 * Shows the playing program's channel name, topic and play and heart counts, then refreshes the
 * counts in the background. showProgram fills the labels at once from the given Program. A worker
 * thread then asks BBR for fresh counts, stores them through DatabaseImpl and re-reads the
 * program. The result is posted to MessageHandler, which updates the count labels. setChannelData
 * must first supply a non-empty list, or showProgram does nothing. The list button hides the whole
 * view.
 */
package com.lanravex.bbradio.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravex.bbradio.MyApplication;
import com.lanravex.bbradio.R;
import com.lanravex.bbradio.api.BBR;
import com.lanravex.bbradio.db.DatabaseImpl;
import com.lanravex.bbradio.entry.Channel;
import com.lanravex.bbradio.entry.Program;

import java.util.ArrayList;

public class ProgramView extends RelativeLayout {

	private Context mContext;
	private TextView mTextLabel;
	private TextView mTextTopic;
	private TextView mHeartCount;
	private TextView mTextPlayCount;
	/**
	 * Searched by id in getChannel. While it is null or empty, showProgram returns without doing
	 * anything.
	 */
	private ArrayList<Channel> mChannelList;
	private Button mBtnList;
	
	private Handler mMsgHandler;
	
	public ProgramView(Context context, AttributeSet aSet) {
		super(context, aSet);
		this.mContext = context;

		init();
	}

	public ProgramView(Context context) {
		super(context);
		this.mContext = context;

		init();
	}
	
	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.program, null);
		addView(view);
		
		// Handler() binds to the creating thread's looper, so the worker's result is applied on
		// the thread that built the view.
		mMsgHandler = new MessageHandler();
		
		mTextLabel = (TextView)findViewById(R.id.txtLabel);
		mTextTopic = (TextView)findViewById(R.id.txtTopic);
		mTextPlayCount = (TextView)findViewById(R.id.txtPlayCount);
		mHeartCount = (TextView)findViewById(R.id.txtHeartCount);
		mBtnList = (Button) findViewById(R.id.btnList);
		
		mBtnList.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
	}
	
	public void setChannelData(ArrayList<Channel> channels) {
		mChannelList = channels;
	}
	
	public void showProgram(final Program program) {
		if(mChannelList != null && mChannelList.size() != 0) {
			// A channel that is not in the list shows no name.
			Channel channel = getChannel(program.getChannelId());
			mTextLabel.setText(String.format("正在播放 %s", channel == null ? "" : channel.getName()));
			mTextTopic.setText(program.getTopic());
			
			showCount(program);
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// mContext must be an Activity; any other context makes this cast throw.
					DatabaseImpl db = new DatabaseImpl((Activity)mContext);
					BBR bbr = new BBR();
					
					try {
						int[] count = bbr.getProgramCount(program.getId());
						// count[0] is stored as the program's play count and count[1] as its heart
						// count. The database is updated only when at least one is non-zero.
						if(count[0] != 0 || count[1] != 0) {
							db.updateProgramCount(program.getId(), count[0], count[1]);
						}
					} catch (Exception e) {
						Log.e("Fetch count", e.toString());
					} finally {
						// Sent whether or not the fetch succeeded, so the labels show whatever
						// counts the database holds afterwards.
						Message msg = new Message();
						msg.what = MyApplication.MSG_COUNT_PICKUP;
						msg.obj = db.getProgram(program.getId());

						mMsgHandler.sendMessage(msg);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Returns the first channel whose id matches, or null when none does or no list is set.
	 */
	private Channel getChannel(long channelId) {
		Channel result = null;
		
		if(mChannelList != null) {
			for(Channel channel : mChannelList) {
				if(channel.getId() == channelId) {
					result = channel;
					break;
				}
			}
		} else {
			return null;
		}
		
		return result;
	}
	
	private void showCount(Program program) {
		// The play count and the heart count are each formatted as a whole number into their own
		// label.
		mTextPlayCount.setText(String.format("%d个宝宝听过", program.getPlayCount()));
		mHeartCount.setText(String.format("%d个宝宝喜欢", program.getHeartCount()));
	}
	
	private class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// MSG_COUNT_PICKUP is the code posted from showProgram. A program that the database no
			// longer holds leaves the counts as they are.
			if(msg.what == MyApplication.MSG_COUNT_PICKUP && msg.obj != null) {
				Program program = (Program)msg.obj;
				showCount(program);
			}
		}
		
	}
}
