/*
 * Fixes the order in which subclasses build a page. onCreate caches the host Activity as mContext,
 * onCreateView stores and returns whatever initView builds, and onActivityCreated then calls
 * initData, so the root view exists before data loading starts.
 */
package com.ellatro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 各页面 Fragment 的基类：onCreateView 时调用 initView 得到根视图，onActivityCreated 时调用 initData
 */
public abstract class BaseFragment extends Fragment {

	protected Context mContext;
	protected View rootView;

	/** 创建并返回本页面的根视图 */
	public abstract View initView(LayoutInflater inflater, ViewGroup container);

	/** 视图创建后初始化数据 */
	public abstract void initData(Bundle savedInstanceState);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here so that subclasses can already use mContext in initView.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = initView(inflater, container);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}
}
