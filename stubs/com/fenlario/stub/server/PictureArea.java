/*
 * Part of the stand-in backend server: picture upload (UpPicService, ChangeCoverActivity). The
 * multipart "file" is kept in memory by FileArea under "/user" + filePath (plus the uploaded file's
 * name when fullPath is false, i.e. filePath names only the folder) and served back under files/.
 */
package com.fenlario.stub.server;

import java.util.Collections;

public class PictureArea implements StubServer.Area {

	@Override
	public void register(StubServer server) {
		StubServer.Handler upload = new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				request.user();
				StubServer.Upload file = request.files.get("file");
				String filePath = request.param("filePath");
				if (file == null || filePath == null) {
					return StubServer.map("data", Collections.singletonList(StubServer.map("result", false)));
				}
				String path = "/user" + filePath + ("false".equals(request.param("fullPath")) ? file.fileName : "");
				FileArea.put(path, file.data);
				return StubServer.map("data", Collections.singletonList(
						StubServer.map("result", true, "filePath", path)));
			}
		};
		server.route("mobile/file/upPic.json", upload);
		server.route("mobile/file/upPublicPic.json", upload);
	}
}
