/*
 * Adapts a list of Channel objects to views where each position shows the channel name as large
 * centered text. getView builds a GalleryViewItem for the position, and that inner item reads its
 * Channel straight from the list stored by the adapter.
 */
package com.lanravex.bbradio.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravex.bbradio.entry.Channel;

import java.util.List;

/**
 * 频道列表适配类    
 * 
 */
public class GalleryAdapter extends ArrayAdapter {
    private List mChannelList;
    private Context mContext = null;
    
	/**
	 * Keeps the context and list so GalleryViewItem can read the list directly; each item in it is
	 * cast to Channel.
	 */
	public GalleryAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
        mContext = context;
        mChannelList = objects;
	}
	
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// A new item view is made on every call; convertView is not reused.
		return new GalleryViewItem(mContext, position);
    }
	
	/**
	 * 内部类：显示频道名称的列表项
	 *
	 */
    class GalleryViewItem extends LinearLayout {
    	private TextView mText;
    	
        public GalleryViewItem(Context context,int position) {
            super(context);
            
            Channel channel = (Channel) mChannelList.get(position);
            
            // Show the channel name for the position
            mText = new TextView(context);
            mText.setText(channel.getName());
            mText.setTextSize(20);
            mText.setTextColor(0xffbfb673);
            mText.setGravity(Gravity.CENTER);
            // The tag lets code holding this TextView get its Channel back through getTag.
            mText.setTag(channel);
            
            addView(mText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        }
    }
}
