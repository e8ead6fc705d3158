/*
 * Carries one menu update as two lists, channels and programs, together with the version number
 * that the update brings the client to.
 */
package com.lanravex.bbradio.entry;

import java.util.ArrayList;

/**
 * 节目菜单的更新: the channels and programs changed since a version, and the newest version.
 */
public class Menu {
	/**
	 * Both lists start empty and are returned as they are, so callers can add to getChannels and
	 * getPrograms directly without calling a setter first, as TestData.menu does.
	 */
	private ArrayList<Channel> channels = new ArrayList<Channel>();
	private ArrayList<Program> programs = new ArrayList<Program>();
	private int version;

	public ArrayList<Channel> getChannels() {
		return channels;
	}

	public void setChannels(ArrayList<Channel> channels) {
		this.channels = channels;
	}

	public ArrayList<Program> getPrograms() {
		return programs;
	}

	public void setPrograms(ArrayList<Program> programs) {
		this.programs = programs;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
