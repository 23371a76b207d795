/*
 * Builds four sample RecordBean entries in memory and inflates one record_item row per entry into
 * the fragment's LinearLayout. initView must run before initData, because initData looks up the
 * list container inside the view that initView inflated.
 */
package com.ellatro.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellatro.beans.RecordBean;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends BaseFragment{
	private View mRecordView,mInfoView;
	private RecordBean mRBean;
	private LinearLayout mRecordList;
	private List<RecordBean> mRecordData = new ArrayList<RecordBean>();
	@SuppressLint("InflateParams")
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		mRecordView = inflater.inflate(R.layout.record_fragment,null);
		return mRecordView;
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		// The container must be found before getRecordInfo runs, since that method adds every row
		// to it.
		mRecordList = (LinearLayout)mRecordView.findViewById(R.id.linear_record_list);
		getRecordInfo();
	}
	@SuppressLint("InflateParams")
	public void getRecordInfo(){
		// i runs from 1 to 4, so each call creates four beans with suffixes 1 to 4.
		for(int i =1;i<5;i++){
			mRBean = new RecordBean();
			mRBean.setCreater("不知道" + i);
			mRBean.setAction("创建了联系人:");
			mRBean.setName("大哥" + i);
			mRecordData.add(mRBean);
		}
		
		// Row i shows bean i's creator, action and name, in list order.
		for(int i =0;i<mRecordData.size();i++){
			mInfoView = LayoutInflater.from(mContext).inflate(R.layout.record_item, null);
			TextView creater = (TextView)mInfoView.findViewById(R.id.text_record_username);
			TextView action = (TextView)mInfoView.findViewById(R.id.text_record_action);
			TextView name = (TextView)mInfoView.findViewById(R.id.text_record_create_type);
			creater.setText(mRecordData.get(i).getCreater());
			action.setText(mRecordData.get(i).getAction());
			name.setText(mRecordData.get(i).getName());
			mRecordList.addView(mInfoView);
		}
	}
}
