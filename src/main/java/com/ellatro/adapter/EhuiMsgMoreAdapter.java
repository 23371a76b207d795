/*
 * Feeds a grid of icon-and-label cells built from GridViewItemBean entries, holding back the last
 * three entries of the list. Cells are recycled through a ViewHolder stored in each cell's tag, so
 * getView looks up child views only when it inflates a new cell.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.beans.GridViewItemBean;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多GirdView视图的适配器
 * 
 */

public class EhuiMsgMoreAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GridViewItemBean> mGridViewList = new ArrayList<GridViewItemBean>();
	/**
	 * 构造
	 * @param mContext 上下文
	 * @param mGridViewList GridViewItemBean列表
	 */
	public EhuiMsgMoreAdapter(Context mContext,List<GridViewItemBean> mGridViewList) {
		this.mGridViewList = mGridViewList;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * With eight entries five cells are shown, positions 0 to 4; the list needs at least three
	 * entries, since a shorter one gives a negative count.
	 */
	@Override
	public int getCount() {
		//最后三项不显示
		return mGridViewList.size() - 3;
	}

	@Override
	public GridViewItemBean getItem(int position) {
		
		return mGridViewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// A null convertView means no cell is available for reuse, so one is inflated and its
		// child views are cached in a new holder.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.ehui_msg_more_gridview_item, null);
			mHolder = new ViewHolder();
			mHolder.gridViewImageView = (ImageView)convertView.findViewById(R.id.gridview_ImageView);
			mHolder.gridViewTextView = (TextView)convertView.findViewById(R.id.gridview_TextView);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		
		// Both the icon and the label are set on every call, because a reused cell still shows the
		// data of its previous position.
		GridViewItemBean mBean = mGridViewList.get(position);
		mHolder.gridViewImageView.setImageResource(mBean.imgResourc);
		mHolder.gridViewTextView.setText(mBean.titleText);
		return convertView;
	}

	final class ViewHolder{
		ImageView gridViewImageView;
		TextView gridViewTextView;
	}
}
