// Business card endpoint of the replacement for the app's API server (see ApiServer): the card
// list synchronised from WelvitraBusCardActivity.
package apiserver;

import static apiserver.ApiServer.joinedOrg;
import static apiserver.ApiServer.num;
import static apiserver.ApiServer.result;
import static apiserver.ApiServer.str;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CardApi {

	static void register(Map<String, ApiServer.Endpoint> r, final Store st) {
		// 同步名片：jsondata 为 {"jsondata":[名片...]}，取代该用户在该组织已同步的名片；
		// 0 用户不是组织成员或数据无法解析，1 成功
		r.put("ucenter/addBusCardList", p -> {
			int userid = num(p, "userid");
			Store.Org org = joinedOrg(st, p);
			if (org == null) return result(0);
			JSONArray cards;
			try {
				cards = new JSONObject(str(p, "jsondata")).getJSONArray("jsondata");
			} catch (Exception e) {
				return result(0);
			}
			st.busCards.removeIf(c -> c.userid == userid && c.orgid == org.id);
			for (int i = 0; i < cards.length(); i++) {
				Store.BusCard c = Store.fill(new Store.BusCard(), cards.getJSONObject(i));
				c.userid = userid;
				c.orgid = org.id;
				st.busCards.add(c);
			}
			return result(1);
		});
	}
}
