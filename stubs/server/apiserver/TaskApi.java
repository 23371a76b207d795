// Task endpoints of the replacement for the app's API server (see ApiServer): the task lists by type,
// creating a task, its detail, a receiver ignoring / finishing it, comments.
package apiserver;

import static apiserver.ApiServer.now;
import static apiserver.ApiServer.num;
import static apiserver.ApiServer.result;
import static apiserver.ApiServer.str;
import static apiserver.Store.byId;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class TaskApi {

	/** 任务的字段（WelvitraTaskActivity 与 WelvitraTaskDetails 读取）；status 2 表示全部接收人已完成 */
	private static JSONObject task(Store st, Store.Task t) throws Exception {
		Store.User c = st.user(t.creator);
		boolean done = !t.members.isEmpty() && !t.members.containsValue(0) && !t.members.containsValue(1);
		JSONArray comments = new JSONArray(), members = new JSONArray();
		for (Store.TaskComment m : t.comments) {
			Store.User u = st.user(m.userid);
			comments.put(new JSONObject().put("sendUser", u.name).put("sendImage", u.headimage)
					.put("content", m.content).put("createtime", m.createtime));
		}
		for (Map.Entry<Integer, Integer> e : t.members.entrySet()) {
			Store.User u = st.user(e.getKey());
			members.put(new JSONObject().put("userid", String.valueOf(u.id)).put("username", u.name)
					.put("headimage", u.headimage).put("status", e.getValue()));
		}
		return new JSONObject().put("id", t.id).put("title", t.title).put("content", t.content)
				.put("endDate", t.endDate).put("createtime", t.createtime).put("username", c.name)
				.put("headimage", c.headimage).put("status", done ? 2 : 0)
				.put("listComment", comments).put("member", members);
	}

	static void register(Map<String, ApiServer.Endpoint> r, final Store st) {
		// 任务列表：type 1 全部，0 我创建的，2 待处理，3 已完成，4 已忽略；nstatus 为本人的处理状态。没有任务时 result 0
		r.put("ucenter/pendingProject", p -> {
			int uid = num(p, "userid"), org = num(p, "organizeid"), type = num(p, "type");
			JSONArray list = new JSONArray();
			for (int i = st.tasks.size() - 1; i >= 0; i--) {
				Store.Task t = st.tasks.get(i);
				Integer mine = t.members.get(uid);
				boolean in = type == 0 ? t.creator == uid
						: type == 1 ? t.creator == uid || mine != null
						: type == 2 ? mine != null && mine == 0
						: type == 3 ? mine != null && mine == 2
						: type == 4 && mine != null && mine == 1;
				if (in && t.orgid == org) list.put(task(st, t).put("nstatus", mine == null ? 0 : mine));
			}
			return new JSONArray().put(result(list.length() > 0 ? 1 : 0).put("projectList", list));
		});

		// 发布任务：receivedids 为逗号分隔的接收人
		r.put("ucenter/issueatask", p -> {
			Store.User u = st.user(num(p, "userid"));
			Store.Org g = st.org(num(p, "organizeid"));
			String title = str(p, "title");
			if (u == null || g == null || title.isEmpty()) return result(0);
			Store.Task t = new Store.Task();
			for (Store.User m : st.users(str(p, "receivedids"))) t.members.put(m.id, 0);
			if (t.members.isEmpty()) return result(0);
			t.id = st.nextId();
			t.orgid = g.id;
			t.creator = u.id;
			t.title = title;
			t.content = str(p, "content");
			t.endDate = str(p, "endDate");
			t.createtime = str(p, "createtime");
			st.tasks.add(t);
			return result(1).put("projectid", t.id);
		});

		// 任务详情
		r.put("ucenter/projectDetails", p -> {
			Store.Task t = byId(st.tasks, num(p, "projectid"));
			if (t == null || t.orgid != num(p, "organizeid")) return result(0);
			return result(1).put("project", task(st, t));
		});

		// 接收人处理任务：type 0 恢复，1 忽略，2 完成；不是接收人时 result 0
		r.put("ucenter/handlingtasks", p -> {
			Store.Task t = byId(st.tasks, num(p, "projectid"));
			int uid = num(p, "userid"), type = num(p, "type");
			if (t == null || !t.members.containsKey(uid) || type < 0 || type > 2) return result(0);
			t.members.put(uid, type);
			return result(1);
		});

		// 评论任务：内容为空时 result 0
		r.put("ucenter/projectComment", p -> {
			Store.Task t = byId(st.tasks, num(p, "projectid"));
			Store.User u = st.user(num(p, "userid"));
			String content = str(p, "content");
			if (t == null || u == null || content.isEmpty()) return result(0);
			Store.TaskComment c = new Store.TaskComment();
			c.userid = u.id;
			c.content = content;
			c.createtime = now();
			t.comments.add(c);
			return result(1);
		});
	}
}
