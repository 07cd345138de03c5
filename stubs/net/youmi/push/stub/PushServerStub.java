/*
 * Stand-in for the push and update servers: a small HTTP server on 127.0.0.1 that answers the
 * library's requests from a JSON data file, serves files for download (with Range) and keeps the
 * requests it received. Not the real server.
 */
package net.youmi.push.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Data file: {"apps": {appId: secret}, "messages": [...], "update": {...}}; "${server}" in the
 * answers stands for this server's address.
 * POST /push (aid, sec): {"c":0,"d":messages} for a known app and its secret, else {"c":1}.
 * POST /eff: kept, {"c":0}. POST /update: {"c":0,"d":update}, or {"c":0} with no update.
 * GET /files/NAME: the file NAME of the files folder.
 */
public class PushServerStub {

	private final HttpServer server;
	private final JSONObject data;
	private final File files;

	/** Path and parameters of each request, in order. */
	public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();

	public PushServerStub(File dataFile, File files) throws Exception {
		this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		this.files = files;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The requests made to one path. */
	public List<Map<String, String>> requests(String path) {
		List<Map<String, String>> found = new CopyOnWriteArrayList<Map<String, String>>();
		for (Map<String, String> r : requests) {
			if (path.equals(r.get("path"))) {
				found.add(r);
			}
		}
		return found;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			params.put("path", path);
			requests.add(params);
			if (path.startsWith("/files/")) {
				serveFile(ex, new File(files, path.substring(7)));
				return;
			}
			JSONObject answer = new JSONObject().put("c", 0);
			if (path.equals("/push")) {
				JSONObject apps = data.getJSONObject("apps");
				String aid = params.get("aid");
				if (aid == null || !apps.has(aid) || !apps.getString(aid).equals(params.get("sec"))) {
					answer.put("c", 1);
				} else {
					answer.put("d", data.getJSONArray("messages"));
				}
			} else if (path.equals("/update")) {
				if (data.has("update")) {
					answer.put("d", data.getJSONObject("update"));
				}
			} else if (!path.equals("/eff")) {
				send(ex, 404, new byte[0]);
				return;
			}
			send(ex, 200, answer.toString().replace("${server}", getUrl()).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void serveFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			send(ex, 404, new byte[0]);
			return;
		}
		long offset = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			offset = Long.parseLong(range.substring(6, range.length() - 1));
		}
		byte[] body = new byte[(int) (file.length() - offset)];
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			raf.seek(offset);
			raf.readFully(body);
		}
		if (offset > 0) {
			ex.getResponseHeaders().add("Content-Range", "bytes " + offset + "-" + (file.length() - 1) + "/" + file.length());
		}
		send(ex, offset > 0 ? 206 : 200, body);
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
