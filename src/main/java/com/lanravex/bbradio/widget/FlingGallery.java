/*
 * Keeps a position into an adapter and shows only the view for that position as its single child.
 * layout rebuilds that child. flyTo wraps a requested position into range, shows it and passes the
 * item to the listener. onGalleryTouchEvent turns a long enough horizontal swipe into flyTo. The
 * view does not take touches itself, so callers must pass events to onGalleryTouchEvent. The
 * adapter's items must be Channel objects, because flyTo casts them.
 */
package com.lanravex.bbradio.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.lanravex.bbradio.entry.Channel;

/**
 * 频道画廊: shows one view of its adapter at a time. A horizontal fling moves to the next or
 * previous position, wrapping at the ends, and the listener is told which Channel is shown.
 */
public class FlingGallery extends FrameLayout {

	public interface GalleryListener {
		void onFly(Channel channel);
	}

	private Adapter mAdapter;
	private GalleryListener mListener;
	private int mPosition = 0;
	private float mDownX;
	/**
	 * Twice the platform touch slop, so a swipe has to travel further than tap jitter before it
	 * changes the position.
	 */
	private final int mFlingDistance;

	public FlingGallery(Context context) {
		super(context);
		mFlingDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
	}

	public void setPaddingWidth(int width) {
		setPadding(width, 0, width, 0);
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
	}

	public void setListener(GalleryListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the view of the current position.
	 */
	public void layout() {
		removeAllViews();
		if (mAdapter != null && mAdapter.getCount() > 0) {
			// Passing null as convertView gives the adapter no old view to reuse, so every layout
			// builds a fresh child.
			addView(mAdapter.getView(mPosition, null, this));
		}
	}

	public void notifyDataSetChanged() {
		// When the list shrinks below the current position, the position goes back to the first
		// item instead of pointing past the end.
		if (mAdapter != null && mPosition >= mAdapter.getCount()) {
			mPosition = 0;
		}
		layout();
	}

	public void flyTo(int position) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			return;
		}
		// The double modulo keeps the result within 0 to count-1 even for negative input. With
		// count 3, -1 gives (-1 % 3 + 3) % 3 = 2, and 3 gives 0.
		mPosition = (position % count + count) % count;
		layout();
		if (mListener != null) {
			mListener.onFly((Channel) mAdapter.getItem(mPosition));
		}
	}

	/**
	 * A swipe to the left shows the next channel, to the right the previous one.
	 */
	public boolean onGalleryTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - mDownX;
			// Only the horizontal distance between down and up counts; elapsed time and vertical
			// movement are ignored.
			if (Math.abs(dx) > mFlingDistance) {
				flyTo(dx < 0 ? mPosition + 1 : mPosition - 1);
				return true;
			}
			// A move that is too short falls through to return false.
			break;
		}
		return false;
	}
}
