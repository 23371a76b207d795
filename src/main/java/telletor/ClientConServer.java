/*
 * Keeps one XMPP connection (Smack) to the chat server and uses it to log in, register accounts
 * and receive chat messages. conServer must run first because it sets the shared static
 * connection; regist and login both read it, and login attaches the listeners that receive
 * messages. Each incoming message body is parsed as JSON and routed on its "chattype" and
 * "messagetype" values: one-to-one and group messages become a Chat bean saved through MyChatDao,
 * and two other chattypes send local broadcasts. A status-bar notification is posted when the app
 * is not in the foreground and for every chattype "102" message.
 */
package telletor;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ellatro.activity.WelvitraDealActivity;
import com.ellatro.activity.MenuActivity;
import com.ellatro.database.dao.MyChatDao;
import com.ellatro.httputils.HttpConstant;
import com.welvitra.R;

import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Registration;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One static connection is shared by every instance, so a second instance that calls conServer
 * replaces the connection the first one uses.
 */
public class ClientConServer {// 客户端连服务器类

    /**
     * Preferences file the message listener opens on each message to read the logged-in user's
     * "userid".
     */
    public static final String PREFS_NAME = "MyUserInfo";
    /**
     * 5222 is the standard XMPP client port; it is used together with the host from
     * HttpConstant.OPENFIRE_URL.
     */
    private static int PORT = 5222;
    /**
     * Public and static, so other classes can reach it directly; it is reassigned on every
     * conServer call, including calls that fail.
     */
    public static XMPPConnection connection;
    private Context context;
    public static final String action = "notification.broadcast.action";
    //定义一个NotificationManager,用来管理通知
    private NotificationManager mNotificationManager;
    /**
     * Rebuilt on every notifiInfo call; the field keeps only the most recent notification.
     */
    private Notification notification;
    private int count;
    /**
     * Reassigned by the message listener on each incoming message before the "userid" lookup.
     */
    private SharedPreferences sp;


    /**
     * The context is kept for the whole object's life because preferences, the DAO, broadcasts and
     * notifications all need it; the notification manager is fetched once here.
     */
    public ClientConServer(Context context) {
        this.context = context;
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 创建一个连接
     */
    public boolean conServer() {
        // Returns true only when connect() finishes without throwing; any exception is printed and
        // false is returned.
        boolean a = false;
        // The server host comes from HttpConstant and the port from PORT.
        ConnectionConfiguration configuration = new ConnectionConfiguration(
                HttpConstant.OPENFIRE_URL, PORT);
        // With SecurityMode.required the connection insists on TLS, so a server that cannot
        // negotiate it makes the connection fail.
        configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        // Turning SASL off makes Smack's login fall back to its non-SASL authentication.
        configuration.setSASLAuthenticationEnabled(false);
        configuration.setCompressionEnabled(false);

        try {
            // The field is assigned before connect() runs, so it is non-null even after a failed
            // connect, and regist's null check does not detect that case.
            connection = new XMPPConnection(configuration);
            connection.connect();
            System.out.println("-------连接成功---"
                    + connection.getServiceName());
            a = true;
        } catch (Exception e) {
            e.printStackTrace();
            return a;
        }
        return a;
    }

    /**
     * 是否登录
     *
     * @param account
     * @param password
     */
    public boolean login(String account, String password) {
        // Returns true after a successful login and listener setup and false when an XMPPException
        // occurs; other runtime exceptions are not caught, so a null connection (conServer never
        // called) is thrown to the caller.
        boolean a = false;
        try {
            // The account gets the same fixed prefix that regist puts on the username, so an
            // account registered with "123" logs in as that prefix plus "123"; the third argument
            // is the XMPP resource.
            connection.login("welvitra" + account, password, "welvitra");

            // Walking the roster only prints group and member names; nothing from it is stored or
            // returned.
            Roster roster = connection.getRoster();

            Collection<RosterGroup> entriesGroup = roster.getGroups();

            for (RosterGroup group : entriesGroup) {
                Collection<RosterEntry> entries = group.getEntries();
                System.out.println("=========groupName===" + group.getName());
                for (RosterEntry entry : entries) {
                    System.out.println("组成员名字：" + entry.getName());
                }
            }

            // 设置消息监听

            ChatManager chatManager = connection.getChatManager();

            // A new listener is added on every successful login. Two logins on the same connection
            // would add two listeners, and each would attach its own message listener to every new
            // chat, so each message would be handled twice.
            MyChatManagerListener chatManagerListener = new MyChatManagerListener();

            chatManager.addChatListener(chatManagerListener);


            // The connection listener is attached only after authentication succeeds and receives
            // the same context.
            OfConnectionListenner connectionListener = new OfConnectionListenner(
                    context);
            connection.addConnectionListener(connectionListener);
            // The local flag is set but not read; the method returns true directly.
            a = true;
            return true;
        } catch (XMPPException e) {
            e.printStackTrace();
            return a;
        }
    }

    /**
     * Returns a code string: "0" when there is no connection or no reply before the timeout, "1"
     * when the server accepts the request, "2" for a conflict error and "3" for any other error.
     */
    @SuppressWarnings("deprecation")
    public String regist(String account, String password) {

        String flag = "0";
        if (connection == null) {
            return flag;
        }
        // Builds an in-band registration IQ of type SET addressed to the server's service domain
        // rather than to a full JID.
        Registration reg = new Registration();
        reg.setType(IQ.Type.SET);
        reg.setTo(connection.getServiceName());

        // The username is the local part only, with the same fixed prefix login adds.
        reg.setUsername("welvitra" + account); // 注意这里createAccount注册时，参数是username，不是jid，是“@”前面的部分。
        reg.setPassword(password);
        // An extra attribute is added to the registration request exactly as written.
        reg.addAttribute("android", "geolo_createUser_android");
        // The filter accepts only IQ packets carrying this request's packet ID, so the collector
        // sees only the reply to this registration.
        PacketFilter filter = new AndFilter(new PacketIDFilter(
                reg.getPacketID()), new PacketTypeFilter(IQ.class));
        // The collector is created before the packet is sent so a fast reply cannot arrive before
        // anything is listening for it.
        PacketCollector collector = connection.createPacketCollector(filter);
        connection.sendPacket(reg);
        // Blocks the calling thread for up to Smack's packet reply timeout; null means no matching
        // reply arrived in time.
        IQ result = (IQ) collector.nextResult(SmackConfiguration
                .getPacketReplyTimeout());
        // Cancelling stops the collector from queuing further packets that match the filter.
        collector.cancel();
        if (result == null) {
            Log.e("RegistActivity", "No response from server.");
            flag = "0";
        } else if (result.getType() == IQ.Type.RESULT) {
            flag = "1";
        } else {
            // In XMPP, a conflict (409) error on registration means the username already exists.
            // The check compares the text form of the error, so a reply whose error renders as
            // "conflict(409)" gives "2" and anything else gives "3".
            if (result.getError().toString().equalsIgnoreCase("conflict(409)")) {
                Log.e("RegistActivity",
                        "IQ.Type.ERROR: " + result.getError().toString());
                flag = "2";
            } else {
                Log.e("RegistActivity",
                        "IQ.Type.ERROR: " + result.getError().toString());
                flag = "3";
            }

        }
        return flag;
    }

    /**
     * 消息监听类
     */
    class MyChatManagerListener implements ChatManagerListener {

        @Override
        public void chatCreated(Chat chat, boolean able) {

            chat.addMessageListener(new MessageListener() {
                @Override
                public void processMessage(Chat chat, Message message) {
                    // msg[0] holds the sender address but only msg[1], the body, is used; a null
                    // body makes toString throw, and the outer catch drops that message.
                    String msg[] = new String[2];
                    msg[0] = message.getFrom();
                    msg[1] = message.getBody();
                    Log.d("ehui", String.valueOf(message.getBody()));
                    // The preferences are reopened on every message so the current "userid" is
                    // read each time rather than cached.
                    sp = context.getSharedPreferences(PREFS_NAME,
                            Context.MODE_PRIVATE);

                    // A new DAO and a new bean are created for each message, so nothing carries
                    // over between messages.
                    MyChatDao myChatDao = new MyChatDao(context);
                    com.ellatro.beans.Chat chatInfo = new com.ellatro.beans.Chat();
                    try {
                        // The body must be a JSON object with both "chattype" and "messagetype";
                        // getString turns numbers into strings, so 0 and "0" both match later. If
                        // either key is missing, a JSONException reaches the outer catch and
                        // nothing is stored, broadcast or notified, even for chattypes that do not
                        // use messagetype.
                        JSONObject json = new JSONObject(msg[1].toString());
                        String chattype = json.getString("chattype");// 聊天类型
                        String messagetype = json.getString("messagetype");// 消息类型
                        // The background notification is posted before routing, for every chattype
                        // including unknown ones. A "102" message in the background posts a second
                        // notification with the same id, which replaces this one.
                        if (!isAppOnForeground()) {
                            //APP运行在后台推送
                            notifiInfo(json, chattype, context.getString(R.string.notifition_tip1));
                        }
                        System.out.println("聊天chattype = " + chattype);
                        // Chattype "0" branch: the sender comes from the JSON "userid" key, the
                        // receiver from preferences, and the record is stored with
                        // insertSingleToPrivatelistAndChatlist. A messagetype other than 0 to 5
                        // matches no branch and is ignored.
                        if ("0".equals(chattype)) {
                            if ("0".equals(messagetype)) {
                                try {
                                    // getInt accepts a number or a numeric string, so a "msgid" of
                                    // "42" becomes 42, then the string "42" again, and parseInt
                                    // below turns it back into 42; a non-numeric value throws
                                    // JSONException, which is caught below.
                                    String msgid = json.getInt("msgid") + "";// 主键ID
                                    // An empty default appears when no user id is saved;
                                    // parseInt("") then throws NumberFormatException in the inner
                                    // try, so the message is not stored.
                                    String receiveuid = sp.getString("userid", "");// 接受者的Id
                                    String username = json.getString("username");// 用户昵称
                                    String headimage = json.getString("headimage");// 头像
                                    String senduid = json.getInt("userid") + "";// 发送者的ID
                                    String content = json.getString("message");// 消息内容
                                    String time = json.getString("createtime");// 消息时间
                                    // Any failure while filling or inserting the bean is caught
                                    // here and only printed; the message is not retried.
                                    try {

                                        int aa = Integer.parseInt(msgid);
                                        chatInfo.setMsgid(aa);
                                        chatInfo.setSenduid(Integer.parseInt(senduid));
                                        chatInfo.setReveiveuid(Integer.parseInt(receiveuid));
                                        // The conversation key is the sender's id, so all messages
                                        // from one sender go into one conversation; userid below
                                        // holds this device's own user id.
                                        chatInfo.setChatid(Integer.parseInt(senduid));
                                        chatInfo.setUserid(Integer.parseInt(receiveuid));
                                        chatInfo.setHeadimage(headimage);
                                        chatInfo.setName(username);
                                        chatInfo.setContent(content);
                                        // In this branch contenttype is always 0, while the group
                                        // branch stores the parsed chattype there.
                                        chatInfo.setContenttype(0);
                                        chatInfo.setMessagetype(0);
                                        chatInfo.setTime(time);
                                        myChatDao.insertSingleToPrivatelistAndChatlist(chatInfo);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if ("1".equals(messagetype)) {
                                // Messagetype "1" takes its content from "imgurl", not "message";
                                // otherwise the fields match type 0.
                                try {
                                    String msgid = json.getInt("msgid") + "";// 主键ID
                                    String receiveuid = sp.getString("userid", "");// 接受者的Id
                                    String username = json.getString("username");// 用户昵称
                                    String headimage = json.getString("headimage");// 头像
                                    String senduid = json.getInt("userid") + "";// 发送者的ID
                                    String content = json.getString("imgurl");// 消息内容
                                    String time = json.getString("createtime");// 消息时间
                                    try {
                                        int aa = Integer.parseInt(msgid);
                                        chatInfo.setMsgid(aa);
                                        chatInfo.setSenduid(Integer.parseInt(senduid));
                                        chatInfo.setReveiveuid(Integer.parseInt(receiveuid));
                                        chatInfo.setChatid(Integer.parseInt(senduid));
                                        chatInfo.setUserid(Integer.parseInt(receiveuid));
                                        chatInfo.setHeadimage(headimage);
                                        chatInfo.setName(username);
                                        chatInfo.setContent(content);
                                        chatInfo.setContenttype(0);
                                        chatInfo.setMessagetype(1);
                                        chatInfo.setTime(time);
                                        myChatDao.insertSingleToPrivatelistAndChatlist(chatInfo);

                                    } catch (Exception e) {
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if ("2".equals(messagetype)) {
                                try {
                                    String msgid = json.getInt("msgid") + "";// 主键ID
                                    String receiveuid = sp.getString("userid", "");// 接受者的Id
                                    String username = json.getString("username");// 用户昵称
                                    String headimage = json.getString("headimage");// 头像
                                    String senduid = json.getInt("userid") + "";// 发送者的ID
                                    String time = json.getString("createtime");// 消息时间
                                    // The "cardInfo" object is stored as its JSON text; a missing
                                    // object or a value that is not an object throws
                                    // JSONException.
                                    JSONObject content = json.getJSONObject("cardInfo");// 个人名片
                                    String contents = content.toString();

                                    try {
                                        int aa = Integer.parseInt(msgid);
                                        chatInfo.setMsgid(aa);
                                        chatInfo.setSenduid(Integer.parseInt(senduid));
                                        chatInfo.setReveiveuid(Integer.parseInt(receiveuid));
                                        chatInfo.setChatid(Integer.parseInt(senduid));
                                        chatInfo.setUserid(Integer.parseInt(receiveuid));
                                        chatInfo.setHeadimage(headimage);
                                        chatInfo.setName(username);
                                        chatInfo.setContent(contents);
                                        chatInfo.setContenttype(0);
                                        chatInfo.setMessagetype(2);
                                        chatInfo.setTime(time);
                                        myChatDao.insertSingleToPrivatelistAndChatlist(chatInfo);
                                    } catch (Exception e) {
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if ("3".equals(messagetype)) {
                                try {
                                    String msgid = json.getInt("msgid") + "";// 主键ID
                                    String receiveuid = sp.getString("userid", "");// 接受者的Id
                                    String username = json.getString("username");// 用户昵称
                                    String headimage = json.getString("headimage");// 头像

                                    String senduid = json.getInt("userid") + "";// 发送者的ID

                                    String time = json.getString("createtime");// 消息时间

                                    // Both coordinates are read as strings and joined with a
                                    // comma, for example lat "31.2" and lon "121.5" give the
                                    // content "31.2,121.5".
                                    JSONObject location = json.getJSONObject("locationinfo");// 地址信息
                                    String lat = location.getString("lat");
                                    String lon = location.getString("lon");
                                    String content = lat + "," + lon;
                                    try {
                                        int aa = Integer.parseInt(msgid);
                                        chatInfo.setMsgid(aa);
                                        chatInfo.setSenduid(Integer.parseInt(senduid));
                                        chatInfo.setReveiveuid(Integer.parseInt(receiveuid));
                                        chatInfo.setChatid(Integer.parseInt(senduid));
                                        chatInfo.setUserid(Integer.parseInt(receiveuid));
                                        chatInfo.setHeadimage(headimage);
                                        chatInfo.setName(username);
                                        chatInfo.setContent(content);
                                        chatInfo.setContenttype(0);
                                        chatInfo.setMessagetype(3);
                                        chatInfo.setTime(time);
                                        myChatDao.insertSingleToPrivatelistAndChatlist(chatInfo);
                                    } catch (Exception e) {
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if ("4".equals(messagetype)) {
                                try {
                                    String msgid = json.getInt("msgid") + "";// 主键ID
                                    String receiveuid = sp.getString("userid", "");// 接受者的Id
                                    String username = json.getString("username");// 用户昵称
                                    String headimage = json.getString("headimage");// 头像

                                    String senduid = json.getInt("userid") + "";// 发送者的ID

                                    String time = json.getString("createtime");// 消息时间


                                    // The meeting object is stored as its serialized JSON text, so
                                    // readers must parse the content again.
                                    JSONObject meetinfo = json.getJSONObject("meetinfo");// 会议信息
                                    String meet = meetinfo.toString();

                                    try {
                                        int aa = Integer.parseInt(msgid);
                                        chatInfo.setMsgid(aa);
                                        chatInfo.setSenduid(Integer.parseInt(senduid));
                                        chatInfo.setReveiveuid(Integer.parseInt(receiveuid));
                                        chatInfo.setChatid(Integer.parseInt(senduid));
                                        chatInfo.setUserid(Integer.parseInt(receiveuid));
                                        chatInfo.setHeadimage(headimage);
                                        chatInfo.setName(username);
                                        chatInfo.setContent(meet);
                                        chatInfo.setContenttype(0);
                                        chatInfo.setMessagetype(4);
                                        chatInfo.setTime(time);
                                        myChatDao.insertSingleToPrivatelistAndChatlist(chatInfo);
                                    } catch (Exception e) {
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if ("5".equals(messagetype)) {
                                // Messagetype "5" reads the same "imgurl" key as type 1; only the
                                // stored messagetype, 5, tells them apart.
                                try {
                                    String msgid = json.getInt("msgid") + "";// 主键ID
                                    String receiveuid = sp.getString("userid", "");// 接受者的Id
                                    String username = json.getString("username");// 用户昵称
                                    String headimage = json.getString("headimage");// 头像
                                    String senduid = json.getInt("userid") + "";// 发送者的ID
                                    String content = json.getString("imgurl");// 消息内容
                                    String time = json.getString("createtime");// 消息时间

                                    try {

                                        int aa = Integer.parseInt(msgid);
                                        chatInfo.setMsgid(aa);
                                        chatInfo.setSenduid(Integer.parseInt(senduid));
                                        chatInfo.setReveiveuid(Integer.parseInt(receiveuid));
                                        chatInfo.setChatid(Integer.parseInt(senduid));
                                        chatInfo.setUserid(Integer.parseInt(receiveuid));
                                        chatInfo.setHeadimage(headimage);
                                        chatInfo.setName(username);
                                        chatInfo.setContent(content);
                                        chatInfo.setContenttype(0);
                                        chatInfo.setMessagetype(5);
                                        chatInfo.setTime(time);
                                        myChatDao.insertSingleToPrivatelistAndChatlist(chatInfo);
                                    } catch (Exception e1) {
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if ("1".equals(chattype) || "2".equals(chattype)) {
                            // Messagetypes "0" and "11" share one path; the stored messagetype is
                            // parsed from the string, so an "11" message keeps 11 rather than
                            // becoming 0.
                            if ("0".equals(messagetype) || "11".equals(messagetype)) {
                                try {
                                    String msgid = json.getInt("msgid") + "";// 主键ID
                                    String username = json.getString("username");// 用户昵称
                                    String senduid = json.getInt("senduid") + "";// 发送者的ID
                                    String groupid = json.getInt("groupid") + "";// 群组的ID
                                    String headimage = json.getString("headimage");// 发言者头像
                                    // Two avatars are kept: "headimage" for the speaker and
                                    // "headimages" for the owner, as the inline comments label
                                    // them.
                                    String headimages = json.getString("headimages");// 拥有者头像
                                    String groupname = json.getString("groupname");// 群组名字
                                    String content = json.getString("message");// 消息内容
                                    String time = json.getString("createtime");// 消息时间
                                    // The local user id is read from preferences; if none is
                                    // saved, parseInt below fails and the message is not stored.
                                    String userid = sp.getString("userid", "");// 我的ID
                                    try {
                                        int aa = Integer.parseInt(msgid);
                                        chatInfo.setMsgid(aa);
                                        chatInfo.setSenduid(Integer.parseInt(senduid));
                                        chatInfo.setGroupid(Integer.parseInt(groupid));
                                        chatInfo.setChatid(Integer.parseInt(groupid));
                                        chatInfo.setUserid(Integer.parseInt(userid));
                                        chatInfo.setHeadimage(headimage);
                                        chatInfo.setHeadimages(headimages);
                                        chatInfo.setName(groupname);
                                        chatInfo.setGroupusername(username);
                                        // contenttype records which of the two group chattypes
                                        // arrived, 1 or 2.
                                        chatInfo.setContenttype(Integer.parseInt(chattype));
                                        chatInfo.setTime(time);
                                        chatInfo.setMessagetype(Integer.parseInt(messagetype));
                                        chatInfo.setContent(content);
                                        myChatDao.insertSingleToGrouplistAndChatlist(chatInfo);

                                    } catch (Exception e) {
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else if ("1".equals(messagetype)) {
                                try {
                                    String msgid = json.getInt("msgid") + "";// 主键ID
                                    String username = json.getString("username");// 用户昵称
                                    String senduid = json.getInt("senduid") + "";// 发送者的ID
                                    String groupid = json.getInt("groupid") + "";// 群组的ID
                                    String headimage = json.getString("headimage");// 发言者头像
                                    String headimages = json.getString("headimages");// 拥有者头像
                                    String groupname = json.getString("groupname");// 群组名字

                                    // Group image messages read "imageurl", while one-to-one image
                                    // messages read "imgurl"; a sender using the other key causes
                                    // a JSONException, and the message is dropped.
                                    String content = json.getString("imageurl");// 消息内容
                                    String time = json.getString("createtime");// 消息时间

                                    String userid = sp.getString("userid", "");// 我的ID

                                    try {
                                        int aa = Integer.parseInt(msgid);
                                        chatInfo.setMsgid(aa);
                                        chatInfo.setSenduid(Integer.parseInt(senduid));
                                        chatInfo.setGroupid(Integer.parseInt(groupid));
                                        chatInfo.setChatid(Integer.parseInt(groupid));
                                        chatInfo.setUserid(Integer.parseInt(userid));
                                        chatInfo.setHeadimage(headimage);
                                        chatInfo.setHeadimages(headimages);
                                        chatInfo.setName(groupname);
                                        chatInfo.setGroupusername(username);
                                        chatInfo.setContenttype(Integer.parseInt(chattype));
                                        chatInfo.setTime(time);
                                        chatInfo.setMessagetype(1);
                                        chatInfo.setContent(content);
                                        myChatDao.insertSingleToGrouplistAndChatlist(chatInfo);

                                    } catch (Exception e1) {
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if ("2".equals(messagetype)) {
                                try {
                                    String msgid = json.getInt("msgid") + "";// 主键ID
                                    String username = json.getString("username");// 用户昵称
                                    String senduid = json.getInt("senduid") + "";// 发送者的ID
                                    String groupid = json.getInt("groupid") + "";// 群组的ID
                                    String headimage = json.getString("headimage");// 发言者头像
                                    String headimages = json.getString("headimages");// 拥有者头像
                                    String groupname = json.getString("groupname");// 群组名字
                                    String time = json.getString("createtime");// 消息时间
                                    // As in the one-to-one card case, the card object is kept as
                                    // JSON text in the content field.
                                    JSONObject content = json.getJSONObject("cardInfo");// 个人名片
                                    String contents = content.toString();

                                    String userid = sp.getString("userid", "");// 我的ID
                                    try {
                                        int aa = Integer.parseInt(msgid);
                                        chatInfo.setMsgid(aa);
                                        chatInfo.setSenduid(Integer.parseInt(senduid));
                                        chatInfo.setGroupid(Integer.parseInt(groupid));
                                        chatInfo.setChatid(Integer.parseInt(groupid));
                                        chatInfo.setUserid(Integer.parseInt(userid));
                                        chatInfo.setHeadimage(headimage);
                                        chatInfo.setHeadimages(headimages);
                                        chatInfo.setName(groupname);
                                        chatInfo.setGroupusername(username);
                                        chatInfo.setContenttype(Integer.parseInt(chattype));
                                        chatInfo.setTime(time);
                                        chatInfo.setMessagetype(2);
                                        chatInfo.setContent(contents);
                                        myChatDao.insertSingleToGrouplistAndChatlist(chatInfo);
                                    } catch (Exception e1) {
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if ("3".equals(messagetype)) {
                                try {
                                    String msgid = json.getInt("msgid") + "";// 主键ID
                                    String username = json.getString("username");// 用户昵称
                                    String senduid = json.getInt("senduid") + "";// 发送者的ID
                                    String groupid = json.getInt("groupid") + "";// 群组的ID
                                    String headimage = json.getString("headimage");// 发言者头像
                                    String headimages = json.getString("headimages");// 拥有者头像
                                    String groupname = json.getString("groupname");// 群组名字
                                    String time = json.getString("createtime");// 消息时间
                                    // The location is flattened to "lat,lon" text, the same format
                                    // the one-to-one branch uses.
                                    JSONObject location = json.getJSONObject("locationinfo");// 地址信息
                                    String lat = location.getString("lat");
                                    String lon = location.getString("lon");
                                    String content = lat + "," + lon;
                                    String userid = sp.getString("userid", "");// 我的ID

                                    try {
                                        int aa = Integer.parseInt(msgid);
                                        chatInfo.setMsgid(aa);
                                        chatInfo.setSenduid(Integer.parseInt(senduid));
                                        chatInfo.setGroupid(Integer.parseInt(groupid));
                                        chatInfo.setChatid(Integer.parseInt(groupid));
                                        chatInfo.setUserid(Integer.parseInt(userid));
                                        chatInfo.setHeadimage(headimage);
                                        chatInfo.setHeadimages(headimages);
                                        chatInfo.setName(groupname);
                                        chatInfo.setGroupusername(username);
                                        chatInfo.setContenttype(Integer.parseInt(chattype));
                                        chatInfo.setTime(time);
                                        chatInfo.setMessagetype(3);
                                        chatInfo.setContent(content);
                                        myChatDao.insertSingleToGrouplistAndChatlist(chatInfo);
                                    } catch (Exception e1) {
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if ("4".equals(messagetype)) {
                                try {
                                    String msgid = json.getInt("msgid") + "";// 主键ID
                                    String username = json.getString("username") ;// 用户昵称
                                    String senduid = json.getInt("senduid") + "";// 发送者的ID
                                    String groupid = json.getInt("groupid") + "";// 群组的ID
                                    String headimage = json.getString("headimage");// 发言者头像
                                    String headimages = json.getString("headimages");// 拥有者头像
                                    String groupname = json.getString("groupname");// 群组名字
                                    String time = json.getString("createtime");// 消息时间
                                    // The meeting details are stored as JSON text, with the same
                                    // layout as the one-to-one meeting messages.
                                    JSONObject meetinfo = json.getJSONObject("meetinfo");// 会议信息
                                    String meet = meetinfo.toString();
                                    String userid = sp.getString("userid", "");// 我的ID

                                    try {
                                        int aa = Integer.parseInt(msgid);
                                        chatInfo.setMsgid(aa);
                                        chatInfo.setSenduid(Integer.parseInt(senduid));
                                        chatInfo.setGroupid(Integer.parseInt(groupid));
                                        chatInfo.setChatid(Integer.parseInt(groupid));
                                        chatInfo.setUserid(Integer.parseInt(userid));
                                        chatInfo.setHeadimage(headimage);
                                        chatInfo.setHeadimages(headimages);
                                        chatInfo.setName(groupname);
                                        chatInfo.setGroupusername(username);
                                        chatInfo.setContenttype(Integer.parseInt(chattype));
                                        chatInfo.setTime(time);
                                        chatInfo.setMessagetype(4);
                                        chatInfo.setContent(meet);
                                        myChatDao.insertSingleToGrouplistAndChatlist(chatInfo);
                                    } catch (Exception e1) {
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if ("5".equals(messagetype)) {
                                try {
                                    String msgid = json.getInt("msgid") + "";// 主键ID
                                    String username = json.getString("username");// 用户昵称
                                    String senduid = json.getInt("senduid") + "";// 发送者的ID
                                    String groupid = json.getInt("groupid") + "";// 群组的ID
                                    String headimage = json.getString("headimage");// 发言者头像
                                    String headimages = json.getString("headimages");// 拥有者头像
                                    String groupname = json.getString("groupname");// 群组名字
                                    // Group messagetype "5" reads the same "imageurl" key as group
                                    // type 1 and differs only in the stored messagetype.
                                    String content = json.getString("imageurl");// 消息内容
                                    String time = json.getString("createtime");// 消息时间
                                    String userid = sp.getString("userid", "");// 我的ID

                                    try {
                                        int aa = Integer.parseInt(msgid);
                                        chatInfo.setMsgid(aa);
                                        chatInfo.setSenduid(Integer.parseInt(senduid));
                                        chatInfo.setGroupid(Integer.parseInt(groupid));
                                        chatInfo.setChatid(Integer.parseInt(groupid));
                                        chatInfo.setUserid(Integer.parseInt(userid));
                                        chatInfo.setHeadimage(headimage);
                                        chatInfo.setHeadimages(headimages);
                                        chatInfo.setName(groupname);
                                        chatInfo.setGroupusername(username);
                                        chatInfo.setContenttype(Integer.parseInt(chattype));
                                        chatInfo.setTime(time);
                                        chatInfo.setMessagetype(5);
                                        chatInfo.setContent(content);
                                        myChatDao.insertSingleToGrouplistAndChatlist(chatInfo);
                                    } catch (Exception e1) {
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        } else if ("101".equals(chattype)) {

                            // Chattype "101" stores nothing; it only broadcasts an intent with its
                            // chattype as an extra. Any notification comes from the background
                            // check above.
                            Intent it = new Intent("com.welvitra.dynamic.remind");
                            it.putExtra("chattype", "101");
                            context.sendBroadcast(it);

                        } else if ("102".equals(chattype)) {

                            // Chattype "102" broadcasts and then always posts a notification, even
                            // when the app is in the foreground.
                            Intent it = new Intent("com.welvitra.wait.remind");
                            it.putExtra("chattype", "102");
                            context.sendBroadcast(it);
                            notifiInfo(json, chattype, context.getString(R.string.setting_tip1));

                        }
                    } catch (Exception e) {
                        // Any exception not handled further in, such as a null or non-JSON body,
                        // ends here and is only printed, so it never reaches Smack's message loop.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 带标题通知栏设置
     *
     * @param jsonObject
     * @param chattype   为「102」时点击打开EtalkDealActivity
     * @param str        通知内容
     */
    public void notifiInfo(JSONObject jsonObject, String chattype, String str) {
        // Any failure while building or posting the notification is caught and printed, so a
        // notification error never reaches the message listener.
        try {
            Long when = System.currentTimeMillis();
            // The icon is the app drawable and the ticker text is null; the time is the moment the
            // notification is built.
            notification = new Notification(R.drawable.welvitra, null, when);
            // FLAG_AUTO_CANCEL removes the notification from the status bar once the user taps it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            //创建一个通知
            // 点击通知触发的Activity,使用PendingIntent封装
            Intent intent = new Intent();
            // Chattype "102" opens a different activity than the rest; every other chattype,
            // including unknown ones, opens MenuActivity.
            if ("102".equals(chattype)) {
                intent.setClass(context, WelvitraDealActivity.class);
            } else {
                intent.setClass(context, MenuActivity.class);
            }

            // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous pending intent for the
            // same intent and makes a new one, so its target follows the latest notification.
            PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // 设置标题、内容和PendginIntent
            notification.setLatestEventInfo(context, context.getString(R.string.app_name), str, pendingintent);
            //设置notification的声音
            notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notice);
            //通过mNotificationManager对象，最终将通知显示出去
            mNotificationManager.notify(0, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 判断app是否处于前台
     */
    public boolean isAppOnForeground() {
        // Only the topmost running task is asked for; the app counts as in the foreground when the
        // package of that task's top activity equals this app's package.
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = mActivityManager.getRunningTasks(1);
        // An empty task list returns false, so the app is treated as being in the background and
        // the message listener posts a notification.
        if (taskInfos.size() > 0 && TextUtils.equals(context.getPackageName(), taskInfos.get(0).topActivity.getPackageName())) {
            return true;
        }
        return false;
    }
}
