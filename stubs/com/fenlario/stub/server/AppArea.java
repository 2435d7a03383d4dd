/*
 * Part of the stand-in backend server: the company's apps for the app centre (name, type, ext,
 * install or page URL, package, logo), and the web pages the app opens in its web views (service
 * centre, app centre and each html5 app), built from the same data. An installable app's "file" is
 * served under files/ as a stand-in package (a few bytes naming the package; nothing installs it).
 */
package com.fenlario.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppArea implements StubServer.Area {

	@Override
	public void register(final StubServer server) {
		for (Map<String, Object> app : server.list("apps")) {
			if (app.get("file") != null) {
				FileArea.put(String.valueOf(app.get("file")),
						("package " + app.get("packageName")).getBytes(StandardCharsets.UTF_8));
			}
		}

		// A bare list; the app wraps it as {"data": [...]} (AppInfoResult).
		server.route("mobile/app/findAppList.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> app : server.findAll("apps", "orgId", member.get("orgId"))) {
					apps.add(StubServer.map("uuid", app.get("id"), "appName", app.get("name"), "appTypeName",
							app.get("typeName"), "ext", app.get("ext"), "packageName", app.get("packageName"),
							"azUrl", url(server, app), "miLogo", app.get("logo") == null ? null
									: server.baseUrl() + FileArea.PREFIX + app.get("logo")));
				}
				return apps;
			}
		});

		server.route("mobileApp/", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				if (request.path.startsWith("mobileApp/app/")) {
					Map<String, Object> app = server.find("apps", "id", request.path.substring("mobileApp/app/".length()));
					if (app == null || !StubServer.eq(app.get("orgId"), member.get("orgId"))) {
						throw new StubServer.HttpError(404, "not found");
					}
					return page(String.valueOf(app.get("name")), "<p>" + app.get("description") + "</p>");
				}
				StringBuilder links = new StringBuilder("<ul>");
				for (Map<String, Object> app : server.findAll("apps", "orgId", member.get("orgId"))) {
					links.append("<li><a href=\"").append(url(server, app)).append("\">").append(app.get("name"))
							.append("</a></li>");
				}
				String title = request.path.startsWith("mobileApp/service/") ? "服务中心" : "应用中心";
				return page(title, links.append("</ul>").toString());
			}
		});
	}

	/** An html5 app's page here, or the package file an installable app downloads. */
	private static String url(StubServer server, Map<String, Object> app) {
		if ("html5".equals(app.get("ext"))) {
			return server.baseUrl() + "mobileApp/app/" + app.get("id");
		}
		return app.get("file") == null ? null : server.baseUrl() + FileArea.PREFIX + app.get("file");
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>";
	}
}
