/*
 * Holds one channel as plain data: an id, an action code, a name, a description and an icon path,
 * with a getter and setter for each and no other logic.
 */
package com.lanravex.bbradio.entry;

/**
 * 频道. A new Channel is the blank first entry of the channel list, whose id 0 stands for all
 * channels.
 */
public class Channel {
	/**
	 * Boxed, but starts at 0 rather than null, so getId on a new Channel returns 0.
	 */
	private Long id = 0L;
	private int action;
	/**
	 * The strings start empty, so a new Channel's getters return no null unless a setter is passed
	 * one.
	 */
	private String name = "";
	private String description = "";
	private String icon = "";

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
