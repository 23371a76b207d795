// Notice, document and sign-in endpoints of the replacement for the app's API server (see ApiServer):
// an organisation's notices, its company and department documents (sending one to the user's mail),
// signing in at a place, the day's sign-ins and deleting one.
package apiserver;

import static apiserver.ApiServer.joinedOrg;
import static apiserver.ApiServer.num;
import static apiserver.ApiServer.page;
import static apiserver.ApiServer.result;
import static apiserver.ApiServer.str;
import static apiserver.Store.byId;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class InfoApi {

	static void register(Map<String, ApiServer.Endpoint> r, final Store st) {
		// 组织的通知，新的在前（WelvitraNoticeActivity）
		r.put("ucenter/findNoticeAboutWelvitra", p -> {
			int org = num(p, "organizeid");
			if (st.org(org) == null) return result(0);
			List<Store.Notice> list = new ArrayList<Store.Notice>();
			for (Store.Notice n : st.notices) if (n.orgid == org) list.add(n);
			list.sort((a, b) -> b.createtime.compareTo(a.createtime));
			JSONArray a = new JSONArray();
			for (Store.Notice n : list)
				a.put(new JSONObject().put("title", n.title).put("createtime", n.createtime).put("content", n.content)
						.put("headimage", n.headimage));
			return result(1).put("noticelist", a);
		});

		// 文档（WelvitraDocActivity、WelvitraDocDetailsActivity）：type 0 公司，1 本部门，空为两者；新的在前，按页
		r.put("getDocList", p -> {
			Store.Org g = st.org(num(p, "organizeid"));
			if (g == null) return result(0);
			String type = str(p, "type");
			int dept = num(p, "deptid");
			List<Store.Doc> list = new ArrayList<Store.Doc>();
			for (Store.Doc d : st.docs) {
				boolean company = d.deptid == 0, mine = d.deptid != 0 && d.deptid == dept;
				if (d.orgid == g.id && ("0".equals(type) ? company : "1".equals(type) ? mine : company || mine)) list.add(d);
			}
			list.sort((a, b) -> b.createtime.compareTo(a.createtime));
			JSONArray a = new JSONArray();
			for (Store.Doc d : page(list, p))
				a.put(new JSONObject().put("id", String.valueOf(d.id)).put("content", d.content).put("filetitle", d.filetitle)
						.put("createtime", d.createtime).put("filepath", d.filepath).put("filetype", d.filetype));
			return result(1).put("docList", a);
		});

		// 把文档发到用户的邮箱（BaseActivity.sendToEmail）：记下待发的邮件
		r.put("docToEmail", p -> {
			Store.Doc d = byId(st.docs, num(p, "docid"));
			Store.User u = st.user(num(p, "userid"));
			if (d == null || u == null) return result(0);
			st.docMails.add(new int[] { d.id, u.id });
			return result(1);
		});

		// 签到（SignActivity）：-1 不是该组织的成员，0 地址异常（没有地址或坐标），1 成功
		r.put("userSign", p -> {
			Store.Org g = joinedOrg(st, p);
			if (g == null) return result(-1);
			Store.Sign s = new Store.Sign();
			s.lat = dbl(p, "lat");
			s.lon = dbl(p, "lon");
			s.address = str(p, "address");
			if (s.address.isEmpty() || (s.lat == 0 && s.lon == 0)) return result(0);
			s.id = st.nextId();
			s.userid = num(p, "userid");
			s.orgid = g.id;
			s.signDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			st.signs.add(s);
			return result(1);
		});

		// 用户今天在该组织的签到，新的在前
		r.put("signList", p -> {
			int user = num(p, "userid"), org = num(p, "organizeid");
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			JSONArray a = new JSONArray();
			for (int i = st.signs.size() - 1; i >= 0; i--) {
				Store.Sign s = st.signs.get(i);
				if (s.userid == user && s.orgid == org && s.signDate.startsWith(today))
					a.put(new JSONObject().put("id", s.id).put("address", s.address).put("signDate", s.signDate));
			}
			return result(st.user(user) == null ? 0 : 1).put("usersign", a);
		});

		// 删除一次签到
		r.put("deleteSign", p -> {
			int id = num(p, "id");
			return result(st.signs.removeIf(s -> s.id == id) ? 1 : 0);
		});
	}

	/** 小数参数，缺少或不是数字时为 0 */
	private static double dbl(Map<String, String> p, String key) {
		try {
			return Double.parseDouble(p.get(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
