/*
 * Binds a list of Chat records to rows showing avatar, name, last-message preview, a short time
 * and an unread badge. getView reuses rows through a ViewHolder kept in the view tag. It picks the
 * avatar by content type and the preview by message type, and showTime shortens the timestamp
 * relative to today. The list is kept by reference, so the caller changes it and notifies the
 * adapter.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellatro.beans.Chat;
import com.ellatro.httputils.HttpConstant;
import com.ellatro.utils.Utils;
import com.ellatro.view.WebImageView;
import com.welvitra.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 首页最近聊天列表：头像、名字、最后一条消息、时间、未读数
 */
public class TabMyChatListViewAdapter extends BaseAdapter {
	// messagetype 1~5 在列表里显示的文字
	private static final int[] TYPE_TEXT = { R.string.chat_list_tip1, R.string.chat_list_tip2,
			R.string.chat_list_tip3, R.string.chat_list_tip4, R.string.chat_list_tip5 };
	private Context mContext;
	private List<Chat> mList;
	private LayoutInflater mInflater;

	public TabMyChatListViewAdapter(Context context, List<Chat> list) {
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Chat getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and looked up; reused rows take their cached holder from the
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tab_ehui_listview_item_layout, null);
			holder = new ViewHolder();
			holder.icon = (WebImageView) convertView.findViewById(R.id.listItem_icon_ImageView);
			holder.unread = (TextView) convertView.findViewById(R.id.listItem_unreadcount_TextView);
			holder.name = (TextView) convertView.findViewById(R.id.listItem_name_TextView);
			holder.time = (TextView) convertView.findViewById(R.id.listItem_time_TextView);
			holder.desc = (TextView) convertView.findViewById(R.id.listItem_desc_TextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Chat chat = mList.get(position);
		holder.name.setText(chat.getName());
		holder.time.setText(showTime(chat.getTime()));
		// 0 私聊显示对方头像，1 群聊、2 会议群显示图标
		if (chat.getContenttype() == 1) {
			holder.icon.setImageResource(R.drawable.icon_groupchat);
		} else if (chat.getContenttype() == 2) {
			holder.icon.setImageResource(R.drawable.icon_meetingchat);
		} else {
			String head = chat.getHeadimage() == null ? "" : chat.getHeadimage();
			// A null headimage becomes "" and loads the bare base URL; a value starting with
			// "http" is used unchanged, otherwise it is appended to BASE_IMG_URL.
			holder.icon.setImageWithURL(mContext, head.startsWith("http") ? head : HttpConstant.BASE_IMG_URL + head,
					R.drawable.ehui_default_user_icon);
		}
		String content = chat.getContent() == null ? "" : chat.getContent();
		int type = chat.getMessagetype();
		// Types 1 to 5 show fixed text at index type-1, e.g. type 3 shows chat_list_tip3; any
		// other type shows the content passed through Utils.formatImage.
		if (type >= 1 && type <= 5) {
			holder.desc.setText(mContext.getString(TYPE_TEXT[type - 1]));
		} else {
			holder.desc.setText(Utils.formatImage(content, mContext));
		}
		// 点开后isread置1，未读数马上隐藏
		if (chat.getNoscancount() > 0 && chat.getIsread() == 0) {
			// Counts above 99 show "99+", e.g. 150 shows "99+" and 12 shows "12".
			holder.unread.setVisibility(View.VISIBLE);
			holder.unread.setText(chat.getNoscancount() > 99 ? "99+" : chat.getNoscancount() + "");
		} else {
			// Rows are reused, so the badge must be hidden explicitly or a previous row's count
			// would remain.
			holder.unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** 今天的显示"HH:mm"，今年的显示"MM-dd"，更早的显示"yyyy-MM-dd" */
	private String showTime(String time) {
		// Expects "yyyy-MM-dd HH:mm..." text; anything shorter than 16 characters is returned
		// unchanged, and null becomes "".
		if (time == null || time.length() < 16) {
			return time == null ? "" : time;
		}
		// Today's date comes from the device clock and default time zone on every call.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (time.startsWith(today)) {
			// Characters 11 to 16 are the HH:mm part; 5 to 10 below are MM-dd; 0 to 10 is the full
			// date.
			return time.substring(11, 16);
		} else if (time.startsWith(today.substring(0, 4))) {
			return time.substring(5, 10);
		}
		return time.substring(0, 10);
	}

	static class ViewHolder {
		WebImageView icon;
		TextView unread;
		TextView name;
		TextView time;
		TextView desc;
	}
}
