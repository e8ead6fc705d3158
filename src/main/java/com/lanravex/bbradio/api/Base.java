package com.lanravex.bbradio.api;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * 基本的抓数据类
 * 
 */
public class Base {

	private final static String BASE_URL = "http://api.radio-menu.example";
	private final static String TAG = "BBR API";

	private static final String USER_AGENT = "Android/1.0.0";

	/**
	 * Sends a GET request to the API path; returns "" on failure.
	 * 
	 * @param location
	 * @return
	 */
	protected String getRequest(String location) throws Exception {

		// Every failure is logged and swallowed. Callers get an empty string and only see the
		// error as a JSON parse failure.
		String result = "";
		try {
			HttpParams httpParameters = new BasicHttpParams();
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			result = this.request(location, httpclient, 1);
		} catch (Exception e) {
			Log.d(TAG, "Do GET failed:" + e.toString());
		}
		return result;
	}

	/**
	 * Sends a POST request to the API path; returns "" on failure.
	 * 
	 * @param location
	 * @return
	 */
	protected String postRequest(String location) throws Exception {

		String result = "";
		try {
			HttpParams httpParameters = new BasicHttpParams();
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			result = this.request(location, httpclient, 2);
		} catch (Exception e) {
			Log.d(TAG, "Do POST failed:" + e.toString());
		}
		return result;
	}

	/**
	 * Executes the request (2 = POST, otherwise GET) and returns the response body.
	 * 
	 * @param location
	 * @param client
	 * @param type
	 * @return
	 * @throws Exception
	 */
	protected String request(String location, DefaultHttpClient client, int type) throws Exception {

		HttpUriRequest httpRequest;
		switch (type) {
		case 2:
			httpRequest = new HttpPost(BASE_URL + location);
			break;
		default:
			httpRequest = new HttpGet(BASE_URL + location);
			break;
		}

		Log.d(TAG, "do the getRequest,url=" + BASE_URL + location);

		try {
			// execute the request
			httpRequest.setHeader("User-Agent", USER_AGENT);

			HttpResponse httpResponse = client.execute(httpRequest);

			// The status code is only logged, so error bodies are returned just like successful
			// ones.
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d(TAG, "statuscode = " + statusCode);

			// Read HttpResponse response
			HttpEntity resEntity = httpResponse.getEntity();

			// response
			String response = this.retrieveInputStream(resEntity);
			// The body is fully read into a string before the finally block aborts the request and
			// releases the connection.
			return response;

		} catch (Exception e) {

			Log.e(TAG, e.getMessage());
			// Re-throw
			throw new Exception(e);

		} finally {
			httpRequest.abort();
		}

	}

	/**
	 * Reads the entity content as a UTF-8 string.
	 * 
	 * @param httpEntity
	 * @return
	 */
	public String retrieveInputStream(HttpEntity httpEntity) {
		// 读取服务器返回过来的json字符串数据
		// The content length is only a sizing hint. When it is unknown (-1) the buffer falls back
		// to 10000 chars, and the loop reads to end of stream either way.
		int length = (int) httpEntity.getContentLength();
		if (length < 0)
			length = 10000;
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(httpEntity.getContent(), "UTF-8");
			char buffer[] = new char[length];
			int count;
			// Each read takes at most length - 1 chars. The loop stops when read returns -1 at end
			// of stream.
			while ((count = inputStreamReader.read(buffer, 0, length - 1)) > 0) {
				stringBuffer.append(buffer, 0, count);
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
		} catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		// Read errors are logged, and whatever was read up to that point is returned.
		return stringBuffer.toString();
	}

}
