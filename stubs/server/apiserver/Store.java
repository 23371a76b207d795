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
		public String autograph = "", address = "";	// 个人资料（MeApi）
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

	/** 同步到服务器的名片（ucenter/addBusCardList），属于上传的用户与组织 */
	public static class BusCard {
		public int userid, orgid;
		public String image, realname, position, company, department, email, fax, phone, tel, address, website;
	}

	/** 任务：接收人 userid -> 处理状态（0 未处理 1 忽略 2 已完成） */
	public static class Task {
		public int id, orgid, creator;
		public String title, content, endDate, createtime;
		public final Map<Integer, Integer> members = new LinkedHashMap<Integer, Integer>();
		public final List<TaskComment> comments = new ArrayList<TaskComment>();
	}

	public static class TaskComment {
		public int userid;
		public String content, createtime;
	}

	/** 会议：成员 userid -> conferenceRole（1 发起人 0 参会人）；summary 为纪要，recorder 为记录人 */
	public static class Conference {
		public int id, orgid, type, remind, isrelay, recorder;
		public String theme, startdate, enddate, boardroom, remark, summary;
		public final Map<Integer, Integer> members = new LinkedHashMap<Integer, Integer>();
	}

	/** 工作圈动态（WorkApi）：feedinfoid/parentid 不为 0 时是转发，指向原动态及其作者；pic 为图片路径 */
	public static class Feed {
		public int id, orgid, userid, feedinfoid, parentid;
		public String content, relaycontent = "", pic, createtime;
		public final List<Integer> at = new ArrayList<Integer>();
		public final List<Praise> praises = new ArrayList<Praise>();
		public final List<Comment> comments = new ArrayList<Comment>();
	}

	public static class Praise {
		public int userid;
		public String createtime;
	}

	/** 动态的评论：followuserid 为被评论的动态作者 */
	public static class Comment {
		public int userid, followuserid;
		public String content, createtime;
	}

	public static class Feedback {
		public int userid;
		public String content, createtime;
	}

	/** 组织的通知（管理后台发布） */
	public static class Notice {
		public int orgid;
		public String title, content, headimage, createtime;
	}

	/** 组织的文档：deptid 0 为公司文档，否则为该部门的文档 */
	public static class Doc {
		public int id, orgid, deptid;
		public String filetitle, content, filepath, filetype, createtime;
	}

	/** 一次签到 */
	public static class Sign {
		public int id, userid, orgid;
		public double lat, lon;
		public String address, signDate;
	}

	/** 审批申请（ApproveApi）：type 1 请假 2 外出 3 出差 4 延期 5 报销 6 通用；status 0 审批中 1 同意 2 拒绝 3 撤销 */
	public static class Approval {
		public int id, orgid, userid, type, status;
		public String leavetype, place, amount, startDate, endDate, leaveTime, reason, applyTime;
		public final List<String> pics = new ArrayList<String>();
		public final List<ApprovalStep> steps = new ArrayList<ApprovalStep>();
	}

	/** 审批步骤，按审批顺序：status 0 待审批 1 同意 2 拒绝；time 审批的时间 */
	public static class ApprovalStep {
		public int userid, status;
		public String time;
	}

	/** 待办（apply/myTreatList）：给 uid 的一条，由 userid 引起，关于审批 approvalid 里 stepUser 的那一步 */
	public static class Treat {
		public int approvalid, uid, userid, stepUser;
		public String createTime;
	}

	/** 消息群（msgcenter/*，ChatApi）：members 为用户 id，creator 为群主 */
	public static class MsgGroup {
		public int id, creator;
		public String groupName;
		public final List<Integer> members = new ArrayList<Integer>();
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
	/** 未注册的手机号收到的组织邀请（ContactApi）：手机号 -> 组织 id */
	public final Map<String, List<Integer>> invites = new HashMap<String, List<Integer>>();
	public final List<BusCard> busCards = new ArrayList<BusCard>();
	public final List<Task> tasks = new ArrayList<Task>();
	public final List<Conference> conferences = new ArrayList<Conference>();
	public final List<Feed> feeds = new ArrayList<Feed>();
	public final List<Feedback> feedbacks = new ArrayList<Feedback>();
	/** 上传的图片：图片服务器上的路径 -> JPEG */
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	public final List<Notice> notices = new ArrayList<Notice>();
	public final List<Doc> docs = new ArrayList<Doc>();
	public final List<Sign> signs = new ArrayList<Sign>();
	/** 发到邮箱的文档 {docid, userid} */
	public final List<int[]> docMails = new ArrayList<int[]>();
	public final List<Approval> approvals = new ArrayList<Approval>();
	public final List<Treat> treats = new ArrayList<Treat>();
	public final Map<Integer, MsgGroup> msgGroups = new LinkedHashMap<Integer, MsgGroup>();
	public Version version;
	private int nextId;
	private final Random random = new Random();

	void load(JSONObject seed) throws JSONException {
		users.clear(); orgs.clear(); apps.clear(); applies.clear(); codes.clear(); installs.clear(); lastSeen.clear();
		invites.clear();
		approvals.clear(); treats.clear();
		msgGroups.clear();
		busCards.clear();
		tasks.clear(); conferences.clear();
		feeds.clear(); feedbacks.clear(); pictures.clear();
		loadInfo(seed);
		JSONArray fs = seed.optJSONArray("feeds");
		for (int i = 0; fs != null && i < fs.length(); i++) {
			JSONObject o = fs.getJSONObject(i);
			Feed f = new Feed();
			f.id = o.getInt("id");
			f.orgid = o.getInt("orgid");
			f.userid = o.getInt("userid");
			f.content = o.getString("content");
			f.createtime = o.getString("createtime");
			JSONArray b = o.optJSONArray("at");
			for (int j = 0; b != null && j < b.length(); j++) f.at.add(b.getInt(j));
			b = o.optJSONArray("praises");
			for (int j = 0; b != null && j < b.length(); j++) {
				Praise pr = new Praise();
				pr.userid = b.getInt(j);
				pr.createtime = f.createtime;
				f.praises.add(pr);
			}
			feeds.add(f);
		}
		JSONArray cs = seed.optJSONArray("conferences");
		for (int i = 0; cs != null && i < cs.length(); i++) {
			JSONObject o = cs.getJSONObject(i);
			Conference c = new Conference();
			c.id = o.getInt("id");
			c.orgid = o.getInt("orgid");
			c.theme = o.getString("theme");
			c.startdate = o.getString("startdate");
			c.enddate = o.getString("enddate");
			c.boardroom = o.optString("boardroom");
			c.type = o.optInt("type");
			c.remark = o.optString("remark");
			c.summary = o.has("summary") ? o.getString("summary") : null;
			c.recorder = o.optInt("recorder");
			JSONArray m = o.getJSONArray("members");
			for (int j = 0; j < m.length(); j++) c.members.put(m.getInt(j), j == 0 ? 1 : 0);
			conferences.add(c);
		}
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

	/** 通知（可带 Base64 的图片）、文档；签到与发到邮箱的记录清空 */
	private void loadInfo(JSONObject seed) throws JSONException {
		notices.clear(); docs.clear(); signs.clear(); docMails.clear();
		JSONArray a = seed.optJSONArray("notices");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Notice n = new Notice();
			n.orgid = o.getInt("orgid");
			n.title = o.getString("title");
			n.content = o.getString("content");
			n.headimage = o.optString("headimage");
			n.createtime = o.getString("createtime");
			if (o.has("picture")) pictures.put(n.headimage, java.util.Base64.getDecoder().decode(o.getString("picture")));
			notices.add(n);
		}
		a = seed.optJSONArray("docs");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Doc d = new Doc();
			d.id = o.getInt("id");
			d.orgid = o.getInt("orgid");
			d.deptid = o.optInt("deptid");
			d.filetitle = o.getString("filetitle");
			d.content = o.optString("content");
			d.filepath = o.getString("filepath");
			d.filetype = o.getString("filetype");
			d.createtime = o.getString("createtime");
			docs.add(d);
		}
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

	public Task task(int id) {
		for (Task t : tasks) if (t.id == id) return t;
		return null;
	}

	public Conference conference(int id) {
		for (Conference c : conferences) if (c.id == id) return c;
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

	public Feed feed(int id) {
		for (Feed f : feeds) if (f.id == id) return f;
		return null;
	}

	/** 存下 Base64 的 JPEG，返回它在图片服务器上的路径；不是 Base64 时为 null */
	public String savePicture(String dir, String base64) {
		try {
			byte[] b = java.util.Base64.getDecoder().decode(base64);
			if (b.length == 0) return null;
			String path = "/" + dir + "/" + nextId() + ".jpg";
			pictures.put(path, b);
			return path;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** 图片服务器上的图片，路径后的 "@..." 缩放参数不计 */
	public byte[] picture(String path) {
		int i = path.indexOf('@');
		return pictures.get(i < 0 ? path : path.substring(0, i));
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
