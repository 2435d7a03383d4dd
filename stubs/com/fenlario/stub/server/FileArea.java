/*
 * Part of the stand-in backend server: files (pictures, attachments) kept in memory and served
 * back by path under files/.
 */
package com.fenlario.stub.server;

import java.util.HashMap;
import java.util.Map;

public class FileArea implements StubServer.Area {

	public static final String PREFIX = "files/";

	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();

	@Override
	public void register(final StubServer server) {
		server.route(PREFIX, new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				byte[] data = files.get(trim(request.path.substring(PREFIX.length())));
				if (data == null) {
					throw new StubServer.HttpError(404, StubServer.error("no such file"));
				}
				return data;
			}
		});
	}

	/** Stores a file and returns its path relative to files/. */
	public String store(String fileName, byte[] data) {
		String path = System.currentTimeMillis() + "_" + files.size() + "_" + fileName;
		files.put(path, data);
		return path;
	}

	/** Stores a file under the path the app names it by (PictureArea); leading "/" dropped. */
	public static void put(String path, byte[] data) {
		files.put(trim(path), data);
	}

	/** App paths start with "/" and are appended to "files/", so both "files/x" and "files//x" find x. */
	private static String trim(String path) {
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}
}
