/*
 * Backs a list of users whose rows show a round-cornered avatar loaded through the shared Volley
 * ImageLoader, the name, an optional "/"-prefixed position and, in selection mode, a checkbox
 * image. Two lists work together: mList is what the list shows, and middleData is the full set the
 * name filter searches. initData replaces both, loadMoreData appends only to mList, and the Filter
 * rebuilds mList from middleData, so a filter pass after loadMoreData shows none of the appended
 * users.
 */
package com.ellatro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellatro.activity.EhuiApplication;
import com.ellatro.beans.EhuiUserBean;
import com.ellatro.utils.DensityUtil;
import com.ellatro.utils.Utils;
import com.welvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.obrovio.model.PingYinUtil;

public class PersonListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Becomes the same object as the list passed to the constructor, so filtering and initData
	 * clear and refill the caller's list too.
	 */
	private List<EhuiUserBean> mList = new ArrayList<EhuiUserBean>();
	/**
	 * The set the filter searches; volatile because performFiltering reads it on the Filter's
	 * worker thread while initData may replace it.
	 */
	private volatile List<EhuiUserBean> middleData = new ArrayList<EhuiUserBean>();
	private LayoutInflater mInflater;
	/**
	 * Fixed at construction; true shows the checkbox, whose image follows each user's isSelectChat
	 * flag.
	 */
	private boolean isSelect;
	
	public PersonListAdapter(Context context, List<EhuiUserBean> list,boolean isSelect) {
		mContext = context;
		mList = list;
		this.isSelect=isSelect;
		mInflater = LayoutInflater.from(context);
		for (EhuiUserBean member : list) {
			middleData.add(member);
		}
	}

	public Filter getFilter() {
		Filter filter = new Filter() {
			/**
			 * 找出匹配关键字的数据
			 * */
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// The typed text and each user name both pass through PingYinUtil.getPingYin and
				// lowercasing, so the match is a substring test on those converted forms.
				CharSequence userinput = PingYinUtil.getPingYin(
						constraint.toString()).toLowerCase();
				FilterResults result = new FilterResults();
				if (userinput != null && userinput.toString().length() > 0) {
					List<EhuiUserBean> founded = new ArrayList<EhuiUserBean>();
					for (EhuiUserBean user : middleData) {
						if (PingYinUtil.getPingYin(user.getUserName())
								.toLowerCase().contains(userinput)) {   //搜索姓名
							founded.add(user);
						}
					}
					result.values = founded;
					result.count = founded.size();
				} else {
					// Empty input brings back the whole middleData set.
					result.values = middleData;
					result.count = middleData.size();
				}
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// 刷新数据
				mList.clear();
				// Runs on the UI thread; copying into mList instead of assigning keeps it the same
				// object the caller passed in.
				for (EhuiUserBean user : (List<EhuiUserBean>) results.values) {
					mList.add(user);
				}
				PersonListAdapter.this.notifyDataSetChanged();
			}
		};
		return filter;
	}

	public int getCount() {
		return mList.size();
	}

	public EhuiUserBean getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Null or empty input is ignored and the current rows stay; otherwise tempList becomes the new
	 * full set and is then emptied, so the caller cannot reuse its contents afterwards.
	 */
	public void initData(List<EhuiUserBean> tempList){
		if (tempList == null || tempList.size() == 0) {

		} else {
			mList.clear();
			middleData = new ArrayList<EhuiUserBean>(tempList);
			mList.addAll(tempList);
			tempList.clear();
			notifyDataSetChanged();
		}
	}
	/**
	 * Null or empty input does nothing; otherwise tempList is emptied after its entries are
	 * appended.
	 */
	public void loadMoreData(List<EhuiUserBean> tempList) {
		if (tempList == null || tempList.size() == 0) {

		} else {
			mList.addAll(tempList);
			tempList.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * 
	 *  接口名称:getView<br>
	 *  代码逻辑描述:按条件获取相应view,reView复用
	 *  输入参数及返回值说明: param position 当前Item的位置 param convertView 复用的View param
	 *        parent Item所在的父View return convertView
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		/** 复用View步骤1： 快速添加备用view 判空 */
		ViewHolder holder = null;
		// A non-null convertView is a recycled row whose ViewHolder already sits in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tabmeeting_friends_listview_item_layout,
					null);
			/** 复用View步骤2 ：将view找出来存入缓冲区holder中 */
			holder = new ViewHolder();
			holder.sortLayout = (RelativeLayout) convertView
					.findViewById(R.id.sort_layout);
			holder.sortWordTextView = (TextView) convertView
					.findViewById(R.id.ehui_sort_TextView);
			holder.userIconImageView = (ImageView) convertView
					.findViewById(R.id.user_icon_ImageView);
			holder.userNameTextView = (TextView) convertView
					.findViewById(R.id.username_TextView);
			holder.deptNameTextView = (TextView) convertView
					.findViewById(R.id.deptname_tv);
			holder.alreadyFollowTextView = (TextView) convertView
					.findViewById(R.id.already_follow_TextView);
			holder.iv_checkbox = (ImageView) convertView
					.findViewById(R.id.iv_checkbox);
			
			
			/** 复用View步骤3 ：绑定复用View */
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/** 复用View步骤4 ：添加数据 */
		// 聊天成员昵称
		EhuiUserBean user = mList.get(position);

		String iconURL = user.headURL;
		// The URL is stored on the ImageView so the async callback can tell whether a recycled row
		// still wants this image; a late response for a row now showing another user is dropped.
		holder.userIconImageView.setTag(iconURL);
		if (!TextUtils.isEmpty(iconURL)) {
			final ImageView image = holder.userIconImageView;
			EhuiApplication.mImageLoader.get(iconURL, new ImageLoader.ImageListener() {
				public void onErrorResponse(VolleyError error) {
					image.setImageResource(R.drawable.ehui_default_user_icon);
				}

				public void onResponse(ImageLoader.ImageContainer response,
						boolean isImmediate) {
					Bitmap tbm = response.getBitmap();
					if(tbm!=null){
						if (image.getTag() != null
								&& image.getTag().equals(iconURL)) {
							// Corner radius is one sixth of the width, for example 20 pixels for a
							// 120-pixel-wide bitmap.
							image.setImageBitmap(Utils.getRoundCornerImage(
									response.getBitmap(),
									response.getBitmap().getWidth() / 6));
						}
					}else{
						image.setImageResource(R.drawable.ehui_default_user_icon);
					}
					
				}
			}, DensityUtil.dip2px(mContext, 40),
					DensityUtil.dip2px(mContext, 40));
		} else {
			holder.userIconImageView.setImageResource(R.drawable.ehui_default_user_icon);
		}

		holder.userNameTextView.setText(user.userName);

		// 设置用户信息
		if(!"".equals(user.position)&&user.position!=null)
		holder.deptNameTextView.setText("/"+user.position);
		else
		holder.deptNameTextView.setText("");
		
		if(isSelect){
			holder.iv_checkbox.setVisibility(View.VISIBLE);
			if(user.isSelectChat){
				holder.iv_checkbox.setImageResource(R.drawable.parameter_sel);
			}else{
				holder.iv_checkbox.setImageResource(R.drawable.parameter_unsel);
			}
		}else{
			holder.iv_checkbox.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout sortLayout;
		TextView sortWordTextView;
		ImageView userIconImageView;
		TextView userNameTextView;
		TextView deptNameTextView;
		TextView alreadyFollowTextView;
		ImageView iv_checkbox;
	}

}
