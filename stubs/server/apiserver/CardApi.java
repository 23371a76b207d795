// Business card endpoint of the replacement for the app's API server (see ApiServer): the card
// list synchronised from WelvitraBusCardActivity.
package apiserver;

import static apiserver.ApiServer.num;
import static apiserver.ApiServer.result;
import static apiserver.ApiServer.str;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CardApi {

	static void register(Map<String, ApiServer.Endpoint> r, final Store st) {
		// 同步名片：jsondata 为 {"jsondata":[名片...]}，取代该用户在该组织已同步的名片；
		// 0 用户不是组织成员或数据无法解析，1 成功
		r.put("ucenter/addBusCardList", p -> {
			int userid = num(p, "userid");
			Store.Org org = st.org(num(p, "organizeid"));
			Store.Member m = org == null ? null : org.member(userid);
			if (st.user(userid) == null || m == null || m.applttype != 1) return result(0);
			JSONArray cards;
			try {
				cards = new JSONObject(str(p, "jsondata")).getJSONArray("jsondata");
			} catch (Exception e) {
				return result(0);
			}
			for (Iterator<Store.BusCard> it = st.busCards.iterator(); it.hasNext();) {
				Store.BusCard c = it.next();
				if (c.userid == userid && c.orgid == org.id) it.remove();
			}
			for (int i = 0; i < cards.length(); i++) {
				JSONObject o = cards.getJSONObject(i);
				Store.BusCard c = new Store.BusCard();
				c.userid = userid;
				c.orgid = org.id;
				c.image = o.optString("image");
				c.realname = o.optString("realname");
				c.position = o.optString("position");
				c.company = o.optString("company");
				c.department = o.optString("department");
				c.email = o.optString("email");
				c.fax = o.optString("fax");
				c.phone = o.optString("phone");
				c.tel = o.optString("tel");
				c.address = o.optString("address");
				c.website = o.optString("website");
				st.busCards.add(c);
			}
			return result(1);
		});
	}
}
