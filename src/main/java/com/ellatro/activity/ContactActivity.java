/*
 * Hosts a ContactFragment for choosing people. It reads isSelect (default true), from (default 0)
 * and bean from the intent and places the fragment in main_fragment. userids and groupid are put
 * into static fields, so they are shared across the process and every new instance overwrites
 * them.
 */
package com.ellatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ellatro.beans.SelectedBean;
import com.ellatro.fragment.ContactFragment;
import com.welvitra.R;

/**
 * 选择联系人：以选择模式承载 ContactFragment。调用方传入 isSelect、from（来源页面）、bean（已选的人）、
 * userids（原有成员，不能取消）、groupid（群/会议 id）；选中结果由 ContactFragment 按 from 交回调用方
 * （结果码 1，"data" 中的 SelectedBean）。
 */
public class ContactActivity extends FragmentActivity {

	/** 原有成员的 id，逗号分隔 */
	public static String init_userids;
	/** 添加成员的群或会议 id */
	public static String groupid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		Intent intent = getIntent();
		init_userids = intent.getStringExtra("userids");
		groupid = intent.getStringExtra("groupid");
		ContactFragment fragment = new ContactFragment(intent.getBooleanExtra("isSelect", true),
				intent.getIntExtra("from", 0), (SelectedBean) intent.getSerializableExtra("bean"));
		getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment).commit();
	}
}
