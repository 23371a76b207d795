/*
 * Tests one-to-one chat through the chat server from TestSupport.chatServer(), with Smack
 * connections standing in for other users' phones. appLogsIn starts MenuActivity and waits until
 * ClientConServer holds an authenticated connection with its OfConnectionListenner attached.
 * Messages travel as JSON bodies carrying chattype, messagetype, userid, username and message, and
 * arrivals are checked in the chat list, in MyChatDao and in notifications.
 * ClientConServer.connection is static, so closeChat runs both before and after each test, and
 * tearDown disconnects every peer so that no session carries into the next test.
 */
package com.ellatro.activity;

import static com.ellatro.TestSupport.text;
import static com.ellatro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.TestSupport;
import com.ellatro.beans.Chat;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.database.dao.MyChatDao;
import com.welvitra.R;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import telletor.ClientConServer;
import telletor.OfConnectionListenner;

/** One-to-one chat over the chat server (prosody); the peer is a second XMPP user in the test. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/** MenuActivity's chat password */
	static final String PW = "YOUR_CHAT_PASSWORD";
	/**
	 * Every connection opened by peer() is recorded here so tearDown can disconnect it and clear
	 * the list.
	 */
	static final List<XMPPConnection> peers = new ArrayList<XMPPConnection>();

	@Before
	public void setUp() {
		TestSupport.server();
		TestSupport.chatServer();
		// A connection left over from an earlier test is closed before signing in, so appLogsIn
		// waits for a new login.
		closeChat();
		// The user signs in as 13800000004; the assertions below expect userid 104 and the name
		// 刘洋.
		TestSupport.signIn("13800000004", 1);// 刘洋
	}

	@After
	public void tearDown() {
		for (XMPPConnection p : peers) {
			p.disconnect();
		}
		peers.clear();
		closeChat();
	}

	private static Collection<?> listeners(XMPPConnection c) {
		try {
			// Smack keeps its connection listeners in a private field, so it is read by
			// reflection; a reflection failure fails the test as an AssertionError.
			Field f = Connection.class.getDeclaredField("connectionListeners");
			f.setAccessible(true);
			return (Collection<?>) f.get(c);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Ends the app's chat connection of an earlier test without the reconnect its listeners would start. */
	static void closeChat() {
		XMPPConnection c = ClientConServer.connection;
		if (c != null) {
			// Listeners are cleared before disconnect so no listener reacts to it; the static
			// field is then nulled so online() reports false until a fresh login.
			listeners(c).clear();
			c.disconnect();
			ClientConServer.connection = null;
		}
	}

	/** The main screen after login: it connects, registers (or finds the account there) and logs in. */
	static MenuActivity appLogsIn() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		TestSupport.waitUntil(ChatTest::online);
		return menu;
	}

	/** ClientConServer.login has run to its end: logged in, the connection listener added. */
	static boolean online() {
		XMPPConnection c = ClientConServer.connection;
		// Being authenticated is not enough here: the listener is added at the end of login, so
		// its presence shows that login has finished.
		return c != null && c.isAuthenticated() && listeners(c).stream().anyMatch(l -> l instanceof OfConnectionListenner);
	}

	/** A user of the seed logged in to the chat server with Smack, as another phone would be. */
	static XMPPConnection peer(int userid, String resource) throws Exception {
		// Connects to localhost:5222 with TLS required and SASL off, so login uses non-SASL
		// authentication.
		ConnectionConfiguration cc = new ConnectionConfiguration("localhost", 5222);
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		cc.setSASLAuthenticationEnabled(false);
		XMPPConnection c = new XMPPConnection(cc);
		c.connect();
		try {
			// Accounts are named "welvitra" plus the user id, all with PW; the app's own account
			// for user 104 follows the same pattern, as the sender address checked below shows.
			c.getAccountManager().createAccount("welvitra" + userid, PW);
		} catch (XMPPException e) {
			// registered before
		}
		// The resource is chosen by the caller: "phone" for a separate device, or "welvitra" to
		// collide with the app's own session.
		c.login("welvitra" + userid, PW, resource);
		peers.add(c);
		return c;
	}

	/** 李娜's card, its chat button. */
	private static EhuiChatActivity openChatWithLiNa() {
		// Only the id and name are set, which is enough for the card's chat button to start the
		// chat screen with 李娜.
		EhuiUserBean li = new EhuiUserBean();
		li.setUserID("102");
		li.setUserName("李娜");
		Intent card = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class).putExtra("bean", li);
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, card).setup().get();
		info.findViewById(R.id.tv_initiate_chat).performClick();
		return TestSupport.start(TestSupport.nextStarted(info));
	}

	static void send(EhuiChatActivity chat, String text) {
		type(chat, R.id.ehui_chat_EditText, text);
		chat.findViewById(R.id.ehui_send_msg_ImageView).performClick();
	}

	static ListView messages(EhuiChatActivity chat) {
		return (ListView) chat.findViewById(R.id.ehui_chat_ListView);
	}

	@Test
	public void messageFromChatScreenReachesPeer() throws Exception {
		appLogsIn();
		// The collector is created before anything is sent, so the app's message cannot arrive
		// unseen.
		PacketCollector inbox = peer(102, "phone").createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		EhuiChatActivity chat = openChatWithLiNa();
		assertEquals("李娜", text(chat, R.id.title_tv));
		send(chat, "你好[微笑]");

		// Waits up to ten seconds; the sender address starts with the app user's JID, and a
		// resource may follow it.
		Message m = (Message) inbox.nextResult(10000);
		assertTrue(m.getFrom().startsWith("welvitra104@localhost"));
		JSONObject body = new JSONObject(m.getBody());
		assertEquals("0", body.getString("chattype"));
		assertEquals("0", body.getString("messagetype"));
		assertEquals(104, body.getInt("userid"));
		assertEquals("刘洋", body.getString("username"));
		assertEquals("你好[微笑]", body.getString("message"));
		// The sent message is shown once in the list and the input field is emptied.
		TestSupport.waitUntil(() -> messages(chat).getCount() == 1);
		assertEquals("", text(chat, R.id.ehui_chat_EditText));
		// the own bubble is not labelled with 李娜's name
		View own = messages(chat).getAdapter().getView(0, null, messages(chat));
		assertNotEquals(View.VISIBLE, own.findViewById(R.id.ehui_username_TextView).getVisibility());
		// Stored rows are queried by the own user id 104; the chatid recorded is the peer's id,
		// 102.
		Chat row = new MyChatDao(chat).queryChat("104").get(0);
		assertEquals(102, row.getChatid());
		assertEquals("你好[微笑]", row.getContent());
	}

	@Test
	public void messageFromPeerIsStoredAndShown() throws Exception {
		appLogsIn();
		EhuiChatActivity chat = openChatWithLiNa();
		// Addressed to the bare JID, without a resource, so it reaches whatever resource the app
		// is logged in with.
		Message m = new Message("welvitra104@localhost", Message.Type.chat);
		m.setBody(new JSONObject().put("chattype", "0").put("messagetype", "0").put("msgid", 501).put("userid", 102)
				.put("username", "李娜").put("headimage", "/head/102.jpg").put("message", "下午三点开会")
				.put("createtime", "2024-05-06 14:00:00").toString());
		peer(102, "phone").sendPacket(m);

		TestSupport.waitUntil(() -> messages(chat).getCount() == 1);
		// The incoming bubble shows the body's message text and, unlike an own bubble, the
		// sender's name.
		TextView content = (TextView) messages(chat).getChildAt(0).findViewById(R.id.ehui_msg_content_TextView);
		assertEquals("下午三点开会", content.getText().toString());
		assertEquals("李娜", text(messages(chat).getChildAt(0), R.id.ehui_username_TextView));
		Chat row = new MyChatDao(chat).queryChat("104").get(0);
		assertEquals("李娜", row.getName());
		assertEquals(102, row.getChatid());
		// The app is not the running task here, so the message also raises the notification with the raw "notice" sound.
		NotificationManager nm = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first posted notification's sound must be the app's raw "notice" resource URI.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("android.resource://com.welvitra/" + R.raw.notice, n.sound.toString());
	}

	@Test
	public void emptyMessageIsNotSent() throws Exception {
		appLogsIn();
		PacketCollector inbox = peer(102, "phone").createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		EhuiChatActivity chat = openChatWithLiNa();
		// Only spaces are typed, so the screen refuses to send: it toasts chat_tip1, the peer gets
		// nothing within 1.5 seconds, and nothing is stored.
		send(chat, "   ");
		assertEquals(chat.getString(R.string.chat_tip1), ShadowToast.getTextOfLatestToast());
		assertNull(inbox.nextResult(1500));
		assertTrue(new MyChatDao(chat).queryPrivateChat("102", 10).isEmpty());
	}

	@Test
	public void lostConnectionLogsInAgain() throws Exception {
		appLogsIn();
		XMPPConnection before = ClientConServer.connection;
		// The socket is private to XMPPConnection and is read by reflection.
		Field socket = XMPPConnection.class.getDeclaredField("socket");
		socket.setAccessible(true);
		((Socket) socket.get(before)).shutdownInput();// the network drops: the server's stream ends
		// Recovery means a different connection object, fully online with its listener, while the
		// old one reports disconnected.
		TestSupport.waitUntil(() -> ClientConServer.connection != before && online());
		assertFalse(before.isConnected());
	}

	@Test
	public void loginElsewhereAsksTheUser() throws Exception {
		MenuActivity menu = appLogsIn();
		// The peer logs in with the same account and the same resource as the app, and the app
		// then shows a dialog titled isonline.
		peer(104, "welvitra");// the same account logs in on another phone; the server ends this session
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& menu.getString(R.string.isonline).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
	}
}
