/*
 * Every answer is built from the request's path, query and Host header alone, on the loopback
 * address. Download bodies are a repeating generated byte pattern, icons are single-colour PNGs,
 * and unknown paths get a generated HTML page, so no real package, page or image content is ever
 * served.
 */
package com.priritra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A stand-in, on 127.0.0.1, for every server the app names: the search servers (search.example,
 * tg.search.example), the content server (update.example and UpdateService's 192.168.1.9:8080),
 * the app-update server (updates.example), and the pages, icons and downloads the web view fetches.
 * Each answer is computed from the request; the content files come from stubs/data/.
 */
public class StubServer {
	/** Version the app-update answer offers; the manifest's versionName is 1.0. */
	static final String APP_VERSION = "2.0";
	/** Size in bytes of the generated package file /files/app/browser.apk. */
	static final int APP_SIZE = 20480;
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	private static final Pattern ROOT = Pattern.compile("<result\\b([^>]*)>");
	private static final Pattern ATTR = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final HttpServer server;
	/** The content server's files: config_data/ and navigation_list/. */
	private final File data;

	private StubServer(HttpServer server, File data) {
		this.server = server;
		this.data = data;
	}

	/** Starts a server on 127.0.0.1 at port, or at a free port when port is 0. */
	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		StubServer stub = new StubServer(http, new File("stubs/data"));
		http.createContext("/", stub::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubs");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return stub;
	}

	/** "http://127.0.0.1:PORT/" */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Runs the server standalone: java com.priritra.stubs.StubServer [port] (default 8089). */
	public static void main(String[] args) throws IOException {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("stubs server at " + stub.base() + " (data " + stub.data + ")");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = host == null ? base() : "http://" + host + "/";
			if (path.equals("/MobileSearch")) {
				send(ex, 200, "text/xml; charset=UTF-8", search(base, q));
			} else if (path.equals("/update/update.xml")) {
				send(ex, 200, "text/xml; charset=UTF-8", contentList(base));
			} else if (path.equals("/update/android/update.xml")) {
				send(ex, 200, "text/xml; charset=UTF-8", XML + "<update><Version>" + APP_VERSION + "</Version><VersionSize>"
						+ APP_SIZE + "</VersionSize><VersionUrl>" + base + "files/app/browser.apk</VersionUrl></update>");
			} else if (path.equals("/files/app/browser.apk")) {
				bytes(ex, APP_SIZE, "application/vnd.android.package-archive", "browser.apk");
			} else if (path.equals("/files/ad.png") || path.equals("/favicon.ico")) {
				boolean ad = path.equals("/files/ad.png");
				send(ex, 200, "image/png", png(ad ? 120 : 16, ad ? 40 : 16, ad ? Color.ORANGE : new Color(0x2060C0)));
			} else if (path.startsWith("/files/")) {
				File f = new File(data, path.substring("/files/".length()));
				if (!path.contains("..") && f.isFile()) {
					send(ex, 200, "text/xml; charset=UTF-8", Files.readAllBytes(f.toPath()));
				} else {
					send(ex, 404, "text/html; charset=UTF-8", html("404 " + path, "No such file."));
				}
			} else if (path.startsWith("/download/")) {
				bytes(ex, Long.parseLong(q.getOrDefault("size", "1024")), "application/octet-stream",
						path.substring("/download/".length()));
			} else if (path.equals("/results")) {
				String keyword = q.getOrDefault("q", "");
				String engine = q.getOrDefault("engine", "1");
				StringBuilder body = new StringBuilder();
				for (int i = 1; i <= 3; i++) {
					String link = base + "page/" + enc(keyword) + "/" + i;
					body.append("<p><a href=\"").append(esc(link)).append("\">").append(esc(keyword)).append(" ")
							.append(i).append("</a></p>");
				}
				send(ex, 200, "text/html; charset=UTF-8", html(keyword + " - 引擎" + engine + "搜索结果", body.toString()));
			} else {
				String title = path.replaceAll("^/+|/+$", "").replace('/', ' ');
				send(ex, 200, "text/html; charset=UTF-8", html(title.isEmpty() ? "index" : title, "Page " + esc(path)));
			}
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain; charset=UTF-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/**
	 * The search answer. Typed text (Type 1) that is an address comes back as that address;
	 * anything else goes to engine id's results page for the text. Type 1 carries a stand-in ad.
	 */
	private static String search(String base, Map<String, String> q) {
		String text = q.getOrDefault("keyword", "").trim();
		String type = q.getOrDefault("Type", "2");
		boolean typed = type.equals("1");
		String address;
		if (typed && (text.matches("[a-zA-Z][a-zA-Z0-9+.-]*://\\S*") || text.contains(".") && !text.contains(" "))) {
			address = text.contains("://") ? text : "http://" + text;
		} else {
			address = base + "results?engine=" + q.getOrDefault("id", "1") + "&q=" + enc(text);
		}
		return XML + "<result><MobileSearch><Type>" + type + "</Type><Address>" + esc(address) + "</Address><AdImageAdd>"
				+ (typed ? base + "files/ad.png" : "null") + "</AdImageAdd><AdUrlAdd>"
				+ (typed ? esc(base + "page/ad?q=" + enc(text)) : "null") + "</AdUrlAdd></MobileSearch></result>";
	}

	/**
	 * The content list: a data record per config_data file and a bean record per navigation_list
	 * file. Name and version come from the file's root element (name defaults to the file name),
	 * beans are ordered by its order attribute. No whitespace inside the root: the parser keeps it.
	 */
	private String contentList(String base) throws IOException {
		StringBuilder sb = new StringBuilder(XML).append("<update>");
		String[][] kinds = { { "config_data", "data" }, { "navigation_list", "bean" } };
		for (String[] kind : kinds) {
			File[] files = new File(data, kind[0]).listFiles();
			List<Map<String, String>> records = new ArrayList<Map<String, String>>();
			for (File f : files == null ? new File[0] : files) {
				Map<String, String> attrs = new HashMap<String, String>();
				Matcher root = ROOT.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				for (Matcher m = ATTR.matcher(root.find() ? root.group(1) : ""); m.find();) {
					attrs.put(m.group(1), m.group(2));
				}
				attrs.putIfAbsent("name", f.getName());
				attrs.putIfAbsent("version", "1");
				attrs.put("path", base + "files/" + kind[0] + "/" + f.getName());
				attrs.put("file", f.getName());
				records.add(attrs);
			}
			records.sort(Comparator.comparing((Map<String, String> r) -> Integer.valueOf(r.getOrDefault("order", "0")))
					.thenComparing(r -> r.get("file")));
			for (Map<String, String> r : records) {
				sb.append('<').append(kind[1]).append("><name>").append(esc(r.get("name"))).append("</name><path>")
						.append(esc(r.get("path"))).append("</path><version>").append(esc(r.get("version")))
						.append("</version></").append(kind[1]).append('>');
			}
		}
		return sb.append("</update>").toString();
	}

	/** size generated bytes, honouring a Range header (206 with Content-Range). */
	private static void bytes(HttpExchange ex, long size, String type, String name) throws IOException {
		long from = 0, to = size - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
		if (m != null && m.matches() && !(m.group(1) + m.group(2)).isEmpty()) {
			if (m.group(1).isEmpty()) {
				from = Math.max(0, size - Long.parseLong(m.group(2)));
			} else {
				from = Long.parseLong(m.group(1));
				to = m.group(2).isEmpty() ? size - 1 : Math.min(size - 1, Long.parseLong(m.group(2)));
			}
			if (from >= size || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				send(ex, 416, "text/plain", "");
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		long length = to - from + 1;
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, head || length == 0 ? -1 : length);
		if (head) {
			return;
		}
		OutputStream out = ex.getResponseBody();
		byte[] buf = new byte[8192];
		for (long pos = from; pos <= to;) {
			int n = (int) Math.min(buf.length, to - pos + 1);
			for (int i = 0; i < n; i++) {
				buf[i] = (byte) ((pos + i) % 251);
			}
			out.write(buf, 0, n);
			pos += n;
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD") || body.length == 0) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, body.length);
			ex.getResponseBody().write(body);
		}
	}

	/** A width x height PNG of one colour. */
	private static byte[] png(int width, int height, Color color) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int[] row = new int[width];
		Arrays.fill(row, color.getRGB());
		for (int y = 0; y < height; y++) {
			image.setRGB(0, y, width, 1, row, 0, width);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
