/*
 * Stand-in for the app's backend server (which can't be had): a small HTTP/JSON server on
 * 127.0.0.1 built on the JDK's com.sun.net.httpserver and Jackson 1.9. It keeps its data in memory,
 * loaded at start from a JSON data file, and answers the URLs that HttpParameters builds with JSON
 * in the shape of the app's own result classes. Each area of the app registers its URLs from its
 * own class (see AREAS).
 *
 * Start: java ... com.fenlario.stub.server.StubServer PORT DATA_FILE
 */
package com.fenlario.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class StubServer {

	/** One class per area of the app; each registers its own URLs. */
	private static final Area[] AREAS = { new LoginArea(), new FileArea(), new PictureArea(), new SnsArea(), new QuestionArea(), new RegisterArea(), new AppArea(), new LibraryArea(), new AddressArea(), new ScheduleArea(), new MessageArea(), new TaskArea(), new RequisitionArea() };

	public interface Area {
		void register(StubServer server);
	}

	public interface Handler {
		/**
		 * Returns a byte[] (sent as a file), a String (sent as is; HTML when it starts with "<html")
		 * or an object (sent as JSON).
		 */
		Object handle(Request request) throws Exception;
	}

	/** An error answer with an HTTP status. */
	public static class HttpError extends RuntimeException {
		final int status;
		final Object body;

		public HttpError(int status, Object body) {
			super(String.valueOf(body));
			this.status = status;
			this.body = body;
		}
	}

	public static class Upload {
		public final String fileName;
		public final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	public class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null || value.length() == 0 || "null".equals(value) ? null : value;
		}

		/** The logged-in user of this request's access_token, or an HTTP 401. */
		public Map<String, Object> user() {
			String userId = tokens.get(params.get("access_token"));
			Map<String, Object> user = userId == null ? null : find("users", "userId", userId);
			if (user == null) {
				throw new HttpError(401, error("invalid_token"));
			}
			return user;
		}

		/** The member (user in a company) the request acts as. */
		public Map<String, Object> member() {
			Map<String, Object> user = user();
			for (Map<String, Object> m : list("members")) {
				if (eq(user.get("userId"), m.get("userId")) && eq(m.get("orgId"), user.get("currentCompId"))) {
					return m;
				}
			}
			for (Map<String, Object> m : list("members")) {
				if (eq(user.get("userId"), m.get("userId"))) {
					return m;
				}
			}
			throw new HttpError(403, error("没有加入公司"));
		}
	}

	public static final ObjectMapper MAPPER = new ObjectMapper();

	private final Map<String, Object> data;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	final Map<String, String> tokens = new HashMap<String, String>();
	private final AtomicLong ids = new AtomicLong(1000);
	private HttpServer httpServer;

	public StubServer(Map<String, Object> data) {
		this.data = data;
		for (Area area : AREAS) {
			area.register(this);
		}
	}

	@SuppressWarnings("unchecked")
	public static StubServer fromFile(File dataFile) throws IOException {
		return new StubServer(MAPPER.readValue(dataFile, LinkedHashMap.class));
	}

	/** A path ending in "/" also answers every path below it. */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** The handler of a path, for an area that answers from another area's data. */
	Handler handler(String path) {
		return routes.get(path);
	}

	public synchronized StubServer start(int port) throws IOException {
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		httpServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		httpServer.start();
		return this;
	}

	public void stop() {
		if (httpServer != null) {
			httpServer.stop(0);
		}
	}

	public int port() {
		return httpServer.getAddress().getPort();
	}

	/** Address of this server as the app writes it in its server setting (host:port). */
	public String address() {
		return "127.0.0.1:" + port();
	}

	public String baseUrl() {
		return "http://" + address() + "/";
	}

	/* ---------- data ---------- */

	@SuppressWarnings("unchecked")
	public synchronized List<Map<String, Object>> list(String key) {
		List<Map<String, Object>> list = (List<Map<String, Object>>) data.get(key);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			data.put(key, list);
		}
		return list;
	}

	public synchronized Map<String, Object> find(String key, String field, Object value) {
		for (Map<String, Object> row : list(key)) {
			if (eq(row.get(field), value)) {
				return row;
			}
		}
		return null;
	}

	public synchronized List<Map<String, Object>> findAll(String key, String field, Object value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : list(key)) {
			if (eq(row.get(field), value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	public String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}

	public String issueToken(String userId) {
		String token = UUID.randomUUID().toString();
		synchronized (tokens) {
			tokens.put(token, userId);
		}
		return token;
	}

	public static boolean eq(Object a, Object b) {
		return a == null ? b == null : b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	/** A number sent as text, or the default when it is absent or not a number. */
	public static int toInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/** The error body the app's HttpApi reads (TokenErrorEntity: result "error" with errormsg). */
	public static Map<String, Object> error(String message) {
		return map("result", "error", "errormsg", message);
	}

	public static Map<String, Object> success() {
		return map("result", "success");
	}

	/* ---------- HTTP ---------- */

	private void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		Object body;
		try {
			Request request = parse(exchange);
			Handler handler = routes.get(request.path);
			for (Map.Entry<String, Handler> route : routes.entrySet()) {
				if (handler == null && route.getKey().endsWith("/") && request.path.startsWith(route.getKey())) {
					handler = route.getValue();
				}
			}
			if (handler == null) {
				throw new HttpError(404, error("not found: " + request.path));
			}
			synchronized (this) {
				body = handler.handle(request);
			}
		} catch (HttpError e) {
			status = e.status;
			body = e.body;
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = error(String.valueOf(e));
		}
		byte[] bytes;
		if (body instanceof byte[]) {
			bytes = (byte[]) body;
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		} else {
			bytes = (body instanceof String ? (String) body : MAPPER.writeValueAsString(body))
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", body instanceof String && ((String) body).startsWith("<html")
					? "text/html;charset=UTF-8" : "application/json;charset=UTF-8");
		}
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private Request parse(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		Request request = new Request(exchange.getRequestMethod(), path);
		parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			// the boundary may be followed by more parameters ("; charset=US-ASCII" from httpmime)
			parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0]
					.replace("\"", ""), request);
		} else if (body.length > 0) {
			parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
		}
		return request;
	}

	private static void parseQuery(String query, Map<String, String> params) throws IOException {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(name, value);
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length + 2; // skip CRLF after the delimiter
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd > 0 && headerEnd < next) {
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				byte[] content = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
				System.arraycopy(body, headerEnd + 4, content, 0, content.length);
				String name = headerValue(headers, "name");
				String fileName = headerValue(headers, "filename");
				if (fileName != null) {
					request.files.put(name, new Upload(fileName, content));
				} else if (name != null) {
					request.params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerValue(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int start = i + key.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dataFile = new File(args.length > 1 ? args[1] : "stubs/server-data.json");
		StubServer server = fromFile(dataFile).start(port);
		System.out.println("Stand-in server listening on " + server.baseUrl());
	}
}
