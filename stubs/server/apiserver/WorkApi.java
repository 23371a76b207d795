// Work circle endpoints of the replacement for the app's API server (see ApiServer): feeds of an
// organisation, one's own and those that mention one; publishing, praise, comments, reposts, deleting.
package apiserver;

import static apiserver.ApiServer.joinedOrg;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.num;
import static apiserver.ApiServer.page;
import static apiserver.ApiServer.result;
import static apiserver.ApiServer.str;
import static apiserver.ApiServer.userJson;
import static apiserver.Store.byId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

class WorkApi {

	/** 与客户端 Utils.formatfriend 相同的 @名字 */
	private static final Pattern AT = Pattern.compile("@([^\\s@:：,，]+)");

	private static Object orNull(Object v) {
		return v == null || "".equals(v) || Integer.valueOf(0).equals(v) ? JSONObject.NULL : v;
	}

	/** 一条动态（WorkGroupActivity.requsetInfo 读取的字段），me 为当前用户 */
	private static JSONObject feedJson(Store st, Store.Feed f, int me) throws Exception {
		Store.User u = st.user(f.userid);
		JSONArray at = new JSONArray(), pics = new JSONArray(), praises = new JSONArray(), comments = new JSONArray(),
				relays = new JSONArray();
		for (int id : f.at) at.put(userJson(st.user(id)));
		if (f.pic != null) pics.put(new JSONObject().put("picurl", f.pic));
		boolean praised = false;
		for (Store.Praise p : f.praises) {
			Store.User pu = st.user(p.userid);
			praised |= p.userid == me;
			praises.put(new JSONObject().put("user_id", pu.id).put("username", pu.name).put("gender", pu.gender)
					.put("headimage", pu.headimage).put("createtime", p.createtime));
		}
		for (Store.Comment c : f.comments) {
			Store.User cu = st.user(c.userid), fu = st.user(c.followuserid);
			comments.put(new JSONObject().put("commentuserid", cu.id).put("commentname", cu.name)
					.put("commentimage", cu.headimage).put("userid", c.followuserid)
					.put("sendname", fu == null ? "" : fu.name).put("sendimage", fu == null ? "" : fu.headimage)
					.put("content", c.content).put("createtime", c.createtime).put("status", 1));
		}
		for (Store.Feed r : st.feeds)
			if (r.feedinfoid == f.id) relays.put(new JSONObject().put("username", st.user(r.userid).name));
		Store.User parent = f.parentid == 0 ? null : st.user(f.parentid);
		return new JSONObject().put("id", f.id).put("userid", u.id).put("username", u.name)
				.put("headimage", orNull(u.headimage)).put("content", f.content).put("createtime", f.createtime)
				.put("relaycontent", orNull(f.relaycontent)).put("feedinfoid", orNull(f.feedinfoid))
				.put("parentid", orNull(f.parentid)).put("parentname", parent == null ? JSONObject.NULL : parent.name)
				.put("feedUsersjson", at).put("praiseStatus", praised).put("piclist", pics).put("praiseList", praises)
				.put("comments", comments).put("relayusers", relays).put("commentcount", f.comments.size())
				.put("likecount", f.praises.size()).put("relaynum", relays.length());
	}

	/** 组织里满足条件（动态，当前用户）的动态，新的在前，取一页 */
	private static JSONArray feeds(Store st, Map<String, String> p, BiPredicate<Store.Feed, Integer> keep)
			throws Exception {
		int me = num(p, "userid"), org = num(p, "organizeid");
		List<Store.Feed> list = new ArrayList<Store.Feed>();
		for (Store.Feed f : st.feeds)
			if (f.orgid == org && keep.test(f, me)) list.add(0, f);
		JSONArray out = new JSONArray();
		for (Store.Feed f : page(list, p)) out.put(feedJson(st, f, me));
		return out;
	}

	/** 内容里 @到的组织成员 */
	private static void mentions(Store st, Store.Org g, String text, List<Integer> at) {
		Matcher m = AT.matcher(text);
		while (m.find())
			for (Store.Member mb : g.members) {
				Store.User u = st.user(mb.userid);
				if (mb.joined() && u.name.equals(m.group(1)) && !at.contains(u.id)) at.add(u.id);
			}
	}

	/** 组织成员 userid 在 organizeid 里发的新动态；不是成员时为 null */
	private static Store.Feed newFeed(Store st, Map<String, String> p) {
		Store.Org g = joinedOrg(st, p);
		if (g == null) return null;
		Store.Feed f = new Store.Feed();
		f.id = st.nextId();
		f.orgid = g.id;
		f.userid = num(p, "userid");
		f.createtime = now();
		return f;
	}

	static void register(Map<String, ApiServer.Endpoint> r, final Store st) {
		// 组织的全部动态：数组，第一项带 result 与 feedinfoList；没有更多时 result 为 0
		r.put("findFeedInfoList", p -> {
			JSONArray list = feeds(st, p, (f, me) -> true);
			return new JSONArray().put(list.length() == 0 ? result(0) : result(1).put("feedinfoList", list));
		});

		// 我发的动态
		r.put("ucenter/showMyFeedInfos", p -> {
			JSONArray list = feeds(st, p, (f, me) -> f.userid == me);
			return list.length() == 0 ? result(0) : result(1).put("MyFList", list);
		});

		// @我的动态
		r.put("ucenter/atMyFeedInfos", p -> {
			JSONArray list = feeds(st, p, (f, me) -> f.at.contains(me));
			return list.length() == 0 ? result(0) : result(1).put("MyFList", list);
		});

		// 发表动态（PublishThinkingActivity）：文字，可带一张 Base64 图片
		r.put("ucenter/feedPicInfo", p -> {
			Store.Feed f = newFeed(st, p);
			String content = str(p, "content");
			if (f == null || content.isEmpty()) return result(0);
			if (p.containsKey("pictures")) {
				f.pic = st.savePicture("feed/pic", str(p, "pictures"));
				if (f.pic == null) return result(0);
			}
			f.content = content;
			mentions(st, st.org(f.orgid), content, f.at);
			st.feeds.add(f);
			return result(1);
		});

		// 点赞 / 取消点赞
		r.put("praiseFeedInfoById", p -> {
			Store.Feed f = byId(st.feeds, num(p, "id"));
			int uid = num(p, "userid");
			if (f == null || st.user(uid) == null) return result(0);
			for (Store.Praise pr : f.praises) if (pr.userid == uid) return result(0);
			Store.Praise pr = new Store.Praise();
			pr.userid = uid;
			pr.createtime = now();
			f.praises.add(pr);
			return result(1);
		});
		r.put("cancelPraiseFeedInfoByid", p -> {
			Store.Feed f = byId(st.feeds, num(p, "id"));
			int uid = num(p, "userid");
			return result(f != null && f.praises.removeIf(pr -> pr.userid == uid) ? 1 : 0);
		});

		// 评论
		r.put("ucenter/feedinfoComment", p -> {
			Store.Feed f = byId(st.feeds, num(p, "feedid"));
			Store.User u = st.user(num(p, "userid"));
			String content = str(p, "content");
			if (f == null || u == null || content.isEmpty()) return result(0);
			Store.Comment c = new Store.Comment();
			c.userid = u.id;
			c.followuserid = num(p, "followuserid");
			c.content = content;
			c.createtime = now();
			f.comments.add(c);
			return result(1);
		});

		// 转发：新动态带原动态的内容和图片，relaycontent 为转发时写的话
		r.put("ucenter/repeatFeedInfo", p -> {
			Store.Feed f = newFeed(st, p), src = byId(st.feeds, num(p, "feedinfoid"));
			String content = str(p, "content");
			if (f == null || src == null || content.isEmpty()) return result(0);
			f.feedinfoid = src.id;
			f.parentid = src.userid;
			f.content = src.content;
			f.pic = src.pic;
			f.relaycontent = content;
			f.at.addAll(src.at);
			mentions(st, st.org(f.orgid), content, f.at);
			st.feeds.add(f);
			return result(1);
		});

		// 删除动态
		r.put("ucenter/deleteFeedinfo", p -> result(st.feeds.remove(byId(st.feeds, num(p, "id"))) ? 1 : 0));
	}
}
