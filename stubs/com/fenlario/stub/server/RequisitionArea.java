/*
 * Part of the stand-in backend server: approvals (requisitions). The app has no way to create a
 * requisition, so this class seeds them at start from the data file's members: in each company,
 * every member applies for one requisition (purchase, material, dormitory and reception in turn),
 * approved in two steps by the next two members, copied to all from the second on. Agree, send back, transfer,
 * abandon and jump (rejectOrAgree), read (saveIsRead) and terminate (saveOperation) change them; lists
 * and detail are answered in the shape of RequisitionMonthList and RequisitionMaster.
 *
 * Nodes: "apply" (the applicant) then "step1".."stepN". finalStates: 0 waiting, 1 passed, 2 rejected,
 * 3 stopped.
 */
package com.fenlario.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequisitionArea implements StubServer.Area {

	/** Kind, kind name, process name, subject and form content (title, value pairs). */
	private static final String[][] KINDS = {
		{ "B", "购材申请", "办公用品购买", "购买笔记本电脑", "物品", "笔记本电脑×2", "金额", "12000元", "购买说明", "研发部新员工用机" },
		{ "R", "物料申请", "物料领用", "领用打印纸", "物品", "A4打印纸×10", "用途", "日常办公" },
		{ "S", "住宿申请", "员工宿舍", "申请员工宿舍", "宿舍类型", "双人间", "入住人数", "1", "申请原因", "外地入职" },
		{ "F", "接待申请", "客户接待", "接待客户来访", "来访目的", "业务洽谈", "来访人数", "3", "陪同人员", "市场部" },
	};

	/** Operation names as RequisitionMaster labels them, by approveOperation code. */
	private static final String[] OPERATIONS = { "", "同意", "驳回", "转办", "沟通", "废弃", "跳转", "重新提交申请" };

	private StubServer server;

	@Override
	public void register(final StubServer server) {
		this.server = server;
		seed();
		server.route("mobile/requisition/findReqList.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				String findType = request.param("findType");
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> req : server.findAll("requisitions", "orgId", member.get("orgId"))) {
					if (inList(req, member, findType)) {
						list.add(listJson(req, member));
					}
				}
				String key = "2".equals(findType) ? "myauditlist" : "1".equals(findType) ? "mycreatelist"
						: "3".equals(findType) ? "mycopylist" : "myhasauditlist";
				return StubServer.map(key, list);
			}
		});
		server.route("mobile/requisition/findRequisitionDetail.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> req = requisition(request.param("id"), member);
				if (req == null) {
					return "";
				}
				return detailJson(req, member);
			}
		});
		server.route("mobile/requisition/rejectOrAgree.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				return operate(request);
			}
		});
		// These two answer "sucess", the spelling RequisitionDetailActivity checks for.
		server.route("mobile/requisition/saveIsRead.json", new StubServer.Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> req = requisition(request.param("id"), member);
				if (req == null) {
					return StubServer.error("审批不存在");
				}
				List<Object> readers = (List<Object>) req.get("readers");
				if (!readers.contains(member.get("id"))) {
					readers.add(member.get("id"));
				}
				return StubServer.map("result", "sucess");
			}
		});
		server.route("mobile/requisition/saveOperation.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> req = requisition(request.param("id"), member);
				if (req == null || !StubServer.eq(req.get("creator"), member.get("id"))
						|| (Integer) req.get("finalStates") != 0) {
					return StubServer.error("终止失败");
				}
				req.put("finalStates", 3);
				history(req, member, (Integer) req.get("currentStep"), "终止", null);
				return StubServer.map("result", "sucess");
			}
		});
	}

	/** One requisition per member of each company, approved by the next two members. */
	@SuppressWarnings("unchecked")
	private void seed() {
		for (Map<String, Object> company : server.list("companies")) {
			List<Map<String, Object>> members = server.findAll("members", "orgId", company.get("id"));
			for (int i = 0; members.size() > 2 && i < members.size(); i++) {
				String[] kind = KINDS[i % KINDS.length];
				List<Object> approvers = new ArrayList<Object>();
				List<Object> copies = new ArrayList<Object>();
				for (int j = 1; j < members.size(); j++) {
					Object id = members.get((i + j) % members.size()).get("id");
					if (j <= 2) {
						approvers.add(id);
					}
					if (j >= 2) {
						copies.add(id);
					}
				}
				List<Object> form = new ArrayList<Object>();
				for (int k = 4; k + 1 < kind.length; k += 2) {
					form.add(StubServer.map("title", kind[k], "value", kind[k + 1]));
				}
				String id = server.nextId();
				Map<String, Object> req = StubServer.map("id", id, "orgId", company.get("id"), "type", kind[0],
						"processTypeName", kind[1], "processName", kind[2], "flowSubject", kind[3], "creator",
						members.get(i).get("id"), "createTime",
						format(new Date(System.currentTimeMillis() - (i + 1) * 3600000L)), "approvers", approvers,
						"copies", copies, "currentStep", 1, "finalStates", 0, "seq", 1, "formContent", form,
						"history", new ArrayList<Object>(), "readers", new ArrayList<Object>());
				server.list("requisitions").add(req);
			}
		}
	}

	/** rejectOrAgree: the current approver agrees (1), sends back (2), transfers (3), abandons (5) or jumps (6). */
	@SuppressWarnings("unchecked")
	private Object operate(StubServer.Request request) {
		Map<String, Object> member = request.member();
		Map<String, Object> req = requisition(request.param("orderId"), member);
		if (req == null || (Integer) req.get("finalStates") != 0 || !StubServer.eq(taskId(req), request.param("taskId"))) {
			return StubServer.error("该审批已处理");
		}
		List<Object> approvers = (List<Object>) req.get("approvers");
		int step = (Integer) req.get("currentStep");
		if (!StubServer.eq(approvers.get(step - 1), member.get("id"))) {
			return StubServer.error("您不是当前审批人");
		}
		int operation = StubServer.toInt(request.param("approveOperation"), -1);
		String suggestion = request.param("approveSuggestion");
		if (operation == 1) {
			if (step < approvers.size()) {
				req.put("currentStep", step + 1);
			} else {
				req.put("finalStates", 1);
			}
		} else if (operation == 2) {
			req.put("finalStates", 2);
		} else if (operation == 3) {
			String to = request.param("turnToUserIds");
			Map<String, Object> target = to == null ? null : server.find("members", "id", to.split(",")[0]);
			if (target == null || !StubServer.eq(target.get("orgId"), member.get("orgId"))) {
				return StubServer.error("请选择转办人");
			}
			approvers.set(step - 1, target.get("id"));
		} else if (operation == 5 || operation == 6) {
			if (!StubServer.eq(member.get("isAdmin"), 1)) {
				return StubServer.error("只有管理员可以执行此操作");
			}
			int target = nodeStep(request.param("jumptaskName"), approvers.size());
			if (operation == 5 || target == 0) {
				req.put("finalStates", operation == 5 ? 3 : 2);
			} else if (target > 0) {
				req.put("currentStep", target);
			} else {
				return StubServer.error("没有该节点");
			}
		} else {
			return StubServer.error("不支持的操作");
		}
		history(req, member, step, OPERATIONS[operation], suggestion);
		req.put("seq", (Integer) req.get("seq") + 1);
		return StubServer.success();
	}

	@SuppressWarnings("unchecked")
	private void history(Map<String, Object> req, Map<String, Object> member, int step, String operation, String suggestion) {
		((List<Object>) req.get("history")).add(StubServer.map("operator", "USER" + member.get("id"), "operatorName",
				member.get("name"), "operatorPhotoUrl", member.get("iconUrl"), "displayName", nodeName(step),
				"operateName", operation, "approveSuggestion", suggestion, "finishTime", format(new Date())));
	}

	/** findType 2: waiting for me; 1: applied by me; 3: copied to me; 4: I have handled. */
	@SuppressWarnings("unchecked")
	private boolean inList(Map<String, Object> req, Map<String, Object> member, String findType) {
		Object id = member.get("id");
		if ("2".equals(findType)) {
			return (Integer) req.get("finalStates") == 0 && StubServer.eq(currentApprover(req), id);
		} else if ("1".equals(findType)) {
			return StubServer.eq(req.get("creator"), id);
		} else if ("3".equals(findType)) {
			return ((List<Object>) req.get("copies")).contains(id);
		}
		for (Map<String, Object> h : (List<Map<String, Object>>) req.get("history")) {
			if (StubServer.eq(h.get("operator"), "USER" + id)) {
				return true;
			}
		}
		return false;
	}

	/** A list item as RequisitionMonthList's RequisitionMaster is read by Jackson (property names). */
	private Map<String, Object> listJson(Map<String, Object> req, Map<String, Object> member) {
		Map<String, Object> json = common(req, member);
		json.put("self", json.remove("isSelf"));
		json.put("actor", json.remove("isActor"));
		json.put("read", json.remove("isRead"));
		return json;
	}

	/** The detail as RequisitionHelper reads it with Gson (field names), with nodes, approvers and history. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> detailJson(Map<String, Object> req, Map<String, Object> member) {
		Map<String, Object> json = common(req, member);
		List<Object> approvers = (List<Object>) req.get("approvers");
		int step = (Integer) req.get("currentStep");
		List<Object> nodes = new ArrayList<Object>();
		List<Object> earlier = new ArrayList<Object>();
		List<Object> approveList = new ArrayList<Object>();
		for (int s = 0; s <= approvers.size(); s++) {
			Map<String, Object> node = StubServer.map("displayName", nodeName(s), "taskName", s == 0 ? "apply" : "step" + s);
			nodes.add(node);
			if (s < step) {
				earlier.add(node);
			}
			if (s > 0) {
				List<Object> copies = new ArrayList<Object>();
				for (Object c : (List<Object>) req.get("copies")) {
					copies.add(StubServer.map("copyMbrName", name(c)));
				}
				approveList.add(StubServer.map("approveStep", s, "approveMbrName", name(approvers.get(s - 1)),
						"resuisitionCopyList", copies));
			}
		}
		json.put("formContent", req.get("formContent"));
		json.put("historyTasks", req.get("history"));
		json.put("nodeList", nodes);
		json.put("hisList", earlier);
		json.put("resuisitionApproveList", approveList);
		json.put("currentTaskName", "step" + step);
		json.put("approveName", name(currentApprover(req)));
		return json;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> common(Map<String, Object> req, Map<String, Object> member) {
		Map<String, Object> creator = server.find("members", "id", req.get("creator"));
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("id", req.get("id"));
		json.put("orderId", req.get("id"));
		json.put("taskId", taskId(req));
		json.put("processId", "P" + req.get("type"));
		json.put("flowFormId", "F" + req.get("type"));
		json.put("requisitionType", req.get("type"));
		json.put("processTypeName", req.get("processTypeName"));
		json.put("processName", req.get("processName"));
		json.put("flowSubject", req.get("flowSubject"));
		json.put("creator", "USER" + req.get("creator"));
		json.put("creatorName", creator == null ? null : creator.get("name"));
		json.put("applyPersonName", creator == null ? null : creator.get("name"));
		json.put("creatorPhotoUrl", creator == null ? null : creator.get("iconUrl"));
		json.put("createTime", req.get("createTime"));
		json.put("currentStep", req.get("currentStep"));
		json.put("finalStates", req.get("finalStates"));
		json.put("isSelf", (Integer) req.get("finalStates") == 0 && StubServer.eq(currentApprover(req), member.get("id")));
		json.put("isActor", StubServer.eq(req.get("creator"), member.get("id")));
		json.put("isRead", ((List<Object>) req.get("readers")).contains(member.get("id")));
		return json;
	}

	/** The approval task of the current step; a new one after each operation. */
	private static String taskId(Map<String, Object> req) {
		return "T" + req.get("id") + "_" + req.get("seq");
	}

	@SuppressWarnings("unchecked")
	private static Object currentApprover(Map<String, Object> req) {
		return ((List<Object>) req.get("approvers")).get((Integer) req.get("currentStep") - 1);
	}

	private static String nodeName(int step) {
		return step == 0 ? "申请" : "第" + step + "步审批";
	}

	/** The step of a node name ("apply" 0, "stepN" N), or -1. */
	private static int nodeStep(String taskName, int steps) {
		if ("apply".equals(taskName)) {
			return 0;
		}
		int step = taskName != null && taskName.startsWith("step") ? StubServer.toInt(taskName.substring(4), -1) : -1;
		return step >= 1 && step <= steps ? step : -1;
	}

	private Object name(Object memberId) {
		Map<String, Object> m = server.find("members", "id", memberId);
		return m == null ? null : m.get("name");
	}

	private Map<String, Object> requisition(String id, Map<String, Object> member) {
		Map<String, Object> req = server.find("requisitions", "id", id);
		return req != null && StubServer.eq(req.get("orgId"), member.get("orgId")) ? req : null;
	}


	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
