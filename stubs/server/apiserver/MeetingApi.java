// Meeting endpoints of the replacement for the app's API server (see ApiServer): the organisation's
// meeting rooms, starting a meeting with its attendees, its information and members, summaries.
package apiserver;

import static apiserver.ApiServer.num;
import static apiserver.ApiServer.result;
import static apiserver.ApiServer.str;
import static apiserver.ApiServer.userJson;
import static apiserver.Store.byId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class MeetingApi {

	/** 时间统一为 yyyy-MM-dd HH:mm:ss（应用发来的小时可能只有一位），不是时间时为 null */
	private static String time(String s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");
			f.setLenient(false);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(f.parse(s));
		} catch (ParseException e) {
			return null;
		}
	}

	static void register(Map<String, ApiServer.Endpoint> r, final Store st) {
		// 组织的会议室（MeetingRoomSelActivity）
		r.put("conference/getBoardroomList", p -> {
			Store.Org g = st.org(num(p, "organizeid"));
			JSONArray list = new JSONArray();
			if (g != null)
				for (Store.Room m : g.rooms)
					list.put(new JSONObject().put("id", m.id).put("name", m.name).put("address", m.address)
							.put("city", m.city).put("peoplenum", m.peoplenum).put("tel", m.tel)
							.put("remark", m.remark).put("status", m.status));
			return new JSONObject().put("boardrooms", list);
		});

		// 发起会议（MeetingDetailActivity）：发起人与 inviteUserids 成为成员；主题为空或时间不对时 result 0
		r.put("conference/createConferenceAddUser", p -> {
			Store.User u = st.user(num(p, "userid"));
			Store.Org g = st.org(num(p, "organizeid"));
			String theme = str(p, "theme"), start = time(str(p, "startdate")), end = time(str(p, "enddate"));
			if (u == null || g == null || theme.isEmpty() || start == null || end == null)
				return result(0);
			Store.Conference c = new Store.Conference();
			c.id = st.nextId();
			c.orgid = g.id;
			c.theme = theme;
			c.startdate = start;
			c.enddate = end;
			c.boardroom = str(p, "boardroom");
			c.type = num(p, "type");
			c.remind = num(p, "remind");
			c.isrelay = num(p, "isrelay");
			c.remark = str(p, "remark");
			c.members.put(u.id, 1);
			for (Store.User m : st.users(str(p, "inviteUserids"))) c.members.putIfAbsent(m.id, 0);
			st.conferences.add(c);
			return result(1).put("conference", new JSONObject().put("id", String.valueOf(c.id)).put("theme", c.theme));
		});

		// 会议信息与成员（MeetingChatSettingActivity）：conferenceRole 1 为发起人
		r.put("conference/conferenceInformation", p -> {
			Store.Conference c = byId(st.conferences, num(p, "conferenceid"));
			if (c == null) return result(0);
			JSONArray users = new JSONArray();
			for (Map.Entry<Integer, Integer> e : c.members.entrySet())
				users.put(userJson(st.user(e.getKey())).put("conferenceRole", e.getValue()));
			return result(1).put("joinusers", users).put("conference", new JSONObject().put("id", c.id)
					.put("theme", c.theme).put("startdate", c.startdate).put("enddate", c.enddate)
					.put("boardroom", c.boardroom).put("type", c.type).put("remark", c.remark));
		});

		// 会议成员：operationtype 0 加入 userids，1 移出；操作者须是成员，移出别人须是发起人
		r.put("conference/messageConferenceSet", p -> {
			Store.Conference c = byId(st.conferences, num(p, "conferenceid"));
			int uid = num(p, "userid");
			List<Store.User> list = st.users(str(p, "userids"));
			String op = str(p, "operationtype");
			if (c == null || !c.members.containsKey(uid) || list.isEmpty()) return result(0);
			if ("0".equals(op)) {
				for (Store.User m : list) c.members.putIfAbsent(m.id, 0);
			} else if ("1".equals(op)) {
				for (Store.User m : list)
					if (m.id != uid && c.members.get(uid) != 1) return result(0);
				for (Store.User m : list) c.members.remove(m.id);
			} else {
				return result(0);
			}
			return result(1);
		});

		// 会议纪要（WelvitraMeetSumActivity）：本人参加过、已有纪要的会议
		r.put("ucenter/getMeetingSummaryList", p -> {
			Store.User u = st.user(num(p, "userid"));
			if (u == null) return result(0);
			JSONArray list = new JSONArray();
			for (Store.Conference c : st.conferences) {
				if (c.orgid != num(p, "organizeid") || !c.members.containsKey(u.id) || c.summary == null) continue;
				StringBuilder names = new StringBuilder();
				for (int id : c.members.keySet()) names.append(names.length() > 0 ? "、" : "").append(st.user(id).name);
				Store.User rec = st.user(c.recorder);
				list.put(new JSONObject().put("title", c.theme).put("startDate", c.startdate).put("endDate", c.enddate)
						.put("content", c.summary).put("inviteusername", names.toString())
						.put("recordusername", rec == null ? "" : rec.name));
			}
			return result(1).put("meetingSummary", list);
		});
	}
}
