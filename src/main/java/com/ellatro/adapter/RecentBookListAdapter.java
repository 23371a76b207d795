/*
 * Backs a user list with a round-cornered avatar and a name per row, plus a Filter that searches
 * name, position and corporation. mList holds the rows shown and middleData the full set the
 * filter searches; initData replaces both, loadMoreData extends only mList, and publishResults
 * refills mList from the filter's result.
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

public class RecentBookListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Becomes the same object as the constructor's list, so filter and initData changes also show
	 * in the caller's list.
	 */
	private List<EhuiUserBean> mList = new ArrayList<EhuiUserBean>();
	/**
	 * Volatile because performFiltering reads it on the Filter's worker thread while initData may
	 * replace it.
	 */
	private volatile List<EhuiUserBean> middleData = new ArrayList<EhuiUserBean>();
	private LayoutInflater mInflater;

	public RecentBookListAdapter(Context context, List<EhuiUserBean> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
		for (EhuiUserBean member : list) {
			middleData.add(member);
		}
	}

	public Filter getFilter() {
		Filter filter = new Filter() {
			/** 找出匹配关键字的数据 */
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				CharSequence userinput = PingYinUtil.getPingYin(
						constraint.toString()).toLowerCase();
				FilterResults result = new FilterResults();
				// Reading the field once keeps the loop and the empty-input branch on one list
				// even if initData swaps middleData mid-filter.
				List<EhuiUserBean> source = middleData;
				if (userinput != null && userinput.toString().length() > 0) {
					List<EhuiUserBean> founded = new ArrayList<EhuiUserBean>();
					for (EhuiUserBean user : source) {
						// Checks run in the order name, position, corporation, and the first match
						// adds the user, so each user appears at most once; position and
						// corporation are skipped when null. Input and fields both pass through
						// PingYinUtil.getPingYin and lowercasing before the substring test.
						if (PingYinUtil.getPingYin(user.getUserName())
								.toLowerCase().contains(userinput)) {
							founded.add(user);
						} else if (user.getPosition() != null
								&& PingYinUtil.getPingYin(user.getPosition())
										.toLowerCase().contains(userinput)) {
							founded.add(user);
						} else if (user.getCorporation() != null
								&& PingYinUtil
										.getPingYin(user.getCorporation())
										.toLowerCase().contains(userinput)) {
							founded.add(user);
						}
					}
					result.values = founded;
					result.count = founded.size();
				} else {
					// Empty input restores the full set.
					result.values = source;
					result.count = source.size();
				}
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				mList.clear();
				// Runs on the UI thread; refilling instead of reassigning keeps mList shared with
				// the caller.
				for (EhuiUserBean user : (List<EhuiUserBean>) results.values) {
					mList.add(user);
				}
				RecentBookListAdapter.this.notifyDataSetChanged();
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
	 * Null or empty input leaves the rows unchanged; otherwise the rows and the filter's set both
	 * become tempList's entries, and tempList is then emptied.
	 */
	public void initData(List<EhuiUserBean> tempList) {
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
	 * Only mList grows, so later filter passes do not see these users; tempList is emptied
	 * afterwards.
	 */
	public void loadMoreData(List<EhuiUserBean> tempList) {
		if (tempList == null || tempList.size() == 0) {

		} else {
			mList.addAll(tempList);
			tempList.clear();
			notifyDataSetChanged();
		}
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		/** 复用View步骤1： 快速添加备用view 判空 */
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.tabmeeting_friends_listview_item_layout, null);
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
			holder.alreadyFollowTextView = (TextView) convertView
					.findViewById(R.id.already_follow_TextView);

			/** 复用View步骤3 ：绑定复用View */
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/** 复用View步骤4 ：添加数据 */
		// 聊天成员昵称
		final EhuiUserBean user = mList.get(position);

		String iconURL = user.headURL;
		// Tagging the ImageView with its URL lets the async callback skip a bitmap whose row has
		// since been rebound to another user.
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
					if (tbm != null) {
						if (image.getTag() != null
								&& image.getTag().equals(iconURL)) {
							// Corner radius is a sixth of the width, e.g. 15 pixels for a
							// 90-pixel-wide bitmap.
							image.setImageBitmap(Utils.getRoundCornerImage(
									response.getBitmap(),
									response.getBitmap().getWidth() / 6));
						}
					} else {
						image.setImageResource(R.drawable.ehui_default_user_icon);
					}

				}
			}, DensityUtil.dip2px(mContext, 40),
					DensityUtil.dip2px(mContext, 40));
		} else {
			holder.userIconImageView.setImageResource(R.drawable.ehui_default_user_icon);
		}

		holder.userNameTextView.setText(user.userName);

		return convertView;
	}

	private class ViewHolder {
		RelativeLayout sortLayout;
		TextView sortWordTextView;
		ImageView userIconImageView;
		TextView userNameTextView;
		TextView alreadyFollowTextView;
	}

}
