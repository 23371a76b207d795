// Organisation endpoints of the replacement for the app's API server (see ApiServer): the user's
// organisations, creating, searching, joining and leaving one, join applications, the app list.
package apiserver;

import static apiserver.ApiServer.deptJson;
import static apiserver.ApiServer.joinedOrg;
import static apiserver.ApiServer.num;
import static apiserver.ApiServer.result;
import static apiserver.ApiServer.str;
import static apiserver.Store.byId;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class OrgApi {

	/** 组织列表的一项（FirmListActivity、FirmSearchActivity 读取的字段） */
	private static JSONObject firm(Store.Org g, Store.Member m) throws Exception {
		return new JSONObject().put("id", g.id).put("orgname", g.orgname).put("userid", g.creator)
				.put("contant", g.contant).put("headimage", g.headimage).put("orgmail", g.orgmail)
				.put("identityid", g.identityid).put("status", g.status)
				.put("type", m == null ? 3 : m.type).put("applttype", m == null ? 5 : m.applttype);
	}

	private static JSONObject applyJson(Store st, Store.Apply a) throws Exception {
		Store.User u = st.user(a.userid);
		return new JSONObject().put("applyid", a.id).put("uid", a.userid).put("username", u.name)
				.put("headimage", u.headimage).put("createtime", a.createtime);
	}

	private static JSONObject appJson(Store.App a) throws Exception {
		return new JSONObject().put("id", a.id).put("appname", a.appname).put("headimage", a.headimage)
				.put("status", a.status);
	}

	static void register(Map<String, ApiServer.Endpoint> r, final Store st) {
		// 我的组织（FirmListActivity）
		r.put("organizeNamelist", p -> {
			int uid = num(p, "userid");
			JSONArray list = new JSONArray();
			for (Store.Org g : st.orgs.values()) {
				Store.Member m = g.member(uid);
				if (m != null) list.put(firm(g, m));
			}
			return new JSONObject().put("organizeid", list);
		});

		// 按名称搜索组织（FirmSearchActivity）
		r.put("searchCompanyName", p -> {
			int uid = num(p, "userid");
			String key = str(p, "companyname");
			JSONArray list = new JSONArray();
			for (Store.Org g : st.orgs.values())
				if (!key.isEmpty() && g.orgname.contains(key)) list.put(firm(g, g.member(uid)));
			return new JSONObject().put("organizeids", list);
		});

		// 进入组织：成员得到组织名和所在部门
		r.put("returnMessage", p -> {
			Store.Org g = joinedOrg(st, p);
			if (g == null) return result(0);
			JSONObject o = result(1).put("organizename", g.orgname);
			Store.Dept d = g.dept(g.member(num(p, "userid")).deptid);
			if (d != null) o.put("deptname", d.deptname).put("department", deptJson(d));
			return o;
		});

		// 创建组织（FirmCreateActivity）：1 成功，2 名称已存在，0 失败。创建者是管理员，在默认部门里
		r.put("regByOrgname", p -> {
			Store.User u = st.user(num(p, "userid"));
			String name = str(p, "orgname");
			if (u == null || name.isEmpty()) return result(0);
			if (st.orgByName(name) != null) return result(2);
			Store.Org g = new Store.Org();
			g.id = st.nextId();
			g.orgname = name;
			g.creator = u.id;
			g.contant = u.name;
			g.orgmail = "";
			g.headimage = "";
			g.status = 1;
			Store.Dept d = new Store.Dept();
			d.id = st.nextId();
			d.deptname = name;
			g.depts.add(d);
			g.apps.addAll(st.apps.keySet());
			st.orgs.put(g.id, g);
			st.addMember(g, u.id, 0, 1, d.id);
			return result(1);
		});

		// 申请加入（FirmListAdapter 按组织名）：已是成员或申请中、受邀时为 0
		r.put("userApplyorganization", p -> {
			Store.User u = st.user(num(p, "userid"));
			Store.Org g = st.orgByName(str(p, "orgname"));
			if (u == null || g == null) return result(0);
			Store.Member m = g.member(u.id);
			if (m != null && m.applttype != 2) return result(0);
			st.apply(g, u.id, null);
			return result(1);
		});

		// 接受组织的邀请（FirmListAdapter，applttype 6）
		r.put("userArgeeJoin", p -> {
			Store.Org g = st.org(num(p, "organizeid"));
			Store.Member m = g == null ? null : g.member(num(p, "userid"));
			if (m == null || m.applttype != 6) return result(0);
			m.applttype = 1;
			return result(1);
		});

		// 待处理的加入申请和组织的部门（WelvitraComApplyActivity、ComApplyAdapter）
		r.put("userApplyOrglist", p -> {
			Store.Org g = st.org(num(p, "organizeid"));
			JSONArray users = new JSONArray(), depts = new JSONArray();
			if (g != null) {
				for (Store.Apply a : st.applies)
					if (a.orgid == g.id && a.state == 1) users.put(applyJson(st, a));
				for (Store.Dept d : g.depts) depts.put(deptJson(d));
			}
			return new JSONObject().put("applyUser", users).put("listdept", depts);
		});

		// 处理申请（ComApplyAdapter）：type 2 同意（进入 deptid 部门），3 拒绝；applyUser 为处理过的申请
		r.put("userApplyHandle", p -> {
			Store.Apply a = byId(st.applies, num(p, "applyid"));
			Store.Org g = st.org(num(p, "organizeid"));
			int type = num(p, "type");
			JSONArray done = new JSONArray();
			if (a == null || g == null || a.orgid != g.id || a.state != 1 || (type != 2 && type != 3))
				return result(0).put("applyUser", done);
			Store.Member m = g.member(a.userid);
			a.state = type;
			if (type == 2) {
				Store.Dept d = g.dept(num(p, "deptid"));
				st.addMember(g, a.userid, m == null ? 2 : m.type, 1, d == null ? 0 : d.id);
			} else if (m != null) {
				m.applttype = 2;
			}
			done.put(applyJson(st, a));
			return result(1).put("applyUser", done);
		});

		// 退出组织（SetAccountActivity）
		r.put("quitOrganization", p -> {
			Store.Org g = joinedOrg(st, p);
			if (g == null) return result(0);
			g.members.remove(g.member(num(p, "userid")));
			return result(1);
		});

		// 组织开通的应用（MenuActivity、FunctionFragment）；mark 为 "1" 时显示名片
		r.put("ucenter/getAppList", p -> {
			Store.Org g = st.org(num(p, "organizeid"));
			if (g == null) return result(0);
			JSONArray list = new JSONArray();
			String mark = "0";
			for (int id : g.apps) {
				Store.App a = st.apps.get(id);
				list.put(appJson(a));
				if ("card".equals(a.key)) mark = "1";
			}
			return result(1).put("applications", list).put("mark", mark);
		});

		// 全部应用（FunctionActivity）：type 1 表示组织已开通
		r.put("ucenter/getAppLists", p -> {
			Store.Org g = st.org(num(p, "organizeid"));
			if (g == null) return result(0);
			JSONArray list = new JSONArray();
			for (Store.App a : st.apps.values())
				list.put(appJson(a).put("type", g.apps.contains(a.id) ? 1 : 0));
			return result(1).put("applications", list);
		});
	}
}
