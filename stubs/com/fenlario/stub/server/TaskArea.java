/*
 * Part of the stand-in backend server: tasks. Tasks are created and changed only through the app's
 * own calls (saveTaskByMobile, updateTaskByMobile, updateTask, updateTaskMember, saveTaskSchedule,
 * completeTask, publishTask, findAssociateTask) and answered in the shape of TaskListResult,
 * TaskResult, TaskTypeResult, TaskScheduleResult, RelateTaskResult and Result. Task types come from
 * the data file ("taskTypes"). Each task gets a topic (topicType 4, same id) that SnsArea's reply
 * URLs work on.
 *
 * Status: 0 draft, 2 ongoing, 3 finished (progress 100, to be evaluated), 4 redo, 5 archived.
 */
package com.fenlario.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TaskArea implements StubServer.Area {

	private StubServer server;

	@Override
	public void register(final StubServer server) {
		this.server = server;
		server.route("mobile/task/findMyTask.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				String type = request.param("type");
				String state = request.param("state");
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> task : server.findAll("tasks", "orgId", member.get("orgId"))) {
					int status = (Integer) task.get("status");
					String role = role(task, member);
					boolean wanted;
					if ("draft".equals(type)) {
						wanted = status == 0 && "".equals(role);
					} else if ("appraise".equals(type)) {
						wanted = status == 3 && ("".equals(role) || "look".equals(role));
					} else if ("2".equals(state)) {
						wanted = status == 5 && role != null;
					} else {
						wanted = (status == 2 || status == 3 || status == 4) && role != null;
					}
					if (wanted) {
						list.add(taskJson(task, member));
					}
				}
				return StubServer.map("listtask", list);
			}
		});
		server.route("mobile/task/findTaskType.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				request.member();
				return StubServer.map("selectBoxVoList", server.list("taskTypes"));
			}
		});
		server.route("mobile/task/findTaskBySearch.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				String filter = request.param("filter");
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> task : server.findAll("tasks", "orgId", member.get("orgId"))) {
					if (role(task, member) != null
							&& (filter == null || String.valueOf(task.get("title")).contains(filter))) {
						list.add(StubServer.map("id", task.get("id"), "name", task.get("title")));
					}
				}
				return StubServer.map("selectBoxVoList", list);
			}
		});
		server.route("mobile/task/findTaskById.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> task = task(request.param("taskId"), member);
				if (task == null) {
					return StubServer.error("任务不存在");
				}
				return StubServer.map("result", "success", "task", taskJson(task, member));
			}
		});
		server.route("mobile/task/setToRead.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				if (request.param("msgCenterId") == null) {
					return StubServer.error("缺少消息");
				}
				MessageArea.markRead(server, member, request.param("msgCenterId"));
				return StubServer.success();
			}
		});
		server.route("mobile/task/saveTaskByMobile.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				if (request.param("title") == null || request.param("zhubMen") == null) {
					return StubServer.map("result", "error", "errormgs", "请输入标题和执行人");
				}
				String id = server.nextId();
				Map<String, Object> task = StubServer.map("id", id, "orgId", member.get("orgId"), "sponsor",
						member.get("id"), "publishTime", StubServer.now("yyyy-MM-dd HH:mm"), "status", 2, "progress", 0, "evaluateType", 0,
						"refuse", false, "parentId", request.param("parentTaskId"), "exited", new ArrayList<Object>(),
						"schedules", new ArrayList<Object>());
				fill(task, request);
				server.list("tasks").add(task);
				server.list("topics").add(StubServer.map("id", id, "orgId", member.get("orgId"), "topicType", 4,
						"createMbrId", member.get("id"), "createdAt", StubServer.now("yyyy-MM-dd HH:mm"), "visible", 3, "praisers",
						new ArrayList<Object>(), "favoriters", new ArrayList<Object>(), "applicants",
						new ArrayList<Object>()));
				return StubServer.map("result", "success", "dscsItemId", id, "task", taskJson(task, member));
			}
		});
		server.route("mobile/task/updateTaskByMobile.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> task = task(request.param("id"), member);
				if (task == null || !"".equals(role(task, member))) {
					return StubServer.error("只有发起人可以变更任务");
				}
				fill(task, request);
				return StubServer.map("result", "success", "dscsItemId", task.get("id"));
			}
		});
		server.route("mobile/task/updateTask.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				return feedback(request);
			}
		});
		server.route("mobile/task/updateTaskMember.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> task = task(request.param("taskId"), member);
				String ids = request.param("memberIds");
				String interpose = request.param("interpose");
				if (task == null || ids == null || (int) (Integer) task.get("status") == 5) {
					return StubServer.error("修改失败");
				}
				if ("host".equals(interpose)) {
					task.put("operator", ids.split(",")[0]);
				} else if ("help".equals(interpose)) {
					task.put("assistors", ids);
				} else if ("look".equals(interpose)) {
					task.put("notifies", ids);
				} else {
					return StubServer.error("修改失败");
				}
				return StubServer.success();
			}
		});
		server.route("mobile/task/completeTask.json", statusChange(3, 5));
		server.route("mobile/task/publishTask.json", statusChange(0, 2));
		server.route("mobile/task/saveTXMessage.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> task = task(request.param("taskId"), member);
				if (task == null || !"".equals(role(task, member))) {
					return StubServer.error("提醒失败");
				}
				task.put("reminded", StubServer.now("yyyy-MM-dd HH:mm"));
				return StubServer.success();
			}
		});
		server.route("mobile/task/saveTaskSchedule.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				return saveSchedule(request);
			}
		});
		server.route("mobile/task/findTaskSchedule.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> task = task(request.param("taskId"), request.member());
				if (task == null) {
					return StubServer.error("任务不存在");
				}
				List<Object> list = new ArrayList<Object>();
				for (Object o : (List<?>) task.get("schedules")) {
					@SuppressWarnings("unchecked")
					Map<String, Object> schedule = StubServer.map();
					schedule.putAll((Map<String, Object>) o);
					Map<String, Object> author = server.find("members", "id", schedule.get("userId"));
					schedule.put("actionUserName", author == null ? null : author.get("name"));
					schedule.put("photoUrl", author == null ? null : author.get("iconUrl"));
					list.add(schedule);
				}
				return StubServer.map("listsch", list, "evaluateType", task.get("evaluateType"), "schedule",
						task.get("progress"));
			}
		});
		server.route("mobile/task/findAssociateTask.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> task = task(request.param("taskId"), member);
				Map<String, Object> parent = task(request.param("parentId"), member);
				if (task == null || parent == null || task == parent || isAncestor(task, parent)) {
					return StubServer.error("关联失败");
				}
				task.put("parentId", parent.get("id"));
				return StubServer.success();
			}
		});
	}

	/** updateTask: a member's action on the task, by form (TaskFeedbackActivity) or query. */
	@SuppressWarnings("unchecked")
	private Object feedback(StubServer.Request request) {
		Map<String, Object> member = request.member();
		Map<String, Object> task = task(request.param("taskId"), member);
		String action = request.param("type");
		String role = task == null ? null : role(task, member);
		if (role == null) {
			return StubServer.error("任务不存在");
		}
		if ("stop".equals(action) && "".equals(role)) {
			task.put("status", 5);
		} else if ("exit".equals(action) && "host".equals(role)) {
			task.put("refuse", true);
		} else if ("exit".equals(action) && ("help".equals(role) || "look".equals(role))) {
			((List<Object>) task.get("exited")).add(member.get("id"));
		} else if ("start".equals(action) && ((Integer) task.get("status") <= 2)) {
			task.put("status", 2);
		} else if (!"add".equals(action)) {
			return StubServer.error("操作失败");
		}
		if (request.param("reason") != null) {
			addSchedule(task, member, 0, request.param("reason"), null, 0);
		}
		return StubServer.success();
	}

	/** saveTaskSchedule: type 0 a report (its progress counts when the operator sends it), 1 an evaluation. */
	private Object saveSchedule(StubServer.Request request) {
		Map<String, Object> member = request.member();
		Map<String, Object> task = task(request.param("taskId"), member);
		String role = task == null ? null : role(task, member);
		if (role == null || request.param("content") == null) {
			return StubServer.error("提交失败");
		}
		int type = StubServer.toInt(request.param("type"), 0);
		Map<String, Object> schedule;
		if (type == 0) {
			int progress = Math.max(0, Math.min(100, StubServer.toInt(request.param("schedule"), 0)));
			schedule = addSchedule(task, member, 0, request.param("content"), String.valueOf(progress), 0);
			if ("host".equals(role) || StubServer.eq(task.get("operator"), member.get("id"))) {
				task.put("progress", progress);
				task.put("status", progress == 100 ? 3 : 2);
			}
		} else {
			if ((Integer) task.get("status") != 3 || !("".equals(role) || "look".equals(role))) {
				return StubServer.error("任务尚未完成，不能评价");
			}
			int score = StubServer.toInt(request.param("score"), 0);
			schedule = addSchedule(task, member, 1, request.param("content"), null, score);
			if (StubServer.toInt(request.param("result"), 1) == 0) {
				task.put("status", 4);
				task.put("progress", 0);
			} else {
				task.put("status", 5);
			}
		}
		schedule.put("snsItemImage", files(request.param("attachmentFile")));
		return StubServer.map("result", "success", "dscsItemId", schedule.get("id"));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> addSchedule(Map<String, Object> task, Map<String, Object> member, int type,
			String content, String progress, int score) {
		Map<String, Object> schedule = StubServer.map("id", server.nextId(), "userId", member.get("id"), "content",
				content, "actionTime", StubServer.now("yyyy-MM-dd HH:mm:ss"), "progress", progress, "score", score, "type", type);
		((List<Object>) task.get("schedules")).add(schedule);
		return schedule;
	}

	/** Moves a task the member takes part in from one status to another; the app looks for "success". */
	private StubServer.Handler statusChange(final int from, final int to) {
		return new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> task = task(request.param("taskId"), member);
				if (task == null || !"".equals(role(task, member)) || (Integer) task.get("status") != from) {
					return StubServer.error("操作失败");
				}
				task.put("status", to);
				return StubServer.success();
			}
		};
	}

	/** Fields of the create and alter forms. */
	private void fill(Map<String, Object> task, StubServer.Request request) {
		task.put("title", request.param("title"));
		task.put("content", request.param("content"));
		task.put("type", request.param("taskType"));
		task.put("groupId", request.param("groupId"));
		task.put("startTime", request.param("startTime"));
		task.put("endTime", request.param("endTime"));
		task.put("operator", request.param("zhubMen"));
		task.put("assistors", request.param("xiebMen"));
		task.put("notifies", request.param("lookMen"));
		task.put("remind", request.param("remind"));
		task.put("images", files(request.param("attachmentFile")));
		task.put("urgent", "1".equals(request.param("isUrgent")));
		task.put("important", "1".equals(request.param("isImportant")));
	}

	/** The task of the member's company, or null. */
	private Map<String, Object> task(String id, Map<String, Object> member) {
		Map<String, Object> task = server.find("tasks", "id", id);
		return task != null && StubServer.eq(task.get("orgId"), member.get("orgId")) ? task : null;
	}

	/** "" for the sponsor, host/help/look for the other roles, null for no part in the task. */
	static String role(Map<String, Object> task, Map<String, Object> member) {
		Object id = member.get("id");
		if (StubServer.eq(task.get("sponsor"), id)) {
			return "";
		}
		if (StubServer.eq(task.get("operator"), id)) {
			return "host";
		}
		if (ids(task.get("assistors")).contains(String.valueOf(id))) {
			return "help";
		}
		if (ids(task.get("notifies")).contains(String.valueOf(id))) {
			return "look";
		}
		return null;
	}

	/** The interpose note of a sponsor who also holds another role. */
	private static String sponsorRole(Map<String, Object> task, Map<String, Object> member) {
		Object id = member.get("id");
		if (StubServer.eq(task.get("operator"), id)) {
			return "host";
		}
		if (ids(task.get("assistors")).contains(String.valueOf(id))) {
			return "help";
		}
		if (ids(task.get("notifies")).contains(String.valueOf(id))) {
			return "look";
		}
		return "";
	}

	private boolean isAncestor(Map<String, Object> task, Map<String, Object> other) {
		for (Map<String, Object> t = other; t != null; t = server.find("tasks", "id", t.get("parentId"))) {
			if (StubServer.eq(t.get("parentId"), task.get("id"))) {
				return true;
			}
		}
		return false;
	}

	/** The task as the app's Task class reads it, seen by the given member. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> taskJson(Map<String, Object> task, Map<String, Object> member) {
		String role = role(task, member);
		boolean sponsor = "".equals(role);
		Map<String, Object> sponsorMember = server.find("members", "id", task.get("sponsor"));
		Map<String, Object> operator = server.find("members", "id", task.get("operator"));
		Map<String, Object> parent = server.find("tasks", "id", task.get("parentId"));
		List<Object> children = new ArrayList<Object>();
		for (Map<String, Object> child : server.findAll("tasks", "parentId", task.get("id"))) {
			Map<String, Object> operatorOfChild = server.find("members", "id", child.get("operator"));
			children.add(StubServer.map("id", child.get("id"), "title", child.get("title"), "sponsor",
					operatorOfChild == null ? null : operatorOfChild.get("name"), "relatedRoleNum",
					role(child, member) == null ? 0 : 1));
		}
		List<Object> exited = (List<Object>) task.get("exited");
		String remind = (String) task.get("remind");
		String endTime = (String) task.get("endTime");
		return StubServer.map("id", task.get("id"), "type", task.get("type"), "title", task.get("title"), "content",
				task.get("content"), "parentTitle", parent == null ? null : parent.get("title"), "groupName",
				groupName(task.get("groupId")), "startTime", task.get("startTime"), "endTime", endTime,
				"publishTime", task.get("publishTime"), "remindArr",
				remind == null ? new String[0] : remind.split(","), "sponsor", task.get("sponsor"), "sponsorName",
				sponsorMember == null ? null : sponsorMember.get("name"), "sponsorPhotoUrl",
				sponsorMember == null ? null : sponsorMember.get("iconUrl"), "senderId", task.get("sponsor"),
				"operator", task.get("operator"), "operatorName", operator == null ? null : operator.get("name"),
				"assistorGroup", actors(task.get("assistors"), exited), "notifyGroup",
				actors(task.get("notifies"), exited), "status", task.get("status"), "progress",
				String.valueOf(task.get("progress")), "evaluateType", task.get("evaluateType"), "expired",
				endTime != null && endTime.compareTo(StubServer.now("yyyy-MM-dd HH:mm")) < 0 && (Integer) task.get("status") < 3 ? "out" : "in",
				"important", task.get("important"), "urgent", task.get("urgent"), "refuse", task.get("refuse"),
				"interpose", sponsor ? sponsorRole(task, member) : role == null ? "none" : role, "isPublisher", sponsor ? 1 : 0,
				"memberaction", exited.contains(member.get("id")) ? 2 : 0, "mobileSubTaskList", children,
				"snsItemImage", task.get("images"), "snsItemFiles", new ArrayList<Object>());
	}

	private String groupName(Object groupId) {
		Map<String, Object> group = server.find("groups", "id", groupId);
		return group == null ? null : (String) group.get("name");
	}

	/** Actors of a comma list of member ids: status 2 for those who left, else 1. */
	private List<Object> actors(Object memberIds, List<Object> exited) {
		List<Object> actors = new ArrayList<Object>();
		for (String id : ids(memberIds)) {
			Map<String, Object> m = server.find("members", "id", id);
			actors.add(StubServer.map("id", id, "name", m == null ? id : m.get("name"), "status",
					exited.contains(id) ? 2 : 1));
		}
		return actors;
	}

	private static List<String> ids(Object commaList) {
		List<String> ids = new ArrayList<String>();
		if (commaList != null && String.valueOf(commaList).length() > 0) {
			ids.addAll(Arrays.asList(String.valueOf(commaList).split(",")));
		}
		return ids;
	}

	/** ServerFiles of a comma list of uploaded paths. */
	static List<Object> files(String paths) {
		List<Object> files = new ArrayList<Object>();
		if (paths != null) {
			for (String path : paths.split(",")) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				files.add(StubServer.map("filePath", path, "shortpath", path, "originalFileName", name, "fileType",
						name.substring(name.lastIndexOf('.') + 1)));
			}
		}
		return files;
	}


}
