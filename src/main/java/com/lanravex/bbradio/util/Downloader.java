package com.lanravex.bbradio.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Runs each download on its own thread and reports progress through a Handler, so listener
 * callbacks never run on the download thread.
 */
public class Downloader {

	/**
	 * DownloadListener callback interface
	 */
	public interface DownloadListener {
		void onConnecting();
		void onConnected(int filesize);
		void onComplete(long programId);
		void onError(Exception e);
		void onBufferUpdate(int percent, long programId);
	}

	private final static int HTTP_TIMEOUT = 30 * 1000;
	private final static int MESSAGE_CONNECTING = 0;
	private final static int MESSAGE_CONNECTED = 1;
	private final static int MESSAGE_UPDATE = 2;
	private final static int MESSAGE_COMPLETE = 3;
	private final static int MESSAGE_ERROR = -1;

	private DownloadListener mListener = null;

	private EventHandler mHandler = null;

	/**
	 * Default constructor
	 */
	public Downloader() {
		// The Handler binds to the Looper of the constructing thread. A Downloader must therefore
		// be built on a thread that has one, such as the UI thread. Callbacks arrive on that
		// thread.
		mHandler = new EventHandler();
	}
	
	/**
	 * Construct Downloader with listener
	 * 
	 * @param listener
	 *            download listener
	 */
	public Downloader(DownloadListener listener) {
		mHandler = new EventHandler();
		mListener = listener;
	}

	/**
	 * Start download job
	 * 
	 * @param url
	 *            download file's url
	 * @param savePath
	 *            download file's save to path
	 */
	public void doJob(String url, String savePath) {
		// A plain download reports program id 0 to the listener.
		doJob(url, savePath, 0);
	}
	
	/**
	 * Start download job
	 * 
	 * @param url
	 *            download file's url
	 * @param savePath
	 *            download file's save to path
	 * @param id
	 *            program id passed back to the listener
	 */
	public void doJob(final String url, final String savePath, final long id) {
		new Thread(new Runnable() {
			public void run() {
				File savefile = null;
				try {
					sendMessage(MESSAGE_CONNECTING);

					URL sourceUrl = new URL(url);
					URLConnection conn = sourceUrl.openConnection();
					conn.addRequestProperty("User-Agent", "BBRPlayer/1.0.0");
					conn.setConnectTimeout(HTTP_TIMEOUT);
					conn.setReadTimeout(HTTP_TIMEOUT);

					InputStream inputStream = conn.getInputStream();
					int fileSize = conn.getContentLength();
					sendMessage(MESSAGE_CONNECTED, fileSize);
					Log.d("BBR DWR", "URL:"+url+",SavePath:"+savePath+",FileSize:"+ String.valueOf(fileSize));
					savefile = new File(savePath);
					savefile.createNewFile();

					FileOutputStream outputStream = new FileOutputStream(
							savePath);
					byte[] buffer = new byte[1024];
					int readCount = 0, readNum = 0, percent = 0, prevPercent = 0;
					// Stops once the advertised length is reached or the stream ends, whichever
					// comes first. With no advertised length (-1), only the end of the stream stops
					// it.
					while ((fileSize < 0 || readCount < fileSize) && readNum != -1) {
						readNum = inputStream.read(buffer);
						if (readNum > -1) {
							outputStream.write(buffer, 0, readNum);
							readCount += readNum;

							// Integer percent. For example, 512 of 2048 bytes gives 25. Updates go
							// out only when the whole-number percent rises, so there are at most
							// 100 per download. Without a length the percent is negative and none go
							// out.
							percent = (int) ((readCount * 100L) / fileSize);
							if (percent > prevPercent) {
								// The program id travels in arg2 as an int.
								sendMessage(MESSAGE_UPDATE, percent, (int) id);
								prevPercent = percent;
							}
						}
					}
					
					outputStream.close();
					inputStream.close();
					// The long id autoboxes to Long and selects the Object overload. This matches
					// the (Long) cast in EventHandler.
					sendMessage(MESSAGE_COMPLETE, id);
				} catch (Exception e) {
					if(savefile != null) {
						// A failed download removes the partial file before reporting the error.
						savefile.delete();
					}
					sendMessage(MESSAGE_ERROR, e);
					Log.e("Download Error", e.toString());
				}
			}
		}).start();
	}

	/**
	 * Notify listener state changes
	 * 
	 * @param msgID
	 *            event ID
	 */
	private void sendMessage(int msgID) {
		Message msg = new Message();
		msg.what = msgID;
		mHandler.sendMessage(msg);
	}

	/**
	 * Notify listener state changes
	 * 
	 * @param msgID
	 *            event ID
	 * @param args1
	 *            argument 1
	 */
	private void sendMessage(int msgID, int args1) {
		Message msg = new Message();
		msg.what = msgID;
		msg.arg1 = args1;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Notify listener state changes
	 * 
	 * @param msgID
	 *            event ID
	 * @param args1
	 *            argument 1
	 * @param args2
	 *            argument 2
	 */
	private void sendMessage(int msgID, int args1, int args2) {
		Message msg = new Message();
		msg.what = msgID;
		msg.arg1 = args1;
		msg.arg2 = args2;
		mHandler.sendMessage(msg);
	}

	/**
	 * Notify listener state changes
	 * 
	 * @param msgID
	 *            event ID
	 * @param obj
	 *            extra object
	 */
	private void sendMessage(int msgID, Object obj) {
		Message msg = new Message();
		msg.what = msgID;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/**
	 * Inner message handler
	 */
	private class EventHandler extends Handler {
		public void handleMessage(Message msg) {
			// With no listener, every event is dropped.
			if (mListener != null) {
				switch (msg.what) {
				case MESSAGE_CONNECTING:
					mListener.onConnecting();
					break;
				case MESSAGE_CONNECTED:
					mListener.onConnected(msg.arg1);
					break;
				case MESSAGE_UPDATE:
					mListener.onBufferUpdate(msg.arg1, msg.arg2);
					break;
				case MESSAGE_COMPLETE:
					mListener.onComplete((Long) msg.obj);
					break;
				case MESSAGE_ERROR:
					mListener.onError((Exception) msg.obj);
					break;
				}
			}
		}
	}
}
