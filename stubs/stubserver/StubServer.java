// Stand-in for the app's remote servers (feeds and images, login, message post, session upload, live config):
// one small HTTP server on 127.0.0.1 that works from the files in its data folder and records what it receives.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes:
 * GET /feeds/..., /images/..., /media/...  the file of that path in the data folder, 404 when missing;
 * POST /login                               form fields username, password checked against users.txt,
 *                                           answers {"authenticated": true|false};
 * POST /message                             multipart fields device_id, application_id, application_name,
 *                                           message and a photo file, stored under the store folder, answers 200;
 * any /session... or /analytics...          recorded (method and path?query) in memory and in session.log, 200;
 * GET /config...                            config.json of the data folder.
 * Data folder: system property stubserver.data, else stubs/stubserver-data (relative to the working dir).
 * Store folder: system property stubserver.store, else target/stubserver-store.
 */
public final class StubServer {
	public static final int DEFAULT_PORT = 8089;

	private static final List<ReceivedMessage> messages = Collections.synchronizedList(new ArrayList<ReceivedMessage>());
	private static final List<String> sessionCalls = Collections.synchronizedList(new ArrayList<String>());
	private static final List<String> loginAttempts = Collections.synchronizedList(new ArrayList<String>());

	private static File dataDir = new File(System.getProperty("stubserver.data", "stubs/stubserver-data"));
	private static File storeDir = new File(System.getProperty("stubserver.store", "target/stubserver-store"));

	private StubServer() {
	}

	/** Starts the server on 127.0.0.1 (port 0 = any free port) with the default data folder. */
	public static HttpServer start(int port) throws IOException {
		return start(port, dataDir);
	}

	/** Starts the server on 127.0.0.1 (port 0 = any free port) serving the given data folder. */
	public static HttpServer start(int port, File data) throws IOException {
		dataDir = data;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		HttpHandler files = new FileHandler();
		server.createContext("/feeds/", files);
		server.createContext("/images/", files);
		server.createContext("/media/", files);
		server.createContext("/login", new LoginHandler());
		server.createContext("/message", new MessageHandler());
		server.createContext("/session", new SessionHandler());
		server.createContext("/analytics", new SessionHandler());
		server.createContext("/config", new ConfigHandler());
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File data = args.length > 1 ? new File(args[1]) : dataDir;
		HttpServer server = start(port, data);
		System.out.println("stub server on http://127.0.0.1:" + server.getAddress().getPort() + "/ data " + data.getAbsolutePath());
	}

	public static File getDataDir() {
		return dataDir;
	}

	public static File getStoreDir() {
		return storeDir;
	}

	public static void setStoreDir(File dir) {
		storeDir = dir;
	}

	/** Messages posted to /message, oldest first. */
	public static List<ReceivedMessage> getMessages() {
		synchronized (messages) {
			return new ArrayList<ReceivedMessage>(messages);
		}
	}

	/** Session calls as "METHOD /path?query", oldest first. */
	public static List<String> getSessionCalls() {
		synchronized (sessionCalls) {
			return new ArrayList<String>(sessionCalls);
		}
	}

	/** Usernames posted to /login, oldest first. */
	public static List<String> getLoginAttempts() {
		synchronized (loginAttempts) {
			return new ArrayList<String>(loginAttempts);
		}
	}

	/** Forgets the received messages, session calls and login attempts (stored files stay). */
	public static void reset() {
		messages.clear();
		sessionCalls.clear();
		loginAttempts.clear();
	}

	/** One message posted to /message. */
	public static final class ReceivedMessage {
		private final Map<String, String> fields;
		private final File photo;
		private final File directory;

		ReceivedMessage(Map<String, String> fields, File photo, File directory) {
			this.fields = fields;
			this.photo = photo;
			this.directory = directory;
		}

		public Map<String, String> getFields() {
			return fields;
		}

		public String getField(String name) {
			return fields.get(name);
		}

		/** The stored photo, or null when the message had none. */
		public File getPhoto() {
			return photo;
		}

		public File getDirectory() {
			return directory;
		}
	}

	private static final class FileHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String path = exchange.getRequestURI().getPath();
			File file = new File(dataDir, path.substring(1)).getCanonicalFile();
			if (!"GET".equals(exchange.getRequestMethod()) && !"HEAD".equals(exchange.getRequestMethod())) {
				send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
			} else if (!file.isFile() || !file.getPath().startsWith(
					new File(dataDir, exchange.getHttpContext().getPath().substring(1)).getCanonicalPath() + File.separator)) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
			}
		}
	}

	private static final class LoginHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			if (!"POST".equals(exchange.getRequestMethod())) {
				send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1),
					charsetOf(exchange.getRequestHeaders().getFirst("Content-Type"), StandardCharsets.UTF_8));
			String username = form.get("username");
			String password = form.get("password");
			loginAttempts.add(username);
			boolean authenticated = username != null && password != null && password.equals(readUsers().get(username));
			send(exchange, 200, "application/json", ("{\"authenticated\": " + authenticated + "}").getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final class MessageHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			Matcher boundary = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
			if (!"POST".equals(exchange.getRequestMethod())) {
				send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (boundary == null || !contentType.startsWith("multipart/") || !boundary.find()) {
				send(exchange, 400, "text/plain", "multipart body expected".getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] body = readAll(exchange.getRequestBody());
			File dir;
			synchronized (messages) {
				dir = new File(storeDir, "message-" + System.currentTimeMillis() + "-" + (messages.size() + 1));
			}
			if (!dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			Map<String, String> fields = new LinkedHashMap<String, String>();
			File photo = null;
			for (Part part : parseMultipart(body, boundary.group(1))) {
				if (part.filename == null) {
					fields.put(part.name, new String(part.content, charsetOf(part.contentType, StandardCharsets.UTF_8)));
				} else {
					File file = new File(dir, part.name + "-" + new File(part.filename).getName());
					Files.write(file.toPath(), part.content);
					if ("photo".equals(part.name)) {
						photo = file;
					}
				}
			}
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, String> field : fields.entrySet()) {
				text.append(field.getKey()).append('=').append(field.getValue()).append('\n');
			}
			Files.write(new File(dir, "fields.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
			messages.add(new ReceivedMessage(Collections.unmodifiableMap(fields), photo, dir));
			send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final class SessionHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			readAll(exchange.getRequestBody());
			String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
					+ (exchange.getRequestURI().getRawQuery() != null ? "?" + exchange.getRequestURI().getRawQuery() : "");
			sessionCalls.add(call);
			synchronized (sessionCalls) {
				storeDir.mkdirs();
				try (Writer log = new OutputStreamWriter(new FileOutputStream(new File(storeDir, "session.log"), true), StandardCharsets.UTF_8)) {
					log.write(call + "\n");
				}
			}
			send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final class ConfigHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			File file = new File(dataDir, "config.json");
			if (!"GET".equals(exchange.getRequestMethod())) {
				send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
			} else if (!file.isFile()) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json", Files.readAllBytes(file.toPath()));
			}
		}
	}

	private static final class Part {
		String name;
		String filename;
		String contentType;
		byte[] content;
	}

	/** Splits a multipart/form-data body at its boundary lines into parts. */
	private static List<Part> parseMultipart(byte[] body, String boundary) {
		List<Part> parts = new ArrayList<Part>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Pattern namePattern = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
		Pattern filenamePattern = Pattern.compile("filename=\"([^\"]*)\"");
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delimiter, start);
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) {
				break;
			}
			Part part = new Part();
			for (String header : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
				int colon = header.indexOf(':');
				String value = colon < 0 ? "" : header.substring(colon + 1).trim();
				if (header.regionMatches(true, 0, "Content-Disposition", 0, 19)) {
					Matcher name = namePattern.matcher(value.substring(value.indexOf(';') + 1));
					part.name = name.find() ? name.group(1) : null;
					Matcher filename = filenamePattern.matcher(value);
					part.filename = filename.find() ? filename.group(1) : null;
				} else if (header.regionMatches(true, 0, "Content-Type", 0, 12)) {
					part.contentType = value;
				}
			}
			int contentStart = headerEnd + 4;
			part.content = new byte[Math.max(0, next - 2 - contentStart)];
			System.arraycopy(body, contentStart, part.content, 0, part.content.length);
			if (part.name != null) {
				parts.add(part);
			}
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Map<String, String> parseForm(String body, Charset charset) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.length() > 0) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset.name());
				form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset.name()));
			}
		}
		return form;
	}

	/** users.txt: one "username:password" a line; blank lines and lines starting with # are skipped. */
	private static Map<String, String> readUsers() throws IOException {
		Map<String, String> users = new LinkedHashMap<String, String>();
		File file = new File(dataDir, "users.txt");
		if (file.isFile()) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				int colon = line.indexOf(':');
				if (!line.trim().startsWith("#") && colon > 0) {
					users.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				}
			}
		}
		return users;
	}

	private static Charset charsetOf(String contentType, Charset fallback) {
		Matcher m = contentType == null ? null : Pattern.compile("charset=\"?([^\";\\s]+)").matcher(contentType);
		return m != null && m.find() && Charset.isSupported(m.group(1)) ? Charset.forName(m.group(1)) : fallback;
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".rss") || lower.endsWith(".xml")) {
			return "application/rss+xml; charset=UTF-8";
		} else if (lower.endsWith(".html")) {
			return "text/html; charset=UTF-8";
		} else if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".json")) {
			return "application/json";
		} else if (lower.endsWith(".mp3")) {
			return "audio/mpeg";
		} else if (lower.endsWith(".mp4")) {
			return "video/mp4";
		}
		return "application/octet-stream";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (!head) {
				out.write(body);
			}
		}
	}
}
