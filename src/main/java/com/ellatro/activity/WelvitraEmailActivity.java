/*
 * Shows an inbox list with a search box that filters by sender, plus buttons to go back or to
 * compose a new mail. afterTextChanged rebuilds the list: non-empty text binds an adapter over
 * filter's result and sets isSearch, and empty text binds mEmailData. onItemClick reads from
 * mSearchData or mEmailData according to isSearch, so the flag and the bound adapter must stay in
 * step. It then clears the search box, which rebinds the full list, and opens the detail screen
 * with the chosen mail's fields as extras.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.adapter.WelvitraEmailAdapter;
import com.ellatro.beans.WelvitraEmailBean;
import com.welvitra.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.obrovio.model.PingYinUtil;

public class WelvitraEmailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		TextWatcher {
	private TextView mTextBack, mTextTitle, mTextWrite;
	private EditText mEditSearch;
	private WelvitraEmailAdapter mEmailAdapter;

	private ListView mEmailList;
	private List<WelvitraEmailBean> mEmailData = new ArrayList<WelvitraEmailBean>();
	private WelvitraEmailBean mEmailBean;
	private String mSearchResult;
	/**
	 * True while the adapter shows filter results, which tells onItemClick which list the tapped
	 * positions refer to.
	 */
	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welvitra_eamil);
		init();
	}

	public void init() {
		mTextBack = (TextView) findViewById(R.id.left_btn);
		mTextBack.setOnClickListener(this);
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(getString(R.string.text_email_rebox));
		// 显示写信
		mTextWrite = (TextView) findViewById(R.id.right_btn);
		mTextWrite.setVisibility(View.VISIBLE);
		mTextWrite.setBackgroundResource(R.drawable.function_hands);
		mTextWrite.setOnClickListener(this);
		// editext搜索框
		mEditSearch = (EditText) findViewById(R.id.et_search_emails);
		mEditSearch.addTextChangedListener(this);

		mEmailList = (ListView) findViewById(R.id.email_list);
		mEmailList.setOnItemClickListener(this);
	}

	// 获取当前时间
	public String sendTime() {
		// 获取当前时间
		long sendTime = System.currentTimeMillis();
		// Formats the current system time as a date string using the pattern below.
		Date date = new Date(sendTime);
		SimpleDateFormat sim = new SimpleDateFormat("yyyy\ufffd\ufffdMM\ufffd\ufffddd\ufffd\ufffd");
		return sim.format(date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			startActivity(new Intent(this, WelvitraEmailSendActivity.class));
			// The inbox finishes after opening compose, so backing out of compose does not return
			// here.
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent();
		it.setClass(this, WelvitraEmailDetailActivity.class);
		if (isSearch) {
			it.putExtra("sender", mSearchData.get(position).getSender());
			it.putExtra("recipient", mSearchData.get(position).getRecipient());
			it.putExtra("subject", mSearchData.get(position).getSubject());
			it.putExtra("time", mSearchData.get(position).getTime());
			it.putExtra("content", mSearchData.get(position).getContent());
		} else {
			it.putExtra("sender", mEmailData.get(position).getSender());
			it.putExtra("recipient", mEmailData.get(position).getRecipient());
			it.putExtra("subject", mEmailData.get(position).getSubject());
			it.putExtra("time", mEmailData.get(position).getTime());
			it.putExtra("content", mEmailData.get(position).getContent());
		}
		// Clearing the text fires afterTextChanged, which rebinds the full list and resets
		// isSearch before the next tap.
		mEditSearch.setText("");
		startActivity(it);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The Editable argument is not used; the text is re-read from the field directly.
		mSearchResult = mEditSearch.getText().toString();
		if (!TextUtils.isEmpty(mSearchResult)) {
			mEmailAdapter = new WelvitraEmailAdapter(WelvitraEmailActivity.this, filter(mSearchResult));
			mEmailList.setAdapter(mEmailAdapter);
			isSearch = true;
		} else {
			mEmailAdapter = new WelvitraEmailAdapter(WelvitraEmailActivity.this, mEmailData);
			mEmailList.setAdapter(mEmailAdapter);
			isSearch = false;
		}

		// Focus is reclaimed after the adapter swap so typing continues in the search box.
		mEditSearch.setFocusable(true);
		mEditSearch.setFocusableInTouchMode(true);
		mEditSearch.requestFocus();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Only caches the text; afterTextChanged recomputes mSearchData's source anyway, so this
		// value is overwritten.
		mSearchResult = mEditSearch.getText().toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		mSearchResult = mEditSearch.getText().toString();
	}

	/**
	 * Holds the last filter result. Every non-empty search replaces it, and onItemClick reads it
	 * while isSearch is true.
	 */
	List<WelvitraEmailBean> mSearchData;

	private List<WelvitraEmailBean> filter(String keywords) {
		// The keyword and each sender pass through getPingYin and are lowercased, so a match is a
		// case-insensitive substring test on the converted text. Entries keep their mEmailData
		// order.
		keywords = PingYinUtil.getPingYin(keywords).toLowerCase();
		mSearchData = new ArrayList<WelvitraEmailBean>();
		for (WelvitraEmailBean item : mEmailData) {
			// 如果发件人中存在关键字则返回
			if (PingYinUtil.getPingYin(item.getSender()).toLowerCase().contains(keywords)) {
				mSearchData.add(item);
			}
		}
		return mSearchData;
	}
}
