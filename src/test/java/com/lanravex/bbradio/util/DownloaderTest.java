/*
 * Drives Downloader against the media host and against a local HttpServer, recording each listener
 * callback in events and each progress value in percents. Every event is logged as "other thread"
 * unless it runs on the thread that built the test. The list comparisons therefore also prove that
 * callbacks come back on the calling thread. AppStart.runUntil pumps the main looper until the
 * expected number of events arrives. The cases are a download over an existing file, a missing
 * file, a body with no length and a body of 22 MiB.
 */
package com.lanravex.bbradio.util;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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
	/**
	 * Captured when the test object is built, which happens on the test thread that later calls
	 * doJob.
	 */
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

		// Progress calls skip the thread check. Only job 7 may report progress, so progress from
		// the failing job 8 would fail this assertion.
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
		// Three events are expected: connecting, the size, and completion.
		AppStart.runUntil(() -> events.size() == 3);
		assertEquals(List.of("connecting", "size " + source.length(), "complete 7"), events);
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(target.toPath()));
		// Progress must rise strictly and end at exactly 100, so no percentage is reported twice.
		for (int i = 1; i < percents.size(); i++) {
			assertTrue(percents.get(i) > percents.get(i - 1));
		}
		assertEquals(100, (int) percents.get(percents.size() - 1));

		events.clear();
		File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.wav");
		downloader.doJob("http://media.radio.example:8010/audio/none.wav", missing.getPath(), 8);
		AppStart.runUntil(() -> events.size() == 2);
		assertEquals(List.of("connecting", "error"), events);
		// A failed download leaves no file at the target path.
		assertFalse(missing.exists());
	}

	@Test
	public void downloadsWithoutALengthAndPastTheIntRangeOfPercents() throws Exception {
		byte[] wav = Files.readAllBytes(new File(RadioServer.STUBS, "media/audio/4.wav").toPath());
		// 22 MiB is 23,068,672 bytes. Any byte count above 2,147,483,647 / 100 ≈ 21,474,836
		// overflows an int when multiplied by 100 to make a percentage, so this size goes past
		// that point.
		byte[] big = new byte[22 * 1024 * 1024];
		// A fixed seed gives the same bytes on every run.
		new Random(1).nextBytes(big);
		// Port 0 lets the system choose a free port. The URL uses the media host name with that
		// port, relying on the name resolving to the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			boolean chunked = ex.getRequestURI().getPath().equals("/chunked");
			// A length of 0 makes the server send the body chunked, with no content length.
			ex.sendResponseHeaders(200, chunked ? 0 : big.length);
			ex.getResponseBody().write(chunked ? wav : big);
			ex.close();
		});
		server.start();
		String url = "http://media.radio.example:" + server.getAddress().getPort();
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "got");
		try {
			downloader.doJob(url + "/chunked", target.getPath(), 7);
			AppStart.runUntil(() -> events.size() == 3);
			// With no content length, the size reported to onConnected is -1.
			assertEquals(List.of("connecting", "size -1", "complete 7"), events);
			assertArrayEquals(wav, Files.readAllBytes(target.toPath()));

			events.clear();
			downloader.doJob(url + "/big", target.getPath(), 7);
			AppStart.runUntil(() -> events.size() == 3);
			assertEquals("complete 7", events.get(2));
			assertEquals(big.length, target.length());
			// The chunked download added no progress values, so all 100 come from the large body,
			// and the last of them is 100.
			assertEquals(100, percents.size());
			assertEquals(100, (int) percents.get(99));
		} finally {
			server.stop(0);
		}
	}
}
