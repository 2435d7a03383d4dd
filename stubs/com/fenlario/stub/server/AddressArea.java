/*
 * Part of the stand-in backend server: groups of a company (the group list, the groups of the
 * current user) and invitations of colleagues. Organisation members are served by LoginArea.
 * Group rows: id, orgId, name, description, beginTime, invalidTime, huanxinGroupId, status,
 * memberIds (list of member ids).
 */
package com.fenlario.stub.server;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressArea implements StubServer.Area {

	@Override
	public void register(final StubServer server) {
		// 公司的群组：成功时为群组数组
		server.route("mobile/group/findGroupList.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				List<Object> groups = new ArrayList<Object>();
				for (Map<String, Object> g : server.findAll("groups", "orgId", member.get("orgId"))) {
					List<Object> members = new ArrayList<Object>();
					for (Object id : memberIds(g)) {
						Map<String, Object> m = server.find("members", "id", id);
						if (m != null) {
							members.add(StubServer.map("id", m.get("id"), "name", m.get("name")));
						}
					}
					groups.add(StubServer.map("groupId", g.get("id"), "groupName", g.get("name"), "groupDescription",
							g.get("description"), "groupBeginTime", g.get("beginTime"), "groupInvalidTime",
							g.get("invalidTime"), "huanxinGroupId", g.get("huanxinGroupId"), "status", g.get("status"),
							"groupMemberList", members));
				}
				return groups;
			}
		});
		// 当前用户所在的群组
		server.route("mobile/group/findUserGroups.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				List<Object> groups = new ArrayList<Object>();
				for (Map<String, Object> g : server.findAll("groups", "orgId", member.get("orgId"))) {
					if (memberIds(g).contains(String.valueOf(member.get("id")))) {
						groups.add(StubServer.map("groupId", g.get("id"), "groupName", g.get("name"), "status",
								g.get("status")));
					}
				}
				return groups;
			}
		});
		// 邀请同事：datas 为 [{realName, username(手机号)}]，逐个返回 {手机号: 结果}
		server.route("mobile/org/inviteColleague.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Map<String, Object> member = request.member();
				List<Map<String, String>> invitees = StubServer.MAPPER.readValue(request.param("datas"),
						new TypeReference<List<Map<String, String>>>() {
						});
				List<Object> result = new ArrayList<Object>();
				for (Map<String, String> invitee : invitees) {
					String mobile = invitee.get("username");
					result.add(StubServer.map(mobile, invite(server, member, mobile, invitee.get("realName"))));
				}
				return StubServer.map("result", result);
			}
		});
	}

	private static String invite(StubServer server, Map<String, Object> member, String mobile, String name) {
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return "手机号不正确";
		}
		for (Map<String, Object> m : server.findAll("members", "orgId", member.get("orgId"))) {
			if (StubServer.eq(m.get("mobilePhone"), mobile)) {
				return "已是同事";
			}
		}
		for (Map<String, Object> i : server.findAll("invitations", "orgId", member.get("orgId"))) {
			if (StubServer.eq(i.get("mobile"), mobile)) {
				return "已邀请";
			}
		}
		server.list("invitations").add(StubServer.map("id", server.nextId(), "orgId", member.get("orgId"), "mobile",
				mobile, "realName", name, "inviterId", member.get("id")));
		return "success";
	}

	/** The member's current (status 1) or former groups, as UserGroup reads them. */
	static List<Object> groupsOf(StubServer server, Map<String, Object> member, boolean current) {
		List<Object> groups = new ArrayList<Object>();
		for (Map<String, Object> g : server.findAll("groups", "orgId", member.get("orgId"))) {
			if (memberIds(g).contains(String.valueOf(member.get("id"))) && StubServer.eq(g.get("status"), 1) == current) {
				groups.add(StubServer.map("groupId", g.get("id"), "groupName", g.get("name"), "status", g.get("status")));
			}
		}
		return groups;
	}

	@SuppressWarnings("unchecked")
	private static List<String> memberIds(Map<String, Object> group) {
		List<String> ids = new ArrayList<String>();
		Object list = group.get("memberIds");
		if (list instanceof List) {
			for (Object id : (List<Object>) list) {
				ids.add(String.valueOf(id));
			}
		}
		return ids;
	}
}
