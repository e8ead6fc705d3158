/*
 * Builds Channel, Program and Menu objects whose fields are filled from the id, so tests can seed
 * the database with known data. Also runs a small HTTP server on the local machine that returns a
 * fixed body, which tests start on the usual port after stopping RadioServer.
 */
package com.lanravex.bbradio;

import com.lanravex.bbradio.entry.Channel;
import com.lanravex.bbradio.entry.Menu;
import com.lanravex.bbradio.entry.Program;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

/** Menus built as BBR builds them from a reply, and replies that the server stand-in does not give. */
public class TestData {

	public static Channel channel(long id, int action, String name) {
		Channel channel = new Channel();
		channel.setId(id);
		channel.setAction(action);
		channel.setName(name);
		channel.setDescription(name);
		// Paths come from the id: channel 1 gets /1/icon.png.
		channel.setIcon("/" + id + "/icon.png");
		return channel;
	}

	public static Program program(long id, int action, long channelId, String topic) {
		Program program = new Program();
		program.setId(id);
		program.setAction(action);
		program.setChannelId(channelId);
		program.setTopic(topic);
		program.setDescription(topic);
		// Program 5 gets /audio/5.wav.
		program.setFilename("/audio/" + id + ".wav");
		// Fixed counts, so every program built here carries 10 plays and 2 hearts;
		// MainActivityTest expects to see that 10.
		program.setPlayCount(10);
		program.setHeartCount(2);
		program.setSum("sum" + id);
		return program;
	}

	public static Menu menu(int version, Object... entries) {
		Menu menu = new Menu();
		menu.setVersion(version);
		// Sorts entries by type. Anything that is not a Channel is cast to Program, so any other
		// object throws ClassCastException.
		for (Object entry : entries) {
			if (entry instanceof Channel) {
				menu.getChannels().add((Channel) entry);
			} else {
				menu.getPrograms().add((Program) entry);
			}
		}
		return menu;
	}

	/** A server on this machine that answers every request with the reply. */
	public static HttpServer serve(int port, String reply) throws Exception {
		// Binds to the loopback address only; if the port is already in use, create throws.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// Every path under / gets the same reply, with status 200 and the exact byte length of its
		// UTF-8 body.
		other.createContext("/", ex -> {
			byte[] body = reply.getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		other.start();
		return other;
	}
}
