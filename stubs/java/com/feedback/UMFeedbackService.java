package com.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

/**
 * Stand-in for the outside feedback SDK, which no registry serves: a plain feedback form whose
 * send only logs the text, since the feedback server is not rebuilt.
 */
public class UMFeedbackService {

	public static void openUmengFeedbackSDK(Activity activity) {
		final EditText text = new EditText(activity);
		new AlertDialog.Builder(activity).setTitle("意见反馈").setView(text)
				.setNegativeButton("取消", null)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("UMFeedbackService", "feedback: " + text.getText());
					}
				}).show();
	}
}
