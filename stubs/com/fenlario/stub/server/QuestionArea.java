/*
 * Part of the stand-in backend server: Q&A. Question categories, questions, answers, votes and
 * collections are kept in memory per company and answered in the shape of CateoryEntity,
 * ResultQuestionInfo, ResultQuestionDetail, ResultShare, ResultState and Result.
 */
package com.fenlario.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QuestionArea implements StubServer.Area {

	private static final int PAGE_SIZE = 10;

	private StubServer server;

	@Override
	public void register(final StubServer server) {
		this.server = server;
		server.route("mobile/question/findQuestionType.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				return StubServer.map("questionCategoryList",
						server.findAll("questionCategories", "orgId", request.member().get("orgId")));
			}
		});
		server.route("mobile/question/findQuestionList.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				return findList(request, request.member());
			}
		});
		server.route("mobile/question/findQuestionDetail.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> question = server.find("questions", "id", request.param("questionId"));
				return StubServer.map("questionDetail", question == null ? null : questionJson(question, member, true));
			}
		});
		server.route("mobile/question/release.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				if (request.param("title") == null) {
					return StubServer.error("问题不能为空");
				}
				String id = server.nextId();
				Map<String, Object> category = server.find("questionCategories", "id", request.param("categoryId"));
				server.list("questions").add(StubServer.map("id", id, "orgId", member.get("orgId"), "title",
						request.param("title"), "questionDesc", request.param("questionDesc"), "categoryId",
						request.param("categoryId"), "categoryName", category == null ? null : category.get("name"),
						"createMbrId", member.get("id"), "createTime", StubServer.now("yyyy-MM-dd HH:mm:ss"), "snsItemFiles",
						files(request.param("attachmentFile")), "collectors", new ArrayList<Object>()));
				return StubServer.map("result", "success", "discuss",
						StubServer.map("discussionId", id, "dscsItemId", id, "topicId", id));
			}
		});
		server.route("mobile/question/comment.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> question = server.find("questions", "id", request.param("questionId"));
				if (question == null || request.param("content") == null) {
					return StubServer.error("回答失败");
				}
				String id = server.nextId();
				server.list("answers").add(StubServer.map("id", id, "questionId", question.get("id"), "content",
						request.param("content"), "createMbrId", member.get("id"), "createTime", StubServer.now("yyyy-MM-dd HH:mm:ss"), "pushFrom",
						request.param("mobileType"), "snsItemFiles", files(request.param("attachmentFile")), "voters",
						new ArrayList<Object>()));
				return StubServer.map("result", "success", "discuss",
						StubServer.map("discussionId", question.get("id"), "dscsItemId", id, "topicId", question.get("id")));
			}
		});
		server.route("mobile/question/vote.json", new StubServer.Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> answer = server.find("answers", "id", request.param("replyId"));
				if (answer == null) {
					return StubServer.error("投票失败");
				}
				List<Object> voters = (List<Object>) answer.get("voters");
				if (!voters.remove(member.get("id"))) {
					voters.add(member.get("id"));
				}
				return StubServer.map("result", "success", "voteId", answer.get("id") + "-" + member.get("id"));
			}
		});
		server.route("mobile/question/collect.json", new StubServer.Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> question = server.find("questions", "id", request.param("questionId"));
				if (question == null) {
					return StubServer.map("result", "error", "state", 1);
				}
				List<Object> collectors = (List<Object>) question.get("collectors");
				collectors.remove(member.get("id"));
				if ("1".equals(request.param("topicType"))) {
					collectors.add(member.get("id"));
				}
				return StubServer.map("result", "success", "state", 0);
			}
		});
		server.route("mobile/question/delete.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> question = server.find("questions", "id", request.param("questionId"));
				if (question == null || !StubServer.eq(question.get("createMbrId"), member.get("id"))) {
					return StubServer.error("删除失败");
				}
				server.list("questions").remove(question);
				server.list("answers").removeAll(server.findAll("answers", "questionId", question.get("id")));
				return StubServer.success();
			}
		});
		server.route("mobile/question/deleteReply.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> answer = server.find("answers", "id", request.param("replyId"));
				if (answer == null || !StubServer.eq(answer.get("createMbrId"), member.get("id"))) {
					return StubServer.error("删除失败");
				}
				server.list("answers").remove(answer);
				return StubServer.success();
			}
		});
	}

	/** type: all, createMemberId (mine), involvedMemberId (answered), colletMemberId (collected). */
	@SuppressWarnings("unchecked")
	private Object findList(StubServer.Request request, Map<String, Object> member) {
		String type = request.param("type");
		String filter = request.param("filter");
		String categoryId = request.param("categoryId");
		int page = Math.max(1, Integer.parseInt(request.param("page") == null ? "1" : request.param("page")));
		Object me = member.get("id");
		List<Object> rows = new ArrayList<Object>();
		List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>(
				server.findAll("questions", "orgId", member.get("orgId")));
		Collections.reverse(questions);
		for (Map<String, Object> q : questions) {
			boolean answered = false;
			for (Map<String, Object> a : server.findAll("answers", "questionId", q.get("id"))) {
				answered |= StubServer.eq(a.get("createMbrId"), me);
			}
			if (("createMemberId".equals(type) && !StubServer.eq(q.get("createMbrId"), me))
					|| ("involvedMemberId".equals(type) && !answered)
					|| ("colletMemberId".equals(type) && !((List<Object>) q.get("collectors")).contains(me))
					|| (categoryId != null && !StubServer.eq(q.get("categoryId"), categoryId))
					|| (filter != null && !String.valueOf(q.get("title")).contains(filter))) {
				continue;
			}
			rows.add(questionJson(q, member, false));
		}
		int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
		return StubServer.map("result", "success", "questionList",
				rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)), "umQuestionPage",
				StubServer.map("currentPage", page));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> questionJson(Map<String, Object> q, Map<String, Object> member, boolean detail) {
		Map<String, Object> author = server.find("members", "id", q.get("createMbrId"));
		List<Map<String, Object>> answers = server.findAll("answers", "questionId", q.get("id"));
		Map<String, Object> json = StubServer.map("id", q.get("id"), "questionId", q.get("id"), "topicId", q.get("id"),
				"discussionId", q.get("id"), "title", q.get("title"), "content", q.get("title"), "questionDesc",
				q.get("questionDesc"), "categoryName", q.get("categoryName"), "createTime", q.get("createTime"),
				"createPerson", q.get("createMbrId"), "createMbrId", q.get("createMbrId"), "createPersonName",
				author == null ? null : author.get("name"), "iconUrl", author == null ? null : author.get("iconUrl"),
				"replyCount", answers.size(), "isCollect",
				((List<Object>) q.get("collectors")).contains(member.get("id")), "snsItemFiles", q.get("snsItemFiles"));
		if (detail) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> a : answers) {
				Map<String, Object> m = server.find("members", "id", a.get("createMbrId"));
				List<Object> voters = (List<Object>) a.get("voters");
				boolean voted = voters.contains(member.get("id"));
				list.add(StubServer.map("id", a.get("id"), "questionId", q.get("id"), "content", a.get("content"),
						"createMbrId", a.get("createMbrId"), "createPerson", a.get("createMbrId"), "createMbrName", m == null ? null : m.get("name"),
						"answerPersonName", m == null ? null : m.get("name"), "createTime", a.get("createTime"),
						"pushFrom", a.get("pushFrom"), "isVote", voted, "ticketCount", voters.size(), "voteId",
						voted ? a.get("id") + "-" + member.get("id") : null, "snsItemFiles", a.get("snsItemFiles")));
			}
			json.put("answerList", list);
		}
		return json;
	}

	private static List<Object> files(String attachments) {
		List<Object> files = new ArrayList<Object>();
		if (attachments != null) {
			for (String path : attachments.split(",")) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				files.add(StubServer.map("fileName", name, "filePath", path, "shortPath", path, "fileType",
						name.substring(name.lastIndexOf('.') + 1)));
			}
		}
		return files;
	}

}
