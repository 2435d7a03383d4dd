/*
 * Part of the stand-in backend server: the message centre of the requesting member. "About me"
 * (replies to and praises of the member's topics) and schedule reminders are computed from the
 * topics and schedules stored by SnsArea and ScheduleArea. To-dos are the requisitions waiting for
 * the member's approval (RequisitionArea's list), unread until the member opens them. Task notices
 * are computed from the tasks addressed to the member (TaskArea): the task itself, reports and
 * replies in its topic by others; each is read once marked ("readNotices"). App messages come from
 * outside the app (nothing in it sends them): rows of the "messages" table with toMemberId, kind
 * "app", read, createTime and the fields of AppMsgEntity.
 */
package com.fenlario.stub.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageArea implements StubServer.Area {

	private static final int PAGE = 10;
	private static final String LIST = "mobileTaskToReadVoList";

	@Override
	public void register(final StubServer server) {
		server.route("mobile/message/findMsgCount.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Map<String, Object> member = request.member();
				String cleared = clearedAt(server, member);
				int toRead = 0;
				for (Map<String, Object> e : aboutMe(server, member)) {
					if (cleared == null || String.valueOf(e.get("updateTime")).compareTo(cleared) > 0) {
						toRead++;
					}
				}
				int todo = 0;
				for (Map<String, Object> req : todos(server, request)) {
					todo += Boolean.TRUE.equals(req.get("read")) ? 0 : 1;
				}
				return StubServer.map("todoCount", todo, "toReadCount", toRead, "taskToReadCount",
						taskNotices(server, member, true).size());
			}
		});
		server.route("mobile/message/findAboutMe.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				return StubServer.map(LIST, page(aboutMe(server, request.member()), request.param("lastDate")));
			}
		});
		server.route("mobile/message/clearAboutMe.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				server.list("aboutMeCleared").removeAll(server.findAll("aboutMeCleared", "memberId", member.get("id")));
				server.list("aboutMeCleared").add(StubServer.map("memberId", member.get("id"), "time", StubServer.now("yyyy-MM-dd HH:mm:ss")));
				return StubServer.success();
			}
		});
		server.route("mobile/message/findAppMessageList.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				List<Map<String, Object>> all = sorted(messages(server, request.member(), "app", false), "createTime");
				int size = Integer.parseInt(request.param("pageSize"));
				int from = Math.min(all.size(), (Integer.parseInt(request.param("pageNum")) - 1) * size);
				return StubServer.map("mcAppNoticeList", all.subList(from, Math.min(all.size(), from + size)));
			}
		});
		server.route("mobile/message/findTodo.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) throws Exception {
				return StubServer.map("todoList", todos(server, request));
			}
		});
		server.route("mobile/message/findTaskToReadList.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				List<Map<String, Object>> list = taskNotices(server, request.member(), false);
				return StubServer.map(LIST, page(list, request.param("lastDate")));
			}
		});
		server.route("mobile/message/findScheduleMessageList.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) throws ParseException {
				return StubServer.map(LIST, page(reminders(server, request.member()), request.param("lastDate")));
			}
		});
		// type 1: 任务通知, 2: 日程提醒, 无: 应用消息
		server.route("mobile/message/setToRead.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) throws ParseException {
				String type = request.param("type");
				if ("1".equals(type)) {
					for (Map<String, Object> notice : taskNotices(server, request.member(), true)) {
						markRead(server, request.member(), notice.get("id"));
					}
				} else if ("2".equals(type)) {
					for (Map<String, Object> reminder : reminders(server, request.member())) {
						markRead(server, request.member(), reminder.get("id"));
					}
				}
				for (Map<String, Object> row : server.findAll("messages", "toMemberId", request.member().get("id"))) {
					if (type == null && "app".equals(row.get("kind"))) {
						row.put("read", true);
					}
				}
				return StubServer.success();
			}
		});
	}

	/** The member's messages of a kind, newest first; only the unread ones when unreadOnly. */
	private static List<Map<String, Object>> messages(StubServer server, Map<String, Object> member, String kind,
			boolean unreadOnly) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.findAll("messages", "toMemberId", member.get("id"))) {
			if (kind.equals(row.get("kind")) && !(unreadOnly && Boolean.TRUE.equals(row.get("read")))) {
				list.add(row);
			}
		}
		return sorted(list, "updateTime");
	}

	/** Requisitions waiting for the member (RequisitionArea's list 2) as to-dos, newest first. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> todos(StubServer server, StubServer.Request request) throws Exception {
		request.params.put("findType", "2");
		Map<String, Object> answer = (Map<String, Object>) server.handler("mobile/requisition/findReqList.json")
				.handle(request);
		List<Map<String, Object>> list = (List<Map<String, Object>>) answer.get("myauditlist");
		for (Map<String, Object> req : list) {
			req.put("todoType", "shenpi");
			req.put("todoTitle", req.get("flowSubject"));
			req.put("sponsorId", server.find("requisitions", "id", req.get("id")).get("creator"));
			req.put("sponsorName", req.get("creatorName"));
			req.put("sponsorphotoUrl", req.get("creatorPhotoUrl"));
		}
		return sorted(list, "createTime");
	}

	/**
	 * Notices of the tasks addressed to the member, newest first: 1 a task given to the member, 9 a
	 * report and 8 a reply in the task's topic by another; only the unread ones when unreadOnly.
	 */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> taskNotices(StubServer server, Map<String, Object> member,
			boolean unreadOnly) {
		Object me = member.get("id");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> task : server.findAll("tasks", "orgId", member.get("orgId"))) {
			String role = TaskArea.role(task, member);
			if (role == null || (Integer) task.get("status") == 0) {
				continue;
			}
			if (!"".equals(role)) {
				list.add(notice(server, task.get("id"), 1, task, task.get("sponsor"), task.get("content"),
						task.get("publishTime")));
			}
			for (Map<String, Object> s : (List<Map<String, Object>>) task.get("schedules")) {
				if ((Integer) s.get("type") == 0 && !StubServer.eq(s.get("userId"), me)) {
					list.add(notice(server, s.get("id"), 9, task, s.get("userId"), s.get("content"), s.get("actionTime")));
				}
			}
			for (Map<String, Object> item : server.findAll("topicItems", "discussionId", task.get("id"))) {
				if (!StubServer.eq(item.get("createMbrId"), me)) {
					list.add(notice(server, item.get("id"), 8, task, item.get("createMbrId"), item.get("content"),
							item.get("createTime")));
				}
			}
		}
		List<Map<String, Object>> wanted = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> notice : list) {
			if (!(unreadOnly && isRead(server, me, notice.get("id")))) {
				wanted.add(notice);
			}
		}
		return sorted(wanted, "updateTime");
	}

	private static Map<String, Object> notice(StubServer server, Object id, int type, Map<String, Object> task,
			Object sponsorId, Object message, Object time) {
		Map<String, Object> sponsor = server.find("members", "id", sponsorId);
		return StubServer.map("id", id, "taskId", task.get("id"), "taskTitle", task.get("title"), "messageType", type,
				"message", message, "updateTime", time, "sponsorId", sponsorId, "sponsorName",
				sponsor == null ? null : sponsor.get("name"), "sponsorphotoUrl",
				sponsor == null ? null : sponsor.get("iconUrl"));
	}

	/** Marks a task notice read for the member (TaskArea's setToRead and the centre's). */
	static void markRead(StubServer server, Map<String, Object> member, Object id) {
		if (!isRead(server, member.get("id"), id)) {
			server.list("readNotices").add(StubServer.map("memberId", member.get("id"), "id", id));
		}
	}

	private static boolean isRead(StubServer server, Object memberId, Object id) {
		for (Map<String, Object> row : server.findAll("readNotices", "memberId", memberId)) {
			if (StubServer.eq(row.get("id"), id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * By others, newest first: praises (20) and comments (21) on the member's topics, replies to the
	 * member's replies (22) and posts or replies that @ the member (23).
	 */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> aboutMe(StubServer server, Map<String, Object> member) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> topic : server.findAll("topics", "orgId", member.get("orgId"))) {
			boolean mine = StubServer.eq(topic.get("createMbrId"), member.get("id"));
			List<Map<String, Object>> items = server.findAll("topicItems", "discussionId", topic.get("id"));
			String title = items.isEmpty() ? "" : String.valueOf(items.get(0).get("content"));
			for (Map<String, Object> item : items) {
				Map<String, Object> parent = server.find("topicItems", "id", item.get("parentId"));
				String type = parent != null && StubServer.eq(parent.get("createMbrId"), member.get("id")) ? "22"
						: SnsArea.ats(item, member.get("id")) ? "23"
								: mine ? "21" : null;
				if (type != null && !StubServer.eq(item.get("createMbrId"), member.get("id"))) {
					Map<String, Object> e = entry(server, item.get("createMbrId"), type, topic, title, item.get("content"),
							item.get("createTime"));
					e.put("parentid", item.get("id"));
					e.put("parentreply", "22".equals(type) ? parent.get("content") : null);
					list.add(e);
				}
			}
			Object praisers = mine ? topic.get("praisers") : null;
			for (Object praiser : praisers instanceof List ? (List<Object>) praisers : new ArrayList<Object>()) {
				if (!StubServer.eq(praiser, member.get("id"))) {
					list.add(entry(server, praiser, "20", topic, title, null, topic.get("createdAt")));
				}
			}
		}
		return sorted(list, "updateTime");
	}

	private static Map<String, Object> entry(StubServer server, Object sponsorId, String type, Map<String, Object> topic,
			String title, Object message, Object time) {
		Map<String, Object> sponsor = server.find("members", "id", sponsorId);
		return StubServer.map("taskId", topic.get("id"), "taskTitle", title, "messageType", type, "message", message,
				"updateTime", time, "sponsorId", sponsorId, "sponsorName", sponsor == null ? null : sponsor.get("name"),
				"sponsorphotoUrl", sponsor == null ? null : sponsor.get("photoUrl"), "topictypeid", topic.get("topicType"),
				"discussionid", topic.get("id"));
	}

	/** Reminders of the member's schedules whose remind time has come and that are unread, newest first. */
	private static List<Map<String, Object>> reminders(StubServer server, Map<String, Object> member)
			throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : server.findAll("schedules", "memberId", member.get("id"))) {
			String remind = String.valueOf(s.get("remind"));
			if (!isRead(server, member.get("id"), s.get("id")) && remind.matches("\\d+")
					&& format.parse(String.valueOf(s.get("startTime"))).getTime() - Long.parseLong(remind) * 60000
							<= System.currentTimeMillis()) {
				list.add(StubServer.map("id", s.get("id"), "taskId", s.get("id"), "taskTitle", s.get("content"),
						"message", s.get("startTime") + " ~ " + s.get("endTime"), "updateTime", s.get("startTime"),
						"sponsorId", member.get("id"), "sponsorName", member.get("name"), "sponsorphotoUrl",
						member.get("photoUrl")));
			}
		}
		return sorted(list, "updateTime");
	}

	/** The first PAGE entries older than lastDate (all when lastDate is empty). */
	private static List<Map<String, Object>> page(List<Map<String, Object>> list, String lastDate) {
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : list) {
			if (page.size() < PAGE && (lastDate == null || String.valueOf(e.get("updateTime")).compareTo(lastDate) < 0)) {
				page.add(e);
			}
		}
		return page;
	}

	private static List<Map<String, Object>> sorted(List<Map<String, Object>> list, final String key) {
		List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : list) {
			copy.add(new LinkedHashMap<String, Object>(row));
		}
		Collections.sort(copy, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return String.valueOf(b.get(key)).compareTo(String.valueOf(a.get(key)));
			}
		});
		return copy;
	}

	private static String clearedAt(StubServer server, Map<String, Object> member) {
		Map<String, Object> row = server.find("aboutMeCleared", "memberId", member.get("id"));
		return row == null ? null : String.valueOf(row.get("time"));
	}

}
