// Chat group endpoints of the replacement for the app's API server (see ApiServer): creating a
// message group with its members, listing, adding and removing members, renaming (msgcenter/*).
// The messages themselves go over XMPP (the chat server in stubs/prosody).
package apiserver;

import static apiserver.ApiServer.num;
import static apiserver.ApiServer.result;
import static apiserver.ApiServer.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ChatApi {

	/** 逗号分隔的用户 id 中存在的用户 */
	private static List<Integer> users(Store st, String ids) {
		List<Integer> list = new ArrayList<Integer>();
		for (String s : ids.split(",")) {
			try {
				int id = Integer.parseInt(s.trim());
				if (st.user(id) != null && !list.contains(id)) list.add(id);
			} catch (NumberFormatException e) {
			}
		}
		return list;
	}

	static void register(Map<String, ApiServer.Endpoint> r, final Store st) {
		// 选几个联系人建群（ContactFragment、DepartPersonListActivity），建群的人是群主
		r.put("msgcenter/createMsgGroupAndAddUser", p -> {
			int uid = num(p, "userid");
			List<Integer> members = users(st, str(p, "inviteUserids"));
			if (st.user(uid) == null || str(p, "groupName").isEmpty()) return result(0);
			Store.MsgGroup g = new Store.MsgGroup();
			g.id = st.nextId();
			g.creator = uid;
			g.groupName = str(p, "groupName");
			g.members.add(uid);
			for (Integer id : members) if (id != uid) g.members.add(id);
			st.msgGroups.put(g.id, g);
			return result(1).put("userMesGroup", new JSONObject().put("id", g.id).put("groupName", g.groupName));
		});

		// 群成员（GroupChatSettingActivity、EhuiGroupChatActivity）：groupRole 1 为群主
		r.put("msgcenter/getUserByGroupId", p -> {
			Store.MsgGroup g = st.msgGroups.get(num(p, "groupid"));
			if (g == null) return result(0);
			JSONArray list = new JSONArray();
			for (Integer id : g.members) {
				Store.User u = st.user(id);
				list.put(new JSONObject().put("id", u.id).put("username", u.name).put("headimage", u.headimage)
						.put("groupRole", id == g.creator ? 1 : 0));
			}
			return result(1).put("list", list);
		});

		// 加人(operationtype 0)、减人(1)：群成员可加人、自己退群，只有群主能移除别人
		r.put("msgcenter/messageGroupSet", p -> {
			Store.MsgGroup g = st.msgGroups.get(num(p, "groupid"));
			int uid = num(p, "userid");
			if (g == null || !g.members.contains(uid)) return result(0);
			List<Integer> ids = users(st, str(p, "userids"));
			if ("0".equals(str(p, "operationtype"))) {
				for (Integer id : ids) if (!g.members.contains(id)) g.members.add(id);
			} else if ("1".equals(str(p, "operationtype"))) {
				if (uid != g.creator && !(ids.size() == 1 && ids.get(0) == uid)) return result(0);
				g.members.removeAll(ids);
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
