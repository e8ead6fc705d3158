/*
 * Base screen for the app's activities: onCreate hides the title bar and builds a handler that
 * turns three message codes into the overridable hooks onAdShow, onLoadDataComplete and
 * onLoadDataFail. Subclasses post codes through sendMessage, and initAdContainer feeds ad resizes
 * into the same handler, so the hooks run on the thread that created it. Usage statistics are
 * reported in onResume and onPause, and any view using this activity as its click listener closes
 * the screen.
 */
package com.lanravex.bbradio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.lanravex.bbradio.R;
import com.lanravex.bbradio.widget.AdContainer;
import com.mobclick.android.MobclickAgent;

public class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Distinct what codes for mHandler; subclasses pass them to sendMessage.
     */
    protected static final int MSG_SHOW_AD = 0x100;
    protected static final int MSG_LOAD_COMPLETE = 0x101;
    protected static final int MSG_LOAD_FAILED = 0x102;

    /**
     * Created in onCreate, so sendMessage and the ad resize callback need onCreate to have run
     * first.
     */
    private Handler mHandler = null;
    private AdContainer mAdContainer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去除标题栏（放在setContentView之前）
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 消息事件
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SHOW_AD) {
                    onAdShow(msg.arg1);
                } else if (msg.what == MSG_LOAD_COMPLETE) {
                    onLoadDataComplete();
                } else if (msg.what == MSG_LOAD_FAILED) {
                    onLoadDataFail();
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Call after setContentView, since it looks up the ad view; a layout without that view gets no
     * listener.
     */
    protected void initAdContainer() {
        mAdContainer = (AdContainer) findViewById(R.id.adContainer);
        if (mAdContainer != null) {
            mAdContainer.setOnResizeListener(new AdContainer.AdContainerResizeListener() {
                @Override
                public void onAdContainerResize(int id, int xNew, int yNew,
                        int xOld, int yOld) {
                    // A zero height means no ad is shown, so only a nonzero new height reaches
                    // onAdShow, as arg1.
                    if (yNew != 0) {
                        Message message = new Message();
                        message.what = MSG_SHOW_AD;
                        message.arg1 = yNew;
                        mHandler.sendMessage(message);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    public void sendMessage(int msg) {
        Message message = new Message();
        message.what = msg;
        mHandler.sendMessage(message);
    }

    public void onLoadDataFail() {

    }

    public void onLoadDataComplete() {

    }

    public void onAdShow(int ad_height) {

    }
}
