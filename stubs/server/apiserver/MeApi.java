// Profile endpoints of the replacement for the app's API server (see ApiServer): a user's profile,
// editing it (name, gender, signature, head and work circle cover pictures as Base64), feedback.
package apiserver;

import static apiserver.ApiServer.num;
import static apiserver.ApiServer.result;
import static apiserver.ApiServer.str;

import java.util.Map;

import org.json.JSONObject;

class MeApi {

	static void register(Map<String, ApiServer.Endpoint> r, final Store st) {
		// 个人资料（SetAccountActivity）：没有地址资料，address 为空
		r.put("ucenter/userinfo2", p -> {
			Store.User u = st.user(num(p, "id"));
			if (u == null) return result(0);
			return result(1).put("user", new JSONObject().put("username", u.name).put("headimage", u.headimage)
					.put("autograph", u.autograph).put("address", "").put("gender", u.gender));
		});

		// 修改资料：只改带来的字段；图片为 Base64，存下后返回新路径
		r.put("ucenter/editUserInfo", p -> {
			Store.User u = st.user(num(p, "id"));
			if (u == null || (p.containsKey("username") && str(p, "username").isEmpty())) return result(0);
			String head = p.containsKey("headimage") ? st.savePicture("head", str(p, "headimage")) : u.headimage;
			String feed = p.containsKey("feedimage") ? st.savePicture("feed", str(p, "feedimage")) : u.feedimage;
			if (head == null || feed == null) return result(0);
			u.headimage = head;
			u.feedimage = feed;
			if (p.containsKey("username")) u.name = str(p, "username");
			if (p.containsKey("gender")) u.gender = num(p, "gender");
			if (p.containsKey("autograph")) u.autograph = str(p, "autograph");
			return result(1).put("userheadimage", u.headimage).put("userfeedimage", u.feedimage);
		});

		// 意见反馈（FeedbackActivity）
		r.put("feedback", p -> {
			Store.User u = st.user(num(p, "userid"));
			String content = str(p, "content");
			if (u == null || content.isEmpty()) return result(0);
			Store.Feedback f = new Store.Feedback();
			f.userid = u.id;
			f.content = content;
			st.feedbacks.add(f);
			return result(1);
		});
	}
}
