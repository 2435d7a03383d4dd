/*
 * Part of the stand-in backend server: the share timeline, notices and events (topicType 1 share,
 * 2 notice, 3 event). Topics, their items (the post itself first, then the replies), praises,
 * favourites and event applicants are kept in memory per company and answered in the shape of
 * ResultInfo, ResultTopicDetail, ResultShare, ResultState and Result.
 */
package com.fenlario.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SnsArea implements StubServer.Area {

	private static final int PAGE_SIZE = 10;

	private StubServer server;

	@Override
	public void register(final StubServer server) {
		this.server = server;
		server.route("mobile/sns/findShareList.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				return StubServer.map("snsDiscussionMobileList", findShareList(request, request.member()));
			}
		});
		server.route("mobile/sns/findTopicDetail.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> topic = topic(request);
				return StubServer.map("snsDiscussion", topic == null ? null : topicJson(topic, member, true));
			}
		});
		StubServer.Handler publish = new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				return publish(request, request.member(), request.path.endsWith("publishHuodong.json") ? 3 : 1);
			}
		};
		server.route("mobile/sns/publishShare.json", publish);
		server.route("mobile/sns/publishHuodong.json", publish);
		server.route("mobile/sns/publishReply.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> topic = server.find("topics", "id", request.param("discussId"));
				if (topic == null && request.param("discussId") == null) {
					// the first reply to a task's topic names only the topic (TaskArea keeps one per task)
					topic = server.find("topics", "id", request.param("topicId"));
				}
				if (topic == null || request.param("content") == null) {
					return StubServer.error("回复失败");
				}
				Map<String, Object> item = addItem(topic, member, request);
				return StubServer.map("result", "success", "discuss", StubServer.map("discussionId", topic.get("id"),
						"dscsItemId", item.get("id"), "topicId", topic.get("id"), "content", item.get("content"),
						"time", item.get("createTime")));
			}
		});
		server.route("mobile/sns/deleteTopic.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> topic = topic(request);
				if (topic == null || !StubServer.eq(topic.get("createMbrId"), member.get("id"))) {
					return StubServer.error("删除失败");
				}
				server.list("topics").remove(topic);
				return StubServer.success();
			}
		});
		server.route("mobile/sns/deleteReply.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> item = server.find("topicItems", "id", request.param("replyId"));
				if (item == null || !StubServer.eq(item.get("createMbrId"), member.get("id"))) {
					return StubServer.error("删除失败");
				}
				server.list("topicItems").remove(item);
				return StubServer.success();
			}
		});
		server.route("mobile/sns/praise.json", toggle("praisers", null));
		server.route("mobile/sns/favorite.json", toggle("favoriters", null));
		server.route("mobile/sns/applyHuodong.json", toggle("applicants", Boolean.TRUE));
		server.route("mobile/sns/cancelApplyHuodong.json", toggle("applicants", Boolean.FALSE));
	}

	/** Adds or removes the member in the topic's list; add null toggles. State 0 is success. */
	private StubServer.Handler toggle(final String listName, final Boolean add) {
		return new StubServer.Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> topic = topic(request);
				if (topic == null) {
					return StubServer.map("result", "error", "state", 1);
				}
				List<Object> ids = (List<Object>) topic.get(listName);
				Object id = member.get("id");
				boolean in = ids.contains(id);
				if (add == null ? in : !add) {
					ids.remove(id);
				} else if (!in) {
					ids.add(id);
				}
				return StubServer.map("result", "success", "state", 0);
			}
		};
	}

	private Map<String, Object> topic(StubServer.Request request) {
		return server.find("topics", "id", request.param("topicId"));
	}

	private Object publish(StubServer.Request request, Map<String, Object> member, int topicType) {
		String content = request.param("content");
		if (content == null && request.param("attachmentFile") == null) {
			return StubServer.error("内容不能为空");
		}
		String id = server.nextId();
		Map<String, Object> topic = StubServer.map("id", id, "orgId", member.get("orgId"), "topicType", topicType,
				"createMbrId", member.get("id"), "createdAt", StubServer.now("yyyy-MM-dd HH:mm:ss"), "visible", StubServer.toInt(request.param("visible"), 2),
				"groupIds", request.param("groupIds"), "praisers", new ArrayList<Object>(), "favoriters",
				new ArrayList<Object>(), "applicants", new ArrayList<Object>());
		if (topicType == 3) {
			topic.put("activitiType", request.param("activityType"));
			topic.put("activiTheme", request.param("activityTitle"));
			topic.put("activiAddress", request.param("address"));
			topic.put("actistartTime", request.param("startTime"));
			topic.put("actiendTime", request.param("endTime"));
		}
		server.list("topics").add(topic);
		Map<String, Object> item = addItem(topic, member, request);
		return StubServer.map("result", "success", "discuss", StubServer.map("discussionId", id, "dscsItemId",
				item.get("id"), "topicId", id, "content", content, "time", item.get("createTime")));
	}

	private Map<String, Object> addItem(Map<String, Object> topic, Map<String, Object> member,
			StubServer.Request request) {
		List<Object> files = new ArrayList<Object>();
		String attachments = request.param("attachmentFile");
		if (attachments != null) {
			for (String path : attachments.split(",")) {
				if (path.isEmpty()) {
					continue;
				}
				String name = path.substring(path.lastIndexOf('/') + 1);
				String type = name.substring(name.lastIndexOf('.') + 1);
				// the pictures are uploaded afterwards under these paths (UpPicService, PictureArea)
				files.add(StubServer.map("fileName", name, "filePath", path, "shortPath", path, "fileType", type,
						"snsServerFile", StubServer.map("filePath", path, "shortpath", path, "fileType", type,
								"originalFileName", name)));
			}
		}
		// the colleagues and groups the post names with @ (ForwardMember)
		List<Object> atMembers = new ArrayList<Object>();
		for (String[] at : new String[][] { { "atMember", "members" }, { "atOrganization", "groups" } }) {
			for (String id : String.valueOf(request.param(at[0])).split(",")) {
				Map<String, Object> named = server.find(at[1], "id", id);
				if (named != null) {
					atMembers.add(StubServer.map("atMbrId", id, "atMbrName", named.get("name")));
				}
			}
		}
		Map<String, Object> item = StubServer.map("id", server.nextId(), "discussionId", topic.get("id"), "content",
				request.param("content"), "createMbrId", member.get("id"), "createMbrName", member.get("name"),
				"createTime", StubServer.now("yyyy-MM-dd HH:mm:ss"), "pushFrom", request.param("mobileType"), "snsItemFiles", files,
				"snsDscsFwdMbr", atMembers);
		Map<String, Object> parent = server.find("topicItems", "id", request.param("parentId"));
		if (parent != null) {
			item.put("parentMemName", parent.get("createMbrName"));
		}
		server.list("topicItems").add(item);
		return item;
	}

	@SuppressWarnings("unchecked")
	private List<Object> findShareList(StubServer.Request request, Map<String, Object> member) {
		String shareType = request.param("shareType") == null ? "all" : request.param("shareType");
		String lastDate = request.param("lastDate");
		String filter = request.param("filter");
		String memberId = request.param("memberId") == null ? String.valueOf(member.get("id"))
				: request.param("memberId");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> topic : server.findAll("topics", "orgId", member.get("orgId"))) {
			boolean mine = StubServer.eq(topic.get("createMbrId"), memberId);
			if (!StubServer.eq(topic.get("topicType"), request.param("topicType"))
					|| (!mine && StubServer.eq(topic.get("visible"), 3))
					|| ("my".equals(shareType) && !mine)
					|| ("group".equals(shareType) && !StubServer.eq(topic.get("visible"), 1))
					|| ("coll".equals(shareType) && !((List<Object>) topic.get("favoriters")).contains(member.get("id")))
					|| ("join".equals(shareType) && server.findAll("topicItems", "discussionId", topic.get("id"))
							.size() < 2)
					|| (lastDate != null && String.valueOf(topic.get("createdAt")).compareTo(lastDate) >= 0)) {
				continue;
			}
			if (filter != null && !String.valueOf(topicJson(topic, member, false).get("content")).contains(filter)) {
				continue;
			}
			rows.add(topic);
		}
		final boolean hot = "hot".equals(shareType);
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				if (hot) {
					int diff = ((List<Object>) b.get("praisers")).size() - ((List<Object>) a.get("praisers")).size();
					if (diff != 0) {
						return diff;
					}
				}
				return String.valueOf(b.get("createdAt")).compareTo(String.valueOf(a.get("createdAt")));
			}
		});
		List<Object> result = new ArrayList<Object>();
		for (Map<String, Object> topic : rows.subList(0, Math.min(PAGE_SIZE, rows.size()))) {
			result.add(topicJson(topic, member, false));
		}
		return result;
	}

	/** A topic as TopicEntity reads it; the detail also carries the items and praises. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> topicJson(Map<String, Object> topic, Map<String, Object> member, boolean detail) {
		Map<String, Object> author = server.find("members", "id", topic.get("createMbrId"));
		List<Map<String, Object>> items = server.findAll("topicItems", "discussionId", topic.get("id"));
		Map<String, Object> first = items.isEmpty() ? StubServer.map() : items.get(0);
		List<Object> praisers = (List<Object>) topic.get("praisers");
		List<Object> applicants = (List<Object>) topic.get("applicants");
		String collected = ((List<Object>) topic.get("favoriters")).contains(member.get("id")) ? "Y" : "N";
		Map<String, Object> json = StubServer.map("id", topic.get("id"), "discussionId", topic.get("id"), "topicId",
				topic.get("id"), "topicTypeId", String.valueOf(topic.get("topicType")), "content", first.get("content"),
				"userName", author == null ? null : author.get("name"), "createMbrId", topic.get("createMbrId"),
				"iconUrl", author == null ? null : author.get("iconUrl"), "createdAt", topic.get("createdAt"),
				"pushTypeName", first.get("pushFrom"), "goodCount", praisers.size(), "replCount",
				Math.max(0, items.size() - 1), "ifCol", collected, "isCollect", collected, "visible",
				topic.get("visible"), "activiTheme", topic.get("activiTheme"), "title", topic.containsKey("title") ? topic.get("title") : topic.get("activiTheme"), "noticeType", topic.get("noticeType"),
				"activitiType", topic.get("activitiType"), "activiContext", first.get("content"), "activiAddress",
				topic.get("activiAddress"), "actistartTime", topic.get("actistartTime"), "actiendTime",
				topic.get("actiendTime"), "startTime", topic.get("actistartTime"), "endTime", topic.get("actiendTime"),
				"activiJoinMan", String.valueOf(applicants.size()), "isJoin",
				applicants.contains(member.get("id")) ? "Y" : "N", "snsItemFiles", first.get("snsItemFiles"),
				"snsDscsFwdMbr", first.get("snsDscsFwdMbr"));
		if (detail) {
			json.put("snsDscsItem", items);
			List<Object> praises = new ArrayList<Object>();
			for (Object id : praisers) {
				Map<String, Object> m = server.find("members", "id", id);
				praises.add(StubServer.map("memberId", id, "createMbrName", m == null ? null : m.get("name")));
			}
			json.put("snsPraise", praises);
		}
		return json;
	}


}
