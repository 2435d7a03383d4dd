/*
 * Part of the stand-in backend server: the document library (categories, documents, collections)
 * and the one-stop knowledge entries and documents with their praises and collections. The app has
 * no screen that creates documents or knowledge entries, so they are seeded in server-data.json
 * ("libraryCategories", "libraries", "knows"); each attachment's content is served under files/.
 */
package com.fenlario.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LibraryArea implements StubServer.Area {

	private static final int PAGE_SIZE = 10;

	@Override
	public void register(final StubServer server) {
		for (String table : new String[] { "libraries", "knows" }) {
			for (Map<String, Object> doc : server.list(table)) {
				for (Map<String, Object> file : attachments(doc)) {
					FileArea.put(String.valueOf(file.get("path")),
							String.valueOf(file.get("content")).getBytes(StandardCharsets.UTF_8));
				}
			}
		}

		server.route("mobile/library/findCategory.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				List<Map<String, Object>> parents = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : server.findAll("libraryCategories", "orgId", member.get("orgId"))) {
					if (c.get("parentId") == null) {
						List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
						for (Map<String, Object> sub : server.findAll("libraryCategories", "parentId", c.get("id"))) {
							subs.add(category(sub));
						}
						Map<String, Object> json = category(c);
						json.put("subDocCategoryList", subs);
						parents.add(json);
					}
				}
				return StubServer.map("docCategory", parents);
			}
		});

		// The "all" tab filters by category and search text, the collect tab by ownerMemberId,
		// the "my" tab (and a member's documents in the personal centre) by createPerson.
		server.route("mobile/library/findLibraryList.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				String search = request.param("searchStr");
				String owner = request.param("ownerMemberId");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> doc : server.findAll("libraries", "orgId", member.get("orgId"))) {
					Map<String, Object> sub = server.find("libraryCategories", "id", doc.get("categoryId"));
					if ((request.param("categoryId") != null && !StubServer.eq(doc.get("categoryId"), request.param("categoryId")))
							|| (request.param("categoryParentId") != null
									&& (sub == null || !StubServer.eq(sub.get("parentId"), request.param("categoryParentId"))))
							|| (owner != null && !collectors(doc).contains(owner))
							|| (request.param("createPerson") != null
									&& !StubServer.eq(doc.get("createPerson"), request.param("createPerson")))
							|| (search != null && !(doc.get("title") + " " + doc.get("summary") + " " + doc.get("keyword"))
									.contains(search))) {
						continue;
					}
					rows.add(doc);
				}
				int start = Math.min(rows.size(), StubServer.toInt(request.param("recordStart"), 0));
				int end = Math.min(rows.size(), start + PAGE_SIZE);
				List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> doc : rows.subList(start, end)) {
					page.add(libraryJson(server, doc, member));
				}
				return StubServer.map("docLibraryList", page, "docLibraryPage", StubServer.map("recordStart", end));
			}
		});

		// status 1 collects, -1 takes the collection back.
		server.route("mobile/library/collect.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> doc = server.find("libraries", "id", request.param("libraryId"));
				if (doc == null) {
					return StubServer.error("文档不存在");
				}
				collectors(doc).remove(member.get("id"));
				if ("1".equals(request.param("status"))) {
					collectors(doc).add(member.get("id"));
				}
				return StubServer.success();
			}
		});

		server.route("mobile/onestop/findKnowDetail.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> know = server.find("knows", "id", request.param("id"));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				if (know != null && StubServer.eq(know.get("orgId"), member.get("orgId"))) {
					Map<String, Object> author = server.find("members", "id", know.get("createPerson"));
					list.add(StubServer.map("id", know.get("id"), "title", know.get("title"), "content",
							know.get("content"), "userName", author == null ? null : author.get("name"), "date",
							know.get("createTime"), "site", know.get("site"), "photoUrl",
							author == null ? null : author.get("photoUrl"), "accessoryList", accessories(know),
							"praisePeople", people(server, praisers(know)), "collectPeople",
							people(server, collectors(know))));
				}
				return StubServer.map("faqList", list);
			}
		});

		server.route("mobile/onestop/findLibraryChild.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> doc = server.find("libraries", "id", request.param("id"));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				if (doc != null && StubServer.eq(doc.get("orgId"), member.get("orgId"))) {
					Map<String, Object> author = server.find("members", "id", doc.get("createPerson"));
					list.add(StubServer.map("id", doc.get("id"), "title", doc.get("title"), "intro", doc.get("summary"),
							"userName", author == null ? null : author.get("name"), "releaseDate", doc.get("createTime"),
							"site", doc.get("site"), "version", doc.get("version"), "photoUrl",
							author == null ? null : author.get("photoUrl"), "accessoryList", accessories(doc),
							"praisePeople", people(server, praisers(doc)), "collectPeople",
							people(server, collectors(doc))));
				}
				return StubServer.map("thirdlyParticularsList", list);
			}
		});

		server.route("mobile/onestop/praise.json", toggle(server, "praisers"));
		server.route("mobile/onestop/collect.json", toggle(server, "collectors"));
	}

	/** Praise or collect: type 13 is a knowledge entry, 17 a document; a second call takes it back. */
	private static StubServer.Handler toggle(final StubServer server, final String field) {
		return new StubServer.Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> entry = server.find("13".equals(request.param("type")) ? "knows" : "libraries", "id",
						request.param("id"));
				if (entry == null) {
					return StubServer.error("内容不存在");
				}
				List<Object> people = "praisers".equals(field) ? praisers(entry) : collectors(entry);
				if (!people.remove(member.get("id"))) {
					people.add(member.get("id"));
				}
				return StubServer.success();
			}
		};
	}

	private static Map<String, Object> category(Map<String, Object> c) {
		return StubServer.map("id", c.get("id"), "categoryName", c.get("categoryName"), "parentId", c.get("parentId"));
	}

	/** A document as the app's Library class reads it. */
	private static Map<String, Object> libraryJson(StubServer server, Map<String, Object> doc, Map<String, Object> member) {
		Map<String, Object> sub = server.find("libraryCategories", "id", doc.get("categoryId"));
		Map<String, Object> parent = sub == null ? null : server.find("libraryCategories", "id", sub.get("parentId"));
		Map<String, Object> author = server.find("members", "id", doc.get("createPerson"));
		List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> file : attachments(doc)) {
			String name = String.valueOf(file.get("fileName"));
			files.add(StubServer.map("fileName", name, "filePath", file.get("path"), "fileType",
					name.substring(name.lastIndexOf('.') + 1)));
		}
		return StubServer.map("id", String.valueOf(doc.get("id")), "title", doc.get("title"), "summary", doc.get("summary"),
				"keyword", doc.get("keyword"), "categoryName", sub == null ? null : sub.get("categoryName"),
				"parentCategoryName", parent == null ? null : parent.get("categoryName"), "createPerson",
				doc.get("createPerson"), "creatorName", author == null ? null : author.get("name"), "createTime",
				doc.get("createTime"), "photoUrl", author == null ? null : author.get("photoUrl"), "ifCollectByMe",
				collectors(doc).contains(member.get("id")), "attachmentFileList", files);
	}

	/** Attachments as the one-stop Accessory class reads them (format with its dot). */
	private static List<Map<String, Object>> accessories(Map<String, Object> doc) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> file : attachments(doc)) {
			String name = String.valueOf(file.get("fileName"));
			list.add(StubServer.map("fileName", name, "filePath", file.get("path"), "swfpath", file.get("path"),
					"format", name.substring(name.lastIndexOf('.'))));
		}
		return list;
	}

	private static List<Map<String, Object>> people(StubServer server, List<Object> memberIds) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object id : memberIds) {
			Map<String, Object> m = server.find("members", "id", id);
			list.add(StubServer.map("id", id, "name", m == null ? null : m.get("name")));
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> attachments(Map<String, Object> doc) {
		Object files = doc.get("attachments");
		return files == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) files;
	}

	private static List<Object> collectors(Map<String, Object> doc) {
		return listField(doc, "collectors");
	}

	private static List<Object> praisers(Map<String, Object> doc) {
		return listField(doc, "praisers");
	}

	@SuppressWarnings("unchecked")
	private static List<Object> listField(Map<String, Object> doc, String field) {
		if (doc.get(field) == null) {
			doc.put(field, new ArrayList<Object>());
		}
		return (List<Object>) doc.get(field);
	}

}
