// Contact endpoints of the replacement for the app's API server (see ApiServer): the organisation's
// phone book (its members, its departments and their people), a colleague's card, and inviting
// members by mobile number.
package apiserver;

import static apiserver.ApiServer.deptJson;
import static apiserver.ApiServer.joinedOrg;
import static apiserver.ApiServer.num;
import static apiserver.ApiServer.result;
import static apiserver.ApiServer.str;
import static apiserver.ApiServer.userJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ContactApi {

	static void register(Map<String, ApiServer.Endpoint> r, final Store st) {
		// 通讯录（ContactFragment）：组织里已加入的成员及其部门
		r.put("recentBookList", p -> {
			Store.Org g = joinedOrg(st, p);
			if (g == null) return result(0);
			JSONArray list = new JSONArray();
			for (Store.Member m : g.members) {
				if (!m.joined()) continue;
				Store.Dept d = g.dept(m.deptid);
				list.put(userJson(st.user(m.userid)).put("deptName", d == null ? "" : d.deptname));
			}
			return result(1).put("userlist", list);
		});

		// 组织的部门及人数（DepartListActivity）
		r.put("findMyOrganizePhoneBookList", p -> {
			Store.Org g = joinedOrg(st, p);
			if (g == null) return result(0);
			JSONArray list = new JSONArray();
			for (Store.Dept d : g.depts) {
				int n = 0;
				for (Store.Member m : g.members) if (m.joined() && m.deptid == d.id) n++;
				list.put(new JSONObject().put("deptid", d.id).put("deptname", d.deptname).put("usersize", n));
			}
			return result(1).put("userlist", list);
		});

		// 部门里的人（DepartPersonListActivity）
		r.put("findMyDepartmentPhoneBookList", p -> {
			Store.Org g = joinedOrg(st, p);
			Store.Dept d = g == null ? null : g.dept(num(p, "deptid"));
			if (d == null) return result(0);
			JSONArray list = new JSONArray();
			for (Store.Member m : g.members)
				if (m.joined() && m.deptid == d.id) list.put(userJson(st.user(m.userid)));
			return result(1).put("userlist", list);
		});

		// 同事的资料（PersonalInfoActivity）：不是本组织的成员时为 2；user_relation 0 本人 1 同事
		r.put("visitUser", p -> {
			Store.Org g = joinedOrg(st, p);
			Store.User u = st.user(num(p, "friendid"));
			if (g == null || u == null || !g.joined(u.id)) return result(2);
			Store.Dept d = g.dept(g.member(u.id).deptid);
			JSONObject user = new JSONObject().put("realname", u.name).put("headimage", u.headimage)
					.put("feedimage", u.feedimage).put("fanscount", 0).put("gender", u.gender)
					.put("mobile", u.mobile).put("email", "")
					.put("department", d == null ? JSONObject.NULL : deptJson(d));
			return result(1).put("user_relation", u.id == num(p, "userid") ? 0 : 1).put("user", user);
		});

		// 按手机号邀请（InviteActivity）：已注册的用户成为受邀待同意的成员，未注册的号码收到短信；
		// 没有可邀请的号码（都已加入）时为 0
		r.put("inviteMobileContacts", p -> {
			Store.Org g = st.org(num(p, "organizeid"));
			if (g == null) return result(0);
			int n = 0;
			for (String mobile : str(p, "mobiles").split(",")) {
				mobile = mobile.trim();
				if (mobile.isEmpty()) continue;
				Store.User u = st.userByMobile(mobile);
				if (u == null) {
					List<Integer> orgs = st.invites.computeIfAbsent(mobile, k -> new ArrayList<Integer>());
					if (!orgs.contains(g.id)) orgs.add(g.id);
					System.err.println("[sms] to " + mobile + ": " + str(p, "realname") + " 邀请您加入" + g.orgname);
				} else if (g.joined(u.id)) {
					continue;
				} else {
					st.addMember(g, u.id, 1, 6, 0);
				}
				n++;
			}
			return result(n > 0 ? 1 : 0);
		});
	}
}
