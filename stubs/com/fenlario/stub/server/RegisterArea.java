/*
 * Part of the stand-in backend server: registration (the register pages; validation codes kept
 * and checked here, sent nowhere; users, companies and members created; companies found and
 * joined), password and company change, feedback, and the current app version with its package
 * file.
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
		// The register pages the app's RegisterHtmlActivity shows: the account, then joining a
		// company (registe-3 alone for an account without one); when joined, each hands the
		// account to the app through its "Mobile" JavaScript interface, which logs in with it.
		server.route("mobileApp/login/jsp/registe.jsp", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				return page("", "none", "<input id=name placeholder=姓名><input id=phone placeholder=手机号>"
						+ "<button onclick=\"alert(get('getValidateCode.json?phone='+v('phone')).errormsg||'验证码已发送')\">"
						+ "获取验证码</button><input id=code placeholder=验证码><input id=pw type=password placeholder=密码>"
						+ "<button onclick=\"var r=get('saveUserV4.json?realName='+v('name')+'&phone='+v('phone')"
						+ "+'&validateCode='+v('code')+'&password='+v('pw'));if(r.result!='success')alert(r.errormsg);"
						+ "else{uid=r.userId;phone=val('phone');show('block')}\">注册</button>");
			}
		});

		server.route("mobileApp/login/jsp/registe-3.jsp", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> user = server.find("users", "userName", request.param("userName"));
				if (user == null) {
					return page("", "none", "用户不存在");
				}
				return page("uid='" + user.get("userId") + "';phone='" + user.get("userName") + "';", "block",
						"<input id=pw type=password placeholder=登录密码>");
			}
		});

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

		// Feedback from the settings (QuestionActivity): kept with the user who sent it.
		server.route("mobile/umcommunity/createumquestion.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				if (request.param("title") == null || request.param("questionDesc") == null) {
					return StubServer.error("请填写完整");
				}
				server.list("feedback").add(StubServer.map("userId", request.user().get("userId"), "title",
						request.param("title"), "questionDesc", request.param("questionDesc")));
				return StubServer.success();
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

	/** A register page: its own fields, then the company step, shown as "display" says. */
	private static String page(String vars, String display, String body) {
		return "<html><head><meta charset=utf-8><script>var uid,phone;" + vars
				+ "function val(id){return document.getElementById(id).value}"
				+ "function v(id){return encodeURIComponent(val(id))}function show(d){document.getElementById('join')"
				+ ".style.display=d}function get(u){var x=new XMLHttpRequest();x.open('GET','/mobile/user/register/'+u,"
				+ "false);x.send();return JSON.parse(x.responseText)}function find(){var h='';get('findCompany.json?"
				+ "filter='+v('company')).organizations.forEach(function(o){h+='<button onclick=\"join(\\''+o.id+'\\')\">'"
				+ "+o.name+'</button>'});document.getElementById('list').innerHTML=h}function join(id){var r=get("
				+ "'saveMember.json?userId='+uid+'&compId='+id);if(r.result=='success')Mobile.createCompany(phone,"
				+ "val('pw'));else alert(r.exception)}</script></head><body>" + body + "<div id=join style=display:"
				+ display + "><input id=company placeholder=公司名称><button onclick=find()>查找公司</button>"
				+ "<div id=list></div></div></body></html>";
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
