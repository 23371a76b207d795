// State of the replacement for the app's API server (see ApiServer): kept in memory, seeded from seed.json.
package apiserver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	/** 按 id 查找的记录（byId） */
	public static class Item {
		public int id;
	}

	public static class User {
		public int id, gender;
		public String mobile, name, md5pwd, headimage, feedimage;
		public String autograph = "";	// 个性签名（MeApi）
	}

	public static class Dept extends Item {
		public String deptname;
	}

	/** 用户与组织的关系：type 0 创建者 1 受邀 2 申请者 3 无关系；applttype 1 已加入 2 被拒绝 3 申请中 5 可申请 6 受邀待同意 */
	public static class Member {
		public int userid, type, applttype, deptid; // deptid 0：未分部门

		/** 已加入组织：创建者或 applttype 1 */
		public boolean joined() {
			return type == 0 || applttype == 1;
		}
	}

	/** 加入组织的申请：state 1 待处理 2 同意 3 拒绝 */
	public static class Apply extends Item {
		public int userid, orgid, state = 1;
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

		public boolean joined(int userid) {
			Member m = member(userid);
			return m != null && m.joined();
		}

		public Dept dept(int id) {
			return byId(depts, id);
		}
	}

	/** 同步到服务器的名片（ucenter/addBusCardList），属于上传的用户与组织 */
	public static class BusCard {
		public int userid, orgid;
		public String image, realname, position, company, department, email, fax, phone, tel, address, website;
	}

	/** 任务：接收人 userid -> 处理状态（0 未处理 1 忽略 2 已完成） */
	public static class Task extends Item {
		public int orgid, creator;
		public String title, content, endDate, createtime;
		public final Map<Integer, Integer> members = new LinkedHashMap<Integer, Integer>();
		public final List<TaskComment> comments = new ArrayList<TaskComment>();
	}

	public static class TaskComment {
		public int userid;
		public String content, createtime;
	}

	/** 会议：成员 userid -> conferenceRole（1 发起人 0 参会人）；summary 为纪要，recorder 为记录人 */
	public static class Conference extends Item {
		public int orgid, type, remind, isrelay, recorder;
		public String theme, startdate, enddate, boardroom, remark, summary;
		public final Map<Integer, Integer> members = new LinkedHashMap<Integer, Integer>();
	}

	/** 工作圈动态（WorkApi）：feedinfoid/parentid 不为 0 时是转发，指向原动态及其作者；pic 为图片路径 */
	public static class Feed extends Item {
		public int orgid, userid, feedinfoid, parentid;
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
		public String content;
	}

	/** 组织的通知（管理后台发布） */
	public static class Notice {
		public int orgid;
		public String title, content, headimage, createtime;
	}

	/** 组织的文档：deptid 0 为公司文档，否则为该部门的文档 */
	public static class Doc extends Item {
		public int orgid, deptid;
		public String filetitle, content, filepath, filetype, createtime;
	}

	/** 一次签到 */
	public static class Sign {
		public int id, userid, orgid;
		public double lat, lon;
		public String address, signDate;
	}

	/** 审批申请（ApproveApi）：type 1 请假 2 外出 3 出差 4 延期 5 报销 6 通用；status 0 审批中 1 同意 2 拒绝 3 撤销 */
	public static class Approval extends Item {
		public int orgid, userid, type, status;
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

	/** 清空全部状态，再按 seed.json 建立 */
	void load(JSONObject seed) throws JSONException {
		for (Map<?, ?> m : new Map<?, ?>[] { users, orgs, apps, codes, invites, pictures, msgGroups }) m.clear();
		for (List<?> l : new List<?>[] { applies, installs, busCards, tasks, conferences, feeds, feedbacks, notices,
				docs, signs, docMails, approvals, treats }) l.clear();
		nextId = 1000;
		JSONArray a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			User u = fill(new User(), a.getJSONObject(i));
			users.put(u.id, u);
		}
		a = seed.getJSONArray("apps");
		for (int i = 0; i < a.length(); i++) {
			App p = fill(new App(), a.getJSONObject(i));
			apps.put(p.id, p);
		}
		a = seed.getJSONArray("orgs");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Org g = fill(new Org(), o);
			orgs.put(g.id, g);
			JSONArray b = o.getJSONArray("depts");
			for (int j = 0; j < b.length(); j++) g.depts.add(fill(new Dept(), b.getJSONObject(j)));
			b = o.getJSONArray("members");
			for (int j = 0; j < b.length(); j++) g.members.add(fill(new Member(), b.getJSONObject(j)));
			b = o.getJSONArray("applies");
			for (int j = 0; j < b.length(); j++)
				apply(g, b.getJSONObject(j).getInt("userid"), b.getJSONObject(j).getString("createtime"));
			b = o.getJSONArray("apps");
			for (int j = 0; j < b.length(); j++) g.apps.add(b.getInt(j));
			b = o.getJSONArray("rooms");
			for (int j = 0; j < b.length(); j++) g.rooms.add(fill(new Room(), b.getJSONObject(j)));
		}
		a = seed.getJSONArray("conferences");	// members 的第一个是发起人
		for (int i = 0; i < a.length(); i++) {
			Conference c = fill(new Conference(), a.getJSONObject(i));
			JSONArray m = a.getJSONObject(i).getJSONArray("members");
			for (int j = 0; j < m.length(); j++) c.members.put(m.getInt(j), j == 0 ? 1 : 0);
			conferences.add(c);
		}
		a = seed.getJSONArray("feeds");	// at：@到的用户，praises：点赞的用户
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Feed f = fill(new Feed(), o);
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
		a = seed.getJSONArray("notices");	// picture：headimage 所指图片的 Base64
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Notice n = fill(new Notice(), o);
			if (o.has("picture")) pictures.put(n.headimage, Base64.getDecoder().decode(o.getString("picture")));
			notices.add(n);
		}
		a = seed.getJSONArray("docs");
		for (int i = 0; i < a.length(); i++) docs.add(fill(new Doc(), a.getJSONObject(i)));
		version = fill(new Version(), seed.getJSONObject("version"));
	}

	/** 把 JSON 里与 o 的公有 int、double、String 字段同名的值填进 o */
	static <T> T fill(T o, JSONObject j) throws JSONException {
		try {
			for (Field f : o.getClass().getFields()) {
				String k = f.getName();
				if (!j.has(k)) continue;
				if (f.getType() == int.class) f.setInt(o, j.getInt(k));
				else if (f.getType() == double.class) f.setDouble(o, j.getDouble(k));
				else if (f.getType() == String.class) f.set(o, j.optString(k));
			}
			return o;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 列表里 id 为 id 的记录，没有时为 null */
	public static <T extends Item> T byId(List<T> list, int id) {
		for (T t : list) if (t.id == id) return t;
		return null;
	}

	public int nextId() {
		return nextId++;
	}

	/** 新用户的 id：与种子用户一样是三位数（审批单按三位 id 去掉申请人） */
	public int nextUserId() {
		int id = 100;
		while (users.containsKey(id)) id++;
		return id;
	}

	public User user(int id) {
		return users.get(id);
	}

	/** 逗号分隔的 id 中存在的用户，按原顺序，不重复 */
	public List<User> users(String ids) {
		List<User> list = new ArrayList<User>();
		for (String s : ids.split(",")) {
			User u = s.trim().matches("\\d{1,9}") ? users.get(Integer.parseInt(s.trim())) : null;
			if (u != null && !list.contains(u)) list.add(u);
		}
		return list;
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

	/** 存下 Base64 的 JPEG，返回它在图片服务器上的路径；不是 Base64 时为 null */
	public String savePicture(String dir, String base64) {
		try {
			byte[] b = Base64.getDecoder().decode(base64);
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
		p.createtime = createtime != null ? createtime : ApiServer.now();
		applies.add(p);
		addMember(g, userid, 2, 3, 0);
		return p;
	}
}
