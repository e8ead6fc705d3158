/*
 * Holds one program as plain data: its own id and the id of its channel, an action code, topic and
 * description text, an audio file name, cached and heart flags, play and heart counts, and a sum
 * string. Each field has a plain getter and setter with no checks, and the boolean getters use the
 * get prefix.
 */
package com.lanravex.bbradio.entry;

/**
 * 节目
 */
public class Program {
	private long id;
	/**
	 * Id of the Channel this program belongs to; the tests compare it with the channel ids in the
	 * same menu.
	 */
	private long channelId;
	private int action;
	/**
	 * Unlike in Channel, the string fields here start as null until they are set.
	 */
	private String topic;
	private String description;
	private String filename;
	/**
	 * Set through the database in the tests (updateProgramCached and updateProgramHeart) rather
	 * than taken from a menu.
	 */
	private boolean cached;
	private boolean heart;
	private int playCount;
	private int heartCount;
	/**
	 * The server's menu gives a 32-character string here in BBRTest; TestData builds sum followed
	 * by the id.
	 */
	private String sum;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getChannelId() {
		return channelId;
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public boolean getCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public boolean getHeart() {
		return heart;
	}

	public void setHeart(boolean heart) {
		this.heart = heart;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getHeartCount() {
		return heartCount;
	}

	public void setHeartCount(int heartCount) {
		this.heartCount = heartCount;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}
}
