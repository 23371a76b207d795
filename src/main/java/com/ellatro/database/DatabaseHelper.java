/*
 * Opens the app's local SQLite database for contacts, chat lists, private, group and public
 * message history, business cards and XMPP login through SQLiteOpenHelper. The helper itself only
 * holds DDL strings and runs them in the two framework callbacks. The framework calls onCreate
 * once on a fresh file and onUpgrade when the stored version is below the version passed to the
 * constructor. A fresh install gets seven tables. An upgrade runs only the three statements
 * written with IF NOT EXISTS.
 */
package com.ellatro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private final static String dbName = "ehui_chat.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases with the
	 * stored number as oldVersion. onUpgrade ignores both version arguments, so it runs the same
	 * statements from any older version.
	 */
	private static final int version = 4;

	public DatabaseHelper(Context context) {
		super(context, dbName, null, version);
	}

	String msgsession = "CREATE TABLE my_chat(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "userid,headimage,create_userid,group_id,member_id,chat_name,chat_type,last_chatcontent,lastupdate_time);";
	String msg = "CREATE TABLE msg(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "headimage,send_userid,receive_id,content,chat_type,send_time);";

	// 好友表
	String friend = "CREATE TABLE friend"
			+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " + "login_userid ,"
			+ "user_id ," + "user_name ," + "head_image ," + "meet_count ,"
			+ "sextype INTEGER," + " corporation CHAR," + "position CHAR,"
			+ "depart CHAR,usertocontact INTEGER);";

	// 用于讯息列表数据，所有类型聊天消息会话都存在此table中
	String chatList = "CREATE TABLE chatlist(_id integer primary key autoincrement,"
			+ "msgid,"
			+ "senduid,"
			+ "receiveuid,"
			+ "chatid,"
			+ "userid,"
			+ "headimage,"
			+ "headimages,"
			+ "name,"
			+ "content,"
			+ "contenttype,"
			+ "messagetype,"
			+ "lasttime,"
			+ "showtime," + "noscancount);";

	// 单聊消息本地持久化table
	String privateList = "CREATE TABLE privatelist(_id integer primary key autoincrement,"
			+ "msgid,"
			+ "senduid,"
			+ "receiveuid,"
			+ "chatid,"
			+ "userid,"
			+ "headimage,"
			+ "name,"
			+ "content,"
			+ "contenttype,"
			+ "messagetype," + "sendtime," + "isread);";

	// 群聊消息本地持久化table
	String groupList = "CREATE TABLE grouplist(_id integer primary key autoincrement,"
			+ "msgid,"
			+ "senduid,"
			+ "groupid,"
			+ "chatid,"
			+ "userid,"
			+ "headimage,"
			+ "headimages,"
			+ "name,"
			+ "username,"
			+ "content,"
			+ "contenttype,"
			+ "messagetype," + "sendtime," + "isread);";

	// 公众号消息本地持久化table
	String pubList = "CREATE TABLE IF NOT EXISTS publist(_id integer primary key autoincrement,"
			+ "msgid,"
			+ "senduid,"
			+ "userid,"
			+ "headimage,"
			+ "meetinfo,"
			+ "name,"
			+ "content,"
			+ "contenttype,"
			+ "messagetype," + "sendtime," + "isread);";

	/**
	 * Holds an XMPP username and password. Like most chat columns here, they are declared without
	 * a type, so SQLite stores each value with the storage class it was inserted with.
	 */
	String xmppUser = "CREATE TABLE IF NOT EXISTS xmppuser(_id integer primary key autoincrement,username,password);";
	/**
	 * Column names must match the B_ keys in BusinessDBFinal. The nvarchar lengths are only type
	 * hints, since SQLite does not enforce declared lengths.
	 */
	String businessCard = "create table if not exists BusinessTable(_bid integer  primary key autoincrement,"
			+ "realname nvarchar(10),"
			+ "gender nvarchar(10),"
			+ "position nvarchar(20),"
			+ "company nvarchar(50),"
			+ "department nvarchar(10),"
			+ "trade nvarchar(20),"
			+ "industries nvarchar(20),"
			+ "email nvarchar(20),"
			+ "fax nvarchar(20),"
			+ "phone nvarchar(20),"
			+ "tel nvarchar(20),"
			+ "area nvarchar(50),"
			+ "country nvarchar(20),"
			+ "address nvarchar(50),"
			+ "zipcode nvarchar(10),"
			+ "website nvarchar(100),"
			+ "qq nvarchar(20),"
			+ "facebook nvarchar(50),"
			+ "linkdin nvarchar(100),"
			+ "image nvarchar(50),"
			+ "other1 nvarchar(20),"
			+ "other2 nvarchar(20)," + "other3 nvarchar(20),"
			+ "other4 nvarchar(20))";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
		// throws, none of the tables are kept.
		db.execSQL(friend);
		db.execSQL(chatList);
		db.execSQL(privateList);
		db.execSQL(groupList);
		db.execSQL(pubList);
		db.execSQL(businessCard);
		db.execSQL(xmppUser);
	}

	/**
	 * Runs for any older version, and publist, BusinessTable and xmppuser are created here. The
	 * statements use IF NOT EXISTS, so a table that already exists is left as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(pubList);
		db.execSQL(businessCard);
		db.execSQL(xmppUser);
	}
}
