/*
 * Shows the about layout with its ad container and makes the whole main layout a click target,
 * handled by the activity itself as its own listener.
 */
package com.lanravex.bbradio.activity;

import android.os.Bundle;

import com.lanravex.bbradio.R;

/**
 * 关于: a tap anywhere calls BaseActivity.onClick, which closes the screen.
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initAdContainer();
		findViewById(R.id.layMain).setOnClickListener(this);
	}
}
