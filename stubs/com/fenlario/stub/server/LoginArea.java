/*
 * Part of the stand-in backend server: tokens (password and refresh grants), the login info of a
 * user (the user's members, one per company) and the company's address book.
 */
package com.fenlario.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoginArea implements StubServer.Area {

	private final Map<String, String> refreshTokens = new HashMap<String, String>();

	@Override
	public void register(final StubServer server) {
		server.route("auth/token.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				String userId;
				if ("refresh_token".equals(request.param("grant_type"))) {
					userId = refreshTokens.get(request.param("refresh_token"));
					if (userId == null) {
						throw new StubServer.HttpError(401, StubServer.error("invalid refresh token"));
					}
				} else {
					Map<String, Object> user = server.find("users", "userName", request.param("username"));
					if (user == null || !StubServer.eq(user.get("password"), request.param("password"))) {
						return StubServer.error("用户名或密码错误");
					}
					userId = String.valueOf(user.get("userId"));
				}
				String refreshToken = server.issueToken(userId);
				refreshTokens.put(refreshToken, userId);
				return StubServer.map("result", "success", "access_token", server.issueToken(userId),
						"refresh_token", refreshToken);
			}
		});

		server.route("mobile/user/getLoginInfoV4.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> user = request.user();
				List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> member : server.findAll("members", "userId", user.get("userId"))) {
					members.add(memberJson(server, member));
				}
				return members;
			}
		});

		server.route("mobile/user/upPicInfo.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				member.put("photoUrl", request.param("photoUrl"));
				return StubServer.success();
			}
		});

		server.route("mobile/org/findOrganizationMembers.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				request.user();
				String compId = request.param("compId");
				List<Map<String, Object>> addressBook = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> dept : server.findAll("departments", "orgId", compId)) {
					List<Map<String, Object>> ownMembers = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> member : server.findAll("members", "deptId", dept.get("id"))) {
						ownMembers.add(memberJson(server, member));
					}
					addressBook.add(StubServer.map("id", dept.get("id"), "name", dept.get("name"), "orderIndex",
							dept.get("orderIndex"), "status", 0, "ownMembers", ownMembers));
				}
				return StubServer.map("addressBook", addressBook, "selectTime",
						StubServer.now("yyyy-MM-dd HH:mm:ss"));
			}
		});
	}

	/** A member as the app's Member class reads it, with its company and the server's file URLs. */
	static Map<String, Object> memberJson(StubServer server, Map<String, Object> member) {
		Map<String, Object> json = new LinkedHashMap<String, Object>(member);
		Map<String, Object> company = server.find("companies", "id", member.get("orgId"));
		Map<String, Object> dept = server.find("departments", "id", member.get("deptId"));
		json.put("companyName", company == null ? null : company.get("name"));
		json.put("company", company);
		json.put("deptName", dept == null ? null : dept.get("name"));
		json.put("isorgzadmin", StubServer.eq(member.get("isAdmin"), 1));
		json.put("groupList", AddressArea.groupsOf(server, member, true));
		json.put("invalidGroupList", AddressArea.groupsOf(server, member, false));
		json.put("filePreviewUrl", server.baseUrl() + FileArea.PREFIX.substring(0, FileArea.PREFIX.length() - 1));
		json.put("imageUploadUrl", server.baseUrl() + "mobile/file/upPic.json");
		json.put("appUrl", server.baseUrl() + "mobileApp/appcenter/index.jsp");
		json.put("serviceUrl", server.baseUrl() + "mobileApp/service/index.jsp");
		return json;
	}
}
