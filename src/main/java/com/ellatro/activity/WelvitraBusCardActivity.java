/*
 * Shows the business cards stored locally for the current user's department. The user can open a
 * card for editing, delete a card after confirming, or upload the whole list to the server. On
 * creation, a worker thread reads the local table and posts each row to a main-thread handler,
 * which appends the card to the shared list and rebinds the list view. Item clicks, deletions and
 * the upload all read that same list, so list-view positions index straight into it. A sync flag
 * stops the upload from being repeated after it succeeds.
 */
package com.ellatro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellatro.adapter.BusinessAdapter;
import com.ellatro.beans.BusinessFinals;
import com.ellatro.beans.CurrentUserBean;
import com.ellatro.database.DatabaseHelper;
import com.ellatro.httputils.AsyncHttpResponseHandler;
import com.ellatro.httputils.RequestParams;
import com.ellatro.utils.LogUtil;
import com.ellatro.utils.ToastUtils;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelvitraBusCardActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private TextView mTextBack;
	private TextView mTextSync;
	private TextView mTextTitle;

	private ListView mListBusCard;

	/**
	 * Backing list for the list view, appended to only by busHandler on the main thread; the
	 * position of each entry matches its row position in the list view.
	 */
	private List<BusinessFinals> mBusinessData = new ArrayList<BusinessFinals>();
	private BusinessAdapter mAdapter;
	private BusinessFinals mBFinals;

	/**
	 * This and the following card fields are scratch values. getBusInfo overwrites them on the
	 * worker thread for every row, and onItemClick reuses the id and image path for the clicked
	 * card.
	 */
	private String mBusId;
	private String mBCardPicpath;
	private String mBCardName;
	private String mBCardSex;
	private String mBCardCompany;
	private String mBCardPosition;
	private String mBCardDepartment;
	private String mBCardEmail;
	private String mBcardTrade;
	private String mBcardIndustries;
	private String mBCardFax;
	private String mBCardPhone;
	private String mBCardTel;
	private String mBCardArea;
	private String mBCardCountry;
	private String mBCardAddress;
	private String mBCardZipCode;
	private String mBCardWebsite;
	private String mBCardQQ;
	private String mBCardFaceBook;
	private String mBCardLinkedin;

	private String mOrganizeId;
	private String mDepartmentId;
	/**
	 * Set true when an upload starts and reset to false when the server does not answer with
	 * result 1 or when getBusInfo runs. While true, the sync button does nothing.
	 */
	private boolean mIsSync;

	/**
	 * Projection for the local query. getBusInfo looks up every column in the cursor by these
	 * names, so each name read there must also appear here.
	 */
	private String[] mBusInfo = { "_bid", "realname", "gender", "position",
			"company", "department", "trade", "industries", "email", "fax",
			"phone", "tel", "area", "country", "address", "zipcode", "website",
			"qq", "facebook", "linkdin", "image" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welvitra_business_card);

		init();
	}

	public void init() {

		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);

		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_business_card));

		mTextSync = (TextView) findViewById(R.id.right_btn);
		mTextSync.setVisibility(View.VISIBLE);
		mTextSync.setText(getString(R.string.text_business_sync));
		mTextSync.setOnClickListener(this);

		mListBusCard = (ListView) findViewById(R.id.business_card_list);
		mListBusCard.setOnItemClickListener(this);
		mListBusCard.setOnItemLongClickListener(this);

		// These ids keep their previous value (initially null) when the current user has none; the
		// department id becomes the filter argument of the local query.
		if (CurrentUserBean.getInstance().organizeid != null) {
			mOrganizeId = CurrentUserBean.getInstance().organizeid;
		}
		if (CurrentUserBean.getInstance().departid != null) {
			mDepartmentId = CurrentUserBean.getInstance().departid;
		}

		// The database read runs off the main thread; results come back one card at a time through
		// busHandler.
		new BusThread().start();
	}

	// 获取本地存储的名片
	public void getBusInfo() {

		// Loading the list clears the sync flag, so freshly loaded cards can be uploaded again.
		mIsSync = false;

		DatabaseHelper dbHelp = new DatabaseHelper(this);
		SQLiteDatabase sqlDB = dbHelp.getReadableDatabase();
		Cursor cursor = null;

		try {

			// Selects every card whose other2 column equals the department id. No sort order is
			// given, so rows come back in the order the database returns them.
			cursor = sqlDB.query("BusinessTable", mBusInfo, "other2=?",
					new String[] { mDepartmentId }, null, null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {

					mBusId = cursor.getString(cursor
							.getColumnIndex("_bid"));

					// 获取名片图片
					mBCardPicpath = cursor.getString(cursor
							.getColumnIndex("image"));
					// 获取姓名
					mBCardName = cursor.getString(cursor
							.getColumnIndex("realname"));
					// 获取性別
					mBCardSex = cursor.getString(cursor
							.getColumnIndex("gender"));
					// 获取职位
					mBCardPosition = cursor.getString(cursor
							.getColumnIndex("position"));
					// 获取公司名称
					mBCardCompany = cursor.getString(cursor
							.getColumnIndex("company"));
					// 获取部门名称
					mBCardDepartment = cursor.getString(cursor
							.getColumnIndex("department"));
					// 获取邮箱
					mBCardEmail = cursor.getString(cursor
							.getColumnIndex("email"));
					// 获取行业
					mBcardTrade = cursor.getString(cursor
							.getColumnIndex("trade"));
					// 获取产业
					mBcardIndustries = cursor.getString(cursor
							.getColumnIndex("industries"));
					// 获取传真
					mBCardFax = cursor.getString(cursor
							.getColumnIndex("fax"));
					// 获取电话
					mBCardPhone = cursor.getString(cursor
							.getColumnIndex("phone"));
					// 获取公司电话
					mBCardTel = cursor.getString(cursor
							.getColumnIndex("tel"));
					// 获取地区
					mBCardArea = cursor.getString(cursor
							.getColumnIndex("area"));
					// 获取国家
					mBCardCountry = cursor.getString(cursor
							.getColumnIndex("country"));
					// 获取公司地址
					mBCardAddress = cursor.getString(cursor
							.getColumnIndex("address"));
					// 获取邮政编码
					mBCardZipCode = cursor.getString(cursor
							.getColumnIndex("zipcode"));
					// 获取公司网站
					mBCardWebsite = cursor.getString(cursor
							.getColumnIndex("website"));
					// 获取QQ
					mBCardQQ = cursor.getString(cursor
							.getColumnIndex("qq"));
					// 获取FaceBook
					mBCardFaceBook = cursor.getString(cursor
							.getColumnIndex("facebook"));
					// 获取领英
					mBCardLinkedin = cursor.getString(cursor
							.getColumnIndex("linkdin"));

					// A new object is built for every row because the message carries this
					// reference to the handler. Reusing one instance would make every list entry
					// show the last card read.
					mBFinals = new BusinessFinals();
					mBFinals.setUserid(mBusId);
					mBFinals.setRealname(mBCardName);
					mBFinals.setGender(mBCardSex);
					mBFinals.setCompany(mBCardCompany);
					mBFinals.setPosition(mBCardPosition);
					mBFinals.setImage(mBCardPicpath);
					mBFinals.setDepartment(mBCardDepartment);
					mBFinals.setTrade(mBcardTrade);
					mBFinals.setIndustries(mBcardIndustries);
					mBFinals.setEmail(mBCardEmail);
					mBFinals.setFax(mBCardFax);
					mBFinals.setPhone(mBCardPhone);
					mBFinals.setTel(mBCardTel);
					mBFinals.setArea(mBCardArea);
					mBFinals.setCountry(mBCardCountry);
					mBFinals.setAddress(mBCardAddress);
					mBFinals.setZipCode(mBCardZipCode);
					mBFinals.setWebsite(mBCardWebsite);
					mBFinals.setQQ(mBCardQQ);
					mBFinals.setFaceBook(mBCardFaceBook);
					mBFinals.setLinkedin(mBCardLinkedin);

					// Each card is posted as its own message with what 0, so the list grows and
					// redraws once per row.
					Message msg = busHandler.obtainMessage();
					msg.what = 0;
					msg.obj = mBFinals;
					msg.sendToTarget();
				}
			}
		} catch (Exception e) {
		} finally {
			// The cursor and database are closed whether the loop finished or threw.
			if (cursor != null) {
				cursor.close();
			}
			sqlDB.close();
		}
	}

	public void sendBusInfo() {

		// Set before the request is sent, so a second tap on sync is ignored while the upload is
		// in flight.
		mIsSync = true;

		JSONObject jsonData = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		try {
			BusinessFinals busInfo;

			// Only eleven fields per card go into the payload; gender, trade, industries, area,
			// country, zip code and the social fields are not sent. For example, two cards produce
			// {"jsondata":[{...},{...}]}, sent as a single jsondata parameter.
			int length = mBusinessData.size();
			for (int i = 0; i < length; i++) {
				busInfo = mBusinessData.get(i);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("image", busInfo.getImage());
				jsonObject.put("realname", busInfo.getRealname());
				jsonObject.put("position", busInfo.getPosition());
				jsonObject.put("company", busInfo.getCompany());
				jsonObject.put("department", busInfo.getDepartment());
				jsonObject.put("email", busInfo.getEmail());
				jsonObject.put("fax", busInfo.getFax());
				jsonObject.put("phone", busInfo.getPhone());
				jsonObject.put("tel", busInfo.getTel());
				jsonObject.put("address", busInfo.getAddress());
				jsonObject.put("website", busInfo.getWebsite());

				jsonArray.put(jsonObject);
			}

			jsonData.put("jsondata", jsonArray);
		} catch (Exception e) {
		}

		RequestParams params = new RequestParams();
		params.put("userid", CurrentUserBean.getInstance().userID);
		params.put("organizeid", CurrentUserBean.getInstance().organizeid);
		params.put("jsondata", jsonData.toString());

		String baseURL = "http://apps.example/welvitra/api/mobile/ucenter/addBusCardList";

		LogUtil.d(baseURL + "?" + params.toString());

		// The payload travels as query parameters of a GET request, together with the user id and
		// organisation id.
		client.get(baseURL, params, new AsyncHttpResponseHandler() {

			// Stays -1 unless the response parses and contains an integer "result"; onFinish reads
			// this value after success or failure.
			private int resultcode = -1;

			@Override
			public void onStart() {
				super.onStart();
				showProgress(getString(R.string.please_wait));
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("back: " + content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject obj = new JSONObject(content);
						// A missing or non-integer result field throws here and leaves resultcode
						// at -1.
						resultcode = obj.getInt("result");
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgress();
						showPromptToast(getString(R.string.text_meet_exception));
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				showPromptToast(getString(R.string.text_neet_netexception));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();

				// Only result 1 counts as success and keeps mIsSync true. Any other value,
				// including -1 after a network failure or bad JSON, clears the flag so the user
				// can retry.
				if (resultcode == 1) {
					ToastUtils.showShort(WelvitraBusCardActivity.this,
							getString(R.string.text_business_sus));
				} else {
					mIsSync = false;
				}
			}

		});

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn: {
			// The title back button opens the menu screen and closes this one, the same as the
			// hardware back key.
			Intent it = new Intent(this, MenuActivity.class);
			startActivity(it);
			finish();
		}
			break;
		case R.id.right_btn: {
			// 发送数据,如果已经同步过了，则不再同步
			if (!mIsSync) {
				sendBusInfo();
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// arg2 is the tapped position in mBusinessData. The editor receives the card's name, id
		// and image path plus isEdit "edit", and this screen finishes.
		String name = mBusinessData.get(arg2).getRealname();
		mBusId = mBusinessData.get(arg2).getUserid();
		mBCardPicpath = mBusinessData.get(arg2).getImage();

		Intent it = new Intent();
		it.setClass(this, ManualinputActivity.class);
		it.putExtra("realname", name);
		it.putExtra("isEdit", "edit");
		it.putExtra("mBCardPicpath", mBCardPicpath);
		it.putExtra("_bid", mBusId);
		startActivity(it);
		finish();

	}

	// 删除数据库中的名片
	public void deleteItem(int position) {
		DatabaseHelper dbHelp = new DatabaseHelper(this);
		SQLiteDatabase sqlDB = dbHelp.getWritableDatabase();
		// This local variable shadows the field. The card is deleted by its _bid value.
		String mBusId = mBusinessData.get(position).getUserid();

		int result = sqlDB.delete("BusinessTable",
				"_bid=?", new String[] { mBusId });
		sqlDB.close();

		// The entry is removed from the list only when at least one row was deleted; otherwise a
		// failure toast appears and the list is left unchanged.
		if (result > 0) {
			Toast.makeText(this, getString(R.string.text_business_success), Toast.LENGTH_SHORT)
					.show();
			mBusinessData.remove(position);
			mAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, getString(R.string.text_business_defeat), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Builds the delete confirmation for the card at index. Both buttons restore the item-click
	 * listener that onItemLongClick removed.
	 */
	public void itemLongClick(final int index) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.text_business_tips)).setMessage(
				getString(R.string.text_business_sure_delete));

		dialog.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						deleteItem(index);
						mListBusCard.setOnItemClickListener(WelvitraBusCardActivity.this);
					}
				});
		dialog.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mListBusCard.setOnItemClickListener(WelvitraBusCardActivity.this);
					}
				});
		dialog.show();
	}

	// 长按事件
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		itemLongClick(arg2);
		// Returning false does not consume the long press, so the click listener is removed while
		// the dialog is open; this keeps the same touch from also opening the editor.
		mListBusCard.setOnItemClickListener(null);
		return false;
	}

	// 捕捉返回事件按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After starting the menu screen, the key still goes to super, which handles back as
		// usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent(this, MenuActivity.class);
			startActivity(it);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("HandlerLeak")
	private Handler busHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				mBusinessData.add((BusinessFinals) msg.obj);
				mAdapter = new BusinessAdapter(WelvitraBusCardActivity.this,
						mBusinessData);
				mListBusCard.setAdapter(mAdapter);
			}
		};
	};

	/**
	 * Worker thread that only runs getBusInfo; init starts it once per onCreate.
	 */
	class BusThread extends Thread {
		@Override
		public void run() {
			super.run();
			getBusInfo();
		}
	}
}
