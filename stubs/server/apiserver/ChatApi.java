// Chat group endpoints of the replacement for the app's API server (see ApiServer): creating a
// message group with its members, listing, adding and removing members, renaming (msgcenter/*).
// The messages themselves go over XMPP (the chat server in stubs/prosody).
package apiserver;

import static apiserver.ApiServer.num;
import static apiserver.ApiServer.result;
import static apiserver.ApiServer.str;
import static apiserver.ApiServer.userJson;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ChatApi {

	static void register(Map<String, ApiServer.Endpoint> r, final Store st) {
		// 选几个联系人建群（ContactFragment、DepartPersonListActivity），建群的人是群主
		r.put("msgcenter/createMsgGroupAndAddUser", p -> {
			int uid = num(p, "userid");
			if (st.user(uid) == null || str(p, "groupName").isEmpty()) return result(0);
			Store.MsgGroup g = new Store.MsgGroup();
			g.id = st.nextId();
			g.creator = uid;
			g.groupName = str(p, "groupName");
			g.members.add(uid);
			for (Store.User u : st.users(str(p, "inviteUserids"))) if (u.id != uid) g.members.add(u.id);
			st.msgGroups.put(g.id, g);
			return result(1).put("userMesGroup", new JSONObject().put("id", g.id).put("groupName", g.groupName));
		});

		// 群成员（GroupChatSettingActivity、EhuiGroupChatActivity）：groupRole 1 为群主
		r.put("msgcenter/getUserByGroupId", p -> {
			Store.MsgGroup g = st.msgGroups.get(num(p, "groupid"));
			if (g == null) return result(0);
			JSONArray list = new JSONArray();
			for (int id : g.members) list.put(userJson(st.user(id)).put("groupRole", id == g.creator ? 1 : 0));
			return result(1).put("list", list);
		});

		// 加人(operationtype 0)、减人(1)：群成员可加人、自己退群，只有群主能移除别人
		r.put("msgcenter/messageGroupSet", p -> {
			Store.MsgGroup g = st.msgGroups.get(num(p, "groupid"));
			int uid = num(p, "userid");
			if (g == null || !g.members.contains(uid)) return result(0);
			List<Store.User> users = st.users(str(p, "userids"));
			if ("0".equals(str(p, "operationtype"))) {
				for (Store.User u : users) if (!g.members.contains(u.id)) g.members.add(u.id);
			} else if ("1".equals(str(p, "operationtype"))) {
				if (uid != g.creator && !(users.size() == 1 && users.get(0).id == uid)) return result(0);
				for (Store.User u : users) g.members.remove(Integer.valueOf(u.id));
				if (g.members.isEmpty()) st.msgGroups.remove(g.id);
			} else {
				return result(0);
			}
			return result(1);
		});

		// 改群名（GroupChatNameSettingActivity）
		r.put("msgcenter/updateMegGroupNameById", p -> {
			Store.MsgGroup g = st.msgGroups.get(num(p, "groupid"));
			if (g == null || str(p, "groupname").isEmpty()) return result(0);
			g.groupName = str(p, "groupname");
			return result(1);
		});
	}
}
