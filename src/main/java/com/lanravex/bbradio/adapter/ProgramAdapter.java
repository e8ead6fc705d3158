/*
 * Backs a list of programs, drawing each row's topic plus four icons: a flag on the selected row,
 * a speaker when that row is also playing, and marks for cached and hearted programs. Callers
 * supply data with setDataSource and move the selection with setSelection and stopPlay; none of
 * these calls notifyDataSetChanged, so rows change only when the list next redraws.
 */
package com.lanravex.bbradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravex.bbradio.R;
import com.lanravex.bbradio.entry.Program;

import java.util.ArrayList;

/**
 * 节目菜单列表适配类 
 * 
 * 
 */
public class ProgramAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<Program> mListProgram = null;
    /**
     * Row 0 counts as selected until setSelection is called, so it shows the flag but no speaker,
     * because mIsPlaying starts false.
     */
    private int mCurrentPosition = 0;
    private boolean mIsPlaying = false;
    
    public ProgramAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }
    
    public void setDataSource(ArrayList<Program> listEntity){
    	mListProgram = listEntity;
    }
    
    public void setSelection(int position) {
    	mCurrentPosition = position;
    	mIsPlaying = true;
    }
    
    public int getSelection() {
    	return mCurrentPosition;
    }
    
    /**
     * Only hides the speaker; the selected row keeps its flag.
     */
    public void stopPlay() {
    	mIsPlaying = false;
    }
    
    public long getItemId(int i){
    	if(null!=mListProgram&&mListProgram.size()>i)return mListProgram.get(i).getId();
    	return 0;
    }
    public int getCount() {
        // With no data source the count is 0, which keeps the list from calling getView, where
        // mListProgram is used without a null check.
        return null==mListProgram?0:mListProgram.size();
    }
    public Object getItem(int i) {
        return null==mListProgram||mListProgram.size()<=i?null:mListProgram.get(i);
    }
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // ViewHolder caches the child lookups on first inflation; recycled rows get it back from
        // the tag.
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_entry, null);
            holder.Topic = (TextView)convertView.findViewById(R.id.Title);
            holder.Flag = (ImageView)convertView.findViewById(R.id.Flag);
            holder.Speaker = (ImageView)convertView.findViewById(R.id.Speaker);
            holder.Saved = (ImageView)convertView.findViewById(R.id.Saved);
            holder.Heart = (ImageView)convertView.findViewById(R.id.Heart);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        Program program = mListProgram.get(position);
        
        holder.Topic.setText(program.getTopic());
        
        // Set selected position
        if (position == mCurrentPosition) {
        	holder.Flag.setVisibility(View.VISIBLE);
        	// If playing 
        	if (mIsPlaying) {
        		holder.Speaker.setVisibility(View.VISIBLE);
        	} else {
        		holder.Speaker.setVisibility(View.GONE);
        	}
        } else {
        	holder.Flag.setVisibility(View.GONE);
        	holder.Speaker.setVisibility(View.GONE);
        }
        // Set "saved" when it downloaded 
        if (program.getCached()) {
        	holder.Saved.setVisibility(View.VISIBLE);
        } else {
        	holder.Saved.setVisibility(View.GONE);
        }
        // Set "heart" when it marked
        if (program.getHeart()) {
        	holder.Heart.setVisibility(View.VISIBLE);
        } else {
        	holder.Heart.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
	private class ViewHolder { 
		public TextView Topic;
		public ImageView Heart;
		public ImageView Flag;
		public ImageView Saved;
		public ImageView Speaker;
    }
}
