// State of the replacement for the app's API server (see ApiServer): kept in memory, seeded from seed.json.
package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	public static class User {
		public int id, gender;
		public String mobile, name, md5pwd, headimage, feedimage;
	}

	public static class Dept {
		public int id;
		public String deptname;
	}

	/** 用户与组织的关系：type 0 创建者 1 受邀 2 申请者 3 无关系；applttype 1 已加入 2 被拒绝 3 申请中 5 可申请 6 受邀待同意 */
	public static class Member {
		public int userid, type, applttype, deptid; // deptid 0：未分部门
	}

	/** 加入组织的申请：state 1 待处理 2 同意 3 拒绝 */
	public static class Apply {
		public int id, userid, orgid, state = 1;
		public String createtime;
	}

	public static class App {
		public int id, status;
		public String appname, key, headimage;
	}

	public static class Room {
		public int id, peoplenum, status;
		public String name, address, city, tel, remark;
	}

	public static class Org {
		public int id, creator, identityid, status;
		public String orgname, contant, orgmail, headimage;
		public final List<Dept> depts = new ArrayList<Dept>();
		public final List<Member> members = new ArrayList<Member>();
		public final List<Integer> apps = new ArrayList<Integer>();
		public final List<Room> rooms = new ArrayList<Room>();

		public Member member(int userid) {
			for (Member m : members) if (m.userid == userid) return m;
			return null;
		}

		public Dept dept(int id) {
			for (Dept d : depts) if (d.id == id) return d;
			return null;
		}
	}

	public static class Version {
		public int clientType, versionNum;
		public String updateInfo, updateUrl;
	}

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	public final Map<Integer, Org> orgs = new LinkedHashMap<Integer, Org>();
	public final Map<Integer, App> apps = new LinkedHashMap<Integer, App>();
	public final List<Apply> applies = new ArrayList<Apply>();
	/** 每个手机号最后发出的验证码 */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** 安装统计上报的参数 */
	public final List<Map<String, String>> installs = new ArrayList<Map<String, String>>();
	/** sendByMobile 上报的用户及时间 */
	public final Map<Integer, Long> lastSeen = new HashMap<Integer, Long>();
	public Version version;
	private int nextId;
	private final Random random = new Random();

	void load(JSONObject seed) throws JSONException {
		users.clear(); orgs.clear(); apps.clear(); applies.clear(); codes.clear(); installs.clear(); lastSeen.clear();
		nextId = 1000;
		JSONArray a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = new User();
			u.id = o.getInt("id");
			u.mobile = o.getString("mobile");
			u.name = o.getString("name");
			u.md5pwd = o.getString("md5pwd");
			u.headimage = o.optString("headimage");
			u.feedimage = o.optString("feedimage");
			u.gender = o.optInt("gender");
			users.put(u.id, u);
		}
		a = seed.getJSONArray("apps");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			App p = new App();
			p.id = o.getInt("id");
			p.appname = o.getString("appname");
			p.key = o.optString("key");
			p.headimage = o.optString("headimage");
			p.status = o.optInt("status");
			apps.put(p.id, p);
		}
		a = seed.getJSONArray("orgs");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Org g = new Org();
			g.id = o.getInt("id");
			g.orgname = o.getString("orgname");
			g.creator = o.getInt("creator");
			g.contant = o.optString("contant");
			g.orgmail = o.optString("orgmail");
			g.headimage = o.optString("headimage");
			g.identityid = o.optInt("identityid");
			g.status = o.optInt("status");
			JSONArray b = o.getJSONArray("depts");
			for (int j = 0; j < b.length(); j++) {
				Dept d = new Dept();
				d.id = b.getJSONObject(j).getInt("id");
				d.deptname = b.getJSONObject(j).getString("deptname");
				g.depts.add(d);
			}
			b = o.getJSONArray("members");
			for (int j = 0; j < b.length(); j++) {
				JSONObject mo = b.getJSONObject(j);
				addMember(g, mo.getInt("userid"), mo.getInt("type"), mo.getInt("applttype"), mo.optInt("deptid"));
			}
			b = o.getJSONArray("applies");
			for (int j = 0; j < b.length(); j++)
				apply(g, b.getJSONObject(j).getInt("userid"), b.getJSONObject(j).getString("createtime"));
			b = o.getJSONArray("apps");
			for (int j = 0; j < b.length(); j++) g.apps.add(b.getInt(j));
			b = o.getJSONArray("rooms");
			for (int j = 0; j < b.length(); j++) {
				JSONObject ro = b.getJSONObject(j);
				Room r = new Room();
				r.id = ro.getInt("id");
				r.name = ro.getString("name");
				r.address = ro.optString("address");
				r.city = ro.optString("city");
				r.peoplenum = ro.optInt("peoplenum");
				r.tel = ro.optString("tel");
				r.remark = ro.optString("remark");
				r.status = ro.optInt("status");
				g.rooms.add(r);
			}
			orgs.put(g.id, g);
		}
		JSONObject v = seed.getJSONObject("version");
		version = new Version();
		version.clientType = v.getInt("clientType");
		version.versionNum = v.getInt("versionNum");
		version.updateInfo = v.getString("updateInfo");
		version.updateUrl = v.getString("updateUrl");
	}

	public int nextId() {
		return nextId++;
	}

	public User user(int id) {
		return users.get(id);
	}

	public User userByMobile(String mobile) {
		for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
		return null;
	}

	public Org org(int id) {
		return orgs.get(id);
	}

	public Org orgByName(String name) {
		for (Org g : orgs.values()) if (g.orgname.equals(name)) return g;
		return null;
	}

	public Apply apply(int id) {
		for (Apply p : applies) if (p.id == id) return p;
		return null;
	}

	/** 手机号最后收到的验证码，没有时为 null */
	public String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/** 生成并"发送"六位验证码：记下并像短信网关一样打印到 stderr */
	public String sendCode(String mobile) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(mobile, code);
		System.err.println("[sms] to " + mobile + ": 验证码 " + code);
		return code;
	}

	public Member addMember(Org g, int userid, int type, int applttype, int deptid) {
		Member m = g.member(userid);
		if (m == null) {
			m = new Member();
			m.userid = userid;
			g.members.add(m);
		}
		m.type = type;
		m.applttype = applttype;
		m.deptid = deptid;
		return m;
	}

	/** 记一条待处理的加入申请，申请人成为申请中的关系 */
	public Apply apply(Org g, int userid, String createtime) {
		Apply p = new Apply();
		p.id = nextId();
		p.userid = userid;
		p.orgid = g.id;
		p.createtime = createtime != null ? createtime : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		applies.add(p);
		addMember(g, userid, 2, 3, 0);
		return p;
	}
}
