package stubhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's servers, which cannot be had here. Port 80 answers the menu API
 * (api.radio-menu.example): GET /menu/<version>, GET /channels, GET /program/<id>/count and
 * POST /program/<id>/play or /heart. Port 8010 serves the channel icons and program audio
 * (static.media.example, media.radio.example) from stubs/media. The channels and programs come
 * from stubs/menu.tsv; play and heart counts live in memory. stubs/hosts maps the names to
 * 127.0.0.1.
 */
public class RadioServer {
	public static final File STUBS = new File("stubs");
	private static final Pattern PROGRAM = Pattern.compile("/program/(\\d+)/(count|play|heart)");

	private static HttpServer api;
	private static HttpServer files;
	private static final List<String[]> rows = new ArrayList<String[]>();
	private static final Map<String, int[]> counts = new HashMap<String, int[]>();

	/** Starts both servers once; later calls only bring the counts back to the data file's. */
	public static synchronized void start() throws IOException {
		rows.clear();
		counts.clear();
		for (String line : Files.readAllLines(new File(STUBS, "menu.tsv").toPath())) {
			if (!line.startsWith("#") && !line.isEmpty()) {
				String[] row = line.split("\t");
				rows.add(row);
				if (row[0].equals("program")) {
					counts.put(row[1], new int[] { Integer.parseInt(row[9]), Integer.parseInt(row[10]) });
				}
			}
		}
		if (api == null) {
			api = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			api.createContext("/", RadioServer::api);
			api.start();
			files = HttpServer.create(new InetSocketAddress("127.0.0.1", 8010), 0);
			files.createContext("/", RadioServer::file);
			files.start();
		}
	}

	public static synchronized void stop() {
		if (api != null) {
			api.stop(0);
			files.stop(0);
			api = null;
		}
	}

	/** The play and heart counts of a program, as the server holds them. */
	public static synchronized int[] counts(long id) {
		return counts.get(String.valueOf(id)).clone();
	}

	private static synchronized void api(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		Matcher m = PROGRAM.matcher(path);
		if (method.equals("GET") && path.startsWith("/menu/")) {
			try {
				send(ex, 200, menu(Integer.parseInt(path.substring(6))));
			} catch (NumberFormatException e) {
				send(ex, 400, "{\"error\": \"bad version\"}");
			}
		} else if (method.equals("GET") && path.equals("/channels")) {
			StringBuilder out = new StringBuilder();
			for (String[] row : rows) {
				if (row[0].equals("channel") && row[4].equals("0")) {
					out.append(out.length() == 0 ? "[" : ", ").append("{\"id\": ").append(row[1]);
					out.append(channel(row)).append("}");
				}
			}
			send(ex, 200, out.length() == 0 ? "[]" : out + "]");
		} else if (m.matches() && method.equals(m.group(2).equals("count") ? "GET" : "POST")) {
			int[] count = counts.get(m.group(1));
			if (m.group(2).equals("count")) {
				send(ex, count == null ? 404 : 200, count == null ? "{\"error\": \"no such program\"}"
						: "{\"play_count\": \"" + count[0] + "L\", \"heart_count\": \"" + count[1] + "L\"}");
			} else {
				if (count != null) {
					count[m.group(2).equals("play") ? 0 : 1]++;
				}
				send(ex, 200, "{\"result\": " + (count != null) + "}");
			}
		} else {
			send(ex, 404, "{\"error\": \"not found\"}");
		}
	}

	/**
	 * The rows changed after the client's version: action 3 (remove) for a removed row, 1 (append)
	 * for a row added after that version, else 2 (update).
	 */
	private static String menu(int since) throws IOException {
		StringBuilder channels = new StringBuilder(), programs = new StringBuilder();
		int version = 0;
		for (String[] row : rows) {
			int added = Integer.parseInt(row[2]), changed = Integer.parseInt(row[3]);
			int removed = Integer.parseInt(row[4]);
			version = Math.max(version, Math.max(changed, removed));
			if (Math.max(changed, removed) <= since) {
				continue;
			}
			int action = removed > 0 ? 3 : added > since ? 1 : 2;
			boolean channel = row[0].equals("channel");
			StringBuilder out = channel ? channels : programs;
			out.append(out.length() == 0 ? "" : ", ").append(quote(row[1])).append(": {\"action\": ").append(action);
			out.append(channel ? channel(row) : program(row)).append("}");
		}
		return "{\"version\": " + version + ", \"channel\": {" + channels + "}, \"program\": {" + programs + "}}";
	}

	private static String channel(String[] row) {
		return ", \"name\": " + quote(row[5]) + ", \"desc\": " + quote(row[6]) + ", \"icon\": " + quote(row[7]);
	}

	private static String program(String[] row) throws IOException {
		int[] count = counts.get(row[1]);
		return ", \"cid\": " + row[5] + ", \"topic\": " + quote(row[6]) + ", \"desc\": " + quote(row[7])
				+ ", \"filename\": " + quote(row[8]) + ", \"pcount\": " + count[0] + ", \"hcount\": " + count[1]
				+ ", \"sum\": " + quote(md5(new File(STUBS, "media" + row[8])));
	}

	private static String md5(File file) throws IOException {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void file(HttpExchange ex) throws IOException {
		File media = new File(STUBS, "media").getCanonicalFile();
		File file = new File(media, ex.getRequestURI().getPath()).getCanonicalFile();
		if (file.isFile() && file.toPath().startsWith(media.toPath())) {
			byte[] body = Files.readAllBytes(file.toPath());
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		} else {
			send(ex, 404, "not found");
		}
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
