/*
 * Integer codes for append, update and remove actions.
 */
package com.lanravex.bbradio.entry;

public class MenuAction {
	public final static int APPEND = 1;
	public final static int UPDATE = 2;
	public final static int REMOVE = 3;
}
