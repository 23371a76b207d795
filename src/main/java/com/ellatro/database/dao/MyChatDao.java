package com.ellatro.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ellatro.beans.Chat;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.beans.MyChat;
import com.ellatro.database.DatabaseHelper;
import com.ellatro.utils.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

public class MyChatDao {
    public static Uri myChatUri = Uri.parse("content://com.doit.ehui.database.dao.mychat/");
    public static Uri ChatShowUri = Uri.parse("content://com.doit.ehui.database.dao.chatshow/");

    private DatabaseHelper mHelper;
    private Context context;

    public MyChatDao(Context context) {
        this.context = context;
        mHelper = new DatabaseHelper(context);
    }

    // 插入一条聊天记录到my chat表，同时发送数据变更通知
    public void insert(MyChat myChat) {
        SQLiteDatabase mDb = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        setValues(values, myChat);
        mDb.insert("my_chat", null, values);
        context.getContentResolver().notifyChange(myChatUri, null);
        mDb.close();
    }

    // 删除一条聊天记录，同时发送数据变更通知
    public int delete(MyChat myChat) {
        SQLiteDatabase mDb = mHelper.getWritableDatabase();
        int count = mDb.delete("my_chat", " _id =? ",
                new String[] { "" + myChat.get_id() });
        context.getContentResolver().notifyChange(myChatUri, null);
        mDb.close();
        return count;
    }

    // 更新一条聊天记录，同时发送数据变更通知
    public int update(MyChat myChat) {
        SQLiteDatabase mDb = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        setValues(values, myChat);
        int count = mDb.update(
                "my_chat",
                values,
                " chat_name =? ",
                new String[] { new StringBuilder().append(
                        myChat.getChat_name()).toString() });
        context.getContentResolver().notifyChange(myChatUri, null);
        mDb.close();
        return count;
    }

    // 删除一条私聊消息，同时发送数据变更通知
    public int deleteMsg(int msgid) {
        SQLiteDatabase mDb = mHelper.getWritableDatabase();
        int count = mDb.delete(
                "privatelist",
                " msgid =? ",
                new String[] { new StringBuilder().append(msgid).toString() });
        context.getContentResolver().notifyChange(myChatUri, null);
        mDb.close();
        return count;
    }

    // 删除一条群聊消息，同时发送数据变更通知
    public int deleteMsgGroup(int msgid) {
        SQLiteDatabase mDb = mHelper.getWritableDatabase();
        int count = mDb.delete(
                "groupList",
                " msgid =? ",
                new String[] { new StringBuilder().append(msgid).toString() });
        context.getContentResolver().notifyChange(myChatUri, null);
        mDb.close();
        return count;
    }

    // 判断是否有这个私聊聊天室
    public boolean isPrivateChatExist(String member_id) {
        boolean result = true;
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        Cursor cursor = mDb.query(false, "my_chat", null,
                " member_id = ? and chat_type =0 ", new String[] { member_id },
                null, null, " lastupdate_time DESC", null);
        if (cursor == null || cursor.getCount() == 0) {
            result = false;
            cursor.close();
            mDb.close();
        } else {
            cursor.close();
            mDb.close();
        }
        return result;

    }

    // 判断是否有这个群聊聊天室
    public boolean isGroupChatExist(String group_id) {
        boolean result = true;
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        Cursor cursor = mDb.query(false, "my_chat", null,
                " group_id = ? and chat_type =1 ", new String[] { group_id },
                null, null, " lastupdate_time DESC", null);
        if (cursor == null || cursor.getCount() == 0) {
            result = false;
            cursor.close();
            mDb.close();
        } else {
            cursor.close();
            mDb.close();
        }
        return result;

    }

    // 查询特定用户对应的聊天室列表
    public List<MyChat> query(String userid) {
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        List<MyChat> myChatList = new ArrayList<MyChat>();
        Cursor cursor = mDb.query(false, "my_chat", null, " userid = ?",
                new String[]{userid}, null, null, " lastupdate_time DESC",
                null);
        while (cursor.moveToNext()) {
            MyChat myChat = new MyChat();
            myChat.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            myChat.setUserid(userid);
            myChat.setHeadimage(cursor.getString(cursor
                    .getColumnIndex("headimage")));
            myChat.setCreate_userid(cursor.getString(cursor
                    .getColumnIndex("create_userid")));
            myChat.setGroup_id(cursor.getString(cursor
                    .getColumnIndex("group_id")));
            myChat.setMember_id(cursor.getString(cursor
                    .getColumnIndex("member_id")));
            myChat.setChat_name(cursor.getString(cursor
                    .getColumnIndex("chat_name")));
            myChat.setChat_type(cursor.getInt(cursor
                    .getColumnIndex("chat_type")));
            myChat.setLast_chatcontent(cursor.getString(cursor
                    .getColumnIndex("last_chatcontent")));
            myChat.setLastupdate_time(cursor.getString(cursor
                    .getColumnIndex("lastupdate_time")));
            myChatList.add(myChat);
        }
        cursor.close();
        mDb.close();
        return myChatList;
    }

    private void setValues(ContentValues values, MyChat myChat) {
        values.put("userid", myChat.getUserid());
        values.put("headimage", myChat.getHeadimage());
        values.put("create_userid", myChat.getCreate_userid());
        values.put("group_id", myChat.getGroup_id());
        values.put("member_id", myChat.getMember_id());
        values.put("chat_name", myChat.getChat_name());
        values.put("chat_type", myChat.getChat_type());
        values.put("last_chatcontent", myChat.getLast_chatcontent());
        values.put("lastupdate_time", myChat.getLastupdate_time());

    }

    /**
     * 添加或者更新好友列表，私聊，群聊，动态，各列表均可为空
     */
    public void insertChat(List<Chat> list, List<Chat> privateList,
                           List<Chat> groupList, List<Chat> pubList) {
        int noscancount = 0;
        int isread;
        if ("".equals(GlobalVariable.updatetime)) {
            isread = 1;
        } else {
            isread = 0;
        }

        SQLiteDatabase db = mHelper.getWritableDatabase();
        try {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String sql = "select * from chatlist where chatid='"
                            + list.get(i).getChatid() + "' and contenttype='"
                            + list.get(i).getContenttype() + "' and userid='"
                            + list.get(i).getUserid() + "'";
                    Cursor cursor = db.rawQuery(sql, null);
                    if (!cursor.moveToFirst()) {
                        db.execSQL(
                                "insert into chatlist(msgid,senduid,receiveuid,chatid,userid,headimage,headimages,name,content,contenttype,messagetype,lasttime,showtime,noscancount) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new String[]{
                                        new StringBuilder().append(
                                                list.get(i).getMsgid())
                                                .toString(),
                                        new StringBuilder().append(
                                                list.get(i).getSenduid())
                                                .toString(),
                                        new StringBuilder().append(
                                                list.get(i).getReveiveuid())
                                                .toString(),
                                        new StringBuilder().append(
                                                list.get(i).getChatid())
                                                .toString(),
                                        new StringBuilder().append(
                                                list.get(i).getUserid())
                                                .toString(),
                                        list.get(i).getHeadimage(),
                                        list.get(i).getHeadimages(),
                                        list.get(i).getName(),
                                        list.get(i).getContent(),
                                        new StringBuilder().append(
                                                list.get(i).getContenttype())
                                                .toString(),
                                        new StringBuilder().append(
                                                list.get(i).getMessagetype())
                                                .toString(),
                                        list.get(i).getTime(),
                                        list.get(i).getTime(),
                                        new StringBuilder().append(noscancount)
                                                .toString()});
                    } else {
                        String time = list.get(i).getTime();
                        String lasttime = cursor.getString(cursor
                                .getColumnIndex("lasttime"));
                        if (time.compareTo(lasttime) > 0) {
                            String deletesql = "delete from chatlist where chatid='"
                                    + list.get(i).getChatid()
                                    + "' and contenttype='"
                                    + list.get(i).getContenttype()
                                    + "' and userid='" + list.get(i).getUserid()
                                    + "'";
                            db.execSQL(deletesql);
                            db.execSQL(
                                    "insert into chatlist(msgid,senduid,receiveuid,chatid,userid,headimage,headimages,name,content,contenttype,messagetype,lasttime,showtime,noscancount) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                    new String[]{
                                            new StringBuilder().append(
                                                    list.get(i).getMsgid())
                                                    .toString(),
                                            new StringBuilder().append(
                                                    list.get(i).getSenduid())
                                                    .toString(),
                                            new StringBuilder().append(
                                                    list.get(i).getReveiveuid())
                                                    .toString(),
                                            new StringBuilder().append(
                                                    list.get(i).getChatid())
                                                    .toString(),
                                            new StringBuilder().append(
                                                    list.get(i).getUserid())
                                                    .toString(),
                                            list.get(i).getHeadimage(),
                                            list.get(i).getHeadimages(),
                                            list.get(i).getName(),
                                            list.get(i).getContent(),
                                            new StringBuilder().append(
                                                    list.get(i).getContenttype())
                                                    .toString(),
                                            new StringBuilder().append(
                                                    list.get(i).getMessagetype())
                                                    .toString(),
                                            list.get(i).getTime(),
                                            list.get(i).getTime(),
                                            new StringBuilder()
                                                    .append(noscancount)
                                                    .toString()});
                        }
                    }
                    cursor.close();
                }
                context.getContentResolver().notifyChange(ChatShowUri, null);
            }
            if (groupList != null && groupList.size() > 0) {
                for (int i = 0; i < groupList.size(); i++) {
                    String sql = "select * from grouplist where msgid='"
                            + groupList.get(i).getMsgid() + "' and userid='"
                            + groupList.get(i).getUserid() + "'";
                    Cursor cursor = db.rawQuery(sql, null);
                    if (!cursor.moveToFirst()) {
                        db.execSQL(
                                "insert into grouplist(msgid,senduid,groupid,chatid,userid,headimage,headimages,name,username,content,contenttype,messagetype,sendtime,isread) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new String[]{
                                        new StringBuilder().append(
                                                groupList.get(i).getMsgid())
                                                .toString(),
                                        new StringBuilder().append(
                                                groupList.get(i).getSenduid())
                                                .toString(),
                                        new StringBuilder().append(
                                                groupList.get(i).getGroupid())
                                                .toString(),
                                        new StringBuilder().append(
                                                groupList.get(i).getChatid())
                                                .toString(),
                                        new StringBuilder().append(
                                                groupList.get(i).getUserid())
                                                .toString(),
                                        groupList.get(i).getHeadimage(),
                                        groupList.get(i).getHeadimages(),
                                        groupList.get(i).getName(),
                                        groupList.get(i).getGroupusername(),
                                        groupList.get(i).getContent(),
                                        new StringBuilder().append(
                                                groupList.get(i)
                                                        .getContenttype())
                                                .toString(),
                                        new StringBuilder().append(
                                                groupList.get(i)
                                                        .getMessagetype())
                                                .toString(),
                                        groupList.get(i).getTime(),
                                        new StringBuilder().append(isread)
                                                .toString()});
                    }
                    cursor.close();
                }
                context.getContentResolver().notifyChange(ChatShowUri, null);
            }
            if (privateList != null && privateList.size() > 0) {
                for (int i = 0; i < privateList.size(); i++) {
                    String sql = "select * from privatelist where msgid='"
                            + privateList.get(i).getMsgid() + "' and userid='"
                            + privateList.get(i).getUserid() + "'";
                    Cursor cursor = db.rawQuery(sql, null);
                    if (!cursor.moveToFirst()) {
                        db.execSQL(
                                "insert into privatelist(msgid,senduid,receiveuid,chatid,userid,headimage,name,content,contenttype,messagetype,sendtime,isread) values(?,?,?,?,?,?,?,?,?,?,?,?)",
                                new String[]{
                                        new StringBuilder().append(
                                                privateList.get(i).getMsgid())
                                                .toString(),
                                        new StringBuilder().append(
                                                privateList.get(i).getSenduid())
                                                .toString(),
                                        new StringBuilder().append(
                                                privateList.get(i)
                                                        .getReveiveuid())
                                                .toString(),
                                        new StringBuilder().append(
                                                privateList.get(i).getChatid())
                                                .toString(),
                                        new StringBuilder().append(
                                                privateList.get(i).getUserid())
                                                .toString(),
                                        privateList.get(i).getHeadimage(),
                                        privateList.get(i).getName(),
                                        privateList.get(i).getContent(),
                                        new StringBuilder().append(
                                                privateList.get(i)
                                                        .getContenttype())
                                                .toString(),
                                        new StringBuilder().append(
                                                privateList.get(i)
                                                        .getMessagetype())
                                                .toString(),
                                        privateList.get(i).getTime(),
                                        new StringBuilder().append(isread)
                                                .toString()});
                    }
                    cursor.close();
                }
                context.getContentResolver().notifyChange(ChatShowUri, null);
            }

            if (pubList != null && pubList.size() > 0) {
                for (int i = 0; i < pubList.size(); i++) {
                    String sql = "select * from privatelist where msgid='"
                            + pubList.get(i).getMsgid() + "'";
                    Cursor cursor = db.rawQuery(sql, null);
                    if (!cursor.moveToFirst()) {
                        db.execSQL(
                                "insert into publist(msgid,senduid,userid,headimage,meetinfo,name,content,contenttype,messagetype,sendtime,isread) values(?,?,?,?,?,?,?,?,?,?,?)",
                                new String[]{
                                        new StringBuilder().append(
                                                pubList.get(i).getMsgid())
                                                .toString(),
                                        new StringBuilder().append(
                                                pubList.get(i).getSenduid())
                                                .toString(),
                                        new StringBuilder().append(
                                                pubList.get(i).getUserid())
                                                .toString(),
                                        pubList.get(i).getHeadimage(),
                                        pubList.get(i).getMeetInfo(),
                                        pubList.get(i).getName(),
                                        pubList.get(i).getContent(),
                                        new StringBuilder().append(
                                                pubList.get(i).getContenttype())
                                                .toString(),
                                        new StringBuilder().append(
                                                pubList.get(i).getMessagetype())
                                                .toString(),
                                        pubList.get(i).getTime(),
                                        new StringBuilder().append(isread)
                                                .toString()});
                    }
                    cursor.close();
                }
                context.getContentResolver().notifyChange(ChatShowUri, null);
            }
            db.close();
        } catch (Exception e) {
            // 出错时忽略，数据库在finally中关闭
        } finally {
            db.close();
        }
    }

    /**
     * 添加或者更新好友列表，私聊，群聊，动态
     *
     * @param type 只有1,2,3,4有效
     */
    public void insertChat(Chat chat, int type) {
        if (chat != null) {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            int noscancount = 0;
            if (1 == type) {
                String sql = "select * from chatlist where chatid='"
                        + chat.getChatid() + "' and contenttype='"
                        + chat.getContenttype() + "' and userid='"
                        + chat.getUserid() + "'";
                Cursor cursor = db.rawQuery(sql, null);
                if (!cursor.moveToFirst()) {
                    db.execSQL(
                            "insert into chatlist(msgid,senduid,receiveuid,chatid,userid,headimage,headimages,name,content,contenttype,messagetype,lasttime,showtime,noscancount) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new String[]{
                                    new StringBuilder().append(
                                            chat.getMsgid()).toString(),
                                    new StringBuilder().append(
                                            chat.getSenduid()).toString(),
                                    new StringBuilder().append(
                                            chat.getReveiveuid()).toString(),
                                    new StringBuilder().append(
                                            chat.getChatid()).toString(),
                                    new StringBuilder().append(
                                            chat.getUserid()).toString(),
                                    chat.getHeadimage(),
                                    chat.getHeadimages(),
                                    chat.getName(),
                                    chat.getContent(),
                                    new StringBuilder().append(
                                            chat.getContenttype()).toString(),
                                    new StringBuilder().append(
                                            chat.getMessagetype()).toString(),
                                    chat.getTime(), chat.getTime(),
                                    new StringBuilder().append(noscancount)
                                            .toString()});
                } else {
                    String time = chat.getTime();
                    String lasttime = cursor.getString(cursor
                            .getColumnIndex("lasttime"));
                    if (time.compareTo(lasttime) > 0) {
                        String deletesql = "delete from chatlist where chatid='"
                                + chat.getChatid() + "' and contenttype='"
                                + chat.getContenttype() + "' and userid='"
                                + chat.getUserid() + "'";
                        db.execSQL(deletesql);
                        db.execSQL(
                                "insert into chatlist(msgid,senduid,receiveuid,chatid,userid,headimage,headimages,name,content,contenttype,messagetype,lasttime,showtime,noscancount) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new String[]{
                                        new StringBuilder().append(
                                                chat.getMsgid()).toString(),
                                        new StringBuilder().append(
                                                chat.getSenduid()).toString(),
                                        new StringBuilder().append(
                                                chat.getReveiveuid())
                                                .toString(),
                                        new StringBuilder().append(
                                                chat.getChatid()).toString(),
                                        new StringBuilder().append(
                                                chat.getUserid()).toString(),
                                        chat.getHeadimage(),
                                        chat.getHeadimages(),
                                        chat.getName(),
                                        chat.getContent(),
                                        new StringBuilder().append(
                                                chat.getContenttype())
                                                .toString(),
                                        new StringBuilder().append(
                                                chat.getMessagetype())
                                                .toString(),
                                        chat.getTime(), chat.getTime(),
                                        new StringBuilder().append(noscancount)
                                                .toString()});
                    }

                }
                cursor.close();
            } else if (2 == type) {
                int isread;
                if ("".equals(GlobalVariable.updatetime)) {
                    isread = 1;
                } else {
                    isread = 0;
                }
                String sql = "select * from privatelist where msgid='"
                        + chat.getMsgid() + "'";
                Cursor cursor = db.rawQuery(sql, null);
                if (!cursor.moveToFirst()) {
                    db.execSQL(
                            "insert into privatelist(msgid,senduid,receiveuid,chatid,userid,headimage,name,content,contenttype,messagetype,sendtime,isread) values(?,?,?,?,?,?,?,?,?,?,?,?)",
                            new String[]{
                                    new StringBuilder().append(
                                            chat.getMsgid()).toString(),
                                    new StringBuilder().append(
                                            chat.getSenduid()).toString(),
                                    new StringBuilder().append(
                                            chat.getReveiveuid()).toString(),
                                    new StringBuilder().append(
                                            chat.getChatid()).toString(),
                                    new StringBuilder().append(
                                            chat.getUserid()).toString(),
                                    chat.getHeadimage(),
                                    chat.getName(),
                                    chat.getContent(),
                                    new StringBuilder().append(
                                            chat.getContenttype()).toString(),
                                    new StringBuilder().append(
                                            chat.getMessagetype()).toString(),
                                    chat.getTime(),
                                    new StringBuilder().append(isread)
                                            .toString()});
                }
                cursor.close();
            } else if (3 == type) {
                int isread;
                if ("".equals(GlobalVariable.updatetime)) {
                    isread = 1;
                } else {
                    isread = 0;
                }
                String sql = "select * from privatelist where msgid='"
                        + chat.getMsgid() + "'";
                Cursor cursor = db.rawQuery(sql, null);
                if (!cursor.moveToFirst()) {
                    db.execSQL(
                            "insert into publist(msgid,senduid,userid,headimage,meetinfo,name,content,contenttype,messagetype,sendtime,isread) values(?,?,?,?,?,?,?,?,?,?,?)",
                            new String[]{
                                    new StringBuilder().append(
                                            chat.getMsgid()).toString(),
                                    new StringBuilder().append(
                                            chat.getSenduid()).toString(),
                                    new StringBuilder().append(
                                            chat.getUserid()).toString(),
                                    chat.getHeadimage(),
                                    chat.getMeetInfo(),
                                    chat.getName(),
                                    chat.getContent(),
                                    new StringBuilder().append(
                                            chat.getContenttype()).toString(),
                                    new StringBuilder().append(
                                            chat.getMessagetype()).toString(),
                                    chat.getTime(),
                                    new StringBuilder().append(isread)
                                            .toString()});
                }
                cursor.close();
            } else if (4 == type) {
                int isread;
                if ("".equals(GlobalVariable.updatetime)) {
                    isread = 1;
                } else {
                    isread = 0;
                }
                String sql = "select * from grouplist where msgid='"
                        + chat.getMsgid() + "'";
                Cursor cursor = db.rawQuery(sql, null);
                if (!cursor.moveToFirst()) {
                    db.execSQL(
                            "insert into grouplist(msgid,senduid,groupid,chatid,userid,headimage,headimages,name,username,content,contenttype,messagetype,sendtime,isread) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new String[]{
                                    new StringBuilder().append(
                                            chat.getMsgid()).toString(),
                                    new StringBuilder().append(
                                            chat.getSenduid()).toString(),
                                    new StringBuilder().append(
                                            chat.getGroupid()).toString(),
                                    new StringBuilder().append(
                                            chat.getChatid()).toString(),
                                    new StringBuilder().append(
                                            chat.getUserid()).toString(),
                                    chat.getHeadimage(),
                                    chat.getHeadimages(),
                                    chat.getName(),
                                    chat.getGroupusername(),
                                    chat.getContent(),
                                    new StringBuilder().append(
                                            chat.getContenttype()).toString(),
                                    new StringBuilder().append(
                                            chat.getMessagetype()).toString(),
                                    chat.getTime(),
                                    new StringBuilder().append(isread)
                                            .toString()});
                }
                cursor.close();
            }
            db.close();
            context.getContentResolver().notifyChange(ChatShowUri, null);
        }
    }

    // 查询特定用户好友列表的聊天
    public List<Chat> queryChat(String userid) {
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        List<Chat> chatList = new ArrayList<Chat>();

        String sql = "select * from chatlist where userid=? order by showtime desc";
        Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(userid)});

        while (cursor.moveToNext()) {
            Chat chat = new Chat();
            chat.setMsgid(cursor.getInt(cursor.getColumnIndex("msgid")));
            chat.setChatid(cursor.getInt(cursor.getColumnIndex("chatid")));
            chat.setHeadimage(cursor.getString(cursor
                    .getColumnIndex("headimage")));
            chat.setHeadimages(cursor.getString(cursor
                    .getColumnIndex("headimages")));
            chat.setName(cursor.getString(cursor.getColumnIndex("name")));
            chat.setContent(cursor.getString(cursor.getColumnIndex("content")));
            chat.setContenttype(cursor.getInt(cursor
                    .getColumnIndex("contenttype")));
            chat.setTime(cursor.getString(cursor.getColumnIndex("lasttime")));
            chat.setShowtime(cursor.getString(cursor.getColumnIndex("showtime")));
            chat.setNoscancount(cursor.getInt(cursor
                    .getColumnIndex("noscancount")));
            chat.setMessagetype(cursor.getInt(cursor
                    .getColumnIndex("messagetype")));

            chatList.add(chat);
        }
        cursor.close();
        mDb.close();
        return chatList;
    }

    // 查询特定用户和contenttype的聊天
    public List<Chat> queryChat(String userid, int type) {
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        List<Chat> chatList = new ArrayList<Chat>();

        String sql = "select * from chatlist where userid=? and contenttype= '"
                + type + "' order by showtime desc";
        Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(userid)});

        while (cursor.moveToNext()) {
            Chat chat = new Chat();
            chat.setMsgid(cursor.getInt(cursor.getColumnIndex("msgid")));
            chat.setChatid(cursor.getInt(cursor.getColumnIndex("chatid")));
            chat.setHeadimage(cursor.getString(cursor
                    .getColumnIndex("headimage")));
            chat.setHeadimages(cursor.getString(cursor
                    .getColumnIndex("headimages")));
            chat.setName(cursor.getString(cursor.getColumnIndex("name")));
            chat.setContent(cursor.getString(cursor.getColumnIndex("content")));
            chat.setContenttype(cursor.getInt(cursor
                    .getColumnIndex("contenttype")));
            chat.setTime(cursor.getString(cursor.getColumnIndex("lasttime")));
            chat.setShowtime(cursor.getString(cursor.getColumnIndex("showtime")));
            chat.setNoscancount(cursor.getInt(cursor
                    .getColumnIndex("noscancount")));
            chat.setMessagetype(cursor.getInt(cursor
                    .getColumnIndex("messagetype")));

            chatList.add(chat);
        }
        cursor.close();
        mDb.close();
        return chatList;
    }

    // 查询特定私聊私聊历史聊天
    public List<Chat> queryPrivateChat(String chatid, int count) {
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        List<Chat> chatList = new ArrayList<Chat>();

        String sql = "select * from (select * from privatelist where chatid=? and userid=? order by sendtime desc limit " + count + ") order by sendtime";
        Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(chatid),
                String.valueOf(CurrentUserBean.getInstance().userID)});

        while (cursor.moveToNext()) {
            Chat chatBean = new Chat();
            chatBean.setMsgid(cursor.getInt(cursor.getColumnIndex("msgid")));
            chatBean.setSenduid(cursor.getInt(cursor.getColumnIndex("senduid")));
            chatBean.setReveiveuid(cursor.getInt(cursor
                    .getColumnIndex("receiveuid")));
            chatBean.setChatid(cursor.getInt(cursor.getColumnIndex("chatid")));
            chatBean.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
            chatBean.setHeadimage(cursor.getString(cursor
                    .getColumnIndex("headimage")));
            chatBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            chatBean.setContent(cursor.getString(cursor
                    .getColumnIndex("content")));
            chatBean.setContenttype(cursor.getInt(cursor
                    .getColumnIndex("contenttype")));
            chatBean.setTime(cursor.getString(cursor.getColumnIndex("sendtime")));
            chatBean.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));
            chatBean.setMessagetype(cursor.getInt(cursor
                    .getColumnIndex("messagetype")));
            chatList.add(chatBean);
        }

        cursor.close();
        mDb.close();
        return chatList;
    }

    // 查询特定发送者的动态消息
    public List<Chat> queryPubChat(String senduid, int count) {
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        List<Chat> chatList = new ArrayList<Chat>();

        String sql = "select * from (select * from publist where senduid=? order by sendtime desc limit "
                + count + ") order by sendtime";
        Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(senduid)});

        while (cursor.moveToNext()) {
            Chat chatBean = new Chat();
            chatBean.setMsgid(cursor.getInt(cursor.getColumnIndex("msgid")));
            chatBean.setSenduid(cursor.getInt(cursor.getColumnIndex("senduid")));
            chatBean.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
            chatBean.setHeadimage(cursor.getString(cursor
                    .getColumnIndex("headimage")));
            chatBean.setMeetInfo(cursor.getString(cursor
                    .getColumnIndex("meetinfo")));
            chatBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            chatBean.setContent(cursor.getString(cursor
                    .getColumnIndex("content")));
            chatBean.setContenttype(cursor.getInt(cursor
                    .getColumnIndex("contenttype")));
            chatBean.setTime(cursor.getString(cursor.getColumnIndex("sendtime")));
            chatBean.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));
            chatBean.setMessagetype(cursor.getInt(cursor
                    .getColumnIndex("messagetype")));
            chatList.add(chatBean);
        }
        cursor.close();
        mDb.close();
        return chatList;
    }

    // 查询特定群聊群聊历史聊天
    public List<Chat> queryGroupChat(String chatid, int count) {
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        List<Chat> chatList = new ArrayList<Chat>();

        String sql = "select * from (select * from grouplist where chatid=? and userid=? order by sendtime desc limit " + count + ") order by sendtime";
        Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(chatid),
                String.valueOf(CurrentUserBean.getInstance().userID)});

        while (cursor.moveToNext()) {
            Chat chatBean = new Chat();
            chatBean.setMsgid(cursor.getInt(cursor.getColumnIndex("msgid")));
            chatBean.setSenduid(cursor.getInt(cursor.getColumnIndex("senduid")));
            chatBean.setGroupid(cursor.getInt(cursor.getColumnIndex("groupid")));
            chatBean.setChatid(cursor.getInt(cursor.getColumnIndex("chatid")));
            chatBean.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
            chatBean.setHeadimage(cursor.getString(cursor
                    .getColumnIndex("headimage")));
            chatBean.setHeadimages(cursor.getString(cursor
                    .getColumnIndex("headimages")));
            chatBean.setGroupusername(cursor.getString(cursor
                    .getColumnIndex("username")));
            chatBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            chatBean.setContent(cursor.getString(cursor
                    .getColumnIndex("content")));
            chatBean.setContenttype(cursor.getInt(cursor
                    .getColumnIndex("contenttype")));
            chatBean.setTime(cursor.getString(cursor.getColumnIndex("sendtime")));
            chatBean.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));
            chatBean.setMessagetype(cursor.getInt(cursor
                    .getColumnIndex("messagetype")));
            chatList.add(chatBean);
        }
        cursor.close();
        mDb.close();
        return chatList;
    }

    // 清除聊天的未读数量，并将其消息设为已读
    public void updateChatNoscanCount(String chatid) {
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        String[] args = new String[]{String.valueOf(chatid)};
        String sql = "update chatlist set noscancount=0 where chatid=?";
        mDb.execSQL(sql, args);
        String sqlprivate = "update privatelist set isread=1 where chatid=?";
        mDb.execSQL(sqlprivate, args);
        String sqlgroup = "update grouplist set isread=1 where chatid=?";
        mDb.execSQL(sqlgroup, args);
        context.getContentResolver().notifyChange(ChatShowUri, null);
        mDb.close();

    }

    // 统计各聊天的未读数量，并把总数写入GlobalVariable.ehuiUncount
    public void insertChatScanCount() {
        String userid = CurrentUserBean.getInstance().userID;
        SQLiteDatabase mDb = mHelper.getReadableDatabase();

        int chatid;
        int count;
        String sql = "select chatid,count(*)from privatelist where isread='0' and senduid<> ?"
                + " and userid= ?"
                + " group by chatid "
                + " union "
                + "select chatid,count(*)from grouplist where isread='0' and senduid<> ?"
                + " and userid= ?"
                + " group by chatid;";
        String user = String.valueOf(userid);
        Cursor cursor = mDb.rawQuery(sql, new String[]{user, user, user, user});
        while (cursor.moveToNext()) {
            chatid = cursor.getInt(0);
            count = cursor.getInt(1);
            String updateSql = "update chatlist set noscancount='" + count
                    + "' where chatid='" + chatid + "'" + "and userid= ?";
            mDb.execSQL(updateSql, new String[]{user});

        }
        String countsql = "select sum(noscancount) from chatlist";
        cursor = mDb.rawQuery(countsql, null);
        while (cursor.moveToNext()) {
            GlobalVariable.ehuiUncount = cursor.getInt(0);
        }
        cursor.close();
        mDb.close();
    }

    // 置顶好友
    public void topChat(String chatid, String time) {
        // 把时间里的第一个"2"换成"9"，使按showtime倒序时排在最前
        String s = time.replaceFirst("2", "9");
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        String sql = "update chatlist set showtime=? where chatid=?";
        mDb.execSQL(sql, new String[]{s, String.valueOf(chatid)});
        context.getContentResolver().notifyChange(ChatShowUri, null);
        mDb.close();
    }

    // 取消置顶好友
    public void cancelTopChat(String chatid) {
        String lasttime = "";
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        String sql = "select lasttime from chatlist where chatid=?";
        Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(chatid)});
        while (cursor.moveToNext()) {
            lasttime = cursor.getString(0);
        }

        String updatesql = "update chatlist set showtime=? where chatid=?";
        mDb.execSQL(updatesql, new String[]{String.valueOf(lasttime), String.valueOf(chatid)});
        context.getContentResolver().notifyChange(ChatShowUri, null);
        mDb.close();
    }

    // 更改群聊名称
    public void updateGroupName(String chatid, String groupName) {
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        String[] args = new String[]{String.valueOf(groupName), String.valueOf(chatid)};
        String sql = "update chatlist set name=? where chatid=?";
        mDb.execSQL(sql, args);
        String sql2 = "update grouplist set name=? where chatid=?";
        mDb.execSQL(sql2, args);
        context.getContentResolver().notifyChange(ChatShowUri, null);
        mDb.close();
    }

    // 查询聊天的最后时间和显示时间
    public String[] getShowTimeAndLasttime(String chatid) {
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        String[] time = new String[2];
        String sql = "select lasttime,showtime from chatlist where chatid=?";
        Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(chatid)});
        while (cursor.moveToNext()) {
            time[0] = cursor.getString(0);
            time[1] = cursor.getString(1);
        }
        mDb.close();
        return time;
    }

    // 删除聊天
    public void deleteChat(String chatid, int chattype) {
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        String[] args = new String[]{String.valueOf(chatid)};
        String deletesql = "delete from chatlist where chatid=?";
        mDb.execSQL(deletesql, args);
        String sql;
        if (chattype == 0) {
            sql = "delete from privatelist where chatid=?";
        } else if (chattype == 1) {
            sql = "delete from grouplist where chatid=?";
        } else {
            sql = "delete from publist where senduid=?";
        }
        mDb.execSQL(sql, args);
        context.getContentResolver().notifyChange(ChatShowUri, null);
        mDb.close();
    }

    // 清空聊天
    public void clearChat(String chatid, int chattype) {
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        String[] args = new String[]{String.valueOf(chatid)};
        String updatesql = "update chatlist set content='' where chatid=?";
        mDb.execSQL(updatesql, args);

        String sql;
        if (chattype == 0) {
            sql = "delete from privatelist where chatid=?";
        } else {
            sql = "delete from grouplist where chatid=?";
        }
        mDb.execSQL(sql, args);
        context.getContentResolver().notifyChange(ChatShowUri, null);
        mDb.close();
    }


    //根据群组id 获取在群聊中聊过天的人
    public List<Chat> getGroupChatUserByChatId(String chatid) {
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        List<Chat> chatList = new ArrayList<Chat>();
        String sql = "select * from grouplist where chatid=?" + " group by senduid";
        Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(chatid)});
        while (cursor.moveToNext()) {
            Chat chatBean = new Chat();
            chatBean.setMsgid(cursor.getInt(cursor.getColumnIndex("msgid")));
            chatBean.setSenduid(cursor.getInt(cursor.getColumnIndex("senduid")));
            chatBean.setGroupid(cursor.getInt(cursor.getColumnIndex("groupid")));
            chatBean.setChatid(cursor.getInt(cursor.getColumnIndex("chatid")));
            chatBean.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
            chatBean.setHeadimage(cursor.getString(cursor
                    .getColumnIndex("headimage")));
            chatBean.setHeadimages(cursor.getString(cursor
                    .getColumnIndex("headimages")));
            chatBean.setGroupusername(cursor.getString(cursor
                    .getColumnIndex("username")));
            chatBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            chatBean.setContent(cursor.getString(cursor
                    .getColumnIndex("content")));
            chatBean.setContenttype(cursor.getInt(cursor
                    .getColumnIndex("contenttype")));
            chatBean.setTime(cursor.getString(cursor.getColumnIndex("sendtime")));
            chatBean.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));
            chatBean.setMessagetype(cursor.getInt(cursor
                    .getColumnIndex("messagetype")));
            chatList.add(chatBean);
        }
        cursor.close();
        mDb.close();
        return chatList;
    }

    /**
     * 插入一条聊天记录到私聊列表和好友列表
     */
    public void insertSingleToPrivatelistAndChatlist(Chat chat) {
        int noscancount = 0;
        int isread = 0;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (chat != null) {
            try {
                String sql = "select * from chatlist where chatid='"
                        + chat.getChatid() + "' and contenttype='"
                        + chat.getContenttype() + "' and userid='"
                        + chat.getUserid() + "'";
                Cursor cursor = db.rawQuery(sql, null);
                if (!cursor.moveToFirst()) {
                    db.execSQL(
                            "insert into chatlist(msgid,senduid,receiveuid,chatid,userid,headimage,headimages,name,content,contenttype,messagetype,lasttime,showtime,noscancount) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new String[]{
                                    new StringBuilder().append(
                                            chat.getMsgid()).toString(),
                                    new StringBuilder().append(
                                            chat.getSenduid()).toString(),
                                    new StringBuilder().append(
                                            chat.getReveiveuid()).toString(),
                                    new StringBuilder().append(
                                            chat.getChatid()).toString(),
                                    new StringBuilder().append(
                                            chat.getUserid()).toString(),
                                    chat.getHeadimage(),
                                    chat.getHeadimages(),
                                    chat.getName(),
                                    chat.getContent(),
                                    new StringBuilder().append(
                                            chat.getContenttype()).toString(),
                                    new StringBuilder().append(
                                            chat.getMessagetype()).toString(),
                                    chat.getTime(), chat.getTime(),
                                    new StringBuilder().append(noscancount)
                                            .toString()});
                } else {
                    String time = chat.getTime();
                    String lasttime = cursor.getString(cursor
                            .getColumnIndex("lasttime"));
                    if (time.compareTo(lasttime) > 0) {
                        String deletesql = "delete from chatlist where chatid='"
                                + chat.getChatid() + "' and contenttype='"
                                + chat.getContenttype() + "' and userid='"
                                + chat.getUserid() + "'";
                        db.execSQL(deletesql);
                        db.execSQL(
                                "insert into chatlist(msgid,senduid,receiveuid,chatid,userid,headimage,headimages,name,content,contenttype,messagetype,lasttime,showtime,noscancount) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new String[]{
                                        new StringBuilder().append(
                                                chat.getMsgid()).toString(),
                                        new StringBuilder().append(
                                                chat.getSenduid()).toString(),
                                        new StringBuilder().append(
                                                chat.getReveiveuid())
                                                .toString(),
                                        new StringBuilder().append(
                                                chat.getChatid()).toString(),
                                        new StringBuilder().append(
                                                chat.getUserid()).toString(),
                                        chat.getHeadimage(),
                                        chat.getHeadimages(),
                                        chat.getName(),
                                        chat.getContent(),
                                        new StringBuilder().append(
                                                chat.getContenttype())
                                                .toString(),
                                        new StringBuilder().append(
                                                chat.getMessagetype())
                                                .toString(),
                                        chat.getTime(), chat.getTime(),
                                        new StringBuilder().append(noscancount)
                                                .toString()});
                    }

                }
                cursor.close();
                context.getContentResolver().notifyChange(ChatShowUri, null);
                String sql2 = "select * from privatelist where msgid='"
                        + chat.getMsgid() + "'";
                Cursor cursor2 = db.rawQuery(sql2, null);
                if (!cursor2.moveToFirst()) {
                    db.execSQL(
                            "insert into privatelist(msgid,senduid,receiveuid,chatid,userid,headimage,name,content,contenttype,messagetype,sendtime,isread) values(?,?,?,?,?,?,?,?,?,?,?,?)",
                            new String[]{
                                    new StringBuilder().append(
                                            chat.getMsgid()).toString(),
                                    new StringBuilder().append(
                                            chat.getSenduid()).toString(),
                                    new StringBuilder().append(
                                            chat.getReveiveuid()).toString(),
                                    new StringBuilder().append(
                                            chat.getChatid()).toString(),
                                    new StringBuilder().append(
                                            chat.getUserid()).toString(),
                                    chat.getHeadimage(),
                                    chat.getName(),
                                    chat.getContent(),
                                    new StringBuilder().append(
                                            chat.getContenttype()).toString(),
                                    new StringBuilder().append(
                                            chat.getMessagetype()).toString(),
                                    chat.getTime(),
                                    new StringBuilder().append(isread)
                                            .toString()});
                }
                cursor2.close();
                context.getContentResolver().notifyChange(ChatShowUri, null);
            } catch (Exception e) {
                db.close();
                return;
            } catch (Throwable e) {
                db.close();
                throw e;
            }
        }
        db.close();
    }

    /**
     * 插入一条聊天记录到私聊列表和好友列表，私聊列表中使用当前用户的头像和昵称
     */
    public void insertSingleToPrivatelistAndChatlist2(Chat chat) {
        int noscancount = 0;
        int isread = 0;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (chat != null) {
            try {
                String sql = "select * from chatlist where chatid='"
                        + chat.getChatid() + "' and contenttype='"
                        + chat.getContenttype() + "' and userid='"
                        + chat.getUserid() + "'";
                Cursor cursor = db.rawQuery(sql, null);
                if (!cursor.moveToFirst()) {
                    db.execSQL(
                            "insert into chatlist(msgid,senduid,receiveuid,chatid,userid,headimage,headimages,name,content,contenttype,messagetype,lasttime,showtime,noscancount) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new String[]{
                                    new StringBuilder().append(
                                            chat.getMsgid()).toString(),
                                    new StringBuilder().append(
                                            chat.getSenduid()).toString(),
                                    new StringBuilder().append(
                                            chat.getReveiveuid()).toString(),
                                    new StringBuilder().append(
                                            chat.getChatid()).toString(),
                                    new StringBuilder().append(
                                            chat.getUserid()).toString(),
                                    chat.getHeadimage(),
                                    chat.getHeadimages(),
                                    chat.getName(),
                                    chat.getContent(),
                                    new StringBuilder().append(
                                            chat.getContenttype()).toString(),
                                    new StringBuilder().append(
                                            chat.getMessagetype()).toString(),
                                    chat.getTime(), chat.getTime(),
                                    new StringBuilder().append(noscancount)
                                            .toString()});
                } else {
                    String time = chat.getTime();
                    String lasttime = cursor.getString(cursor
                            .getColumnIndex("lasttime"));
                    if (time.compareTo(lasttime) > 0) {
                        String deletesql = "delete from chatlist where chatid='"
                                + chat.getChatid() + "' and contenttype='"
                                + chat.getContenttype() + "' and userid='"
                                + chat.getUserid() + "'";
                        db.execSQL(deletesql);
                        db.execSQL(
                                "insert into chatlist(msgid,senduid,receiveuid,chatid,userid,headimage,headimages,name,content,contenttype,messagetype,lasttime,showtime,noscancount) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new String[]{
                                        new StringBuilder().append(
                                                chat.getMsgid()).toString(),
                                        new StringBuilder().append(
                                                chat.getSenduid()).toString(),
                                        new StringBuilder().append(
                                                chat.getReveiveuid())
                                                .toString(),
                                        new StringBuilder().append(
                                                chat.getChatid()).toString(),
                                        new StringBuilder().append(
                                                chat.getUserid()).toString(),
                                        chat.getHeadimage(),
                                        chat.getHeadimages(),
                                        chat.getName(),
                                        chat.getContent(),
                                        new StringBuilder().append(
                                                chat.getContenttype())
                                                .toString(),
                                        new StringBuilder().append(
                                                chat.getMessagetype())
                                                .toString(),
                                        chat.getTime(), chat.getTime(),
                                        new StringBuilder().append(noscancount)
                                                .toString()});
                    }

                }
                cursor.close();
                context.getContentResolver().notifyChange(ChatShowUri, null);
                String sql2 = "select * from privatelist where msgid='"
                        + chat.getMsgid() + "'";
                Cursor cursor2 = db.rawQuery(sql2, null);
                if (!cursor2.moveToFirst()) {
                    db.execSQL(
                            "insert into privatelist(msgid,senduid,receiveuid,chatid,userid,headimage,name,content,contenttype,messagetype,sendtime,isread) values(?,?,?,?,?,?,?,?,?,?,?,?)",
                            new String[]{
                                    new StringBuilder().append(
                                            chat.getMsgid()).toString(),
                                    new StringBuilder().append(
                                            chat.getSenduid()).toString(),
                                    new StringBuilder().append(
                                            chat.getReveiveuid()).toString(),
                                    new StringBuilder().append(
                                            chat.getChatid()).toString(),
                                    new StringBuilder().append(
                                            chat.getUserid()).toString(),
                                    CurrentUserBean.getInstance().getHeadImage(),
                                    CurrentUserBean.getInstance().rickName,
                                    chat.getContent(),
                                    new StringBuilder().append(
                                            chat.getContenttype()).toString(),
                                    new StringBuilder().append(
                                            chat.getMessagetype()).toString(),
                                    chat.getTime(),
                                    new StringBuilder().append(isread)
                                            .toString()});
                }
                cursor2.close();
                context.getContentResolver().notifyChange(ChatShowUri, null);
            } catch (Exception e) {
                db.close();
                return;
            } catch (Throwable e) {
                db.close();
                throw e;
            }
        }
        db.close();
    }

    /**
     * 插入一条聊天记录到群聊列表和好友列表
     */
    public void insertSingleToGrouplistAndChatlist(Chat chat) {
        int noscancount = 0;
        int isread = 0;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (chat != null) {
            try {
                String sql = "select * from chatlist where chatid='"
                        + chat.getChatid() + "' and contenttype='"
                        + chat.getContenttype() + "' and userid='"
                        + chat.getUserid() + "'";
                Cursor cursor = db.rawQuery(sql, null);
                if (!cursor.moveToFirst()) {
                    db.execSQL(
                            "insert into chatlist(msgid,senduid,receiveuid,chatid,userid,headimage,headimages,name,content,contenttype,messagetype,lasttime,showtime,noscancount) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new String[]{
                                    new StringBuilder().append(
                                            chat.getMsgid()).toString(),
                                    new StringBuilder().append(
                                            chat.getSenduid()).toString(),
                                    new StringBuilder().append(
                                            chat.getReveiveuid()).toString(),
                                    new StringBuilder().append(
                                            chat.getChatid()).toString(),
                                    new StringBuilder().append(
                                            chat.getUserid()).toString(),
                                    chat.getHeadimage(),
                                    chat.getHeadimages(),
                                    chat.getName(),
                                    chat.getContent(),
                                    new StringBuilder().append(
                                            chat.getContenttype()).toString(),
                                    new StringBuilder().append(
                                            chat.getMessagetype()).toString(),
                                    chat.getTime(), chat.getTime(),
                                    new StringBuilder().append(noscancount)
                                            .toString()});
                } else {
                    String time = chat.getTime();
                    String lasttime = cursor.getString(cursor
                            .getColumnIndex("lasttime"));
                    if (time.compareTo(lasttime) > 0) {
                        String deletesql = "delete from chatlist where chatid='"
                                + chat.getChatid() + "' and contenttype='"
                                + chat.getContenttype() + "' and userid='"
                                + chat.getUserid() + "'";
                        db.execSQL(deletesql);
                        db.execSQL(
                                "insert into chatlist(msgid,senduid,receiveuid,chatid,userid,headimage,headimages,name,content,contenttype,messagetype,lasttime,showtime,noscancount) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new String[]{
                                        new StringBuilder().append(
                                                chat.getMsgid()).toString(),
                                        new StringBuilder().append(
                                                chat.getSenduid()).toString(),
                                        new StringBuilder().append(
                                                chat.getReveiveuid())
                                                .toString(),
                                        new StringBuilder().append(
                                                chat.getChatid()).toString(),
                                        new StringBuilder().append(
                                                chat.getUserid()).toString(),
                                        chat.getHeadimage(),
                                        chat.getHeadimages(),
                                        chat.getName(),
                                        chat.getContent(),
                                        new StringBuilder().append(
                                                chat.getContenttype())
                                                .toString(),
                                        new StringBuilder().append(
                                                chat.getMessagetype())
                                                .toString(),
                                        chat.getTime(), chat.getTime(),
                                        new StringBuilder().append(noscancount)
                                                .toString()});
                    }

                }
                cursor.close();
                context.getContentResolver().notifyChange(ChatShowUri, null);
                String sql2 = "select * from grouplist where msgid='"
                        + chat.getMsgid() + "'";
                Cursor cursor2 = db.rawQuery(sql2, null);
                if (!cursor2.moveToFirst()) {
                    db.execSQL(
                            "insert into grouplist(msgid,senduid,groupid,chatid,userid,headimage,headimages,name,username,content,contenttype,messagetype,sendtime,isread) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new String[]{
                                    new StringBuilder().append(
                                            chat.getMsgid()).toString(),
                                    new StringBuilder().append(
                                            chat.getSenduid()).toString(),
                                    new StringBuilder().append(
                                            chat.getGroupid()).toString(),
                                    new StringBuilder().append(
                                            chat.getChatid()).toString(),
                                    new StringBuilder().append(
                                            chat.getUserid()).toString(),
                                    chat.getHeadimage(),
                                    chat.getHeadimages(),
                                    chat.getName(),
                                    chat.getGroupusername(),
                                    chat.getContent(),
                                    new StringBuilder().append(
                                            chat.getContenttype()).toString(),
                                    new StringBuilder().append(
                                            chat.getMessagetype()).toString(),
                                    chat.getTime(),
                                    new StringBuilder().append(isread)
                                            .toString()});
                }
                cursor2.close();
                context.getContentResolver().notifyChange(ChatShowUri, null);
            } catch (Exception e) {
                db.close();
                return;
            } catch (Throwable e) {
                db.close();
                throw e;
            }
        }
        db.close();
    }

    //插入或者更新xmpp服务器的用户信息
    public void insertorupdateXmppUser(String username, String password) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String sql = "select * from xmppuser";
        Cursor cursor = db.rawQuery(sql, null);
        if (!cursor.moveToFirst()) {
            db.execSQL("insert into xmppuser(username,password) values(?,?)",
                    new String[]{username, password});
            cursor.close();

        } else {
            String updatesql = "update xmppuser set username=? where password=?";
            db.execSQL(updatesql, new String[]{String.valueOf(username), String.valueOf(password)});
        }
        db.close();
    }

    //查询数据库的XmppUser
    public String[] findXmppuser() {
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        String[] aa = new String[2];
        String sql = "select * from xmppuser";
        Cursor cursor = mDb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            aa[0] = cursor.getString(cursor.getColumnIndex("username"));
            aa[1] = cursor.getString(cursor.getColumnIndex("password"));

        }
        cursor.close();
        mDb.close();
        return aa;
    }
}
