/*
 * Extends LinearLayout so that each size change is passed on to one optional listener, together
 * with the view's own id and the new and old width and height.
 */
package com.lanravex.bbradio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds an ad and tells its listener when its size changes.
 */
public class AdContainer extends LinearLayout {

	public interface AdContainerResizeListener {
		void onAdContainerResize(int id, int xNew, int yNew, int xOld, int yOld);
	}

	private AdContainerResizeListener mListener;

	public AdContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(AdContainerResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The super call runs first, so the layout finishes its own handling before the listener
		// reacts.
		super.onSizeChanged(w, h, oldw, oldh);
		// When no listener is set, resizes are simply ignored.
		if (mListener != null) {
			mListener.onAdContainerResize(getId(), w, h, oldw, oldh);
		}
	}
}
