/*
 * Serializable holder of a Program list and a selected index that starts at -1.
 */
package com.lanravex.bbradio.api;

import com.lanravex.bbradio.entry.Program;

import java.io.Serializable;
import java.util.ArrayList;

public class Playlist implements Serializable {
	private static final long serialVersionUID = -35295050464753143L;
	private int selected = -1;
	private ArrayList<Program> playlist = new ArrayList<Program>();
	
	
}
