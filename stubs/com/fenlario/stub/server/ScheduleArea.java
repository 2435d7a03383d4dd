/*
 * Part of the stand-in backend server: schedules per member (save, update, delete, one day, one
 * month, detail). Schedule rows: id, memberId, content, startTime, endTime ("yyyy-MM-dd HH:mm"),
 * allday, isRepeat (0 never, 1 daily, 3 weekly, 4 monthly, 5 yearly), remind (minutes before, -1
 * never), isSecret.
 */
package com.fenlario.stub.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScheduleArea implements StubServer.Area {

	private static final String[] FIELDS = { "content", "allday", "isRepeat", "startTime", "endTime", "remind",
			"isSecret" };

	@Override
	public void register(final StubServer server) {
		server.route("mobile/schedule/findDay.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) throws ParseException {
				request.user();
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> s : server.findAll("schedules", "memberId", request.param("memberId"))) {
					if (occurs(s, request.param("date"))) {
						list.add(s);
					}
				}
				return StubServer.map("careMainList", list);
			}
		});
		// 月日程：每个有日程的日子一条，startTime 为当天（月历按它标记）
		server.route("mobile/schedule/findMonth.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) throws ParseException {
				request.user();
				Calendar day = Calendar.getInstance();
				day.setTime(new SimpleDateFormat("yyyy-MM").parse(request.param("month")));
				int month = day.get(Calendar.MONTH);
				List<Object> list = new ArrayList<Object>();
				List<Map<String, Object>> schedules = server.findAll("schedules", "memberId", request.param("memberId"));
				for (; day.get(Calendar.MONTH) == month; day.add(Calendar.DATE, 1)) {
					String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
					for (Map<String, Object> s : schedules) {
						if (occurs(s, date)) {
							Map<String, Object> copy = new LinkedHashMap<String, Object>(s);
							copy.put("startTime", date + " " + time(s.get("startTime")));
							list.add(copy);
						}
					}
				}
				return StubServer.map("careMainList", list);
			}
		});
		server.route("mobile/schedule/findDetail.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				request.user();
				Map<String, Object> s = server.find("schedules", "id", request.param("id"));
				return s == null ? StubServer.error("日程不存在") : StubServer.map("result", "success", "caleMain", s);
			}
		});
		server.route("mobile/schedule/save.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> member = request.member();
				Map<String, Object> s = StubServer.map("id", server.nextId(), "memberId", member.get("id"));
				if (!fill(s, request)) {
					return StubServer.error("日程内容和时间不能为空");
				}
				server.list("schedules").add(s);
				return StubServer.success();
			}
		});
		server.route("mobile/schedule/update.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> s = own(server, request);
				if (s == null) {
					return StubServer.error("日程不存在");
				}
				Map<String, Object> changed = new LinkedHashMap<String, Object>(s);
				if (!fill(changed, request)) {
					return StubServer.error("日程内容和时间不能为空");
				}
				s.putAll(changed);
				return StubServer.success();
			}
		});
		server.route("mobile/schedule/delete.json", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request request) {
				Map<String, Object> s = own(server, request);
				if (s == null) {
					return StubServer.error("日程不存在");
				}
				server.list("schedules").remove(s);
				return StubServer.success();
			}
		});
	}

	/** The schedule of the id parameter when it belongs to the requesting member, else null. */
	private static Map<String, Object> own(StubServer server, StubServer.Request request) {
		Map<String, Object> s = server.find("schedules", "id", request.param("id"));
		return s != null && StubServer.eq(s.get("memberId"), request.member().get("id")) ? s : null;
	}

	private static boolean fill(Map<String, Object> s, StubServer.Request request) {
		for (String field : FIELDS) {
			s.put(field, request.param(field));
		}
		return s.get("content") != null && s.get("startTime") != null && s.get("endTime") != null;
	}

	/** Whether the schedule takes place on the date (yyyy-MM-dd): in its span, or by its repeat rule. */
	static boolean occurs(Map<String, Object> s, String date) throws ParseException {
		String start = date(s.get("startTime"));
		if (date.compareTo(start) < 0) {
			return false;
		}
		if (date.compareTo(date(s.get("endTime"))) <= 0) {
			return true;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar first = Calendar.getInstance();
		first.setTime(format.parse(start));
		Calendar day = Calendar.getInstance();
		day.setTime(format.parse(date));
		String repeat = String.valueOf(s.get("isRepeat"));
		boolean sameDayOfMonth = first.get(Calendar.DATE) == day.get(Calendar.DATE);
		return "1".equals(repeat)
				|| "3".equals(repeat) && first.get(Calendar.DAY_OF_WEEK) == day.get(Calendar.DAY_OF_WEEK)
				|| "4".equals(repeat) && sameDayOfMonth
				|| "5".equals(repeat) && sameDayOfMonth && first.get(Calendar.MONTH) == day.get(Calendar.MONTH);
	}

	private static String date(Object time) {
		String t = String.valueOf(time);
		return t.indexOf(' ') < 0 ? t : t.substring(0, t.indexOf(' '));
	}

	private static String time(Object time) {
		String t = String.valueOf(time);
		return t.indexOf(' ') < 0 ? "00:00" : t.substring(t.indexOf(' ') + 1);
	}
}
