/*
 * Calls the radio menu web API through the GET and POST helpers of Base and turns the JSON replies
 * into arrays, Menu objects, counts or booleans. getMenuUpdate parses a delta of channels and
 * programs since a given menu version; the count and play/heart methods log failures and return
 * zeros or false instead of throwing.
 */
package com.lanravex.bbradio.api;

import android.util.Log;

import com.lanravex.bbradio.entry.Channel;
import com.lanravex.bbradio.entry.Menu;
import com.lanravex.bbradio.entry.Program;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBR extends Base {

	public JSONArray getChannels() throws JSONException, Exception {

		// An empty body, which getRequest returns when the request fails, makes the JSONArray
		// constructor throw a JSONException.
		return new JSONArray(this.getRequest("/channels"));
	}

	/**
	 * Fetches the menu changes since the given version.
	 * 
	 * @param myVer
	 * @return
	 * @throws JSONException
	 * @throws Exception
	 */
	public Menu getMenuUpdate(int myVer) throws JSONException, Exception {
		String url = "/menu/" + String.valueOf(myVer);
		String jsonString = getRequest(url);
		JSONObject json = new JSONObject(jsonString);
		
		ArrayList<Channel> channels = new ArrayList<Channel>();
		
		// Both the channel and program objects are keyed by id strings, e.g. {"3": {...}} gives a
		// Channel with id 3; a missing field or a non-numeric key throws.
		JSONObject jchannels = json.getJSONObject("channel");
		Iterator<?> it = jchannels.keys();
		while(it.hasNext()) {
			String channelId = it.next().toString();
			JSONObject jchannel = jchannels.getJSONObject(channelId);
			Channel channel = new Channel();
			channel.setId(Long.valueOf(channelId));
			// action is passed through to DatabaseImpl.update, which re-inserts the row for
			// MenuAction.APPEND or UPDATE and otherwise only deletes it.
			channel.setAction(jchannel.getInt("action"));
			channel.setName(jchannel.getString("name"));
			channel.setDescription(jchannel.getString("desc"));
			channel.setIcon(jchannel.getString("icon"));
			channels.add(channel);
		}		
		
		ArrayList<Program> programs = new ArrayList<Program>();
		
		JSONObject jprograms = json.getJSONObject("program");
		it = jprograms.keys();
		while(it.hasNext()) {
			String programId = it.next().toString();
			JSONObject jprogram = jprograms.getJSONObject(programId);
			Program program = new Program();
			program.setId(Long.valueOf(programId));
			program.setAction(jprogram.getInt("action"));
			program.setChannelId(jprogram.getLong("cid"));
			program.setTopic(jprogram.getString("topic"));
			program.setDescription(jprogram.getString("desc"));
			program.setFilename(jprogram.getString("filename"));
			program.setPlayCount(jprogram.getInt("pcount"));
			program.setHeartCount(jprogram.getInt("hcount"));
			program.setSum(jprogram.getString("sum"));
			programs.add(program);
		}	
		
		Menu menu = new Menu();
		menu.setChannels(channels);
		menu.setPrograms(programs);
		// DatabaseImpl.update writes this version to menu_metadata.
		menu.setVersion(json.getInt("version"));
		
		return menu;
	}
	
	/**
	 * 
	 * @param id
	 * @return play count and heart count; zeros on failure
	 */
	public int[] getProgramCount(long id){
		int[] result = new int[2];
		String url = "/program/" + String.valueOf(id) + "/count";
		try{
			String jsonString = getRequest(url);
			JSONObject json = new JSONObject(jsonString);
			
			// Counts may arrive with an L suffix, which is stripped, e.g. "15L" becomes 15. If
			// heart_count fails after play_count parsed, the result keeps the play count and a
			// zero heart count.
			result[0] = Integer.valueOf(json.getString("play_count").replace("L", ""));
			result[1] = Integer.valueOf(json.getString("heart_count").replace("L", ""));
		}catch (Exception e) {
			Log.e("BBR API", e.toString());
		}

		return result;
	}
	
	public boolean updatePlayCount(long id){
		boolean result = false;
		String url = "/program/" + String.valueOf(id) + "/play";
		try{
			String jsonString = postRequest(url);
			JSONObject json = new JSONObject(jsonString);
			
			// False is returned both when the server says so and when any step throws, including
			// parsing the empty body a failed POST returns.
			result = json.getBoolean("result");
		}catch (Exception e) {
			Log.e("BBR API", e.toString());
		}

		return result;
	}
	
	public boolean updateHeartCount(long id){
		boolean result = false;
		String url = "/program/" + String.valueOf(id) + "/heart";
		try{
			String jsonString = postRequest(url);
			JSONObject json = new JSONObject(jsonString);
			result = json.getBoolean("result");
		}catch (Exception e) {
			Log.e("BBR API", e.toString());
		}

		return result;
	}
}
