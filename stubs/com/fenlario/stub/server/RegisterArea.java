/*
 * Part of the stand-in backend server: registration (validation codes kept and checked here, sent
 * nowhere; users, companies and members created; companies found and joined), password and company
 * change, and the current app version with its package file.
 */
package com.fenlario.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RegisterArea implements StubServer.Area {

	private final Random random = new Random();

	@Override
	public void register(final StubServer server) {
		server.route("mobile/user/register/getValidateCode.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				String phone = request.param("phone");
				if (phone == null || server.find("users", "userName", phone) != null) {
					return StubServer.error("该手机号已注册");
				}
				String code = String.format("%06d", random.nextInt(1000000));
				synchronized (server) {
					server.list("validateCodes").removeAll(server.findAll("validateCodes", "phone", phone));
					server.list("validateCodes").add(StubServer.map("phone", phone, "code", code));
				}
				return StubServer.success();
			}
		});

		server.route("mobile/user/register/saveUserV4.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				String phone = request.param("phone");
				Map<String, Object> code = server.find("validateCodes", "phone", phone);
				if (code == null || !StubServer.eq(code.get("code"), request.param("validateCode"))) {
					return StubServer.error("验证码错误");
				}
				if (server.find("users", "userName", phone) != null) {
					return StubServer.error("该手机号已注册");
				}
				Map<String, Object> user = StubServer.map("userId", Long.valueOf(server.nextId()), "userName", phone,
						"password", request.param("password"), "userFullname", request.param("realName"));
				synchronized (server) {
					server.list("validateCodes").remove(code);
					server.list("users").add(user);
				}
				return StubServer.map("result", "success", "userId", user.get("userId"));
			}
		});

		// The new user's own company: the user is the one most recently registered under that name.
		server.route("mobile/user/register/createCompany.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				List<Map<String, Object>> users = server.findAll("users", "userFullname", request.param("userName"));
				if (users.isEmpty() || request.param("companyName") == null) {
					return StubServer.error("用户不存在");
				}
				Map<String, Object> user = users.get(users.size() - 1);
				Map<String, Object> company = StubServer.map("id", server.nextId(), "name", request.param("companyName"),
						"shortName", request.param("companyName"), "address", request.param("cmpAddress"),
						"phone", request.param("cmpPhone"));
				server.list("companies").add(company);
				addMember(server, user, company, request.param("email"), 1);
				return StubServer.success();
			}
		});

		server.route("mobile/user/register/findCompany.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				String filter = request.param("filter");
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> company : server.list("companies")) {
					if (filter != null && String.valueOf(company.get("name")).contains(filter.trim())) {
						found.add(StubServer.map("id", company.get("id"), "name", company.get("name")));
					}
				}
				return StubServer.map("result", "success", "organizations", found);
			}
		});

		server.route("mobile/user/register/saveMember.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> user = server.find("users", "userId", request.param("userId"));
				Map<String, Object> company = server.find("companies", "id", request.param("compId"));
				if (user == null || company == null) {
					return StubServer.map("result", "fail", "exception", "用户或公司不存在");
				}
				for (Map<String, Object> m : server.findAll("members", "userId", user.get("userId"))) {
					if (StubServer.eq(m.get("orgId"), company.get("id"))) {
						return StubServer.map("result", "fail", "exception", "已经加入该公司");
					}
				}
				addMember(server, user, company, null, 0);
				return StubServer.success();
			}
		});

		server.route("mobile/user/updatePassword.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> user = request.user();
				String oldPassword = decode(request.param("oldPassword"));
				String newPassword = decode(request.param("newPassword"));
				if (!StubServer.eq(user.get("password"), oldPassword) || newPassword == null) {
					return StubServer.error("原密码错误");
				}
				user.put("password", newPassword);
				return StubServer.success();
			}
		});

		server.route("mobile/user/changeCompany.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> user = request.user();
				String compId = request.param("compId");
				for (Map<String, Object> m : server.findAll("members", "userId", user.get("userId"))) {
					if (StubServer.eq(m.get("orgId"), compId)) {
						user.put("currentCompId", compId);
						return StubServer.map("result", "success", "access_token",
								server.issueToken(String.valueOf(user.get("userId"))));
					}
				}
				return StubServer.error("没有加入该公司");
			}
		});

		// UpdateHelper reads this as XML: version code, package URL, description.
		server.route("mobile/version/android.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> version = server.find("versions", "platform", "android");
				if (version == null) {
					return "<update><version>0</version></update>";
				}
				return "<update><version>" + version.get("versionCode") + "</version><url>" + server.baseUrl()
						+ "mobile/version/file/" + version.get("fileName") + "</url><description>"
						+ version.get("description") + "</description></update>";
			}
		});

		server.route("mobile/version/file/", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> version = server.find("versions", "platform", "android");
				if (version == null || !request.path.endsWith("/" + version.get("fileName"))) {
					throw new StubServer.HttpError(404, StubServer.error("not found"));
				}
				return String.valueOf(version.get("content")).getBytes(StandardCharsets.UTF_8);
			}
		});
	}

	private static void addMember(StubServer server, Map<String, Object> user, Map<String, Object> company,
			String email, int isAdmin) {
		server.list("members").add(StubServer.map("id", "m" + server.nextId(), "userId", String.valueOf(user.get("userId")),
				"orgId", company.get("id"), "name", user.get("userFullname"), "mobilePhone", user.get("userName"),
				"memberEmail", email, "isAdmin", isAdmin));
	}

	private static String decode(String base64) {
		try {
			return base64 == null ? null : new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
