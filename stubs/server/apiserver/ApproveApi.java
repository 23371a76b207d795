// Approval endpoints of the replacement for the app's API server (see ApiServer): sending an
// application with its approvers in order, my applications, waiting for me / processed by me, the
// to-do list (approvals and tasks), the detail, agreeing or refusing, revoking an agreed one.
package apiserver;

import static apiserver.ApiServer.joinedOrg;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.num;
import static apiserver.ApiServer.page;
import static apiserver.ApiServer.result;
import static apiserver.ApiServer.str;
import static apiserver.Store.byId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ApproveApi {

	/** 当前要审批的步骤（第一个未同意的），都已同意时为 null */
	private static Store.ApprovalStep current(Store.Approval a) {
		for (Store.ApprovalStep s : a.steps) if (s.status != 1) return s;
		return null;
	}

	private static Store.ApprovalStep step(Store.Approval a, int userid) {
		for (Store.ApprovalStep s : a.steps) if (s.userid == userid) return s;
		return null;
	}

	private static JSONObject stepJson(Store st, Store.Approval a, Store.ApprovalStep s) throws Exception {
		Store.User u = st.user(s.userid);
		return new JSONObject().put("userid", String.valueOf(u.id)).put("username", u.name)
				.put("headimage", u.headimage).put("priority", String.valueOf(a.steps.indexOf(s) + 1))
				.put("status", String.valueOf(s.status)).put("createTime", s.time == null ? JSONObject.NULL : s.time);
	}

	/** 申请的字段（列表、详情、待办读取） */
	private static JSONObject apply(Store st, Store.Approval a) throws Exception {
		Store.User u = st.user(a.userid);
		JSONArray pics = new JSONArray(), users = new JSONArray();
		for (String pic : a.pics) pics.put(new JSONObject().put("picurl", pic));
		for (Store.ApprovalStep s : a.steps) users.put(stepJson(st, a, s));
		return new JSONObject().put("id", String.valueOf(a.id)).put("type", String.valueOf(a.type))
				.put("leavetype", a.leavetype).put("userid", String.valueOf(u.id)).put("username", u.name)
				.put("headimage", u.headimage).put("applyTime", a.applyTime).put("startDate", a.startDate)
				.put("endDate", a.endDate).put("leaveTime", a.leaveTime).put("place", a.place).put("amount", a.amount)
				.put("reason", a.reason).put("status", String.valueOf(a.status)).put("piclist", pics)
				.put("approveUsers", users);
	}

	/** 组织里的申请，新的在前 */
	private static List<Store.Approval> inOrg(Store st, Map<String, String> p) {
		List<Store.Approval> list = new ArrayList<Store.Approval>();
		for (int i = st.approvals.size() - 1; i >= 0; i--)
			if (st.approvals.get(i).orgid == num(p, "organizeid")) list.add(st.approvals.get(i));
		return list;
	}

	private static JSONArray applyList(Store st, List<Store.Approval> list, Map<String, String> p) throws Exception {
		JSONArray out = new JSONArray();
		for (Store.Approval a : page(list, p)) out.put(apply(st, a));
		return new JSONArray().put(result(1).put("applyList", out));
	}

	private static void treat(Store st, Store.Approval a, int uid, int userid, int stepUser) {
		Store.Treat t = new Store.Treat();
		t.approvalid = a.id;
		t.uid = uid;
		t.userid = userid;
		t.stepUser = stepUser;
		t.createTime = now();
		st.treats.add(t);
	}

	/** 当前步骤的审批人同意（1）或拒绝（2）；同意后轮到下一个审批人，都同意时申请通过。申请人收到一条待办 */
	private static Object audit(Store st, Map<String, String> p) throws Exception {
		Store.Approval a = byId(st.approvals, num(p, "applyid"));
		int uid = num(p, "userid"), status = num(p, "status");
		Store.ApprovalStep s = a == null ? null : current(a);
		if (s == null || a.status != 0 || s.userid != uid || s.status != 0 || (status != 1 && status != 2))
			return result(0);
		s.status = status;
		s.time = now();
		treat(st, a, a.userid, uid, uid);
		Store.ApprovalStep next = current(a);
		if (status == 2) {
			a.status = 2;
		} else if (next == null) {
			a.status = 1;
		} else {
			treat(st, a, next.userid, a.userid, next.userid);
		}
		return result(1);
	}

	static void register(Map<String, ApiServer.Endpoint> r, final Store st) {
		// 发起申请：applyUsers 为按审批顺序、逗号分隔的审批人（申请人自己不计），pictures 为 Base64 的图片
		r.put("apply/launchApply", p -> {
			Store.User u = st.user(num(p, "userid"));
			Store.Org g = joinedOrg(st, p);
			int type = num(p, "type");
			if (g == null || type < 1 || type > 6) return result(0);
			Store.Approval a = new Store.Approval();
			for (Store.User m : st.users(str(p, "applyUsers"))) {
				if (m.id == u.id) continue;
				Store.ApprovalStep s = new Store.ApprovalStep();
				s.userid = m.id;
				a.steps.add(s);
			}
			if (a.steps.isEmpty()) return result(0);
			a.id = st.nextId();
			a.orgid = g.id;
			a.userid = u.id;
			a.type = type;
			a.leavetype = str(p, "leavetype");
			a.place = str(p, "place");
			a.amount = str(p, "amount");
			a.startDate = str(p, "startDate");
			a.endDate = str(p, "endDate");
			a.leaveTime = str(p, "leaveTime");
			a.reason = str(p, "reason");
			a.applyTime = now();
			String pic = str(p, "pictures").isEmpty() ? null : st.savePicture("apply", str(p, "pictures"));
			if (pic != null) a.pics.add(pic);
			st.approvals.add(a);
			treat(st, a, a.steps.get(0).userid, u.id, a.steps.get(0).userid);
			return result(1);
		});

		// 我发起的
		r.put("apply/treatList", p -> {
			List<Store.Approval> list = new ArrayList<Store.Approval>();
			for (Store.Approval a : inOrg(st, p)) if (a.userid == num(p, "userid")) list.add(a);
			return applyList(st, list, p);
		});

		// 待我审批：轮到我的、审批中的申请
		r.put("apply/pendingApproval", p -> {
			List<Store.Approval> list = new ArrayList<Store.Approval>();
			for (Store.Approval a : inOrg(st, p)) {
				Store.ApprovalStep s = current(a);
				if (a.status == 0 && s != null && s.userid == num(p, "userid")) list.add(a);
			}
			return applyList(st, list, p);
		});

		// 经我审批：我已同意或拒绝的
		r.put("apply/processedList", p -> {
			List<Store.Approval> list = new ArrayList<Store.Approval>();
			for (Store.Approval a : inOrg(st, p)) {
				Store.ApprovalStep s = step(a, num(p, "userid"));
				if (s != null && s.status != 0) list.add(a);
			}
			return applyList(st, list, p);
		});

		// 待我处理：给我的审批待办（Identification 2，只带所指的那一步）和我接收的任务（Identification 1），新的在前
		r.put("apply/myTreatList", p -> {
			int uid = num(p, "userid");
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (Store.Treat t : st.treats) {
				Store.Approval a = byId(st.approvals, t.approvalid);
				if (t.uid != uid || a.orgid != num(p, "organizeid")) continue;
				JSONObject o = apply(st, a).put("Identification", "2")
						.put("approveUsers", new JSONArray().put(stepJson(st, a, step(a, t.stepUser))));
				all.add(o.put("treat", new JSONObject().put("createTime", t.createTime)
						.put("userid", String.valueOf(t.userid)).put("uid", String.valueOf(uid))));
			}
			for (Store.Task t : st.tasks) {
				if (!t.members.containsKey(uid) || t.orgid != num(p, "organizeid")) continue;
				JSONArray members = new JSONArray();
				for (Map.Entry<Integer, Integer> e : t.members.entrySet())
					members.put(new JSONObject().put("userid", String.valueOf(e.getKey()))
							.put("username", st.user(e.getKey()).name).put("status", String.valueOf(e.getValue())));
				all.add(new JSONObject().put("id", String.valueOf(t.id)).put("Identification", "1")
						.put("userid", String.valueOf(t.creator)).put("username", st.user(t.creator).name)
						.put("createtime", t.createtime).put("member", members)
						.put("treat", new JSONObject().put("createTime", t.createtime)
								.put("userid", String.valueOf(t.creator)).put("uid", String.valueOf(uid))));
			}
			all.sort((x, y) -> y.optJSONObject("treat").optString("createTime")
					.compareTo(x.optJSONObject("treat").optString("createTime")));
			JSONArray out = new JSONArray();
			for (JSONObject o : page(all, p)) out.put(o);
			return result(1).put("treatList", out);
		});

		// 申请详情：申请人和审批人可看
		r.put("apply/approveDetails", p -> {
			Store.Approval a = byId(st.approvals, num(p, "applyid"));
			int uid = num(p, "userid");
			if (a == null || (a.userid != uid && step(a, uid) == null)) return result(0);
			return apply(st, a).put("result", 1);
		});

		// 审批（从待我审批进入）与处理待办（从待我处理进入）
		r.put("apply/auditProcess", p -> audit(st, p));
		r.put("apply/reAuditProcess", p -> audit(st, p));

		// 申请人撤销已通过的申请
		r.put("apply/deleteApply", p -> {
			Store.Approval a = byId(st.approvals, num(p, "applyid"));
			if (a == null || a.userid != num(p, "userid") || a.status != 1) return result(0);
			a.status = 3;
			return result(1);
		});
	}
}
