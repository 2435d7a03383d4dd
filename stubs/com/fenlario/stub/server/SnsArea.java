/*
 * Part of the stand-in backend server: the share timeline, notices and events (topicType 1 share,
 * 2 notice, 3 event) with the event types, and the discussions of library documents (17) and
 * knowledge entries (13). Topics, their items (the post itself first, then the replies), praises,
 * favourites and event applicants are kept in memory per company and answered in the shape of
 * ResultInfo, ResultTopicDetail, ResultShare, ResultState and Result.
 */
package com.fenlario.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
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
		// a library document (topicType 17) or knowledge entry (13) has one discussion, opened when first asked for
		server.route("mobile/sns/findNew.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				String type = request.param("topicType");
				Map<String, Object> doc = server.find("13".equals(type) ? "knows" : "libraries", "id", request.param("topicId"));
				if (doc == null || !StubServer.eq(doc.get("orgId"), member.get("orgId"))) {
					return StubServer.map("snsDiscussionList", new ArrayList<Object>());
				}
				Map<String, Object> topic = null;
				for (Map<String, Object> t : server.findAll("topics", "docId", doc.get("id"))) {
					topic = StubServer.eq(t.get("topicType"), type) ? t : topic;
				}
				if (topic == null) {
					topic = newTopic(doc.get("orgId"), StubServer.toInt(type, 17), doc.get("createPerson"), 2, null);
					topic.put("docId", doc.get("id"));
					// the discussion's first item is the document itself, which the detail screen leaves out
					server.list("topicItems").add(StubServer.map("id", server.nextId(), "discussionId", topic.get("id"),
							"content", doc.get("title"), "createMbrId", doc.get("createPerson"), "createTime",
							doc.get("createTime"), "snsItemFiles", new ArrayList<Object>(), "snsDscsFwdMbr", new ArrayList<Object>()));
				}
				return StubServer.map("snsDiscussionList", Collections.singletonList(topicJson(topic, member, true)));
			}
		});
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
		// the event types from the data file (the one dictionary the app asks for)
		server.route("sys/dict/getSelectBoxList.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				return StubServer.map("selectBoxVoList", "sns_activity_type".equals(request.param("categoryType"))
						? server.list("activityTypes") : new ArrayList<Object>());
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
		Map<String, Object> topic = newTopic(member.get("orgId"), topicType, member.get("id"),
				StubServer.toInt(request.param("visible"), 2), request.param("groupIds"));
		Object id = topic.get("id");
		if (topicType == 3) {
			topic.put("activitiType", request.param("activityType"));
			topic.put("activiTheme", request.param("activityTitle"));
			topic.put("activiAddress", request.param("address"));
			topic.put("actistartTime", request.param("startTime"));
			topic.put("actiendTime", request.param("endTime"));
		}
		Map<String, Object> item = addItem(topic, member, request);
		return StubServer.map("result", "success", "discuss", StubServer.map("discussionId", id, "dscsItemId",
				item.get("id"), "topicId", id, "content", content, "time", item.get("createTime")));
	}

	private Map<String, Object> newTopic(Object orgId, int topicType, Object creatorId, int visible, String groupIds) {
		Map<String, Object> topic = StubServer.map("id", server.nextId(), "orgId", orgId, "topicType", topicType,
				"createMbrId", creatorId, "createdAt", StubServer.now("yyyy-MM-dd HH:mm:ss"), "visible", visible,
				"groupIds", groupIds, "praisers", new ArrayList<Object>(), "favoriters", new ArrayList<Object>(),
				"applicants", new ArrayList<Object>());
		server.list("topics").add(topic);
		return topic;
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
		// the colleagues the post names with @ (ForwardMember), picked one by one or as a whole department or group
		List<String> atIds = Arrays.asList(String.valueOf(request.param("atMember")).split(","));
		List<String> atOrganizations = Arrays.asList(String.valueOf(request.param("atOrganization")).split(","));
		List<Object> atMembers = new ArrayList<Object>();
		for (Map<String, Object> m : server.findAll("members", "orgId", member.get("orgId"))) {
			if (atIds.contains(m.get("id")) || atOrganizations.contains(m.get("deptId")) || inGroups(atOrganizations, m.get("id"))) {
				atMembers.add(StubServer.map("atMbrId", m.get("id"), "atMbrName", m.get("name")));
			}
		}
		Map<String, Object> item = StubServer.map("id", server.nextId(), "discussionId", topic.get("id"), "content",
				request.param("content"), "createMbrId", member.get("id"), "createMbrName", member.get("name"),
				"createTime", StubServer.now("yyyy-MM-dd HH:mm:ss"), "pushFrom", request.param("mobileType"), "snsItemFiles", files,
				"snsDscsFwdMbr", atMembers);
		Map<String, Object> parent = server.find("topicItems", "id", request.param("parentId"));
		if (parent != null) {
			item.put("parentId", parent.get("id"));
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
					|| !visibleTo(topic, member.get("id"))
					|| ("my".equals(shareType) && !mine)
					|| ("group".equals(shareType) && !StubServer.eq(topic.get("visible"), 1))
					|| ("coll".equals(shareType) && !((List<Object>) topic.get("favoriters")).contains(member.get("id")))
					|| ("join".equals(shareType) && !(StubServer.eq(topic.get("topicType"), 3)
							? mine || ((List<Object>) topic.get("applicants")).contains(memberId)
							: server.findAll("topicItems", "discussionId", topic.get("id")).size() >= 2))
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

	/** Visible to its author and as TopicVisualActivity says: 1 the chosen groups, 2 all, 3 nobody else, 4 the @-ed. */
	private boolean visibleTo(Map<String, Object> topic, Object memberId) {
		if (StubServer.eq(topic.get("createMbrId"), memberId) || StubServer.eq(topic.get("visible"), 2)) {
			return true;
		} else if (StubServer.eq(topic.get("visible"), 1)) {
			return inGroups(Arrays.asList(String.valueOf(topic.get("groupIds")).split(",")), memberId);
		}
		return StubServer.eq(topic.get("visible"), 4)
				&& ats(server.findAll("topicItems", "discussionId", topic.get("id")).get(0), memberId);
	}

	/** Whether a post or reply names the member with @. */
	@SuppressWarnings("unchecked")
	static boolean ats(Map<String, Object> item, Object memberId) {
		for (Map<String, Object> at : (List<Map<String, Object>>) item.get("snsDscsFwdMbr")) {
			if (StubServer.eq(at.get("atMbrId"), memberId)) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private boolean inGroups(List<String> groupIds, Object memberId) {
		for (String id : groupIds) {
			Map<String, Object> group = server.find("groups", "id", id);
			if (group != null && ((List<Object>) group.get("memberIds")).contains(memberId)) {
				return true;
			}
		}
		return false;
	}

	/** A topic as TopicEntity reads it; the detail also carries the items and praises. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> topicJson(Map<String, Object> topic, Map<String, Object> member, boolean detail) {
		Map<String, Object> author = server.find("members", "id", topic.get("createMbrId"));
		List<Map<String, Object>> items = server.findAll("topicItems", "discussionId", topic.get("id"));
		Map<String, Object> first = items.isEmpty() ? StubServer.map() : items.get(0);
		List<Object> praisers = (List<Object>) topic.get("praisers");
		List<Object> applicants = (List<Object>) topic.get("applicants");
		// the applicants' names, each followed by a space, as the detail screen adds and removes them
		StringBuilder applicantNames = new StringBuilder();
		for (Object id : applicants) {
			Map<String, Object> m = server.find("members", "id", id);
			applicantNames.append(m == null ? id : m.get("name")).append(' ');
		}
		String collected = ((List<Object>) topic.get("favoriters")).contains(member.get("id")) ? "Y" : "N";
		Map<String, Object> json = StubServer.map("id", topic.get("id"), "discussionId", topic.get("id"), "topicId",
				topic.get("id"), "topicTypeId", String.valueOf(topic.get("topicType")), "content", first.get("content"),
				"userName", author == null ? null : author.get("name"), "createMbrId", topic.get("createMbrId"),
				"iconUrl", author == null ? null : author.get("iconUrl"), "createdAt", topic.get("createdAt"),
				"pushTypeName", first.get("pushFrom"), "goodCount", praisers.size(), "replCount", items.size(),
				"ifCol", collected, "isCollect", collected, "visible",
				topic.get("visible"), "activiTheme", topic.get("activiTheme"), "title", topic.containsKey("title") ? topic.get("title") : topic.get("activiTheme"), "noticeType", topic.get("noticeType"),
				"activitiType", topic.get("activitiType"), "activiContext", first.get("content"), "activiAddress",
				topic.get("activiAddress"), "actistartTime", topic.get("actistartTime"), "actiendTime",
				topic.get("actiendTime"), "startTime", topic.get("actistartTime"), "endTime", topic.get("actiendTime"),
				"activiJoinMan", applicantNames.toString(), "isJoin",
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
