package com.lanravex.bbradio.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubhost.AppStart;
import stubhost.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
	private final List<String> events = new ArrayList<String>();
	private final List<Integer> percents = new ArrayList<Integer>();
	private final Thread caller = Thread.currentThread();

	private final Downloader downloader = new Downloader(new Downloader.DownloadListener() {
		private void add(String event) {
			events.add(Thread.currentThread() == caller ? event : "other thread");
		}

		public void onConnecting() {
			add("connecting");
		}

		public void onConnected(int filesize) {
			add("size " + filesize);
		}

		public void onComplete(long programId) {
			add("complete " + programId);
		}

		public void onError(Exception e) {
			add("error");
		}

		public void onBufferUpdate(int percent, long programId) {
			percents.add(percent);
			assertEquals(7, programId);
		}
	});

	@Test
	public void downloadsReportingProgressOnTheCallingThread() throws Exception {
		RadioServer.start();
		File source = new File(RadioServer.STUBS, "media/audio/4.wav");
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "4.wav");
		// A file already at the path is replaced, not added to.
		Files.write(target.toPath(), Files.readAllBytes(new File(RadioServer.STUBS, "media/audio/1.wav").toPath()));
		downloader.doJob("http://media.radio.example:8010/audio/4.wav", target.getPath(), 7);
		AppStart.runUntil(() -> events.size() == 3);
		assertEquals(List.of("connecting", "size " + source.length(), "complete 7"), events);
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(target.toPath()));
		for (int i = 1; i < percents.size(); i++) {
			assertTrue(percents.get(i) > percents.get(i - 1));
		}
		assertEquals(100, (int) percents.get(percents.size() - 1));

		events.clear();
		File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.wav");
		downloader.doJob("http://media.radio.example:8010/audio/none.wav", missing.getPath(), 8);
		AppStart.runUntil(() -> events.size() == 2);
		assertEquals(List.of("connecting", "error"), events);
		assertFalse(missing.exists());
	}
}
