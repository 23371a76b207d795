/*
 * Loads every phone number from the device contacts on a background thread and lists them with a
 * search header, so the user can pick contacts to invite. The loader thread fills mList and then
 * posts message 1 to mHandler, which builds the adapter on the UI thread. Tapping a row or the
 * select-all button flips selection flags on mList entries. showSelectUser then keeps
 * selectFriendsList and a strip of name chips in showFriendsMainLayout in step with those flags,
 * with each chip tagged by its phone number.
 */
package com.ellatro.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellatro.adapter.InvitePhoneListAdapter;
import com.ellatro.beans.PhoneInfo;
import com.ellatro.utils.LogUtil;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.obrovio.view.CustomListView;

/**
 * 手机通讯录邀请列表
 *
 */
public class InvitePhoneListActivity extends BaseActivity implements View.OnClickListener {
	private CustomListView mListView;
	private EditText ehuiSearchEditText;
	/**
	 * Filled only by the loader thread, one entry per phone number; the adapter and the click
	 * handler both index into it.
	 */
	private List<PhoneInfo> mList = new ArrayList<PhoneInfo>();
	private InvitePhoneListAdapter mAdapter;
	//选中的通讯列表成员
	private List<PhoneInfo> selectFriendsList = new ArrayList<PhoneInfo>();
	/**
	 * Holds one chip per selected entry, and the chip's tag is that entry's phone number.
	 */
	private LinearLayout showFriendsMainLayout;
	

	// 通讯录读取完成后显示列表
	private Handler mHandler = new Handler() {
		// Message 1 is the only message handled; it means the contact read has finished, so the
		// adapter is created here, after mList is complete.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dismissProgress();
				mAdapter = new InvitePhoneListAdapter(InvitePhoneListActivity.this, mList);
				mListView.setAdapter(mAdapter);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.invitelist_layout);
		initView();
	}

	public void initView() {
		TextView textView = (TextView) findViewById(R.id.left_btn);
		textView.setOnClickListener(this);
		TextView  right = (TextView) findViewById(R.id.right_btn);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		right.setText(getString(R.string.selectall));
		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText(getString(R.string.invite_phonefriend));

		mListView = (CustomListView) findViewById(R.id.lv_phone);
		
		showFriendsMainLayout = (LinearLayout) findViewById(R.id.show_select_friends_main_layout);

		/*************** 搜索组件初始化 ****************/
		View listViewHeadView = LayoutInflater.from(this).inflate(R.layout.ehui_common_search_layout, null);
		TextView ehuiSearchTextView = (TextView) listViewHeadView.findViewById(R.id.ehui_search_TextView);
		ehuiSearchTextView.setOnClickListener(this);
		ehuiSearchEditText = (EditText) listViewHeadView.findViewById(R.id.ehui_search_content_EditText);
		ehuiSearchEditText.setHint("");
		ehuiSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Appending "" turns the Editable into a String; an empty result clears both the
				// adapter filter and the list's own text filter.
				String keyWords = ehuiSearchEditText.getText() + "";
				if (!TextUtils.isEmpty(keyWords)) {
					mAdapter.getFilter().filter(ehuiSearchEditText.getText() + "");
				} else {
					mAdapter.getFilter().filter("");
					mListView.clearTextFilter();

				}

			}

		});

		mListView.addHeaderView(listViewHeadView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are treated as non-contact rows, so a tap there does nothing;
				// position 5, for example, maps to mList index 3.
				if (position < 2) {
					return;
				}
				PhoneInfo info = mList.get(position - 2);
				// Toggles the flag first, because showSelectUser reads it to choose between adding
				// and removing a chip.
				info.setSelect(!info.isSelect());
				mAdapter.notifyDataSetChanged();
				showSelectUser(info);
			}
		});

		// The progress stays shown until the handler receives message 1 from this thread.
		showProgress(null);
		new Thread() {
			public void run() {

				// 得到ContentResolver对象
				ContentResolver cr = getContentResolver();

				// 取得电话本中开始一项的光标
				Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
				while (cursor.moveToNext()) {
					// 取得联系人姓名
					int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
					String name = cursor.getString(nameFieldColumnIndex);

					// 取得联系人ID
					String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

					// Queries the phone rows of one contact by its ID, so a contact with two
					// numbers yields two entries that share its name.
					Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null, null);
					while (phone.moveToNext()) {
						PhoneInfo info = new PhoneInfo();
						info.setName(name);
						String PhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						info.setPhone(PhoneNumber);
						mList.add(info);
					}
					phone.close();
				}
				cursor.close();
				mHandler.sendEmptyMessage(1);
			};
		}.start();

	}

	   //全选按钮触发的事件
		private void selectAll() {
			// Clears the list and the chips first, so entries selected earlier are not added a
			// second time.
			selectFriendsList.clear();
			showFriendsMainLayout.removeAllViews();
			for(int i=0;i<mList.size();i++){
				mList.get(i).setSelect(true);
				showSelectUser(mList.get(i));
			}
			
			mAdapter.notifyDataSetChanged();
		}
	
	/***
	 * 控制显示选中的
	 * 
	 * @param info
	 */
	private synchronized void showSelectUser(PhoneInfo info) {
		try {
			
			if (!info.isSelect()) {
				selectFriendsList.remove(info);
				//移除View
				int count = showFriendsMainLayout.getChildCount();
				LogUtil.d("count = " + count);
				// Walks backwards so that removing a child does not shift the indexes still to be
				// visited; every chip tagged with this phone is removed, including chips of other
				// entries with the same number.
				for (int m = count - 1; m >= 0; m--) {
					String tag = (String) showFriendsMainLayout.getChildAt(m).getTag();
					LogUtil.d("tag = " + tag);
					if (tag.equals(info.getPhone())) {
						showFriendsMainLayout.removeView(showFriendsMainLayout.getChildAt(m));
					}
				}
				showFriendsMainLayout.invalidate();
			} else {
				// Adds the entry without checking whether it is already there; duplicates are
				// avoided only by callers toggling the flag beforehand.
				selectFriendsList.add(info);
				TextView itemTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.friends_selected_item_layout,
				        null);
				itemTextView.setTag(info.getPhone());
				itemTextView.setText(info.getName());
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llp.setMargins(0, 0, 5, 0);
				showFriendsMainLayout.addView(itemTextView, llp);
			}

		} catch (NullPointerException e) {
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			InvitePhoneListActivity.this.finish();
			break;
		case R.id.right_btn:
			selectAll();
			break;
		default:
			break;
		}
	}
}
